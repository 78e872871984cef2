// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
  private BukkitTask task;

  /**
   * Scheduling the same runnable again replaces its task here, whereas Bukkit throws
   * IllegalStateException.
   */
  public BukkitTask runTaskTimer(Plugin p, long delay, long period) { return task = Bukkit.getScheduler().runTaskTimer(p, this, delay, period); }
  public BukkitTask runTaskLater(Plugin p, long delay) { return task = Bukkit.getScheduler().runTaskLater(p, this, delay); }
  public void cancel() {
    if (task == null) throw new IllegalStateException("not scheduled yet");
    task.cancel();
  }
}
