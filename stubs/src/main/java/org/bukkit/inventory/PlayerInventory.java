// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

public class PlayerInventory extends Inventory {
  public PlayerInventory() { super(null, 41, Component.text("Inventory")); }
}
