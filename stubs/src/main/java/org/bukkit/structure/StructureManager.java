// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.structure;

import java.io.*;
import java.nio.file.Files;

public class StructureManager {
  public Structure loadStructure(File f) throws IOException {
    Files.readAllBytes(f.toPath());
    return new Structure(f.getName().replaceFirst("\\.nbt$", ""));
  }
}
