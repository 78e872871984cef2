// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit;

import java.io.Serializable;

public final class Color implements Serializable {
  private final int rgb;

  private Color(int rgb) { this.rgb = rgb; }
  public static Color fromRGB(int rgb) { return new Color(rgb); }
  @Override public String toString() { return String.format("#%06x", rgb); }
}
