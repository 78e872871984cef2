package hu.valratec.pvpcore.Utils;

import hu.valratec.pvpcore.Main;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.generator.ChunkGenerator;

/**
 * Rebuilds the empty "arenas" world and keeps the names of the arenas saved in the data folder.
 */
public class WorldReset {
    /**
     * Names of the arenas/*.nbt files, without the extension, as of the last findSavedArenas run.
     */
    public static final List<String> savedArenas = new ArrayList<>();
    private final Main plugin;

    public WorldReset(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * Unloads "arenas" without saving, deletes its folder and creates it again as a void world.
     */
    public void recreateArenaWorld() {
        World world = Bukkit.getWorld("arenas");
        if (world != null) {
            Bukkit.unloadWorld(world, false);
        }
        Path folder = new File(Bukkit.getWorldContainer(), "arenas").toPath();
        if (Files.exists(folder)) {
            try (Stream<Path> paths = Files.walk(folder)) {
                paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            } catch (IOException e) {
                plugin.getLogger().warning("Az aréna világ nem törölhető: " + e.getMessage());
            }
        }
        new WorldCreator("arenas").generator(new ChunkGenerator() {}).createWorld();
    }

    public static void findSavedArenas() {
        File[] files = new File(Main.getInstance().getDataFolder(), "arenas").listFiles((dir, name) -> name.endsWith(".nbt"));
        savedArenas.clear();
        if (files != null) {
            for (File file : files) {
                savedArenas.add(file.getName().substring(0, file.getName().length() - ".nbt".length()));
            }
        }
    }
}
