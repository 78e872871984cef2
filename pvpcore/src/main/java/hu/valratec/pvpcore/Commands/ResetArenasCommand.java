/*
 * Rebuilds the arena world as an empty void world, forgets which arena slots were taken, then
 * confirms to the sender.
 */
package hu.valratec.pvpcore.Commands;

import hu.valratec.pvpcore.Main;
import hu.valratec.pvpcore.Utils.WorldReset;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

/**
 * Handles /resetarenas: the arena world is made anew and empty, and arena slots start over.
 */
public class ResetArenasCommand implements CommandExecutor {
    private final Main plugin;

    public ResetArenasCommand(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        new WorldReset(plugin).recreateArenaWorld();
        // Arenas placed earlier vanished with the old world, so their z entries would only push
        // new arenas further away for no reason.
        plugin.usedArenas.clear();
        sender.sendMessage("§aAz aréna világ újra lett generálva.");
        return true;
    }
}
