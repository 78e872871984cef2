// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.*;

public class PlayerMoveEvent extends Event implements Cancellable {
  private final Player player;
  /**
   * Final here; Bukkit lets listeners change both through setFrom and setTo.
   */
  private final Location from, to;
  private boolean cancelled;

  public PlayerMoveEvent(Player p, Location from, Location to) { player = p; this.from = from; this.to = to; }
  public Player getPlayer() { return player; }
  public Location getFrom() { return from; }
  public Location getTo() { return to; }
  public boolean isCancelled() { return cancelled; }
  public void setCancelled(boolean c) { cancelled = c; }
}
