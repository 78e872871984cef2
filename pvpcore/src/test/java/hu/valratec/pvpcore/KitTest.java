/*
 * Checks kit storage and per-player layouts: an admin saves inventory contents under a name, a
 * player rearranges that kit in the editor, and a duel gives each player their own order.
 * createSwordKit fills the admin's first three slots with a sword, a bow and 16 arrows, so the
 * slot checks can tell orders apart.
 */
package hu.valratec.pvpcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hu.valratec.pvpcore.Utils.Kits;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class KitTest extends PluginTestBase {
    /**
     * Collects the item type of each of the first count inventory slots, with null for an empty
     * slot.
     */
    private Material[] first(Player player, int count) {
        Material[] types = new Material[count];
        for (int i = 0; i < count; i++) {
            ItemStack item = player.getInventory().getItem(i);
            types[i] = item == null ? null : item.getType();
        }
        return types;
    }

    private void createSwordKit() {
        run("join admin admin", "admin give IRON_SWORD", "admin give BOW", "admin give ARROW 16", "admin /createkit sword");
    }

    @Test
    void createKit() throws Exception {
        createSwordKit();
        // The content column decodes from Base64 in the admin's slot order, which puts the arrows
        // at index 2.
        ItemStack[] content = Kits.itemStackArrayFromBase64(rows("pvpcore_kits").get(0).get("content").toString());
        assertEquals(new ItemStack(Material.ARROW, 16), content[2]);
        // Saving under an existing name replaces the row instead of adding a second one.
        run("admin give SHIELD", "admin /createkit sword");
        assertEquals(1, rows("pvpcore_kits").size());
        assertEquals(Material.SHIELD, Kits.itemStackArrayFromBase64(rows("pvpcore_kits").get(0).get("content").toString())[3].getType());
        run("join bob");
        assertTrue(run("bob /createkit other").contains("You do not have permission"));
        assertEquals(1, rows("pvpcore_kits").size());
    }

    @Test
    void editKitSaveAndCancelThenDuel() throws Exception {
        createSwordKit();
        run("join alice", "join bob");
        assertTrue(run("bob /editkit nope").contains("Nincs ilyen kit: nope"));
        run("bob /editkit sword");
        assertEquals("Kit Editor", player("bob").getOpenInventory().getTitle());
        // The editor lays the kit out in bob's own inventory. Swapping slots 0 and 2 puts the
        // arrows first, and top slot 0 saves the layout.
        run("bob swap 0 2");
        run("bob click 0");
        rows("pvpcore_players");
        assertTrue(player("bob").messages.contains("A kit el lett mentve."));
        run("bob /editkit sword", "bob swap 0 1");
        // Top slot 8 discards the changes and leaves bob's inventory empty.
        assertTrue(run("bob click 8").contains("A kited nem került mentésre."));
        assertTrue(Arrays.stream(player("bob").getInventory().getContents()).allMatch(Objects::isNull));

        request(1);
        run("bob /acceptduel alice");
        // Bob's saved layout is used in the duel, while alice has none and gets the kit's own
        // order.
        assertEquals(List.of(Material.ARROW, Material.BOW, Material.IRON_SWORD), List.of(first(player("bob"), 3)));
        assertEquals(List.of(Material.IRON_SWORD, Material.BOW, Material.ARROW), List.of(first(player("alice"), 3)));
    }

    @Test
    void getKitFallsBackFromLayoutToContentToEmpty() throws Exception {
        run("join bob");
        Kits kits = new Kits(plugin);
        assertEquals(0, kits.getKit("sword", player("bob"), false).length);
        createSwordKit();
        run("bob /editkit sword", "bob swap 0 2", "bob click 0");
        assertEquals(Material.ARROW, kits.getKit("sword", player("bob"), false)[0].getType());
        // Passing true skips the personal layout. A player with no layout gets the stored content
        // either way, and an unknown kit gives an empty array.
        assertEquals(Material.IRON_SWORD, kits.getKit("sword", player("bob"), true)[0].getType());
        assertEquals(Material.IRON_SWORD, kits.getKit("sword", player("admin"), false)[0].getType());
    }
}
