// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.generator;

public abstract class ChunkGenerator {}
