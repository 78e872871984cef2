// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.*;

public class PlayerDeathEvent extends Event implements Cancellable {
  private final Player player;
  private boolean cancelled;

  public PlayerDeathEvent(Player p) { player = p; }
  public Player getEntity() { return player; }
  public Player getPlayer() { return player; }
  public boolean isCancelled() { return cancelled; }
  public void setCancelled(boolean c) { cancelled = c; }
}
