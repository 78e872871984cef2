package hu.valratec.pvpcore;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the plugin from plugin.yml on the stand-in server, in a fresh server folder with the saved
 * arena "football", against the PostgreSQL database that .ci/db prepares.
 */
abstract class PluginTestBase {
    @TempDir
    File dir;
    Server server;
    Main plugin;

    @BeforeEach
    void start() throws Exception {
        sql("TRUNCATE pvpcore_players, pvpcore_kits, pvpcore_duel_requests, pvpcore_duels, pvpcore_duel_logs, pvpcore_connect");
        File arenas = new File(dir, "plugins/PvPCore/arenas");
        arenas.mkdirs();
        Files.writeString(new File(arenas, "football.nbt").toPath(), "arena");
        server = new Server(dir);
        plugin = (Main) server.load(getClass().getClassLoader());
        server.tick();
    }

    @AfterEach
    void stop() {
        server.disable();
    }

    static void sql(String statement, Object... values) throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://localhost:5432/pvpcore", "pvpcore", "pvpcore");
             PreparedStatement prepared = connection.prepareStatement(statement)) {
            for (int i = 0; i < values.length; i++) {
                prepared.setObject(i + 1, values[i]);
            }
            prepared.execute();
        }
    }

    String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            out.append(server.line(line));
        }
        return out.toString();
    }

    Player player(String name) {
        return Bukkit.getPlayer(name);
    }

    List<Map<String, Object>> rows(String table) throws Exception {
        return plugin.db.from(table).execute().get().data;
    }

    /** alice asks bob for a duel of the mode at picker slot 15 (sword), First To ft. */
    void request(int ft) {
        run("alice /duel bob");
        for (int i = 1; i < ft; i++) {
            run("alice click 4");
        }
        run("alice click 15");
    }

    /** alice and bob in a sword duel, First To ft, past the countdown. */
    void duel(int ft) {
        run("join alice", "join bob");
        request(ft);
        run("bob /acceptduel alice");
        server.ticks(80);
    }
}
