// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.command;

import java.util.List;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PluginCommand extends Command {
  private final String usage, permission;
  private CommandExecutor executor;

  public PluginCommand(String name, String usage, String permission) { super(name); this.usage = usage; this.permission = permission; }
  public void setExecutor(CommandExecutor e) { executor = e; }

  public boolean execute(CommandSender s, String label, String[] args) {
    if (permission != null && !s.hasPermission(permission)) {
      s.sendMessage("§cYou do not have permission to use /" + label + ".");
      return true;
    }
    boolean ok;
    try {
      // A thrown exception becomes a chat message and a true result here; Bukkit wraps it in a
      // CommandException and throws it.
      ok = executor != null && executor.onCommand(s, this, label, args);
    } catch (Exception e) {
      e.printStackTrace();
      s.sendMessage("§cAn internal error occurred while running /" + label + ".");
      return true;
    }
    if (!ok && usage != null) s.sendMessage(usage.replace("<command>", label));
    return ok;
  }

  public List<String> tabComplete(CommandSender s, String alias, String[] args) {
    if (permission != null && !s.hasPermission(permission)) return List.of();
    List<String> r = executor instanceof TabCompleter t ? t.onTabComplete(s, this, alias, args) : null;
    if (r != null) return r;
    String pre = args[args.length - 1].toLowerCase();
    return Bukkit.getOnlinePlayers().stream().map(Player::getName).filter(n -> n.toLowerCase().startsWith(pre)).toList();
  }
}
