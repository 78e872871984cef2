// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.util.io;

import java.io.*;

public class BukkitObjectOutputStream extends ObjectOutputStream {
  public BukkitObjectOutputStream(OutputStream out) throws IOException { super(out); }
}
