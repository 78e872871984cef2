// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.plugin;

public interface Plugin {
  String getName();
}
