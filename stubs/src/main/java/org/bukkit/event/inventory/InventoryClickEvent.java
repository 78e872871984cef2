// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.*;
import org.bukkit.inventory.*;

public class InventoryClickEvent extends Event implements Cancellable {
  private final InventoryView view;
  private final Inventory clicked;
  private final int slot;
  private boolean cancelled;

  public InventoryClickEvent(InventoryView view, Inventory clicked, int slot) { this.view = view; this.clicked = clicked; this.slot = slot; }
  public HumanEntity getWhoClicked() { return view.getPlayer(); }
  public Inventory getClickedInventory() { return clicked; }
  public InventoryView getView() { return view; }
  public int getSlot() { return slot; }
  /**
   * A null clicked inventory throws here; Bukkit reads the item from the view instead.
   */
  public ItemStack getCurrentItem() { return clicked.getItem(slot); }
  public boolean isCancelled() { return cancelled; }
  public void setCancelled(boolean c) { cancelled = c; }
}
