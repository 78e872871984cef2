package hu.valratec.pvpcore.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.valratec.pvpcore.Main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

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
            return getKit(kitName, player, false);
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        // Callers get a zero-length array here instead of null.
        return new ItemStack[0];
    }

    /**
     * The same lookup; with defaultKit the player's saved layout is skipped. Layouts are keyed by
     * the kit id, as KitListener saves them.
     */
    public ItemStack[] getKit(String kitName, Player player, boolean defaultKit) throws ExecutionException, InterruptedException {
        Map<String, Object> defaultRow = plugin.db.from("pvpcore_kits")
                                                  .eq("name", kitName)
                                                  .single()
                                                  .get()
                                                  .first();
        Map<String, Object> playerRow = plugin.db.from("pvpcore_players")
                                                 .eq("uuid", player.getUniqueId())
                                                 .single()
                                                 .get()
                                                 .first();
        if (!defaultKit && defaultRow != null && playerRow != null && playerRow.get("kits") != null) {
            String kitsJson = (String) playerRow.get("kits");
            // The anonymous TypeToken subclass keeps the generic type after erasure, so Gson
            // builds a map of strings rather than a raw type.
            Type mapType = new TypeToken<Map<String, String>>(){}.getType();
            Map<String, String> playerKits = gson.fromJson(kitsJson, mapType);

            // A player with saved layouts for other kits but not this one falls through to the
            // default kit.
            if (playerKits.containsKey(defaultRow.get("id").toString())) {
                return itemStackArrayFromBase64(playerKits.get(defaultRow.get("id").toString()));
            }
        }

        // No personal layout for this kit: use the default kit contents
        if (defaultRow != null && defaultRow.get("content") != null) {
            String contentBase64 = (String) defaultRow.get("content");
            return itemStackArrayFromBase64(contentBase64);
        }
        return new ItemStack[0];
    }

    /**
     * Base64 of a BukkitObjectOutputStream holding the item count, then every item. Null entries
     * stay null so every item keeps its slot index.
     */
    public static String itemStackArrayToBase64(ItemStack[] items) {
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream(); BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes)) {
            out.writeInt(items.length);
            for (ItemStack item : items) {
                out.writeObject(item);
            }
            out.flush();
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ItemStack[] itemStackArrayFromBase64(String base64) {
        try (BukkitObjectInputStream in = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(base64)))) {
            ItemStack[] items = new ItemStack[in.readInt()];
            for (int i = 0; i < items.length; i++) {
                items[i] = (ItemStack) in.readObject();
            }
            return items;
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
