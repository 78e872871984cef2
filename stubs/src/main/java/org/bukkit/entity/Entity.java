// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.entity;

import java.util.*;
import org.bukkit.Location;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

public class Entity {
  private Location loc;
  final Map<String, List<MetadataValue>> meta = new LinkedHashMap<>();

  public Entity(Location l) { loc = l.clone(); }
  public Location getLocation() { return loc.clone(); }
  /**
   * Teleporting always succeeds here and fires no event, whereas Bukkit fires a cancellable
   * PlayerTeleportEvent for players and can return false.
   */
  public boolean teleport(Location l) { loc = l.clone(); return true; }
  public boolean teleport(Entity e) { return teleport(e.getLocation()); }
  public void setMetadata(String k, MetadataValue v) {
    List<MetadataValue> l = meta.computeIfAbsent(k, x -> new ArrayList<>());
    l.removeIf(o -> o.getOwningPlugin() == v.getOwningPlugin());
    l.add(v);
  }
  public List<MetadataValue> getMetadata(String k) { return new ArrayList<>(meta.getOrDefault(k, List.of())); }
  public boolean hasMetadata(String k) { return meta.containsKey(k); }
  public void removeMetadata(String k, Plugin p) {
    List<MetadataValue> l = meta.get(k);
    if (l != null && l.removeIf(o -> o.getOwningPlugin() == p) && l.isEmpty()) meta.remove(k);
  }
}
