/*
 * Covers the plugin's lifecycle and shared services. Enabling sets the singleton and creates the
 * arenas world, disabling clears pending picker markers, and enabling again empties the duel and
 * request tables. The other tests check the player row written on join, the permission-checked
 * arena reset, the expiring connect key and the query builder on plugin.db.
 */
package hu.valratec.pvpcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hu.valratec.pvpcore.Utils.Database;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

class PluginTest extends PluginTestBase {
    @Test
    void enableAndDisable() throws Exception {
        assertSame(plugin, Main.getInstance());
        assertTrue(Bukkit.getWorld("arenas") != null);
        run("join alice", "join bob", "alice /duel bob");
        sql("INSERT INTO pvpcore_duels (player, enemy, ft) VALUES (?, ?, 1)", UUID.randomUUID(), UUID.randomUUID());
        server.disable();
        assertFalse(player("alice").hasMetadata("DuelRequest"));
        // Loading again runs onEnable on a new instance, and that has to wipe both the stray duel
        // row and the earlier request.
        plugin = (Main) server.load(getClass().getClassLoader());
        assertTrue(rows("pvpcore_duels").isEmpty());
        assertTrue(rows("pvpcore_duel_requests").isEmpty());
    }

    @Test
    void joinWritesThePlayerRow() throws Exception {
        run("join alice admin");
        assertEquals(true, rows("pvpcore_players").get(0).get("admin"));
        assertEquals("world 0.5 3 0.5 yaw 0 pitch 0", player("alice").getLocation().toString());
        // Joining again without the admin word updates the same row instead of adding one.
        run("quit alice", "join alice");
        assertEquals(1, rows("pvpcore_players").size());
        assertEquals(false, rows("pvpcore_players").get(0).get("admin"));
    }

    @Test
    void resetArenas() {
        duel(1);
        run("alice /leave");
        // The 60 ticks let the winner be sent back out of the arena world, since the server will
        // not unload a world that still holds a player.
        server.ticks(60);
        World before = Bukkit.getWorld("arenas");
        run("join bob2");
        assertTrue(run("bob2 /resetarenas").contains("You do not have permission"));
        assertTrue(run("console /resetarenas").contains("Az aréna világ újra lett generálva."));
        // A reset unloads and recreates the world, so a different World object appears with no
        // placed arenas, and usedArenas is emptied.
        assertNotSame(before, Bukkit.getWorld("arenas"));
        assertTrue(Bukkit.getWorld("arenas").placed.isEmpty());
        assertTrue(plugin.usedArenas.isEmpty());
    }

    @Test
    void connectKeepsOneKeyUntilItLapses() throws Exception {
        // The second /connect reuses the key that has not lapsed instead of issuing a new one.
        run("join alice", "alice /connect", "alice /connect");
        List<Map<String, Object>> keys = rows("pvpcore_connect");
        assertEquals(1, keys.size());
        assertTrue(player("alice").messages.get(player("alice").messages.size() - 1).contains(keys.get(0).get("key").toString()));
        assertEquals(8, keys.get(0).get("key").toString().length());
        // Backdating the timestamp lapses the key; the repeating check then tells the player and
        // deletes the row.
        sql("UPDATE pvpcore_connect SET timestamp = ?", System.currentTimeMillis() - 1);
        server.ticks(100);
        assertTrue(player("alice").messages.contains("Lejárt a bejelentkezési kulcsod!"));
        assertTrue(rows("pvpcore_connect").isEmpty());
    }

    @Test
    void databaseRunsCallsInOrderWithParameters() throws Exception {
        Database.Query kits = plugin.db.from("pvpcore_kits");
        // The name with quotes must be matched as written in the query below, quotes included.
        kits.insert(Map.of("name", "x' OR '1'='1", "content", "a"));
        assertEquals("a", plugin.db.from("pvpcore_kits").eq("name", "x' OR '1'='1").single().get().first().get("content"));
        plugin.db.from("pvpcore_kits").eq("name", "x' OR '1'='1").update(Map.of("content", "b"));
        // A delete whose filter matches nothing leaves the row in place.
        plugin.db.from("pvpcore_kits").eq("name", "other").delete();
        assertEquals("b", plugin.db.from("pvpcore_kits").execute().get().first().get("content"));
        plugin.db.from("pvpcore_kits").delete();
        // single() on an empty table yields a result whose first() is null.
        assertNull(plugin.db.from("pvpcore_kits").single().get().first());
    }
}
