// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.*;
import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;
import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.*;
import org.bukkit.potion.*;
import standin.S;

public class Player extends HumanEntity implements CommandSender, Audience {
  public final List<String> messages = new ArrayList<>();
  private final String name;
  private final UUID id;
  private final boolean admin;
  private double health = 20;
  private int food = 20;
  private float saturation = 5;
  private GameMode mode = GameMode.SURVIVAL;
  private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
  private final PlayerInventory inv = new PlayerInventory();
  private final InventoryView own = new InventoryView(new Inventory(null, 0, Component.text("Crafting")), inv, this);
  private InventoryView view = own;

  public Player(String name, boolean admin, Location at) {
    super(at);
    this.name = name;
    this.admin = admin;
    id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
  }

  public UUID getUniqueId() { return id; }
  public String getName() { return name; }
  public boolean isOnline() { return Bukkit.getOnlinePlayers().contains(this); }
  /**
   * Every permission is granted or refused by the one admin flag, unlike Bukkit, which checks each
   * permission node on its own.
   */
  public boolean hasPermission(String p) { return admin; }
  /**
   * Messages go to no client here: formatting is stripped and the text is appended to the public
   * messages list and printed to the console.
   */
  public void sendMessage(String m) { got(S.strip(m)); }
  @Override public void sendMessage(Component m) { got(S.strip(S.plain(m))); }
  @Override public void showTitle(Title t) {
    String sub = S.plain(t.subtitle());
    got(S.strip("title: " + S.plain(t.title()) + (sub.isEmpty() ? "" : " / " + sub)));
  }
  private void got(String t) { messages.add(t); S.out("[" + name + "] " + t); }

  public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }
  public void removePotionEffect(PotionEffectType t) { effects.remove(t); }
  public boolean addPotionEffect(PotionEffect e, boolean force) { effects.put(e.getType(), e); return true; }
  public void setHealth(double h) {
    // The upper limit is fixed at 20 here, whereas Bukkit checks against the player's maximum
    // health attribute.
    if (h < 0 || h > 20) throw new IllegalArgumentException("health must be 0..20, not " + h);
    health = h;
  }
  public double getHealth() { return health; }
  public void setFoodLevel(int f) { food = f; }
  public void setSaturation(float s) { saturation = s; }
  public void setGameMode(GameMode m) { mode = m; }
  public GameMode getGameMode() { return mode; }
  public PlayerInventory getInventory() { return inv; }
  public InventoryView openInventory(Inventory i) {
    closeInventory();
    return view = new InventoryView(i, inv, this);
  }
  public void closeInventory() {
    if (view == own) return;
    InventoryView v = view;
    view = own;
    Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(v));
  }
  public InventoryView getOpenInventory() { return view; }

  public void tick() {
    effects.values().removeIf(e -> e.getDuration() >= 0 && e.getDuration() <= 1);
    effects.replaceAll((t, e) -> e.getDuration() < 0 ? e : new PotionEffect(t, e.getDuration() - 1, e.getAmplifier()));
  }

  public String show() {
    String p = "\n[" + name + "] ";
    StringBuilder b = new StringBuilder(p.substring(1) + getLocation() + ", " + mode + ", health " + S.n(health)
        + ", food " + food + ", saturation " + S.n(saturation) + p + "effects: " + effects.values() + p + "metadata:");
    meta.forEach((k, l) -> l.forEach(v -> b.append(' ').append(k).append('=').append(v.asString())));
    return b.append(p).append("inventory:").append(slots(inv)).append(p).append("view \"").append(S.strip(view.getTitle()))
        .append("\":").append(slots(view.getTopInventory())).toString();
  }
  private static String slots(Inventory i) {
    StringBuilder b = new StringBuilder();
    for (int k = 0; k < i.getSize(); k++) if (i.getItem(k) != null) b.append(' ').append(k).append('=').append(i.getItem(k));
    return b.toString();
  }
  @Override public String toString() { return "Player{" + name + "}"; }
}
