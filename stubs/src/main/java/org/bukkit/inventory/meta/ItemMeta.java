// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.inventory.meta;

import java.io.Serializable;
import standin.S;

public class ItemMeta implements Serializable, Cloneable {
  private String name;

  public void setDisplayName(String n) { name = n; }
  public String getDisplayName() { return name; }
  public boolean hasDisplayName() { return name != null; }
  @Override public ItemMeta clone() { return S.copy(this); }
}
