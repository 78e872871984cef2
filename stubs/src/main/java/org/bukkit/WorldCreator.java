// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit;

import org.bukkit.generator.ChunkGenerator;

public class WorldCreator {
  private final String name;

  public WorldCreator(String name) { this.name = name; }
  public String name() { return name; }
  public WorldCreator generator(ChunkGenerator g) { return this; }
  public World createWorld() { return Bukkit.createWorld(this); }
}
