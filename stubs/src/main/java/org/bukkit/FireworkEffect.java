// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit;

import java.io.Serializable;
import java.util.*;

public final class FireworkEffect implements Serializable {
  public enum Type { BALL, BURST }

  private final Type type;
  private final List<Color> colors;

  private FireworkEffect(Type t, List<Color> c) { type = t; colors = c; }
  public static Builder builder() { return new Builder(); }
  @Override public String toString() { return type + " " + colors; }

  public static final class Builder {
    private Type type = Type.BALL;
    private final ArrayList<Color> colors = new ArrayList<>();

    public Builder with(Type t) { type = t; return this; }
    public Builder withColor(Color... c) { colors.addAll(List.of(c)); return this; }
    /**
     * Bukkit rejects a build with no colours; this stub allows it.
     */
    public FireworkEffect build() { return new FireworkEffect(type, new ArrayList<>(colors)); }
  }
}
