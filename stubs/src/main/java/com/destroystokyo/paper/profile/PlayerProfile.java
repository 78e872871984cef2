// Stand-in for the Paper server API (stubs/): not the real server.
package com.destroystokyo.paper.profile;

public interface PlayerProfile extends org.bukkit.profile.PlayerProfile {}
