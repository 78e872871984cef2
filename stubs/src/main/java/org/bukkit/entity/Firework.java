// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.meta.FireworkMeta;

public class Firework extends Entity {
  private FireworkMeta meta = new FireworkMeta();

  public Firework(Location l) { super(l); }
  public FireworkMeta getFireworkMeta() { return (FireworkMeta) meta.clone(); }
  public void setFireworkMeta(FireworkMeta m) { meta = (FireworkMeta) m.clone(); }
}
