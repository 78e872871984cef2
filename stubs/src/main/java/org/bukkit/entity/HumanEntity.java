// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.entity;

import org.bukkit.Location;

public abstract class HumanEntity extends Entity {
  protected HumanEntity(Location l) { super(l); }
}
