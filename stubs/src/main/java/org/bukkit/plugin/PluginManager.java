// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.plugin;

import java.lang.reflect.*;
import java.util.*;
import org.bukkit.event.*;

public class PluginManager {
  private final List<Object[]> handlers = new ArrayList<>();

  public void registerEvents(Listener l, Plugin p) {
    for (Method m : l.getClass().getMethods())
      if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1 && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
        m.setAccessible(true);
        handlers.add(new Object[] {l, m});
      }
  }

  public void callEvent(Event e) {
    for (Object[] h : List.copyOf(handlers)) {
      Method m = (Method) h[1];
      // Handlers run in registration order and only on an exact event class match, without
      // Bukkit's priorities.
      if (m.getParameterTypes()[0] != e.getClass()) continue;
      try {
        m.invoke(h[0], e);
      } catch (InvocationTargetException x) {
        x.getCause().printStackTrace();
      } catch (IllegalAccessException x) {
        x.printStackTrace();
      }
    }
  }
}
