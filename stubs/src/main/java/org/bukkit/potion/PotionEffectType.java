// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.potion;

import java.io.Serializable;

public class PotionEffectType implements Serializable {
  /**
   * Only two of the server's effect types exist here.
   */
  public static final PotionEffectType SLOW_FALLING = new PotionEffectType("SLOW_FALLING");
  public static final PotionEffectType INSTANT_HEALTH = new PotionEffectType("INSTANT_HEALTH");
  private final String name;

  private PotionEffectType(String name) { this.name = name; }
  @Override public boolean equals(Object o) { return o instanceof PotionEffectType t && t.name.equals(name); }
  @Override public int hashCode() { return name.hashCode(); }
  @Override public String toString() { return name; }
}
