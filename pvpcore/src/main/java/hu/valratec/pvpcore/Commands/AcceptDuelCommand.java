/*
 * Turns a pending duel request into a running duel when its target accepts. The request must exist
 * both in plugin.duelRequests, which supplies the game mode and whose age is checked against one
 * minute, and as a pvpcore_duel_requests row, which supplies the first-to value. After both checks
 * pass, it clears both players' pending requests and picks an arena offset from the game mode. It
 * then pastes a schematic at a fresh z slot taken from plugin.usedArenas and resets and teleports
 * both players. Finally it records the duel in pvpcore_duels and in per-player metadata, and lifts
 * the freeze when a one-second-step countdown ends.
 */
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
import java.util.UUID;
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
 * sender is its target. It checks for a live request from that player, builds an arena,
 * kits and teleports both players, and runs a 3-second frozen countdown.
 */
public class AcceptDuelCommand implements CommandExecutor, TabCompleter {
    /**
     * Shared plugin instance; its duelRequests, usedArenas and db are read and changed by this
     * command.
     */
    private final Main plugin;

    public AcceptDuelCommand(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (sender instanceof Player player) {
            if (args.length != 1) {
                player.sendMessage("§cHasználat: /acceptduel <játékos>");
                return true;
            }
            // duelRequests is keyed by the request target first and the requester second, so the
            // sender's own UUID finds every request sent to them. A null result means nobody has a
            // request pending for the sender.
            Map<UUID, Main.DuelRequestData> requests = plugin.duelRequests.get(player.getUniqueId());
            if (requests == null) {
                player.sendMessage("§cNincs párbajkérelmed.");
                return true;
            }
            // Bukkit.getPlayer matches an online player by name, so an offline requester is
            // rejected here even if a request is still stored.
            Player enemy = Bukkit.getPlayer(args[0]);
            if (enemy == null) {
                player.sendMessage("§cA megadott játékos nem található.");
                return true;
            }
            Main.DuelRequestData requestData = requests.get(enemy.getUniqueId());
            if (requestData == null) {
                player.sendMessage("§cNincs párbajkérelmed ettől a játékostól.");
                return true;
            }
            // The stored timestamp is the creation time, so this compares age. A request made at
            // 10 000 ms and accepted at 75 000 ms is 65 000 ms old, which is over 60 000, so it is
            // rejected. An emptied inner map is removed so the outer map keeps no empty entries.
            if ((System.currentTimeMillis() - requestData.timestamp()) > 60000L) {
                requests.remove(enemy.getUniqueId());
                if (requests.isEmpty()) {
                    plugin.duelRequests.remove(player.getUniqueId());
                }
                player.sendMessage("§cEz a párbajkérelem lejárt.");
                return true;
            }
            Database.QueryResult duelRequestData = null;
            try {
                // get() blocks the server thread until the query finishes, and an interrupt or
                // query failure surfaces as a RuntimeException that ends the command. The row is
                // matched with the requester as player and the sender as enemy, which is the
                // reverse of the in-memory key order.
                duelRequestData = plugin.db.from("pvpcore_duel_requests").eq("player", enemy.getUniqueId()).eq("enemy", player.getUniqueId()).execute().get();
            } catch (InterruptedException | ExecutionException e) {
                throw new RuntimeException(e);
            }
            if (duelRequestData.isEmpty()) {
                player.sendMessage("§cNincs párbajkérelmed ettől a játékostól.");
                return true;
            }
            // Only the first matching row is used; its ft value is copied into the duel record
            // below.
            Map<String, Object> duelRequest = duelRequestData.data.get(0);
            Kits kitManager = new Kits(plugin);
            SchematicManager schematic = new SchematicManager(plugin);
            String gamemode = requestData.gamemode();

            // Both removals drop whole inner maps, so every other request pending for either
            // player is discarded too, not just the one being accepted.
            plugin.duelRequests.remove(player.getUniqueId());
            plugin.duelRequests.remove(enemy.getUniqueId());
            player.getInventory().clear();
            enemy.getInventory().clear();

            // These are the defaults for a game mode that matches no branch: x 0, an empty arena
            // name and adventure mode. x shifts the arena along the x axis per mode, while z below
            // separates duels from one another.
            int x = 0;
            String arena = "";
            boolean survival = false;

            // survival is set only for uhc, cart, diasmp and shieldlessuhc; every other mode plays
            // in adventure mode.
            if(gamemode.equals("uhc")) {
                x = 1000;
                arena = "football";
                survival = true;
            }
            else if(gamemode.equals("pot")) {
                x = 0;
                arena = "";
            }
            else if(gamemode.equals("nethpot")) {
                x = 0;
                arena = "";
            }
            else if(gamemode.equals("smp")) {
                x = 0;
                arena = "";
            }
            else if(gamemode.equals("sword")) {
                x = 1400;
                arena = "football";
            }
            else if(gamemode.equals("axe")) {
                x = 1500;
                arena = "football";
            }
            else if(gamemode.equals("mace")) {
                x = 0;
                arena = "";
            }
            else if(gamemode.equals("cart")) {
                x = 0;
                arena = "";
                survival = true;
            }
            else if(gamemode.equals("diasmp")) {
                x = 1800;
                arena = "football";
                survival = true;
            }
            else if(gamemode.equals("shieldlessuhc")) {
                x = 0;
                arena = "";
                survival = true;
            }

            // getKit takes the player as well as the mode, so each side receives its own kit.
            player.getInventory().setContents(kitManager.getKit(gamemode, player));
            enemy.getInventory().setContents(kitManager.getKit(gamemode, enemy));
            World world = Bukkit.getWorld("arenas");

            // each new arena is placed 100 blocks below the lowest used z
            final int y = 0;
            final int z;
            // With an empty list the first slot is -2000. With -2000 and -2100 already listed, the
            // minimum is -2100 and the new slot is -2200. The slot is recorded before pasting, so
            // the next accept already sees it.
            if (plugin.usedArenas.isEmpty()) {
                z = -2000;
            } else {
                z = Collections.min(plugin.usedArenas) - 100;
            }
            plugin.usedArenas.add(z);

            // The schematic's origin is (x, 0, z), the same point stored as ArenaLoc below.
            schematic.placeSchematic(world, x, y, z, arena, true);

            Location playerLoc;
            Location enemyLoc;
            // The spawns sit 19.5 blocks toward positive x and 17.5 blocks toward negative x of
            // the origin, with the .5 centring each on its block. Yaw 90 faces negative x and yaw
            // -90 faces positive x, so the two players face each other. For sword, x 1400 puts
            // them at 1419.5 and 1382.5.
            playerLoc = new Location(world, x+19.5, y, z+0.5, 90, 0);
            enemyLoc = new Location(world, x-17.5, y, z+0.5, -90, 0);

            // Every active effect is cleared first so nothing from before the duel carries in. A
            // 20-tick Slow Falling is then added before the teleport.
            for (PotionEffect potionEffect : player.getActivePotionEffects()) {
                player.removePotionEffect(potionEffect.getType());
            }
            for (PotionEffect potionEffect : enemy.getActivePotionEffects()) {
                enemy.removePotionEffect(potionEffect.getType());
            }

            player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 20, 1), true);
            enemy.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 20, 1), true);

            player.teleport(playerLoc);
            enemy.teleport(enemyLoc);
            // Health 20, food 20 and saturation 5 give both players an identical start.
            player.setHealth(20);
            enemy.setHealth(20);
            player.setFoodLevel(20);
            enemy.setFoodLevel(20);
            player.setSaturation(5);
            enemy.setSaturation(5);
            player.setGameMode(survival ? GameMode.SURVIVAL : GameMode.ADVENTURE);
            enemy.setGameMode(survival ? GameMode.SURVIVAL : GameMode.ADVENTURE);
            // The duel row mirrors the request row: player is the requester and enemy the
            // accepter. The mode comes from memory and the start time is in milliseconds.
            Map<String, Object> data = new HashMap<>();
            data.put("player", enemy.getUniqueId());
            data.put("enemy", player.getUniqueId());
            data.put("ft", duelRequest.get("ft"));
            data.put("kit", gamemode);
            data.put("started", System.currentTimeMillis());
            plugin.db.from("pvpcore_duels").insert(data);
            // Deletes the accepted request row, so the expiry task in Main no longer finds it.
            plugin.db.from("pvpcore_duel_requests").eq("player", enemy.getUniqueId()).eq("enemy", player.getUniqueId()).delete();
            // DuelingWith holds the opponent's UUID and ArenaLoc the arena origin. Frozen is set
            // here and removed only when the countdown ends.
            player.setMetadata("DuelingWith", new FixedMetadataValue(plugin, enemy.getUniqueId()));
            enemy.setMetadata("DuelingWith", new FixedMetadataValue(plugin, player.getUniqueId()));
            player.setMetadata("ArenaLoc", new FixedMetadataValue(plugin, new Location(world, x, y, z)));
            enemy.setMetadata("ArenaLoc", new FixedMetadataValue(plugin, new Location(world, x, y, z)));
            player.setMetadata("Frozen", new FixedMetadataValue(plugin, true));
            enemy.setMetadata("Frozen", new FixedMetadataValue(plugin, true));
            // The task runs at once and then every 20 ticks, which is one second at the normal 20
            // ticks per second. Titles 3, 2 and 1 show at 0, 1 and 2 seconds, each held one second
            // with no fade. At 3 seconds the start title appears, Frozen is removed and the task
            // cancels itself.
            new BukkitRunnable() {
                // The counter is a field of each task instance, so duels started close together
                // keep separate countdowns.
                int countdown = 3;

                @Override
                public void run() {
                    if (countdown > 0) {
                        final Component titleText = Component.text(String.valueOf(countdown), NamedTextColor.AQUA);
                        final Title title = Title.title(
                                titleText,
                                Component.empty(),
                                Title.Times.times(Duration.ZERO, Duration.ofSeconds(1), Duration.ZERO)
                        );
                        player.showTitle(title);
                        enemy.showTitle(title);
                        countdown--;
                    } else {
                        final Title startTitle = Title.title(
                                Component.text("§eA párbaj megkezdődött!"),
                                Component.empty(),
                                Title.Times.times(Duration.ZERO, Duration.ofSeconds(2), Duration.ofSeconds(1))
                        );
                        player.showTitle(startTitle);
                        enemy.showTitle(startTitle);
                        player.removeMetadata("Frozen", plugin);
                        enemy.removeMetadata("Frozen", plugin);
                        cancel();
                    }
                }
            }.runTaskTimer(plugin, 0L, 20L);
        } else {sender.sendMessage("nem vagy player nem fog sikerulni");}
        // Every path returns true, so Bukkit never prints the plugin.yml usage text; each error is
        // reported with its own message instead.
        return true;
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // No suggestions are offered for any argument.
        return List.of();
    }
}
