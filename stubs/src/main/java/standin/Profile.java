// Stand-in for the Paper server API (stubs/): not the real server.
package standin;

import com.destroystokyo.paper.profile.PlayerProfile;
import java.io.Serializable;
import java.util.UUID;
import org.bukkit.profile.PlayerTextures;

public class Profile implements PlayerProfile, Serializable {
  private final UUID id;
  private final String name;
  private PlayerTextures textures = new PlayerTextures();

  public Profile(UUID id, String name) { this.id = id; this.name = name; }
  public PlayerTextures getTextures() { return textures; }
  public void setTextures(PlayerTextures t) { textures = t; }
}
