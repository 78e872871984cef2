// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.HumanEntity;
import standin.S;

public class InventoryView {
  private final Inventory top, bottom;
  private final HumanEntity player;

  public InventoryView(Inventory top, Inventory bottom, HumanEntity player) { this.top = top; this.bottom = bottom; this.player = player; }
  public Inventory getTopInventory() { return top; }
  public Inventory getBottomInventory() { return bottom; }
  public HumanEntity getPlayer() { return player; }
  public Component title() { return top.title; }
  /**
   * Plain text with formatting dropped; Paper's getTitle keeps legacy colour codes.
   */
  public String getTitle() { return S.plain(top.title); }
}
