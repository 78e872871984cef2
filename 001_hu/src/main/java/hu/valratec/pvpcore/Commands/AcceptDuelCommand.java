package hu.valratec.pvpcore.Commands;

import hu.valratec.pvpcore.Main;
import hu.valratec.pvpcore.Utils.Database;
import hu.valratec.pvpcore.Utils.Kits;
import hu.valratec.pvpcore.Utils.SchematicManager;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Handles /acceptduel <player>. The named player is the one who sent the request, and the command
 * sender is its target.
 */
public class AcceptDuelCommand implements CommandExecutor, TabCompleter {
    private final Main plugin;

    public AcceptDuelCommand(Main p) {
        this.plugin = p;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (sender instanceof Player player) {
            if (args.length != 1) {
                player.sendMessage("§cHasználat: /acceptduel <játékos>");
                return true;
            }
            Player enemy = Bukkit.getPlayer(args[0]);
            if (enemy == null) {
                player.sendMessage("§cA megadott játékos nem található.");
                return true;
            }
            Database.QueryResult duelRequestData = null;
            try {
                // The request row is matched with player = named sender and enemy = this command
                // sender. A request in the other direction isn't accepted here.
                duelRequestData = plugin.db.from("pvpcore_duel_requests").eq("player", Objects.requireNonNull(Bukkit.getPlayer(args[0])).getUniqueId()).eq("enemy", player.getUniqueId()).execute().get();
            } catch (InterruptedException | ExecutionException e) {
                throw new RuntimeException(e);
            }
            if (duelRequestData.isEmpty()) {
                player.sendMessage("§cNincs párbajkérelmed ettől a játékostól.");
                return true;
            }
            // If several rows match, only the first is used. All matching rows are deleted further
            // down.
            Map<String, Object> duelRequest = duelRequestData.data.get(0);
            Kits kitManager = new Kits(plugin);
            SchematicManager sM = new SchematicManager(plugin);
            String gamemode = duelRequest.get("kit").toString();
            Database.QueryResult kitData = null;
            try {
                kitData = plugin.db.from("pvpcore_kits").eq("name", gamemode).execute().get();
            } catch (InterruptedException | ExecutionException e) {
                throw new RuntimeException(e);
            }
            // The kit named in the request must exist in pvpcore_kits, because the first row is
            // read without a check.
            Map<String, Object> kit = kitData.data.get(0);
            player.getInventory().clear();
            enemy.getInventory().clear();
            World arenaWorld = Bukkit.getWorld("arenas");
            // When "survival" is true, both fight in SURVIVAL mode, so hunger and block breaking
            // apply. Otherwise they fight in ADVENTURE.
            boolean hungry = Boolean.parseBoolean(kit.get("survival").toString());
            String fileName = kit.get("arena").toString();
            int x, y, z;
            // The arena x is set by kit id and z by duel slot. For example, kit id 3 gives x =
            // 3000, and with used slots [0, -1000] the next z is -2000.
            x = Integer.parseInt(kit.get("id").toString())*1000;
            y = 0;
            if (plugin.usedArenas.isEmpty()) {
                z = 0;
            }
            else {
                z = Collections.min(plugin.usedArenas)-1000;
            }
            plugin.usedArenas.add(z);
            sM.placeSchematic(arenaWorld, x, y, z, fileName, true);
            // Spawns sit 20.5 blocks either side of the schematic origin on x. Yaw 90 faces -x and
            // yaw -90 faces +x, so the two face each other.
            Location playerLoc = new Location(arenaWorld, x + 20.5, y, z + 0.5, 90, 0);
            Location enemyLoc = new Location(arenaWorld, x - 20.5, y, z + 0.5, -90, 0);
            for (PotionEffect effect : player.getActivePotionEffects()) {
                player.removePotionEffect(effect.getType());
            }
            for (PotionEffect effect : enemy.getActivePotionEffects()) {
                enemy.removePotionEffect(effect.getType());
            }
            // Slow falling is added after clearing effects so the loops above don't remove it. It
            // cushions the drop on arrival.
            player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 20, 1), true);
            enemy.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 20, 1), true);
            player.teleport(playerLoc);
            enemy.teleport(enemyLoc);
            try {
                player.getInventory().setContents(kitManager.getKit(gamemode, player, false));
                enemy.getInventory().setContents(kitManager.getKit(gamemode, enemy, false));
            } catch (ExecutionException | InterruptedException e) {
                throw new RuntimeException(e);
            }
            player.setHealth(20.0);
            enemy.setHealth(20.0);
            player.setFoodLevel(20);
            enemy.setFoodLevel(20);
            player.setSaturation(5);
            enemy.setSaturation(5);
            player.setGameMode(hungry ? GameMode.SURVIVAL : GameMode.ADVENTURE);
            enemy.setGameMode(hungry ? GameMode.SURVIVAL : GameMode.ADVENTURE);
            Map<String, Object> data = new HashMap<>();
            // In the duel row the roles follow the request: "player" is the requester and "enemy"
            // is the accepting sender. ft is copied from the request.
            data.put("player", enemy.getUniqueId());
            data.put("enemy", player.getUniqueId());
            data.put("ft", duelRequest.get("ft"));
            data.put("kit", gamemode);
            data.put("started", System.currentTimeMillis());
            plugin.db.from("pvpcore_duels").insert(data);
            // The request is removed only after the duel row is written.
            plugin.db.from("pvpcore_duel_requests").eq("player", Objects.requireNonNull(Bukkit.getPlayer(args[0])).getUniqueId()).eq("enemy", player.getUniqueId()).delete();
            // Both players stay frozen through the countdown. The task below lifts it, and
            // tpToSpawn also clears it.
            player.setMetadata("Frozen", new FixedMetadataValue(plugin, true));
            enemy.setMetadata("Frozen", new FixedMetadataValue(plugin, true));
            // The task runs every 20 ticks from now. It shows 3, 2 and 1 at 0, 1 and 2 seconds,
            // then at 3 seconds it shows the start title, unfreezes both players and cancels
            // itself.
            new BukkitRunnable() {
                int countdown = 3;
                @Override
                public void run() {
                    if (countdown > 0) {
                        Component titleText = Component.text(String.valueOf(countdown), NamedTextColor.AQUA);
                        Title title = Title.title(titleText, Component.empty(), Title.Times.times(Duration.ZERO, Duration.ofSeconds(1), Duration.ZERO));
                        player.showTitle(title);
                        enemy.showTitle(title);
                        countdown--;
                    } else {
                        Title startTitle = Title.title(Component.text("§eA párbaj megkezdődött!"), Component.empty(), Title.Times.times(Duration.ZERO, Duration.ofSeconds(2), Duration.ofSeconds(1)));
                        player.showTitle(startTitle);
                        enemy.showTitle(startTitle);
                        player.removeMetadata("Frozen", plugin);
                        enemy.removeMetadata("Frozen", plugin);
                        cancel();
                    }
                }
            }.runTaskTimer(plugin, 0L, 20L);
        }
        // A non-player sender gets no reply.
        return true;
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        return List.of();
    }
}
