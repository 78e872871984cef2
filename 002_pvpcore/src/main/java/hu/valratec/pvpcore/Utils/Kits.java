package hu.valratec.pvpcore.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.valratec.pvpcore.Main;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Kits {

    private final Main plugin;
    private final Gson gson = new Gson();

    public Kits(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns the player's saved layout for this kit if one exists, otherwise the default kit
     * contents, otherwise an empty array (also on a failed query), never null.
     */
    public ItemStack[] getKit(String kitName, Player player) {
        try {
            Map<String, Object> playerRow = plugin.db.from("pvpcore_players")
                                                     .eq("uuid", player.getUniqueId())
                                                     .single()
                                                     .get()
                                                     .first();
            if (playerRow != null && playerRow.get("kits") != null) {
                String kitsJson = (String) playerRow.get("kits");
                // The anonymous TypeToken subclass keeps the generic type after erasure, so Gson
                // builds nested maps and lists rather than a raw type.
                Type mapType = new TypeToken<Map<String, List<Map<String, Object>>>>(){}.getType();
                Map<String, List<Map<String, Object>>> playerKits = gson.fromJson(kitsJson, mapType);

                // A player with saved layouts for other kits but not this one falls through to the
                // default kit.
                if (playerKits.containsKey(kitName)) {
                    List<Map<String, Object>> serializedItems = playerKits.get(kitName);
                    ItemStack[] items = new ItemStack[serializedItems.size()];
                    for (int i = 0; i < serializedItems.size(); i++) {
                        Map<String, Object> map = serializedItems.get(i);
                        // Null entries stay null so every item keeps its slot index.
                        items[i] = map != null ? ItemStack.deserialize(map) : null;
                    }
                    return items;
                }
            }

            // No personal layout for this kit: use the default kit contents
            Map<String, Object> defaultRow = plugin.db.from("pvpcore_kits")
                                                      .eq("name", kitName)
                                                      .single()
                                                      .get()
                                                      .first();
            if (defaultRow != null && defaultRow.get("content") != null) {
                String contentJson = (String) defaultRow.get("content");
                Type listType = new TypeToken<List<Map<String, Object>>>(){}.getType();
                List<Map<String, Object>> serializedItems = gson.fromJson(contentJson, listType);
                ItemStack[] items = new ItemStack[serializedItems.size()];
                for (int i = 0; i < serializedItems.size(); i++) {
                    Map<String, Object> map = serializedItems.get(i);
                    items[i] = map != null ? ItemStack.deserialize(map) : null;
                }
                return items;
            }

        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        // Callers get a zero-length array here instead of null.
        return new ItemStack[0];
    }
}
