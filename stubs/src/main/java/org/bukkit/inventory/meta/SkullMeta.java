// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.inventory.meta;

import com.destroystokyo.paper.profile.PlayerProfile;

public class SkullMeta extends ItemMeta {
  private PlayerProfile profile;

  public void setPlayerProfile(PlayerProfile p) { profile = p; }
}
