// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.profile;

public interface PlayerProfile {
  PlayerTextures getTextures();
  void setTextures(PlayerTextures textures);
}
