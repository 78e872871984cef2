/*
 * Handles clicks in the mode picker's top inventory, identified by its title. Each such click is
 * cancelled. Glass panes are ignored, and slot 4 cycles the paper's amount. Any other item uses
 * "DuelRequest" to find the target, then removes that key and closes the menu. It writes kit, ft
 * and an expiry time to the pair's row in pvpcore_duel_requests. It also records the request in
 * Main.duelRequests, marks the target "DueledBy" and messages both players.
 */
package hu.valratec.pvpcore.Listeners;

import hu.valratec.pvpcore.Main;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

/**
 * Drives the mode picker that /duel opens. Slot 4 steps the First To count, and a mode item sends
 * the request to the player stored on the sender as "DuelRequest".
 */
public class DuelRequestListener implements Listener {
    private final Main plugin;

    public DuelRequestListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }
        // Clicks in the player's own lower inventory, or in any other view, pass through
        // untouched.
        if (event.getClickedInventory() != event.getView().getTopInventory() || !event.getView().getTitle().equals("§9🗡 Játékmód Választás")) {
            return;
        }
        // The click is cancelled before any other check, so even panes and empty slots can't be
        // taken or moved.
        event.setCancelled(true);
        ItemStack item = event.getCurrentItem();
        if (item == null || item.getType() == Material.BLUE_STAINED_GLASS_PANE || item.getType() == Material.RED_STAINED_GLASS_PANE) {
            return;
        }
        // First To is the paper's amount: 1, 2, 3, 4, 5, then 1 again.
        if (event.getSlot() == 4) {
            // For example, 5 % 5 + 1 gives 1, and 3 % 5 + 1 gives 4.
            item.setAmount(item.getAmount() % 5 + 1);
            return;
        }
        if (!player.hasMetadata("DuelRequest")) {
            return;
        }
        Player target = Bukkit.getPlayer(UUID.fromString(player.getMetadata("DuelRequest").get(0).asString()));
        // The key is removed and the menu closed before the target check, so a second click can't
        // send the request again. An offline target also ends the request.
        player.removeMetadata("DuelRequest", plugin);
        player.closeInventory();
        if (target == null) {
            player.sendMessage("§7[§9§lInsane§e§lDuels§7] §7» §cA megadott játékos nem elérhető");
            return;
        }
        // The mode is the item's name without colour codes, in lower case, e.g. "§bSword" is sword.
        String gamemode = item.getItemMeta().getDisplayName().replaceAll("§.", "").toLowerCase();
        Map<String, Object> data = new HashMap<>();
        data.put("kit", gamemode);
        // First To is whatever amount slot 4 shows at the moment of the click.
        data.put("ft", event.getClickedInventory().getItem(4).getAmount());
        // The row holds the expiry time, one minute ahead, which Main's timer compares with now.
        // The in-memory record below holds the creation time instead.
        data.put("timestamp", System.currentTimeMillis() + 60_000);
        // This only updates an existing row for this sender and target pair, and the returned
        // future isn't waited on.
        plugin.db.from("pvpcore_duel_requests").eq("player", player.getUniqueId()).eq("enemy", target.getUniqueId()).update(data);
        // computeIfAbsent creates the receiver's map on first use. The put replaces any earlier
        // request from the same sender.
        plugin.duelRequests.computeIfAbsent(target.getUniqueId(), uuid -> new HashMap<>())
                .put(player.getUniqueId(), new Main.DuelRequestData(System.currentTimeMillis(), gamemode));
        // The value is the sender's UUID as a string, and a request from another sender overwrites
        // it.
        target.setMetadata("DueledBy", new FixedMetadataValue(plugin, player.getUniqueId().toString()));
        player.sendMessage("§7[§9§lInsane§e§lDuels§7] §7» §9Párbaj kérelmet küldtél §e" + target.getName() + "§9 játékosnak! §7(" + gamemode + ")");
        target.sendMessage("§7[§9§lInsane§e§lDuels§7] §7» §e" + player.getName() + "§9 párbajra hívott! §7(" + gamemode + ", First To " + data.get("ft") + ")");
        target.sendMessage("§a/acceptduel " + player.getName() + " §7» elfogadás, §c/denyduel " + player.getName() + " §7» elutasítás");
    }
}
