/*
 * Drives the duel feature end to end by playing scripted player lines on the server set up by
 * PluginTestBase, then checking chat, player metadata, the in-memory duelRequests map and the duel
 * tables. A request is built in the mode picker: slot 4 sets the First To count, and slot 15 or 16
 * sends a mode. Accepting places an arena, and the tests then wait out a countdown with 80 ticks.
 * Most tests start from the request or duel helpers, which leave either a pending sword request or
 * a running sword duel. From there they go on to rounds, quitting, leaving, spectating and
 * rejected input.
 */
package hu.valratec.pvpcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class DuelTest extends PluginTestBase {
    @Test
    void requestThroughPicker() throws Exception {
        run("join alice", "join bob", "alice /duel bob");
        assertEquals("§9🗡 Játékmód Választás", player("alice").getOpenInventory().getTitle());
        // Slot 4 starts at 1 and each click adds one, so two clicks give First To 3. Slot 15 then
        // sends the request with the sword mode.
        run("alice click 4", "alice click 4", "alice click 15");
        Map<String, Object> row = rows("pvpcore_duel_requests").get(0);
        assertEquals("sword", row.get("kit"));
        assertEquals(3, row.get("ft"));
        // The pairing is recorded twice: as DueledBy metadata on the target holding the
        // requester's UUID, and in duelRequests keyed by target and then by requester.
        assertEquals(player("alice").getUniqueId().toString(), player("bob").getMetadata("DueledBy").get(0).asString());
        assertEquals("sword", plugin.duelRequests.get(player("bob").getUniqueId()).get(player("alice").getUniqueId()).gamemode());
        assertFalse(player("alice").hasMetadata("DuelRequest"));
        assertTrue(player("bob").messages.contains("/acceptduel alice » elfogadás, /denyduel alice » elutasítás"));
    }

    @Test
    void pickerRules() {
        run("join alice", "join bob", "alice /duel bob");
        assertTrue(run("alice click 0").contains("click cancelled"));
        // The count wraps after 5: five clicks starting from 1 read 2, 3, 4, 5 and then 1 again.
        for (int amount : new int[]{2, 3, 4, 5, 1}) {
            run("alice click 4");
            assertEquals(amount, player("alice").getOpenInventory().getTopInventory().getItem(4).getAmount());
        }
        // Slot 23 holds filler, so the picker stays pending and DuelRequest must survive the
        // click.
        run("alice click 23");
        assertTrue(player("alice").hasMetadata("DuelRequest"), "a pane sends nothing");
    }

    @Test
    void deny() throws Exception {
        run("join alice", "join bob");
        request(1);
        run("bob /denyduel alice");
        assertTrue(plugin.duelRequests.isEmpty());
        assertTrue(rows("pvpcore_duel_requests").isEmpty());
        assertFalse(player("bob").hasMetadata("DueledBy"));
        assertTrue(player("alice").messages.contains("bob elutasította a párbajkérelmedet."));
        // The map, the row and the metadata are all cleared, so a fresh request is no longer
        // refused as a duplicate.
        assertFalse(run("alice /duel bob").contains("már küldtél"));
    }

    @Test
    void expiry() throws Exception {
        run("join alice", "join bob");
        request(1);
        // Setting the stored timestamp one millisecond into the past lapses the row, and the 100
        // ticks give the repeating check time to find it and notify both sides.
        sql("UPDATE pvpcore_duel_requests SET timestamp = ?", System.currentTimeMillis() - 1);
        server.ticks(100);
        assertTrue(player("alice").messages.contains("Lejárt a párbajkérelmed bob ellen!"));
        assertTrue(player("bob").messages.contains("alice-nak lejárt a párbajkérelme!"));
        assertFalse(player("bob").hasMetadata("DueledBy"));

        // This new request is fresh in the table, but its in-memory timestamp is pushed 60 001 ms
        // back. Accept reads that timestamp itself and refuses the request as expired.
        request(1);
        plugin.duelRequests.get(player("bob").getUniqueId())
                .put(player("alice").getUniqueId(), new Main.DuelRequestData(System.currentTimeMillis() - 60_001, "sword"));
        assertTrue(run("bob /acceptduel alice").contains("Ez a párbajkérelem lejárt."));
    }

    @Test
    void accept() throws Exception {
        run("join alice", "join bob");
        request(2);
        run("bob /acceptduel alice");
        Player alice = player("alice");
        Player bob = player("bob");
        // The first arena goes at 1400 0 -2000. Bob spawns at +19.5 in x facing yaw 90 and alice
        // at -17.5 facing -90, both at +0.5 in z.
        assertEquals(List.of("football 1400 0 -2000"), Bukkit.getWorld("arenas").placed);
        assertEquals("arenas 1419.5 0 -1999.5 yaw 90 pitch 0", bob.getLocation().toString());
        assertEquals("arenas 1382.5 0 -1999.5 yaw -90 pitch 0", alice.getLocation().toString());
        assertTrue(rows("pvpcore_duel_requests").isEmpty());
        Map<String, Object> duel = rows("pvpcore_duels").get(0);
        assertEquals(alice.getUniqueId(), duel.get("player"));
        assertEquals(2, duel.get("ft"));
        server.ticks(80);
        assertEquals(List.of("title: 3", "title: 2", "title: 1", "title: A párbaj megkezdődött!"), bob.messages.subList(bob.messages.size() - 4, bob.messages.size()));
    }

    @Test
    void freeze() {
        run("join alice", "join bob");
        request(1);
        run("bob /acceptduel alice");
        // Movement is cancelled during the countdown; after 80 ticks the same move goes through.
        assertTrue(run("bob move 1419.5 0 -1990").contains("move cancelled"));
        server.ticks(80);
        run("bob move 1419.5 0 -1990");
        assertEquals(-1990, player("bob").getLocation().getZ());
    }

    @Test
    void twoDuelsTakeTheirOwnZ() {
        duel(1);
        run("join carol", "join dave", "carol /duel dave", "carol click 16", "dave /acceptduel carol");
        // Each further arena is placed 100 further in x and 100 lower in z, so the second duel
        // gets 1500 and -2100.
        assertEquals(List.of("football 1400 0 -2000", "football 1500 0 -2100"), Bukkit.getWorld("arenas").placed);
        assertEquals(-2099.5, player("dave").getLocation().getZ());
    }

    @Test
    void firstToRoundsThenEnd() throws Exception {
        duel(2);
        Player alice = player("alice");
        Player bob = player("bob");
        // Alice is moved off her spawn and bob is hurt, so the checks below can show that a lost
        // round resets both of them.
        run("alice move 1390 0 -1999.5");
        bob.setHealth(5);
        run("alice die");
        // The death verb itself sends her to the main world's home, yet she ends up on her arena
        // spawn again, because the duel is not over.
        assertEquals("arenas 1382.5 0 -1999.5 yaw -90 pitch 0", alice.getLocation().toString());
        assertEquals(20, bob.getHealth());
        assertTrue(bob.messages.contains("bob nyerte a kört! (alice 0 - 1 bob)"));
        assertTrue(rows("pvpcore_duel_logs").isEmpty());

        run("alice die");
        assertTrue(bob.messages.contains("title: 🗡 Megnyerted a párbajt!"));
        assertEquals(bob.getUniqueId(), rows("pvpcore_duel_logs").get(0).get("winner"));
        assertTrue(rows("pvpcore_duels").isEmpty());
        assertEquals("world", alice.getLocation().getWorld().getName());
        // The loser is back in the main world at once, while the winner returns only after 60
        // ticks and loses the RoundWins metadata then.
        server.ticks(60);
        assertEquals("world", bob.getLocation().getWorld().getName());
        assertFalse(bob.hasMetadata("RoundWins"));
    }

    @Test
    void quitMidDuel() throws Exception {
        duel(3);
        run("quit alice");
        assertEquals(player("bob").getUniqueId(), rows("pvpcore_duel_logs").get(0).get("winner"));
        assertTrue(rows("pvpcore_duels").isEmpty());

        // A duel row left naming an opponent who is offline is still logged and removed.
        UUID gone = UUID.randomUUID();
        // The row names bob as player and a random UUID as an enemy who is not online, with ft 3
        // and the sword mode.
        sql("INSERT INTO pvpcore_duels VALUES (?, ?, 3, 'sword', 0)", player("bob").getUniqueId(), gone);
        run("quit bob");
        assertEquals(gone, rows("pvpcore_duel_logs").get(1).get("winner"));
        assertTrue(rows("pvpcore_duels").isEmpty());
    }

    @Test
    void leave() throws Exception {
        duel(3);
        run("join carol");
        assertTrue(run("carol /leave").contains("Nem vagy párbajban"));
        run("alice /leave");
        assertEquals(player("bob").getUniqueId(), rows("pvpcore_duel_logs").get(0).get("winner"));
        assertEquals("world", player("alice").getLocation().getWorld().getName());
    }

    @Test
    void spectate() {
        duel(1);
        run("join carol");
        assertTrue(run("carol /spectate carol").contains("nincs párbajban"));
        run("carol /spectate alice");
        Player carol = player("carol");
        assertEquals("SPECTATOR", carol.getGameMode().name());
        assertEquals(new Location(Bukkit.getWorld("arenas"), 1400, 0, -2000).toString(), carol.getMetadata("IsSpectating").get(0).value().toString());
        // Measured from the arena origin, z -1949 is 51 blocks away and is cancelled, while -1950
        // is exactly 50 and is allowed, so the limit includes 50.
        assertTrue(run("carol move 1400 0 -1949").contains("move cancelled"));
        assertFalse(run("carol move 1400 0 -1950").contains("move cancelled"));
        run("carol /leave");
        assertEquals("world", carol.getLocation().getWorld().getName());
        assertFalse(carol.hasMetadata("IsSpectating"));
    }

    @Test
    void badInputIsAnswered() {
        run("join alice", "join bob");
        assertTrue(run("alice /duel").contains("/duel [játékos] » Meghívás egy párbajra"));
        assertTrue(run("alice /duel zed").contains("A megadott játékos nem elérhető"));
        assertTrue(run("alice /duel alice").contains("Magaddal nem párbajozhatsz!"));
        run("alice /duel bob");
        assertTrue(run("alice /duel bob").contains("bob játékosnak már küldtél párbaj kérelmet."));
        // Bob has no request, because alice's /duel above only opened the picker and never sent
        // one.
        assertTrue(run("bob /acceptduel alice").contains("Nincs párbajkérelmed."));
        assertTrue(run("bob /acceptduel").contains("Használat: /acceptduel <játékos>"));
        assertTrue(run("bob /denyduel zed").contains("A megadott játékos nem található."));
        assertTrue(run("bob /denyduel alice").contains("Nincs párbajkérelmed ettől a játékostól."));
        assertTrue(run("console /duel bob").contains("szia nem vagy player ez nem vicces"));
        assertTrue(run("alice tab /duel b").contains("tab: bob"));
    }
}
