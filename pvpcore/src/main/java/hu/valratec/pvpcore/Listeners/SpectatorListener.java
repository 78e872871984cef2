package hu.valratec.pvpcore.Listeners;

import hu.valratec.pvpcore.Main;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Keeps spectators within 50 blocks of the arena they watch. Arenas lie 100 blocks apart, so a
 * spectator can't drift into the next one.
 */
public class SpectatorListener implements Listener {
    private final Main plugin;

    public SpectatorListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        if (!event.getPlayer().hasMetadata("IsSpectating")) {
            return;
        }
        Location arena = (Location) event.getPlayer().getMetadata("IsSpectating").get(0).value();
        if (event.getTo().getWorld() != arena.getWorld() || event.getTo().distance(arena) > 50) {
            event.setCancelled(true);
        }
    }
}
