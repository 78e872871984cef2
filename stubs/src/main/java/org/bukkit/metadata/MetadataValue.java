// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
  Object value();
  String asString();
  int asInt();
  boolean asBoolean();
  Plugin getOwningPlugin();
}
