// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.block.structure;

public enum Mirror { NONE }
