/*
 * Places a saved arena at given coordinates by loading arenas/<name>.nbt with the server's
 * structure manager. A name missing from WorldReset.savedArenas only logs a warning. A file added
 * since the last scan can't be placed until the next findSavedArenas run.
 */
package hu.valratec.pvpcore.Utils;

import hu.valratec.pvpcore.Main;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.structure.Mirror;
import org.bukkit.block.structure.StructureRotation;

/**
 * Places saved arenas. An arena is a structure file at arenas/<name>.nbt in the data folder, and
 * only names WorldReset.findSavedArenas has found are placed.
 */
public class SchematicManager {
    private final Main plugin;

    public SchematicManager(Main plugin) {
        this.plugin = plugin;
    }

    public void placeSchematic(World world, int x, int y, int z, String name, boolean includeEntities) {
        if (!WorldReset.savedArenas.contains(name)) {
            plugin.getLogger().warning("Nincs ilyen mentett aréna: '" + name + "'");
            return;
        }
        File file = new File(plugin.getDataFolder(), "arenas/" + name + ".nbt");
        try {
            // No rotation, no mirror and palette 0 are used. Integrity 1.0 places every block of
            // the structure.
            Bukkit.getStructureManager().loadStructure(file)
                    .place(new Location(world, x, y, z), includeEntities, StructureRotation.NONE, Mirror.NONE, 0, 1.0f, new Random());
        } catch (IOException e) {
            // The error is only logged, so the caller can't tell the placement failed.
            plugin.getLogger().warning("Az aréna nem tölthető be: " + file + " (" + e.getMessage() + ")");
        }
    }
}
