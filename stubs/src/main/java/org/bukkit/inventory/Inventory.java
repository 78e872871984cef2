// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.inventory;

import java.util.Arrays;
import net.kyori.adventure.text.Component;

public class Inventory {
  private final ItemStack[] items;
  final Component title;

  /**
   * The holder argument is ignored here, whereas a Bukkit inventory keeps it and returns it from
   * getHolder.
   */
  public Inventory(InventoryHolder holder, int size, Component title) { items = new ItemStack[size]; this.title = title; }
  public int getSize() { return items.length; }
  public ItemStack getItem(int i) { return items[i]; }
  public void setItem(int i, ItemStack it) { items[i] = it == null ? null : it.clone(); }
  public void clear() { Arrays.fill(items, null); }
  public ItemStack[] getContents() { return items.clone(); }
  public void setContents(ItemStack[] c) {
    if (c.length > items.length) throw new IllegalArgumentException(c.length + " items for " + items.length + " slots");
    for (int i = 0; i < items.length; i++) setItem(i, i < c.length ? c[i] : null);
  }
}
