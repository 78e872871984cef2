// Stand-in for the Paper server API (stubs/): not the real server.
package org.bukkit.scheduler;

public class BukkitTask {
  final Runnable run;
  final long period;
  long next;
  boolean done;

  BukkitTask(Runnable run, long next, long period) { this.run = run; this.next = next; this.period = period; }
  public void cancel() { done = true; }
}
