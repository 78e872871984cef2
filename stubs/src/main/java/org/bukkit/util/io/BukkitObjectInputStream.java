// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.util.io;

import java.io.*;

public class BukkitObjectInputStream extends ObjectInputStream {
  public BukkitObjectInputStream(InputStream in) throws IOException { super(in); }
}
