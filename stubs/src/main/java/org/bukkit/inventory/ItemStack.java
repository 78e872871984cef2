// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.inventory;

import java.io.Serializable;
import java.util.*;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.*;
import standin.S;

public class ItemStack implements Serializable, Cloneable {
  private final Material type;
  private int amount;
  private ItemMeta meta;
  private final HashMap<Enchantment, Integer> enchantments = new HashMap<>();

  public ItemStack(Material type) { this(type, 1); }
  public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }
  public Material getType() { return type; }
  public int getAmount() { return amount; }
  public void setAmount(int a) { amount = a; }
  public ItemMeta getItemMeta() {
    // The result is never null here, even for air, for which Bukkit returns null.
    return meta != null ? meta.clone() : type == Material.POTION ? new PotionMeta()
        : type == Material.PLAYER_HEAD ? new SkullMeta() : type == Material.FIREWORK_ROCKET ? new FireworkMeta() : new ItemMeta();
  }
  public boolean setItemMeta(ItemMeta m) { meta = m == null ? null : m.clone(); return true; }
  /**
   * Any enchantment and level are accepted here, whereas Bukkit's addEnchantment throws
   * IllegalArgumentException when the enchantment cannot apply or the level is out of range.
   */
  public void addEnchantment(Enchantment e, int level) { enchantments.put(e, level); }
  @Override public ItemStack clone() { return S.copy(this); }
  @Override public boolean equals(Object o) {
    return o instanceof ItemStack i && i.type == type && i.amount == amount && i.enchantments.equals(enchantments)
        && Arrays.equals(S.bytes(i.meta), S.bytes(meta));
  }
  @Override public int hashCode() { return Objects.hash(type, amount); }
  @Override public String toString() {
    return amount + "x " + type + (meta != null && meta.hasDisplayName() ? " \"" + S.strip(meta.getDisplayName()) + "\"" : "")
        + (enchantments.isEmpty() ? "" : " " + enchantments);
  }
}
