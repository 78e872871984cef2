// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.scheduler;

import java.util.*;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
  private final List<BukkitTask> tasks = new ArrayList<>();
  private long now;

  /**
   * The plugin argument is ignored, and time advances only when tick is called.
   */
  public BukkitTask runTaskLater(Plugin p, Runnable r, long delay) { return add(r, delay, 0); }
  public BukkitTask runTaskTimer(Plugin p, Runnable r, long delay, long period) { return add(r, delay, Math.max(1, period)); }
  private BukkitTask add(Runnable r, long delay, long period) {
    BukkitTask t = new BukkitTask(r, now + Math.max(1, delay), period);
    tasks.add(t);
    return t;
  }

  public void tick() {
    now++;
    for (BukkitTask t : List.copyOf(tasks)) {
      if (t.done || t.next > now) continue;
      try { t.run.run(); } catch (Throwable e) { e.printStackTrace(); }
      if (t.period > 0) t.next += t.period;
      else t.done = true;
    }
    tasks.removeIf(t -> t.done);
  }
}
