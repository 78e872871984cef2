// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import org.bukkit.FireworkEffect;

public class FireworkMeta extends ItemMeta {
  private final ArrayList<FireworkEffect> effects = new ArrayList<>();
  private int power;

  public void addEffect(FireworkEffect e) { effects.add(e); }
  public void setPower(int p) { power = p; }
}
