/*
 * Keeps database rows and in-game state in step with player sessions. On join it inserts or
 * refreshes the player's pvpcore_players row, then sends the player to spawn. On quit it strips
 * this plugin's metadata from the player and hands off to endDuel. endDuel finds the duel by
 * checking the player column first and then the enemy column, remembers which one matched and uses
 * that to pick the opponent. The same choice builds the delete filter. Before the duel row is
 * deleted, the opponent is cleared and congratulated, and the result is copied to
 * pvpcore_duel_logs.
 */
package hu.valratec.pvpcore.Listeners;

import hu.valratec.pvpcore.Main;
import hu.valratec.pvpcore.Utils.Database;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.metadata.MetadataValue;

/**
 * Syncs the pvpcore_players row on join. On quit, ends any active duel with the remaining
 * participant as winner.
 * endDuel is also how a duel ends by death and by /leave.
 */
public class PlayerListener implements Listener {
    private final Main plugin;

    public PlayerListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) throws ExecutionException, InterruptedException {
        // get() blocks the join event until the lookup returns.
        Database.QueryResult result = plugin.db.from("pvpcore_players").eq("uuid", event.getPlayer().getUniqueId()).execute().get();
        Map<String, Object> data = new HashMap<>();
        // A new row stores the uuid and admin flag; an existing row only has admin rewritten, so
        // the flag follows permission changes at each join.
        if (result.isEmpty()) {
            data.put("uuid", event.getPlayer().getUniqueId());
            data.put("admin", event.getPlayer().hasPermission("pvpcore.admin"));
            // The insert and update are not awaited, so the teleport below can run before the
            // write lands.
            plugin.db.from("pvpcore_players").insert(data);
        } else {
            data.put("admin", event.getPlayer().hasPermission("pvpcore.admin"));
            plugin.db.from("pvpcore_players").eq("uuid", event.getPlayer().getUniqueId()).update(data);
        }

        plugin.tpToSpawn(event.getPlayer());
    }

    @EventHandler
    public void onLeave(PlayerQuitEvent e) throws ExecutionException, InterruptedException {
        Player player = e.getPlayer();
        // Only keys listed in plugin.metadatas are checked, and only a value owned by this plugin
        // triggers removal; one removeMetadata call drops this plugin's value for the key, so the
        // loop breaks after it.
        for (String key : plugin.metadatas) {
            for (MetadataValue value : player.getMetadata(key)) {
                if (value.getOwningPlugin() == plugin) {
                    player.removeMetadata(key, plugin);
                    break;
                }
            }
        }

        // Runs for every quitting player; without a duel row endDuel finds nothing and returns.
        endDuel(player);
    }

    /**
     * Ends the duel of the given player as its loser. The opponent wins; a loser still online goes
     * to spawn.
     */
    public void endDuel(Player player) throws ExecutionException, InterruptedException {
        // Example: for a row with player=A and enemy=B, when B leaves the player=B lookup is
        // empty, the enemy=B lookup matches, isEnemy becomes true and the opponent is row.player,
        // A.
        boolean isEnemy = false;
        Database.QueryResult result = plugin.db.from("pvpcore_duels").eq("player", player.getUniqueId()).execute().get();
        if (result.isEmpty()) {
            result = plugin.db.from("pvpcore_duels").eq("enemy", player.getUniqueId()).execute().get();
            isEnemy = true;
        }

        if (!result.isEmpty()) {
            Map<String, Object> row = result.data.get(0);

            UUID enemyUuid = UUID.fromString(isEnemy ? row.get("player").toString() : row.get("enemy").toString());
            Player enemy = Bukkit.getPlayer(enemyUuid);

            // An opponent already offline still wins; the duel is logged and removed all the same.
            if (enemy != null) {
                enemy.getInventory().clear();
            }

            // The location is captured now so the fireworks still spawn where the loser stood,
            // even if the teleport below moves them before the tasks run.
            Location playerLoc = player.getLocation();

            Title winnerTitle = Title.title(
                    Component.text("§6🗡 §eMegnyerted a párbajt!"),
                    Component.empty(),
                    Title.Times.times(Duration.ofMillis(500), Duration.ofSeconds(3), Duration.ofMillis(1000))
            );

            // Three fireworks are scheduled at ticks 0, 10 and 20.
            for (int i = 0; i < 3; i++) {
                int delay = i * 10;
                Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    Firework firework = playerLoc.getWorld().spawn(playerLoc, Firework.class);
                    FireworkMeta meta = firework.getFireworkMeta();

                    FireworkEffect effect = FireworkEffect.builder()
                            .with(FireworkEffect.Type.BURST)
                            .withColor(Color.fromRGB(0x253192), Color.fromRGB(0xDECF2A), Color.fromRGB(0x6689D3))
                            .build();

                    meta.addEffect(effect);
                    // Power 0 gives the shortest flight, so the burst happens close to the spot.
                    meta.setPower(0);
                    firework.setFireworkMeta(meta);
                }, delay);
            }

            if (enemy != null) {
                enemy.showTitle(winnerTitle);
                // 60 ticks is about three seconds at 20 ticks per second; errors are printed
                // inside the task instead of escaping into the scheduler.
                Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    try {
                        plugin.tpToSpawn(enemy);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }, 60L);
            }

            // Duel log
            Map<String, Object> data = new HashMap<>();
            // The log copies the duel's columns from the row and always records the opponent as
            // winner.
            data.put("player", row.get("player"));
            data.put("enemy", row.get("enemy"));
            data.put("ft", row.get("ft"));
            data.put("kit", row.get("kit"));
            data.put("winner", enemyUuid);
            plugin.db.from("pvpcore_duel_logs").insert(data);

            // Remove duel row
            plugin.db.from("pvpcore_duels").eq(isEnemy ? "enemy" : "player", player.getUniqueId()).eq(isEnemy ? "player" : "enemy", enemyUuid).delete();
            // The delete above filters on both columns, so only the row pairing these two players
            // is removed.
            if (player.isOnline()) {
                plugin.tpToSpawn(player);
            }
        }
    }
}
