/*
 * Saves a player's custom loadout from the "Kit Editor" inventory view and clears their inventory
 * when that view closes. A click in the top inventory's left three columns saves the kit and a
 * click in its right three columns discards it. Saving reads the kit name from the item in the
 * centre slot and serializes the player's inventory to Base64. It merges that into the JSON map in
 * the player's pvpcore_players.kits column, keyed by kit id, and writes the map back. Closing the
 * view then empties the player's own inventory.
 */
package hu.valratec.pvpcore.Listeners;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.valratec.pvpcore.Main;
import hu.valratec.pvpcore.Utils.Database;
import hu.valratec.pvpcore.Utils.Kits;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.postgresql.util.PGobject;

public class KitListener implements Listener {
    private final Main plugin;
    private final Kits kitsUtil;

    public KitListener(Main plugin) {
        this.plugin = plugin;
        this.kitsUtil = new Kits(plugin);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) throws ExecutionException, InterruptedException, SQLException {
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }

        if (event.getClickedInventory() == event.getView().getTopInventory()) {
            if (event.getView().title().equals(Component.text("Kit Editor"))) {
                // Cancelling every top-inventory click keeps the editor's buttons from being
                // taken; clicks in the player's own inventory fail the check above and stay free
                // for arranging items.
                event.setCancelled(true);

                // A 27-slot view has three rows of nine, so save is columns 0–2 and cancel is
                // columns 6–8 of each row; for example slot 19 is row 2, column 1, so it saves,
                // and slot 13 (the centre) does neither.
                boolean saveSlot = (0 <= event.getSlot() && event.getSlot() <= 2) || (9 <= event.getSlot() && event.getSlot() <= 11) || (18 <= event.getSlot() && event.getSlot() <= 20);
                boolean cancelSlot = (6 <= event.getSlot() && event.getSlot() <= 8) || (15 <= event.getSlot() && event.getSlot() <= 17) || (24 <= event.getSlot() && event.getSlot() <= 26);

                if (saveSlot) {
                    // The kit name is the third space-separated word of the centre item's display
                    // name, so a name like "a b nodebuff" gives "nodebuff".
                    String gamemode = event.getClickedInventory().getItem(13).getItemMeta().getDisplayName().split(" ")[2];

                    kitsUtil.getKit(gamemode, player, true);

                    // Serialization happens before the close below, because closing triggers
                    // onInventoryClose, which clears these contents.
                    String base64Inv = Kits.itemStackArrayToBase64(player.getInventory().getContents());

                    // get() blocks the event thread until the query finishes.
                    Database.QueryResult plResult = plugin.db.from("pvpcore_players").eq("uuid", player.getUniqueId()).execute().get();
                    Map<String, String> playerKits;

                    if (!plResult.isEmpty()) {
                        Map<String, Object> playerRow = plResult.data.get(0);
                        Object kitsObj = playerRow.get("kits");
                        if (kitsObj != null) {
                            // The kits column may arrive as a PGobject or another value; either
                            // way its text is parsed as JSON mapping kit id to Base64 inventory.
                            String playerKitsStr = kitsObj instanceof PGobject pg ? pg.getValue() : kitsObj.toString();
                            Type type = new TypeToken<Map<String, String>>() {}.getType();
                            playerKits = new Gson().fromJson(playerKitsStr, type);
                        } else {
                            playerKits = new HashMap<>();
                        }
                    } else {
                        playerKits = new HashMap<>();
                    }

                    Database.QueryResult result = plugin.db.from("pvpcore_kits")
                            .eq("name", gamemode)
                            .execute().get();

                    // Precondition: a pvpcore_kits row with this name must exist; only the first
                    // match's id is used.
                    Map<String, Object> kitRow = result.data.get(0);
                    // Keying by kit id means saving the same kit again overwrites its earlier
                    // entry while the other kits are kept.
                    playerKits.put(kitRow.get("id").toString(), base64Inv);

                    Map<String, Object> data = new HashMap<>();
                    // Typing the value as json makes the driver send it as a JSON value rather
                    // than plain text.
                    PGobject jsonObj = new PGobject();
                    jsonObj.setType("json");
                    jsonObj.setValue(new Gson().toJson(playerKits));
                    data.put("kits", jsonObj);

                    // The update runs asynchronously; the inventory is closed right away and the
                    // confirmation or error message arrives once the write completes.
                    plugin.db.from("pvpcore_players").eq("uuid", player.getUniqueId()).update(data).thenAccept(r -> {
                        player.sendMessage("§aA kit el lett mentve.");
                    }).exceptionally(ex -> {
                        ex.printStackTrace();
                        player.sendMessage("§cHiba történt a kit mentése közben.");
                        return null;
                    });

                    player.closeInventory();
                } else if (cancelSlot) {
                    player.closeInventory();
                    player.sendMessage("§cA kited nem került mentésre.");
                }
            }
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) {
            return;
        }

        if (event.getInventory() == event.getView().getTopInventory()) {
            if (event.getView().title().equals(Component.text("Kit Editor"))) {
                // This runs on every close of the editor, whether saved, cancelled or dismissed,
                // so the player never keeps the editing loadout.
                player.getInventory().clear();
            }
        }
    }
}
