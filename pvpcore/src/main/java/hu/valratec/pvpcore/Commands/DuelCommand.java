/*
 * Starts a duel request from the sender to a named online player. It first rejects a wrong
 * argument count, an offline target and a request to oneself. It also rejects repeats, found
 * either through the target's DueledBy metadata or an existing pvpcore_duel_requests row. It then
 * builds and opens a 36-slot inventory showing the game modes and a First To item. Finally it tags
 * the sender and inserts a request row whose timestamp is the expiry moment, which Main's
 * five-second task compares with the clock.
 */
package hu.valratec.pvpcore.Commands;

import hu.valratec.pvpcore.Main;
import hu.valratec.pvpcore.Utils.Database;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

/**
 * Handles /duel <player>. It validates the target, opens the 36 slot mode picker and stores a
 * pending request.
 * The target's UUID string is stored on the sender as "DuelRequest".
 */
public class DuelCommand implements CommandExecutor, TabCompleter
{

    /**
     * Plugin instance, used for its db and as the owner of the metadata set here.
     */
    private final Main plugin;

    public DuelCommand(Main plugin)
    {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        if (sender instanceof Player) {
            if (args.length != 1) {
                sender.sendMessage("§a                        Használat");
                sender.sendMessage("§a----------------------------------------");
                sender.sendMessage("§a/duel [játékos] » Meghívás egy párbajra");
                return true;
            }
            // An unknown name and an offline player both get the same message.
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null || !target.isOnline()) {
                sender.sendMessage("§7[§9§lInsane§e§lDuels§7] §7» §cA megadott játékos nem elérhető");
                return true;
            }
            // This compares the sender with the resolved player, so naming yourself is refused.
            if (sender.equals(target)) {
                sender.sendMessage("§7[§9§lInsane§e§lDuels§7] §7» §cMagaddal nem párbajozhatsz!");
                return true;
            }
            // Only the first DueledBy value is read, whichever plugin set it. It must equal the
            // sender's UUID string to trigger the duplicate message.
            if (target.hasMetadata("DueledBy") && target.getMetadata("DueledBy").get(0).asString().equals(((Player) sender).getUniqueId().toString())) {
                sender.sendMessage("§7[§9§lInsane§e§lDuels§7] §7» §e" + target.getName() + "§9 játékosnak már küldtél párbaj kérelmet.");
                return true;
            }
            Player player = (Player) sender;
            Database.QueryResult result = null;
            try {
                // get() blocks until the lookup finishes and rethrows any failure as a
                // RuntimeException. A row with this exact sender and target pair means a request
                // is already pending, even when the metadata check above passed.
                result = plugin.db.from("pvpcore_duel_requests")
                        .eq("player", player.getUniqueId())
                        .eq("enemy", target.getUniqueId())
                        .execute().get();
            } catch (InterruptedException | ExecutionException e) {
                throw new RuntimeException(e);
            }
            if (!result.isEmpty()) {
                player.sendMessage("§7[§9§lInsane§e§lDuels§7] §7» §e" + target.getName() + "§9 játékosnak már küldtél párbaj kérelmet.");
                return true;
            }
            // Slots run from 0 to 35 in four rows of nine.
            Inventory gui = Bukkit.createInventory(null, 36, "§9🗡 Játékmód Választás");
            ItemStack vanilla = new ItemStack(Material.END_CRYSTAL);
            ItemMeta vanillaMeta = vanilla.getItemMeta();
            vanillaMeta.setDisplayName("§dVanilla");
            vanilla.setItemMeta(vanillaMeta);
            ItemStack uhc = new ItemStack(Material.LAVA_BUCKET);
            ItemMeta uhcMeta = uhc.getItemMeta();
            uhcMeta.setDisplayName("§cUHC");
            uhc.setItemMeta(uhcMeta);
            ItemStack pot = new ItemStack(Material.POTION);
            PotionMeta potMeta = (PotionMeta) pot.getItemMeta();
            potMeta.setDisplayName("§cPot");
            // Adds an instant-health custom effect lasting 20 ticks at amplifier 0, overwriting
            // any existing effect of the same type.
            potMeta.addCustomEffect(new PotionEffect(PotionEffectType.INSTANT_HEALTH, 20, 0), true);
            pot.setItemMeta(potMeta);
            ItemStack nethpot = new ItemStack(Material.NETHERITE_HELMET);
            // Mending applies to helmets, so addEnchantment accepts it, and the icon shows the
            // enchantment glint.
            nethpot.addEnchantment(Enchantment.MENDING, 1);
            ItemMeta nethpotMeta = nethpot.getItemMeta();
            nethpotMeta.setDisplayName("§5NethPot");
            nethpot.setItemMeta(nethpotMeta);
            ItemStack smp = new ItemStack(Material.ENDER_PEARL);
            ItemMeta smpMeta = smp.getItemMeta();
            smpMeta.setDisplayName("§2SMP");
            smp.setItemMeta(smpMeta);
            ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
            ItemMeta swordMeta = sword.getItemMeta();
            swordMeta.setDisplayName("§bSword");
            sword.setItemMeta(swordMeta);
            ItemStack axe = new ItemStack(Material.DIAMOND_AXE);
            ItemMeta axeMeta = axe.getItemMeta();
            axeMeta.setDisplayName("§bAxe");
            axe.setItemMeta(axeMeta);
            ItemStack mace = new ItemStack(Material.MACE);
            ItemMeta maceMeta = mace.getItemMeta();
            maceMeta.setDisplayName("§7Mace");
            mace.setItemMeta(maceMeta);
            ItemStack cart = new ItemStack(Material.TNT_MINECART);
            ItemMeta cartMeta = cart.getItemMeta();
            cartMeta.setDisplayName("§cCart");
            cart.setItemMeta(cartMeta);
            ItemStack diasmp = new ItemStack(Material.CHORUS_FRUIT);
            ItemMeta diasmpMeta = diasmp.getItemMeta();
            diasmpMeta.setDisplayName("§dDiaSMP");
            diasmp.setItemMeta(diasmpMeta);
            ItemStack shieldlessuhc = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta skullMeta = (SkullMeta) shieldlessuhc.getItemMeta();
            // The profile is built with a random UUID and a fixed name only to carry the skin
            // texture set below.
            PlayerProfile profile = Bukkit.createProfile(UUID.randomUUID(), "HeadOwner");
            try {
                PlayerTextures textures = profile.getTextures();
                textures.setSkin(new URL("https://textures.minecraft.net/texture/566a87460173adf067cb356ae200d030504378c552e3428b4774c4c11a599c24"));
                profile.setTextures(textures);
                // The Bukkit profile is cast to Paper's profile type, which is what this
                // setPlayerProfile overload takes.
                skullMeta.setPlayerProfile((com.destroystokyo.paper.profile.PlayerProfile) profile);
                skullMeta.setDisplayName("§eShieldlessUHC");
                shieldlessuhc.setItemMeta(skullMeta);
            } catch (MalformedURLException e) {e.printStackTrace();}
            // Red panes fill the unused mode slots 23 to 25. Blue panes, named with a single
            // space, form the border.
            ItemStack pirosuveg = new ItemStack(Material.RED_STAINED_GLASS_PANE);
            ItemMeta pirosuvegMeta = pirosuveg.getItemMeta();
            pirosuvegMeta.setDisplayName("§cItt még nincs játékmód!");
            pirosuveg.setItemMeta(pirosuvegMeta);
            ItemStack kekuveg = new ItemStack(Material.BLUE_STAINED_GLASS_PANE);
            ItemMeta kekuvegMeta = kekuveg.getItemMeta();
            kekuvegMeta.setDisplayName(" ");
            kekuveg.setItemMeta(kekuvegMeta);

            ItemStack ft = new ItemStack(Material.PAPER);
            ItemMeta ftMeta = ft.getItemMeta();
            ftMeta.setDisplayName("First To");
            ft.setItemMeta(ftMeta);

            // Row 0 is border with First To at slot 4. Row 1 holds seven modes in slots 10 to 16,
            // between borders at 9 and 17. Row 2 holds four modes in slots 19 to 22 and
            // placeholders in 23 to 25, between borders at 18 and 26. Row 3 is all border.
            gui.setItem(0, kekuveg);
            gui.setItem(1, kekuveg);
            gui.setItem(2, kekuveg);
            gui.setItem(3, kekuveg);
            gui.setItem(4, ft);
            gui.setItem(5, kekuveg);
            gui.setItem(6, kekuveg);
            gui.setItem(7, kekuveg);
            gui.setItem(8, kekuveg);
            gui.setItem(9, kekuveg);
            gui.setItem(10, vanilla);
            gui.setItem(11, uhc);
            gui.setItem(12, pot);
            gui.setItem(13, nethpot);
            gui.setItem(14, smp);
            gui.setItem(15, sword);
            gui.setItem(16, axe);
            gui.setItem(17, kekuveg);
            gui.setItem(18, kekuveg);
            gui.setItem(19, mace);
            gui.setItem(20, cart);
            gui.setItem(21, diasmp);
            gui.setItem(22, shieldlessuhc);
            gui.setItem(23, pirosuveg);
            gui.setItem(24, pirosuveg);
            gui.setItem(25, pirosuveg);
            gui.setItem(26, kekuveg);
            gui.setItem(27, kekuveg);
            gui.setItem(28, kekuveg);
            gui.setItem(29, kekuveg);
            gui.setItem(30, kekuveg);
            gui.setItem(31, kekuveg);
            gui.setItem(32, kekuveg);
            gui.setItem(33, kekuveg);
            gui.setItem(34, kekuveg);
            gui.setItem(35, kekuveg);
            // The menu opens before the request is stored, so the row already exists while the
            // sender is still picking a mode.
            player.openInventory(gui);
            // The target's UUID is stored as a string, the same form the DueledBy check above
            // compares against.
            player.setMetadata("DuelRequest", new FixedMetadataValue(plugin, target.getUniqueId().toString()));
            // The request expires one minute from now
            Map<String, Object> data = new HashMap<>();
            data.put("player", player.getUniqueId());
            data.put("enemy", target.getUniqueId());
            // Unlike DuelRequestData.timestamp, which is compared as an age, this column holds the
            // expiry moment. A request sent at 1 000 000 ms stores 1 060 000, and Main's task
            // treats the row as due once the clock reaches that value.
            data.put("timestamp", System.currentTimeMillis() + 60_000);
            plugin.db.from("pvpcore_duel_requests").insert(data);
        }
        else {sender.sendMessage("szia nem vagy player ez nem vicces");}
        // Every path returns true, so Bukkit does not also print the usage text from plugin.yml.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args)
    {
        // Returning null for the first argument lets Bukkit fall back to its default completion of
        // online player names; later arguments get no suggestions.
        if (args.length == 1) {
            return null;
        }
        return List.of();
    }
}
