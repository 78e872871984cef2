// Stand-in for the Paper server API (stubs/): not the real server.
package standin;

import java.io.*;
import java.util.*;
import java.util.logging.*;
import net.kyori.adventure.text.*;
import org.bukkit.Location;
import org.yaml.snakeyaml.Yaml;

public final class S {
  public static StringBuilder cap;

  public static void out(String s) {
    System.out.println(s);
    if (cap != null) cap.append(s).append('\n');
  }
  public static String strip(String s) { return s.replaceAll("§.", ""); }
  public static String plain(Component c) {
    StringBuilder b = new StringBuilder();
    flat(c, b);
    return b.toString();
  }
  private static void flat(Component c, StringBuilder b) {
    if (c instanceof TextComponent t) b.append(t.content());
    else if (c instanceof TranslatableComponent t) b.append(t.key());
    for (Component k : c.children()) flat(k, b);
  }
  public static String n(double d) { return d == (long) d ? Long.toString((long) d) : Double.toString(d); }
  public static String xyz(Location l) { return n(l.getX()) + " " + n(l.getY()) + " " + n(l.getZ()); }

  public static byte[] bytes(Object o) {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    try (ObjectOutputStream s = new ObjectOutputStream(b)) { s.writeObject(o); } catch (IOException e) { throw new UncheckedIOException(e); }
    return b.toByteArray();
  }
  @SuppressWarnings("unchecked")
  public static <T> T copy(T o) {
    try (ObjectInputStream s = new ObjectInputStream(new ByteArrayInputStream(bytes(o)))) { return (T) s.readObject(); }
    catch (IOException | ClassNotFoundException e) { throw new IllegalStateException(e); }
  }

  public static Map<String, Object> yaml(InputStream in) {
    if (in == null) return new LinkedHashMap<>();
    try (in) {
      Map<String, Object> m = new Yaml().load(in);
      return m == null ? new LinkedHashMap<>() : m;
    } catch (IOException e) { throw new UncheckedIOException(e); }
  }

  public static Logger logger(String name) {
    Logger l = Logger.getAnonymousLogger();
    l.setUseParentHandlers(false);
    l.addHandler(new Handler() {
      public void publish(LogRecord r) {
        out("[" + name + "] " + (r.getLevel() == Level.INFO ? "" : r.getLevel() + ": ") + new SimpleFormatter().formatMessage(r));
        if (r.getThrown() != null) r.getThrown().printStackTrace();
      }
      public void flush() {}
      public void close() {}
    });
    return l;
  }
}
