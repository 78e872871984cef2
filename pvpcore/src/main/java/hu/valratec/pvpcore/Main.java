/*
 * Plugin entry point that holds state shared by the duel commands and listeners and runs the
 * periodic upkeep. onEnable loads config.yml, replaces the placeholder database connection,
 * registers the commands and listeners, and schedules three repeating tasks. It also rebuilds the
 * arena world and issues unfiltered deletes on three tables. In-memory requests in duelRequests
 * are pruned by age each minute, while database requests and connect keys carry an expiry time
 * checked every five seconds. tpToSpawn and removePlayerFromDuel reset a player and strip this
 * plugin's metadata; onDisable only strips that metadata from every online player.
 */
package hu.valratec.pvpcore;

import hu.valratec.pvpcore.Commands.AcceptDuelCommand;
import hu.valratec.pvpcore.Commands.ConnectCommand;
import hu.valratec.pvpcore.Commands.CreateKitCommand;
import hu.valratec.pvpcore.Commands.DenyDuelCommand;
import hu.valratec.pvpcore.Commands.DuelCommand;
import hu.valratec.pvpcore.Commands.EditKitCommand;
import hu.valratec.pvpcore.Commands.LeaveCommand;
import hu.valratec.pvpcore.Commands.ResetArenasCommand;
import hu.valratec.pvpcore.Commands.SpectateCommand;
import hu.valratec.pvpcore.Listeners.DuelEndListener;
import hu.valratec.pvpcore.Listeners.DuelRequestListener;
import hu.valratec.pvpcore.Listeners.FreezeListener;
import hu.valratec.pvpcore.Listeners.KitListener;
import hu.valratec.pvpcore.Listeners.PlayerListener;
import hu.valratec.pvpcore.Listeners.SpectatorListener;
import hu.valratec.pvpcore.Utils.Database;
import hu.valratec.pvpcore.Utils.WorldReset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public final class Main extends JavaPlugin {
    /**
     * Replaced in onEnable by the connection that config.yml's database settings name.
     */
    public Database db = new Database(
            "203.0.113.10",
            24454,
            "arenadata",
            "arenadata",
            "CHANGE_ME"
    );
    /**
     * Holds the z of each arena placed by AcceptDuelCommand. Its minimum decides where the next
     * arena goes.
     * These are the z offsets of arenas placed since enable. Each new duel takes 100 below the
     * lowest entry, so it never overlaps a listed arena.
     */
    public List<Integer> usedArenas = new ArrayList<>();
    /**
     * These are metadata keys this plugin sets on players. tpToSpawn clears each of them, but only
     * where this plugin owns the value.
     * Keys this plugin stores on players. removePlayerFromDuel and onDisable clear only these, so
     * any new per-player key must be added here or it will outlive the duel and the plugin.
     */
    public final String[] metadatas = new String[]{
        "DuelingWith",
        "ArenaLoc",
        "Frozen",
        "DuelRequest",
        "DueledBy",
        "DueledWithGamemode",
        "RoundWins",
        "IsSpectating"
    };
    /**
     * Set as the last step of onEnable, so getInstance returns null until enabling finishes.
     */
    private static Main instance;

    /**
     * timestamp is the moment the request was made; AcceptDuelCommand and the one-minute task both
     * treat it as an age with a 60 000 ms limit. gamemode is the key AcceptDuelCommand branches
     * on.
     */
    public record DuelRequestData(long timestamp, String gamemode) {}
    /**
     * The outer key is the request target and the inner key is the requester, matching how
     * AcceptDuelCommand reads the map.
     */
    public Map<UUID, Map<UUID, DuelRequestData>> duelRequests = new HashMap<>();

    /**
     * Spawn is at (0.5, 3, 0.5) in world, the centre of a block. removePlayerFromDuel uses (0, 3,
     * 0), the block corner, but otherwise runs the same steps.
     */
    public void tpToSpawn(Player player) {
        Location spawn = new Location(Bukkit.getWorld("world"), 0.5, 3, 0.5, 0, 0);
        // Effects are cleared before Slow Falling is added, so the 20-tick effect is the only one
        // active while the player lands.
        for (PotionEffect effect : player.getActivePotionEffects()) {
            player.removePotionEffect(effect.getType());
        }
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 20, 1), true);
        player.setHealth(20.0);
        player.setFoodLevel(20);
        player.setSaturation(5);
        player.setGameMode(GameMode.ADVENTURE);
        player.teleport(spawn);
        player.getInventory().clear();
        // A key is removed only when one of its values belongs to this plugin. removeMetadata(key,
        // this) drops only this plugin's value, so the inner loop breaks after the first match.
        for (String metadata : this.metadatas) {
            for (MetadataValue metadataValue : player.getMetadata(metadata)) {
                if (metadataValue.getOwningPlugin() == this) {
                    player.removeMetadata(metadata, this);
                    break;
                }
            }
        }
    }

    /**
     * Slow Falling is applied before the teleport so it is already active when the player arrives.
     */
    public void removePlayerFromDuel(Player player){
        final Location spawn = new Location(Bukkit.getWorld("world"), 0, 3, 0, 0, 0);
        for (PotionEffect potionEffect : player.getActivePotionEffects()) {
            player.removePotionEffect(potionEffect.getType());
        }
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 20, 1), true);
        player.setHealth(20);
        player.setFoodLevel(20);
        player.setSaturation(5);
        player.setGameMode(GameMode.ADVENTURE);
        player.teleport(spawn);
        player.getInventory().clear();
        for(String metadata : metadatas){
            for (MetadataValue value : player.getMetadata(metadata)) {
                if (value.getOwningPlugin() == this) {
                    player.removeMetadata(metadata, this);
                    break;
                }
            }
        }
    }

    @Override
    public void onEnable() {
        // copyDefaults merges the bundled defaults into the loaded config, saveDefaultConfig
        // writes the file only when it is missing, and saveConfig writes the merged values back.
        getConfig().options().copyDefaults(true);
        saveDefaultConfig();
        saveConfig();
        // The connection is built before any command or task is registered, so later uses of db
        // reach the configured server rather than the placeholder.
        db = new Database(getConfig().getString("database.host"), getConfig().getInt("database.port"), getConfig().getString("database.name"),
                getConfig().getString("database.user"), getConfig().getString("database.password"));

        // getCommand returns null for a name absent from plugin.yml, so each of these names must
        // be declared there or enabling fails at that line.
        getCommand("duel").setExecutor(new DuelCommand(this));
        getCommand("acceptduel").setExecutor(new AcceptDuelCommand(this));
        getCommand("denyduel").setExecutor(new DenyDuelCommand(this));
        getCommand("editkit").setExecutor(new EditKitCommand(this));
        getCommand("resetarenas").setExecutor(new ResetArenasCommand(this));
        getCommand("spectate").setExecutor(new SpectateCommand(this));
        getCommand("leave").setExecutor(new LeaveCommand(this));
        getCommand("createkit").setExecutor(new CreateKitCommand(this));
        getCommand("connect").setExecutor(new ConnectCommand(this));

        getServer().getPluginManager().registerEvents(new DuelRequestListener(this), this);
        getServer().getPluginManager().registerEvents(new KitListener(this), this);
        getServer().getPluginManager().registerEvents(new DuelEndListener(this), this);
        getServer().getPluginManager().registerEvents(new FreezeListener(), this);
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
        getServer().getPluginManager().registerEvents(new SpectatorListener(this), this);

        // drop duel requests older than a minute
        new BukkitRunnable(){
            @Override
            public void run(){
                long now = System.currentTimeMillis();
                duelRequests.values().forEach(requests -> requests.entrySet().removeIf(entry -> (now - entry.getValue().timestamp()) > 60000L));
                duelRequests.entrySet().removeIf(entry -> entry.getValue().isEmpty());
            }
        }.runTaskTimer(this, 0L, 1200L);

        // Calls WorldReset.findSavedArenas on the next tick and then every 20 * 60 = 1200 ticks.
        new BukkitRunnable() {
            @Override
            public void run() {
                WorldReset.findSavedArenas();
            }
        }.runTaskTimer(this, 0L, 20 * 60);

        WorldReset worldReset = new WorldReset(this);
        // The arena world is rebuilt on every enable while usedArenas starts empty, so slot
        // offsets begin again at z = -2000.
        worldReset.recreateArenaWorld();

        // Every 5 seconds, expire the oldest duel request and login key once their timestamp has passed
        new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    // Only the first row the query returns is examined per run, and the delete is
                    // filtered by that row's timestamp rather than by player.
                    Database.QueryResult duelRequests = db.from("pvpcore_duel_requests").execute().get();
                    if (!duelRequests.isEmpty()) {
                        Map<String, Object> duelRequest = duelRequests.data.get(0);
                        // DuelCommand stores the expiry moment here, so a row is due once that
                        // value is at or before now.
                        if (Long.parseLong(duelRequest.get("timestamp").toString()) <= System.currentTimeMillis()) {
                            db.from("pvpcore_duel_requests").eq("timestamp", duelRequest.get("timestamp")).delete();
                            Player player = Bukkit.getPlayer(UUID.fromString(duelRequest.get("player").toString()));
                            Player enemy = Bukkit.getPlayer(UUID.fromString(duelRequest.get("enemy").toString()));
                            // DueledBy is cleared from the target even when the requester is
                            // offline; the messages go out only when both players are online.
                            if (enemy != null) {
                                enemy.removeMetadata("DueledBy", Main.this);
                            }
                            if (player != null && enemy != null) {
                                player.sendMessage("§cLejárt a párbajkérelmed " + enemy.getName() + " ellen!");
                                enemy.sendMessage("§c" + player.getName() + "-nak lejárt a párbajkérelme!");
                            }
                        }
                    }
                } catch (InterruptedException | ExecutionException e) {
                    throw new RuntimeException(e);
                }
                try {
                    // Login keys follow the same pattern: only the first row is checked, it is
                    // deleted by timestamp once due, and its player gets a notice if online.
                    Database.QueryResult connect = db.from("pvpcore_connect").execute().get();
                    if (!connect.isEmpty()) {
                        Map<String, Object> connectD = connect.data.get(0);
                        if (Long.parseLong(connectD.get("timestamp").toString()) <= System.currentTimeMillis()) {
                            db.from("pvpcore_connect").eq("timestamp", connectD.get("timestamp")).delete();
                            Player player = Bukkit.getPlayer(UUID.fromString(connectD.get("player").toString()));
                            if (player != null) {
                                player.sendMessage("§cLejárt a bejelentkezési kulcsod!");
                            }
                        }
                    }
                } catch (InterruptedException | ExecutionException e) {
                    throw new RuntimeException(e);
                }
            }
        }.runTaskTimer(this, 100, 100);

        // These deletes carry no eq filter, unlike the filtered deletes in the expiry task. They
        // are issued before any of the scheduled tasks first runs.
        db.from("pvpcore_duels").delete();
        db.from("pvpcore_duel_requests").delete();
        db.from("pvpcore_connect").delete();

        instance = this;
    }

    /**
     * Only metadata is removed here; players are not teleported or reset, so anyone mid-duel stays
     * where they are.
     */
    @Override
    public void onDisable() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            for (String key : metadatas) {
                for (MetadataValue value : player.getMetadata(key)) {
                    if (value.getOwningPlugin() == this) {
                        player.removeMetadata(key, this);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the enabled plugin, or null before onEnable has finished.
     */
    public static Main getInstance() {
        return instance;
    }
}
