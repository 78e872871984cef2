/*
 * Lets a player watch someone's duel. The sender must be a player, give exactly one name, and name
 * an online player who carries "ArenaLoc". The sender then gets that arena's location as
 * "IsSpectating", is switched to spectator mode and is teleported to the target.
 */
package hu.valratec.pvpcore.Commands;

import hu.valratec.pvpcore.Main;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.jetbrains.annotations.NotNull;

/**
 * Handles /spectate <player>. The sender watches the named player's duel in spectator mode, held
 * near its arena by SpectatorListener.
 */
public class SpectateCommand implements CommandExecutor {
    private final Main plugin;

    public SpectateCommand(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Every branch returns true, so Bukkit never prints the command's usage text from
        // plugin.yml.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cEzt a parancsot csak játékos használhatja.");
            return true;
        }
        if (args.length != 1) {
            player.sendMessage("§cHasználat: /spectate <játékos>");
            return true;
        }
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            player.sendMessage("§cA megadott játékos nem található.");
            return true;
        }
        if (!target.hasMetadata("ArenaLoc")) {
            player.sendMessage("§cA megadott játékos nincs párbajban.");
            return true;
        }
        // The stored value is the target's arena Location itself, not the target.
        // SpectatorListener measures distance to this point, so the spectator stays bound to the
        // arena even if the target moves or leaves.
        player.setMetadata("IsSpectating", new FixedMetadataValue(plugin, target.getMetadata("ArenaLoc").get(0).value()));
        player.setGameMode(GameMode.SPECTATOR);
        player.teleport(target);
        player.sendMessage("§aMost " + target.getName() + " párbaját nézed. Kilépés: /leave");
        return true;
    }
}
