package eltavex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import eltavex.Commands.AcceptDuelCommand;
import eltavex.Commands.CreateKitCommand;
import eltavex.Commands.DenyDuelCommand;
import eltavex.Commands.DuelCommand;
import eltavex.Commands.EditKitCommand;
import eltavex.Commands.LeaveCommand;
import eltavex.Commands.ResetArenasCommand;
import eltavex.Commands.SpectateCommand;
import eltavex.Listeners.DuelEndListener;
import eltavex.Listeners.DuelRequestListener;
import eltavex.Listeners.FreezeListener;
import eltavex.Listeners.KitListener;
import eltavex.Listeners.PlayerLeaveListener;
import eltavex.Listeners.SpectatorListener;
import eltavex.Utils.WorldReset;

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
     * Every player metadata key the plugin uses. removePlayerFromDuel and onDisable clear this
     * plugin's value for each key, so a new key must be listed here to be cleared too.
     */
    public final String[] metadatas = new String[]{
        "DuelingWith",
        "ArenaLoc",
        "Frozen",
        "DuelRequest",
        "DueledBy",
        "DueledWithGamemode",
        "IsSpectating"
    };

    private static Main instance;

    public void removePlayerFromDuel(Player player) {
        // Fixed spawn at 0, 3, 0 in world "world", facing yaw 0 and pitch 0.
        Location spawn = new Location(Bukkit.getWorld("world"), 0.0, 3, 0.0, 0, 0);

        for (PotionEffect potionEffect : player.getActivePotionEffects()) {
            player.removePotionEffect(potionEffect.getType());
        }

        // Applied after every active effect is removed, so it is the only effect on arrival: 20
        // ticks (1 second) at amplifier 1.
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 20, 1), true);
        player.setHealth(20.0);
        player.setFoodLevel(20);
        player.setSaturation(5);
        player.setGameMode(GameMode.ADVENTURE);
        player.teleport(spawn);
        player.getInventory().clear();

        for (String key : metadatas) {
            for (MetadataValue value : player.getMetadata(key)) {
                if (value.getOwningPlugin() == this) {
                    player.removeMetadata(key, this);
                    break;
                }
            }
        }
    }

    @Override
    public void onEnable() {
        // saveDefaultConfig writes config.yml only when it is absent. saveConfig then writes any
        // newly copied defaults into the existing file.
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

        new BukkitRunnable() {
            @Override
            public void run() {
                WorldReset.findSavedArenas();
            }
        }.runTaskTimer(this, 0L, 20 * 60);

        WorldReset worldReset = new WorldReset(this);
        worldReset.recreateArenaWorld();

        // Set last, so getInstance returns null while commands, listeners and the arena world are
        // still being set up.
        instance = this;
    }

    @Override
    public void onDisable() {
        // Without this, this plugin's metadata values would stay on players who are still online
        // after a disable or reload.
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

    public static Main getInstance() {
        return instance;
    }

    public Map<UUID, Map<UUID, DuelRequestData>> duelRequests = new HashMap<>();
    public List<Integer> usedArenas = new ArrayList<>();
}
