/*
 * Handles a death in a duel. The death is cancelled and the opponent gets a round win in
 * "RoundWins". The duel row is then loaded from pvpcore_duels, and the win count is compared with
 * its ft value. At ft the duel is handed to PlayerListener.endDuel. Below it, both duelists are
 * healed, re-kitted, told the score and sent back to their spawns. The database reads block the
 * server thread until the worker thread answers.
 */
package hu.valratec.pvpcore.Listeners;

import hu.valratec.pvpcore.Main;
import hu.valratec.pvpcore.Utils.Database;
import hu.valratec.pvpcore.Utils.Kits;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.metadata.FixedMetadataValue;

/**
 * A death in a duel wins the round for the opponent. Below the duel's First To count a new round
 * starts on the same spawns; at it, the duel ends through PlayerListener.endDuel.
 */
public class DuelEndListener implements Listener {
    private final Main plugin;
    private final PlayerListener playerListener;

    public DuelEndListener(Main plugin) {
        this.plugin = plugin;
        // This is a separate PlayerListener from the one Main registers, and it is used here only
        // to call endDuel.
        this.playerListener = new PlayerListener(plugin);
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) throws ExecutionException, InterruptedException {
        Player player = event.getEntity();
        if (!player.hasMetadata("DuelingWith")) {
            return;
        }
        // Cancelling keeps the player from dying, so no respawn happens. Health is set back by
        // hand below.
        event.setCancelled(true);
        Player enemy = Bukkit.getPlayer((UUID) player.getMetadata("DuelingWith").get(0).value());
        // For example, an enemy with 1 win before this death ends up with 2.
        int wins = roundWins(enemy) + 1;
        enemy.setMetadata("RoundWins", new FixedMetadataValue(plugin, wins));

        // The dead player may be stored in either column, so a miss under "player" is retried
        // under "enemy". Calling get() waits for the database future.
        Database.QueryResult result = plugin.db.from("pvpcore_duels").eq("player", player.getUniqueId()).execute().get();
        if (result.isEmpty()) {
            result = plugin.db.from("pvpcore_duels").eq("enemy", player.getUniqueId()).execute().get();
        }
        Map<String, Object> row = result.first();
        // ft is read as text and parsed. With ft 3, a third win ends the duel and a second win
        // starts another round.
        if (wins >= Integer.parseInt(row.get("ft").toString())) {
            playerListener.endDuel(player);
            return;
        }

        // The requester is the row's "player" and the accepter its "enemy", as AcceptDuelCommand
        // placed them.
        Location arena = (Location) player.getMetadata("ArenaLoc").get(0).value();
        Player requester = Bukkit.getPlayer(UUID.fromString(row.get("player").toString()));
        Player accepter = Bukkit.getPlayer(UUID.fromString(row.get("enemy").toString()));
        Kits kitManager = new Kits(plugin);
        for (Player duelist : new Player[]{requester, accepter}) {
            duelist.setHealth(20);
            duelist.setFoodLevel(20);
            duelist.setSaturation(5);
            duelist.getInventory().setContents(kitManager.getKit(row.get("kit").toString(), duelist));
            // The score always lists the requester first, whichever duelist reads it.
            duelist.sendMessage("§e" + enemy.getName() + " nyerte a kört! §7(" + requester.getName() + " " + roundWins(requester)
                    + " - " + roundWins(accepter) + " " + accepter.getName() + ")");
        }
        // Spawns lie 37 blocks apart on the arena's x axis, and +0.5 centres each on a block. Yaw
        // 90 faces -x and yaw -90 faces +x, so the duelists face each other.
        accepter.teleport(new Location(arena.getWorld(), arena.getX() + 19.5, arena.getY(), arena.getZ() + 0.5, 90, 0));
        requester.teleport(new Location(arena.getWorld(), arena.getX() - 17.5, arena.getY(), arena.getZ() + 0.5, -90, 0));
    }

    private int roundWins(Player player) {
        // A player without "RoundWins" counts as 0 wins.
        return player.hasMetadata("RoundWins") ? player.getMetadata("RoundWins").get(0).asInt() : 0;
    }
}
