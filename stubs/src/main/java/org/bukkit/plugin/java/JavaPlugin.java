// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.logging.Logger;
import org.bukkit.*;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import standin.S;

public abstract class JavaPlugin implements Plugin {
  private final Map<String, Object> yml = S.yaml(getResource("plugin.yml"));
  private final String name = (String) yml.get("name");
  private final File data = new File(Bukkit.getWorldContainer(), "plugins/" + name);
  private final Logger log = S.logger(name);
  private final Map<String, PluginCommand> commands = new HashMap<>();
  private FileConfiguration config;

  @SuppressWarnings("unchecked")
  public JavaPlugin() {
    Map<String, Map<String, Object>> c = (Map<String, Map<String, Object>>) yml.get("commands");
    if (c != null) c.forEach((k, v) -> {
      Map<String, Object> m = v == null ? Map.of() : v;
      // Only usage and permission are read from each command entry, so aliases from plugin.yml do
      // not resolve through getCommand as they do in Bukkit.
      commands.put(k.toLowerCase(), new PluginCommand(k, (String) m.get("usage"), (String) m.get("permission")));
    });
  }

  public void onEnable() {}
  public void onDisable() {}
  public String getName() { return name; }
  public Server getServer() { return Bukkit.getServer(); }
  public File getDataFolder() { return data; }
  public Logger getLogger() { return log; }
  public InputStream getResource(String f) { return getClass().getClassLoader().getResourceAsStream(f); }
  public PluginCommand getCommand(String n) { return commands.get(n.toLowerCase()); }

  public FileConfiguration getConfig() {
    if (config == null) {
      config = new FileConfiguration();
      config.addDefaults(S.yaml(getResource("config.yml")));
      try { config.load(new File(data, "config.yml")); } catch (IOException e) { log.severe("config.yml: " + e); }
    }
    return config;
  }

  public void saveDefaultConfig() {
    File f = new File(data, "config.yml");
    if (!f.exists()) try (InputStream in = getResource("config.yml")) {
      // With no bundled config.yml this silently does nothing, whereas Bukkit's saveResource
      // throws IllegalArgumentException.
      if (in != null) { data.mkdirs(); Files.copy(in, f.toPath()); }
    } catch (IOException e) { log.severe("config.yml: " + e); }
  }

  public void saveConfig() {
    try { getConfig().save(new File(data, "config.yml")); } catch (IOException e) { log.severe("config.yml: " + e); }
  }
}
