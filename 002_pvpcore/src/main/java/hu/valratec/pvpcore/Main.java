package hu.valratec.pvpcore;

import hu.valratec.pvpcore.Commands.AcceptDuelCommand;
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
import hu.valratec.pvpcore.Listeners.PlayerLeaveListener;
import hu.valratec.pvpcore.Listeners.SpectatorListener;
import hu.valratec.pvpcore.Utils.Database;
import hu.valratec.pvpcore.Utils.WorldReset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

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
    public Database db = new Database(
            "203.0.113.10",
            24454,
            "arenadata",
            "arenadata",
            "CHANGE_ME"
    );
    /**
     * Keys this plugin stores on players. removePlayerFromDuel and onDisable clear only these, so
     * any new per-player key must be added here or it will outlive the duel and the plugin.
     */
    public final String[] metadatas = {"DuelingWith", "ArenaLoc", "Frozen", "DuelRequest", "DueledBy", "DueledWithGamemode", "IsSpectating"};
    private static Main instance;

    /**
     * timestamp is System.currentTimeMillis() when the request was made. A request counts as
     * expired once it is more than 60000 ms old.
     */
    public record DuelRequestData(long timestamp, String gamemode) {}
    /**
     * The outer key is the player who may accept, and the inner key is the player who sent the
     * request. Each sender can have only one pending request per receiver.
     */
    public Map<UUID, Map<UUID, DuelRequestData>> duelRequests = new HashMap<>();

    /**
     * Returns a player to the lobby state. Effects are cleared before Slow Falling is added so the
     * new effect is not wiped. Slow Falling lasts 20 ticks, which is one second at level II.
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
                // Only this plugin's value is removed. One removeMetadata call drops it for the
                // key, so the loop stops after the first match.
                if (value.getOwningPlugin() == this) {
                    player.removeMetadata(metadata, this);
                    break;
                }
            }
        }
    }

    @Override
    public void onEnable(){
        getConfig().options().copyDefaults(true);
        saveDefaultConfig();
        saveConfig();
        getCommand("duel").setExecutor(new DuelCommand(this));
        getCommand("acceptduel").setExecutor(new AcceptDuelCommand(this));
        getCommand("denyduel").setExecutor(new DenyDuelCommand(this));
        getCommand("editkit").setExecutor(new EditKitCommand(this));
        getCommand("resetarenas").setExecutor(new ResetArenasCommand(this));
        getCommand("spectate").setExecutor(new SpectateCommand(this));
        getCommand("leave").setExecutor(new LeaveCommand(this));
        getCommand("createkit").setExecutor(new CreateKitCommand(this));
        getServer().getPluginManager().registerEvents(new DuelRequestListener(this), this);
        getServer().getPluginManager().registerEvents(new KitListener(this), this);
        getServer().getPluginManager().registerEvents(new DuelEndListener(this), this);
        getServer().getPluginManager().registerEvents(new FreezeListener(), this);
        getServer().getPluginManager().registerEvents(new PlayerLeaveListener(this), this);
        getServer().getPluginManager().registerEvents(new SpectatorListener(this), this);

        // drop duel requests older than a minute
        new BukkitRunnable(){
            @Override
            public void run(){
                long now = System.currentTimeMillis();
                // Expired inner entries must go first, then the empty outer maps. In the reverse
                // order, emptied maps would stay until the next sweep.
                duelRequests.values().forEach(requests -> requests.entrySet().removeIf(entry -> (now - entry.getValue().timestamp()) > 60000L));
                duelRequests.entrySet().removeIf(entry -> entry.getValue().isEmpty());
            }
        }.runTaskTimer(this, 0L, 1200L);
        WorldReset worldReset = new WorldReset(this);
        worldReset.recreateArenaWorld();
        // getInstance() returns null until this line runs at the end of onEnable.
        instance = this;
    }
    @Override
    public void onDisable(){
        for(Player player : Bukkit.getOnlinePlayers()){
            for(String metadata : metadatas){
                for (MetadataValue value : player.getMetadata(metadata)) {
                    if (value.getOwningPlugin() == this) {
                        player.removeMetadata(metadata, this);
                        break;
                    }
                }
            }
        }
    }

    public static Main getInstance() {
        return instance;
    }
    /**
     * Holds the z of each arena placed by AcceptDuelCommand. Its minimum decides where the next
     * arena goes.
     */
    public List<Integer> usedArenas = new ArrayList<>();
}
