/*
 * Branches on metadata. IsSpectating is tested first, so a player who has both IsSpectating and
 * DuelingWith is only sent to spawn. A duel is ended through a new PlayerListener's endDuel,
 * called with the leaving player.
 */
package hu.valratec.pvpcore.Commands;

import hu.valratec.pvpcore.Listeners.PlayerListener;
import hu.valratec.pvpcore.Main;

import java.util.concurrent.ExecutionException;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Handles /leave. A spectator goes back to spawn, and a player in a duel gives it up and loses.
 */
public class LeaveCommand implements CommandExecutor {
    private final Main plugin;

    public LeaveCommand(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cEzt a parancsot csak játékos használhatja.");
            return true;
        }
        if (player.hasMetadata("IsSpectating")) {
            plugin.tpToSpawn(player);
            player.sendMessage("§aAbbahagytad a nézést.");
        } else if (player.hasMetadata("DuelingWith")) {
            // The message is sent before endDuel, so the player sees it even if ending the duel
            // throws.
            player.sendMessage("§cFeladtad a párbajt.");
            try {
                new PlayerListener(plugin).endDuel(player);
            } catch (InterruptedException | ExecutionException e) {
                // The checked exceptions that endDuel declares are rethrown unchecked, which ends
                // the command with an error.
                throw new RuntimeException(e);
            }
        } else {
            player.sendMessage("§cNem vagy párbajban és nem nézel párbajt.");
        }
        return true;
    }
}
