// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.*;

public class InventoryCloseEvent extends Event {
  private final InventoryView view;

  public InventoryCloseEvent(InventoryView view) { this.view = view; }
  public HumanEntity getPlayer() { return view.getPlayer(); }
  public Inventory getInventory() { return view.getTopInventory(); }
  public InventoryView getView() { return view; }
}
