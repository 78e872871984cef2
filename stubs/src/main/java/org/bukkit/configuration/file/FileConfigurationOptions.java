// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
  boolean copyDefaults;

  public FileConfigurationOptions copyDefaults(boolean b) { copyDefaults = b; return this; }
}
