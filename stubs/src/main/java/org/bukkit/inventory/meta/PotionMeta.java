// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import org.bukkit.potion.PotionEffect;

public class PotionMeta extends ItemMeta {
  private final ArrayList<PotionEffect> effects = new ArrayList<>();

  public boolean addCustomEffect(PotionEffect e, boolean overwrite) {
    if (!overwrite && effects.stream().anyMatch(x -> x.getType().equals(e.getType()))) return false;
    effects.removeIf(x -> x.getType().equals(e.getType()));
    return effects.add(e);
  }
}
