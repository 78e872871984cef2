// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerJoinEvent extends Event {
  private final Player player;

  public PlayerJoinEvent(Player p) { player = p; }
  public Player getPlayer() { return player; }
}
