// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.event;

public abstract class Event {}
