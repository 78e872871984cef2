// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit;

import java.util.*;
import org.bukkit.entity.*;
import standin.S;

public class World {
  private final String name;
  final Location home = new Location(this, 0.5, 3, 0.5);
  public final List<String> placed = new ArrayList<>();

  World(String name) { this.name = name; }
  public String getName() { return name; }
  public <T extends Entity> T spawn(Location l, Class<T> c) {
    // Bukkit spawns any entity class; this stub accepts only Firework.
    if (c != Firework.class) throw new IllegalArgumentException("the stand-in spawns only Firework");
    S.out("[world " + name + "] " + c.getSimpleName() + " spawned at " + S.xyz(l));
    return c.cast(new Firework(l));
  }
}
