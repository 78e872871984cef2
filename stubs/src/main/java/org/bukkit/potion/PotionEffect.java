// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.potion;

import java.io.Serializable;

/**
 * Equality is object identity here, whereas Bukkit's PotionEffect compares type, duration and
 * amplifier.
 */
public class PotionEffect implements Serializable {
  private final PotionEffectType type;
  private final int duration, amplifier;

  public PotionEffect(PotionEffectType type, int duration, int amplifier) { this.type = type; this.duration = duration; this.amplifier = amplifier; }
  public PotionEffectType getType() { return type; }
  public int getDuration() { return duration; }
  public int getAmplifier() { return amplifier; }
  @Override public String toString() { return type + " " + duration + "t amp " + amplifier; }
}
