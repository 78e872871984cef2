// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit;

import standin.S;

public class Location implements Cloneable {
  private final World world;
  private double x, y, z;
  private final float yaw, pitch;

  public Location(World w, double x, double y, double z) { this(w, x, y, z, 0, 0); }
  public Location(World w, double x, double y, double z, float yaw, float pitch) {
    world = w; this.x = x; this.y = y; this.z = z; this.yaw = yaw; this.pitch = pitch;
  }
  public World getWorld() { return world; }
  public double getX() { return x; }
  public double getY() { return y; }
  public double getZ() { return z; }
  public float getYaw() { return yaw; }
  public float getPitch() { return pitch; }
  public double distance(Location o) {
    if (o == null || o.world != world) throw new IllegalArgumentException("distance between different worlds: " + this + " / " + o);
    return Math.sqrt((x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z));
  }
  public Location add(double dx, double dy, double dz) { x += dx; y += dy; z += dz; return this; }
  @Override public Location clone() {
    try { return (Location) super.clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
  }
  /**
   * Prints a short "world x y z yaw pitch" form, unlike Bukkit's Location{world=...} text.
   */
  @Override public String toString() { return (world == null ? "null" : world.getName()) + " " + S.xyz(this) + " yaw " + S.n(yaw) + " pitch " + S.n(pitch); }
}
