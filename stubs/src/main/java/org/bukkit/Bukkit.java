// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit;

import com.destroystokyo.paper.profile.PlayerProfile;
import java.io.File;
import java.util.*;
import java.util.logging.Logger;
import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.structure.StructureManager;
import standin.Profile;

public final class Bukkit {
  static Server server;

  public static Server getServer() { return server; }
  public static World getWorld(String n) { return server.worlds.get(n); }
  /**
   * Only an exact, case-insensitive name is found here; Bukkit's getPlayer also matches a name
   * prefix.
   */
  public static Player getPlayer(String n) {
    for (Player p : server.players) if (p.getName().equalsIgnoreCase(n)) return p;
    return null;
  }
  public static Player getPlayer(UUID id) {
    for (Player p : server.players) if (p.getUniqueId().equals(id)) return p;
    return null;
  }
  public static Collection<? extends Player> getOnlinePlayers() { return List.copyOf(server.players); }
  public static BukkitScheduler getScheduler() { return server.sched; }
  public static Inventory createInventory(InventoryHolder h, int size, String title) { return createInventory(h, size, Component.text(title)); }
  public static Inventory createInventory(InventoryHolder h, int size, Component title) {
    if (size < 9 || size > 54 || size % 9 != 0) throw new IllegalArgumentException("inventory size must be 9..54 in steps of 9, not " + size);
    return new Inventory(h, size, title);
  }
  public static PlayerProfile createProfile(UUID id, String name) { return new Profile(id, name); }
  public static StructureManager getStructureManager() { return server.structures; }
  /**
   * The save flag is ignored and nothing is written.
   */
  public static boolean unloadWorld(World w, boolean save) {
    if (w == getWorld("world") || server.players.stream().anyMatch(p -> p.getLocation().getWorld() == w)) return false;
    return server.worlds.remove(w.getName(), w);
  }
  public static World createWorld(WorldCreator c) {
    return server.worlds.computeIfAbsent(c.name(), n -> {
      new File(server.dir, n).mkdirs();
      return new World(n);
    });
  }
  public static File getWorldContainer() { return server.dir; }
  public static Logger getLogger() { return server.log; }
}
