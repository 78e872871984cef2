// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.structure;

import java.util.Random;
import org.bukkit.*;
import org.bukkit.block.structure.*;
import standin.S;

public class Structure {
  private final String name;

  Structure(String name) { this.name = name; }
  public void place(Location l, boolean includeEntities, StructureRotation r, Mirror m, int palette, float integrity, Random random) {
    World w = l.getWorld();
    w.placed.add(name + " " + S.xyz(l));
    S.out("[world " + w.getName() + "] structure " + name + " placed at " + S.xyz(l));
  }
}
