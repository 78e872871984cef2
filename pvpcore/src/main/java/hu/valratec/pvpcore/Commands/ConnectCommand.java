/*
 * Builds a random key, replaces the player's pvpcore_connect row with one holding the key and its
 * expiry time, then shows the key in chat. The delete and the insert are issued in that order, and
 * neither result is waited on.
 */
package hu.valratec.pvpcore.Commands;

import hu.valratec.pvpcore.Main;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Handles /connect: gives the player a new 8-character login key that expires in 5 minutes. Any
 * older key of the player is deleted first.
 */
public class ConnectCommand implements CommandExecutor {
    /**
     * These 56 characters are the letters and digits without I, O, l, o, 0 and 1, so the key can
     * be read back without mixing up look-alikes.
     */
    private static final String CHARACTERS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
    private final SecureRandom random = new SecureRandom();
    private final Main plugin;

    public ConnectCommand(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cEzt a parancsot csak játékos használhatja.");
            return true;
        }
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            key.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        }
        plugin.db.from("pvpcore_connect").eq("player", player.getUniqueId()).delete();
        Map<String, Object> data = new HashMap<>();
        data.put("player", player.getUniqueId());
        data.put("key", key.toString());
        // This stores the expiry, not the creation time: now plus 300000 ms. The int product
        // 300000 is widened when it is added to the long.
        data.put("timestamp", System.currentTimeMillis() + 5 * 60_000);
        plugin.db.from("pvpcore_connect").insert(data);
        player.sendMessage("§aA bejelentkezési kulcsod: §e" + key + " §7(5 percig érvényes)");
        return true;
    }
}
