/*
 * Checks that the named kit exists, loads it into the player's own inventory with Kits.getKit,
 * then opens a 27-slot view of panes and a book. The view itself holds no kit items, and the kit
 * sits in the player inventory shown below it. The kit lookup is waited on, so the calling thread
 * blocks until it returns.
 */
package hu.valratec.pvpcore.Commands;

import hu.valratec.pvpcore.Main;
import hu.valratec.pvpcore.Utils.Kits;

import java.util.concurrent.ExecutionException;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

/**
 * Handles /editkit <kit>. The player's inventory gets the kit, and the "Kit Editor" view that
 * KitListener drives opens: save panes on the left, cancel panes on the right.
 */
public class EditKitCommand implements CommandExecutor {
    private final Main plugin;

    public EditKitCommand(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cEzt a parancsot csak játékos használhatja.");
            return true;
        }
        if (args.length != 1) {
            player.sendMessage("§cHasználat: /editkit <kit>");
            return true;
        }
        try {
            // An unknown name returns here, before the player's inventory is touched.
            if (plugin.db.from("pvpcore_kits").eq("name", args[0]).execute().get().isEmpty()) {
                player.sendMessage("§cNincs ilyen kit: " + args[0]);
                return true;
            }
            // setContents replaces the whole inventory, and what the player held before is not
            // kept.
            player.getInventory().setContents(new Kits(plugin).getKit(args[0], player, false));
        } catch (InterruptedException | ExecutionException e) {
            throw new RuntimeException(e);
        }
        Inventory gui = Bukkit.createInventory(null, 27, Component.text("Kit Editor"));
        ItemStack save = item(Material.LIME_STAINED_GLASS_PANE, "§aMentés");
        ItemStack cancel = item(Material.RED_STAINED_GLASS_PANE, "§cMégse");
        // row takes 0, 9 and 18. With columns 0 to 2, save panes fill slots 0–2, 9–11 and 18–20
        // and cancel panes fill 6–8, 15–17 and 24–26. Slots 3–5, 12–14 and 21–23 stay empty apart
        // from the book at 13.
        for (int row = 0; row < 27; row += 9) {
            for (int column = 0; column < 3; column++) {
                gui.setItem(row + column, save);
                gui.setItem(row + 6 + column, cancel);
            }
        }
        // KitListener reads the kit's name as the third word of this name.
        gui.setItem(13, item(Material.BOOK, "Kit szerkesztése: " + args[0]));
        player.openInventory(gui);
        return true;
    }

    private ItemStack item(Material material, String name) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
    }
}
