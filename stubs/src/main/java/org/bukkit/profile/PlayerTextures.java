// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.profile;

import java.io.Serializable;
import java.net.URL;

public class PlayerTextures implements Serializable {
  private URL skin;

  public void setSkin(URL skin) { this.skin = skin; }
}
