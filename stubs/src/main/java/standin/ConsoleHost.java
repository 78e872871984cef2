// Stand-in for the Paper server API (stubs/): not the real server.
package standin;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.*;
import java.util.concurrent.locks.LockSupport;
import org.bukkit.Server;

public class ConsoleHost {
  public static void main(String[] a) throws Exception {
    if (a.length != 1) { System.err.println("usage: java -jar paper-standin.jar <plugin jar>"); System.exit(2); }
    System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
    Server s = new Server(new File("").getAbsoluteFile());
    s.load(new URLClassLoader(new URL[] {new File(a[0]).toURI().toURL()}, ConsoleHost.class.getClassLoader()));
    BlockingQueue<String> q = new LinkedBlockingQueue<>();
    Thread r = new Thread(() -> {
      try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
        for (String l; (l = in.readLine()) != null; ) q.add(l);
      } catch (IOException e) { e.printStackTrace(); }
      q.add("stop");
    });
    r.setDaemon(true);
    r.start();
    boolean echo = System.console() == null;
    for (long next = System.nanoTime(), wake = next; ; ) {
      long t = System.nanoTime();
      if (t - next >= 0) { s.tick(); next += 50_000_000L; continue; }
      if (t - wake < 0) { LockSupport.parkNanos(next - t); continue; }
      String l = q.poll(next - t, TimeUnit.NANOSECONDS);
      if (l == null) continue;
      if (echo) S.out("> " + l);
      String[] w = l.trim().split("\\s+");
      if (w[0].equals("sleep")) {
        try { wake = t + (long) (Double.parseDouble(w[1]) * 1e9); } catch (RuntimeException e) { S.out("error: " + e); }
        continue;
      }
      s.line(l);
      if (w[0].equals("stop")) System.exit(0);
    }
  }
}
