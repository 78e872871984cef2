/*
 * Removes the in-memory request from the named player to the sender, deletes its database row and
 * tells both players. The request must be in plugin.duelRequests, and the table alone is not
 * checked. Unlike /acceptduel there is no age check, so a request the sweep has not yet removed
 * can still be denied.
 */
package hu.valratec.pvpcore.Commands;

import hu.valratec.pvpcore.Main;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Handles /denyduel <player>. The named player is the one who sent the request.
 */
public class DenyDuelCommand implements CommandExecutor {
    private final Main plugin;

    public DenyDuelCommand(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cEzt a parancsot csak játékos használhatja.");
            return true;
        }
        if (args.length != 1) {
            player.sendMessage("§cHasználat: /denyduel <játékos>");
            return true;
        }
        // Only online players are found, so an offline requester cannot be named here.
        Player enemy = Bukkit.getPlayer(args[0]);
        if (enemy == null) {
            player.sendMessage("§cA megadott játékos nem található.");
            return true;
        }
        Map<UUID, Main.DuelRequestData> requests = plugin.duelRequests.get(player.getUniqueId());
        // remove returns null when no entry exists, so the check and the removal happen in one
        // step. The null test on the map short-circuits first.
        if (requests == null || requests.remove(enemy.getUniqueId()) == null) {
            player.sendMessage("§cNincs párbajkérelmed ettől a játékostól.");
            return true;
        }
        if (requests.isEmpty()) {
            plugin.duelRequests.remove(player.getUniqueId());
        }
        // The row direction matches /acceptduel: player is the requester and enemy is the sender.
        plugin.db.from("pvpcore_duel_requests").eq("player", enemy.getUniqueId()).eq("enemy", player.getUniqueId()).delete();
        player.removeMetadata("DueledBy", plugin);
        player.sendMessage("§cElutasítottad " + enemy.getName() + " párbajkérelmét.");
        enemy.sendMessage("§c" + player.getName() + " elutasította a párbajkérelmedet.");
        return true;
    }
}
