// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.command;

public abstract class Command {
  private final String name;

  protected Command(String name) { this.name = name; }
  public String getName() { return name; }
}
