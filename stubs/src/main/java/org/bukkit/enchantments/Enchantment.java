// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.enchantments;

import java.io.Serializable;

public class Enchantment implements Serializable {
  public static final Enchantment MENDING = new Enchantment("mending");
  private final String key;

  private Enchantment(String key) { this.key = key; }
  @Override public boolean equals(Object o) { return o instanceof Enchantment e && e.key.equals(key); }
  @Override public int hashCode() { return key.hashCode(); }
  @Override public String toString() { return key; }
}
