// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
  private final Plugin plugin;
  private final Object value;

  public FixedMetadataValue(Plugin plugin, Object value) { this.plugin = plugin; this.value = value; }
  public Object value() { return value; }
  public String asString() { return String.valueOf(value); }
  public int asInt() {
    try { return value instanceof Number n ? n.intValue() : Integer.parseInt(asString().trim()); } catch (NumberFormatException e) { return 0; }
  }
  /**
   * A value that is neither number nor string is parsed from its text, so it usually gives false,
   * whereas Bukkit gives true for any non-null value.
   */
  public boolean asBoolean() { return value instanceof Number n ? n.intValue() != 0 : Boolean.parseBoolean(asString()); }
  public Plugin getOwningPlugin() { return plugin; }
}
