// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit;

import java.io.File;
import java.util.*;
import java.util.logging.Logger;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.structure.StructureManager;
import standin.S;

/**
 * Bukkit's Server is an interface. This class instead holds the worlds, players and scheduler
 * itself and plays scripted text lines as player actions.
 */
public class Server {
  final File dir;
  final Map<String, World> worlds = new LinkedHashMap<>();
  final List<Player> players = new ArrayList<>();
  final BukkitScheduler sched = new BukkitScheduler();
  final StructureManager structures = new StructureManager();
  final Logger log = S.logger("Server");
  private final List<JavaPlugin> plugins = new ArrayList<>();
  private final PluginManager pm = new PluginManager();
  private final CommandSender console = new CommandSender() {
    public void sendMessage(String m) { S.out("[console] " + S.strip(m)); }
    public String getName() { return "console"; }
    public boolean hasPermission(String p) { return true; }
  };

  public Server(File dir) {
    this.dir = dir;
    Bukkit.server = this;
    new WorldCreator("world").createWorld();
  }

  public PluginManager getPluginManager() { return pm; }

  /**
   * The plugin is built from the main class in plugin.yml and enabled at once, and onLoad is never
   * called, unlike on a real server.
   */
  public Plugin load(ClassLoader cl) throws ReflectiveOperationException {
    String main = (String) S.yaml(cl.getResourceAsStream("plugin.yml")).get("main");
    if (main == null) throw new IllegalArgumentException("no plugin.yml with a main class");
    JavaPlugin p = (JavaPlugin) Class.forName(main, true, cl).getConstructor().newInstance();
    plugins.add(p);
    p.onEnable();
    S.out("[server] " + p.getName() + " enabled");
    return p;
  }

  public void disable() {
    for (JavaPlugin p : plugins) {
      try { p.onDisable(); } catch (Throwable e) { e.printStackTrace(); }
      S.out("[server] " + p.getName() + " disabled");
    }
    plugins.clear();
  }

  public void tick() {
    sched.tick();
    for (Player p : List.copyOf(players)) p.tick();
  }

  public void ticks(int n) { while (n-- > 0) tick(); }

  public String line(String text) {
    StringBuilder c = S.cap = new StringBuilder();
    try { run(text.trim()); } catch (Exception e) { S.out("error: " + e); }
    S.cap = null;
    return c.toString();
  }

  private void run(String t) {
    String[] w = t.split("\\s+");
    if (t.isEmpty()) return;
    switch (w[0]) {
      case "join" -> {
        if (Bukkit.getPlayer(w[1]) != null) throw new IllegalStateException(w[1] + " is online already");
        Player p = new Player(w[1], w.length > 2 && w[2].equals("admin"), worlds.get("world").home);
        players.add(p);
        pm.callEvent(new PlayerJoinEvent(p));
      }
      case "quit" -> {
        Player p = player(w[1]);
        pm.callEvent(new PlayerQuitEvent(p));
        p.closeInventory();
        players.remove(p);
      }
      case "console" -> command(console, t, false);
      case "sleep" -> ticks((int) (20 * Double.parseDouble(w[1])));
      case "stop" -> disable();
      default -> verb(player(w[0]), w, t);
    }
  }

  private void verb(Player p, String[] w, String t) {
    String me = "[" + p.getName() + "] ";
    PlayerInventory inv = p.getInventory();
    switch (w.length > 1 && w[1].startsWith("/") ? "/" : w.length > 1 ? w[1] : "") {
      case "/" -> command(p, t, false);
      case "tab" -> command(p, t, true);
      case "click" -> {
        InventoryView v = p.getOpenInventory();
        Inventory top = v.getTopInventory(), in = top;
        int s = Integer.parseInt(w[2]);
        if (s >= top.getSize()) { s -= top.getSize(); in = v.getBottomInventory(); }
        S.out(me + "click " + w[2] + ": " + in.getItem(s));
        InventoryClickEvent e = new InventoryClickEvent(v, in, s);
        pm.callEvent(e);
        if (e.isCancelled()) S.out(me + "click cancelled");
      }
      case "close" -> p.closeInventory();
      case "swap" -> {
        int a = Integer.parseInt(w[2]), b = Integer.parseInt(w[3]);
        ItemStack x = inv.getItem(a);
        inv.setItem(a, inv.getItem(b));
        inv.setItem(b, x);
      }
      case "give" -> {
        int k = 0;
        while (k < 36 && inv.getItem(k) != null) k++;
        if (k == 36) throw new IllegalStateException("inventory full");
        inv.setItem(k, new ItemStack(Material.valueOf(w[2].toUpperCase()), w.length > 3 ? Integer.parseInt(w[3]) : 1));
      }
      case "move" -> {
        Location f = p.getLocation();
        Location to = new Location(f.getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), f.getYaw(), f.getPitch());
        PlayerMoveEvent e = new PlayerMoveEvent(p, f, to);
        pm.callEvent(e);
        if (e.isCancelled()) S.out(me + "move cancelled");
        else p.teleport(e.getTo());
      }
      // Death here clears the inventory and effects, restores health and moves the player home at
      // once, with no item drops or respawn step.
      case "die" -> {
        PlayerDeathEvent e = new PlayerDeathEvent(p);
        pm.callEvent(e);
        if (e.isCancelled()) { S.out(me + "death cancelled"); return; }
        inv.clear();
        for (PotionEffect x : p.getActivePotionEffects()) p.removePotionEffect(x.getType());
        p.setHealth(20);
        p.teleport(worlds.get("world").home);
        S.out(me + "died");
      }
      case "show" -> S.out(p.show());
      default -> throw new IllegalArgumentException("unknown verb: " + t);
    }
  }

  private Player player(String n) {
    Player p = Bukkit.getPlayer(n);
    if (p == null) throw new IllegalArgumentException("unknown player or verb: " + n);
    return p;
  }

  private void command(CommandSender s, String t, boolean tab) {
    int i = t.indexOf('/');
    if (i < 0) throw new IllegalArgumentException("no /command in: " + t);
    String[] a = t.substring(i + 1).split(" ", -1);
    PluginCommand c = null;
    for (JavaPlugin p : plugins) if ((c = p.getCommand(a[0])) != null) break;
    if (c == null) { s.sendMessage("§cUnknown command: /" + a[0]); return; }
    if (tab) S.out("[" + s.getName() + "] tab: " + String.join(", ", c.tabComplete(s, a[0], a.length > 1 ? Arrays.copyOfRange(a, 1, a.length) : new String[] {""})));
    else c.execute(s, a[0], Arrays.stream(a).skip(1).filter(x -> !x.isEmpty()).toArray(String[]::new));
  }
}
