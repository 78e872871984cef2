// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.yaml.snakeyaml.*;
import standin.S;

public class FileConfiguration {
  private final FileConfigurationOptions options = new FileConfigurationOptions();
  private final Map<String, Object> defaults = new LinkedHashMap<>();
  private Map<String, Object> values = new LinkedHashMap<>();

  public FileConfigurationOptions options() { return options; }
  public void addDefaults(Map<String, Object> d) { defaults.putAll(d); }
  /**
   * A missing file gives an empty set of values here, whereas Bukkit's load throws
   * FileNotFoundException.
   */
  public void load(File f) throws IOException { values = f.exists() ? S.yaml(new FileInputStream(f)) : new LinkedHashMap<>(); }
  public void save(File f) throws IOException {
    f.getAbsoluteFile().getParentFile().mkdirs();
    DumperOptions o = new DumperOptions();
    o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    Files.writeString(f.toPath(), new Yaml(o).dump(options.copyDefaults ? merge(defaults, values) : values));
  }
  @SuppressWarnings("unchecked")
  private static Map<String, Object> merge(Map<String, Object> d, Map<String, Object> v) {
    Map<String, Object> r = new LinkedHashMap<>(d);
    v.forEach((k, x) -> r.put(k, x instanceof Map && r.get(k) instanceof Map ? merge((Map<String, Object>) r.get(k), (Map<String, Object>) x) : x));
    return r;
  }
  public Object get(String path) {
    Object v = find(values, path);
    return v != null ? v : find(defaults, path);
  }
  private static Object find(Object m, String path) {
    for (String k : path.split("\\.")) m = m instanceof Map<?, ?> x ? x.get(k) : null;
    return m;
  }
  public String getString(String path) {
    Object v = get(path);
    return v == null ? null : v.toString();
  }
  public int getInt(String path) {
    Object v = get(path);
    try { return v instanceof Number n ? n.intValue() : Integer.parseInt(String.valueOf(v).trim()); } catch (NumberFormatException e) { return 0; }
  }
}
