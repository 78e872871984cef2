/*
 * Serializes the inventory with Kits.itemStackArrayToBase64, then looks the name up in
 * pvpcore_kits and either inserts or updates one row. Each database future is waited on with
 * get(), so the calling thread blocks and the confirmation is sent only after the write returns.
 */
package hu.valratec.pvpcore.Commands;

import hu.valratec.pvpcore.Main;
import hu.valratec.pvpcore.Utils.Kits;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Handles /createkit <name>. The sender's inventory becomes the kit's content, a new kit or the
 * replacement of one with that name.
 */
public class CreateKitCommand implements CommandExecutor {
    private final Main plugin;

    public CreateKitCommand(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cEzt a parancsot csak játékos használhatja.");
            return true;
        }
        if (args.length != 1) {
            player.sendMessage("§cHasználat: /createkit <név>");
            return true;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("content", Kits.itemStackArrayToBase64(player.getInventory().getContents()));
        try {
            // The name is matched exactly as typed.
            if (plugin.db.from("pvpcore_kits").eq("name", args[0]).execute().get().isEmpty()) {
                // The name is added only for a new row. The update matches by name and changes
                // just the content.
                data.put("name", args[0]);
                plugin.db.from("pvpcore_kits").insert(data).get();
            } else {
                plugin.db.from("pvpcore_kits").eq("name", args[0]).update(data).get();
            }
        } catch (InterruptedException | ExecutionException e) {
            // A failed or interrupted query ends the command with an exception, so no confirmation
            // is sent.
            throw new RuntimeException(e);
        }
        player.sendMessage("§aA(z) " + args[0] + " kit el lett mentve.");
        return true;
    }
}
