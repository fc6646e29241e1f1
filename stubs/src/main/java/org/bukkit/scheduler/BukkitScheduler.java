// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

import standin.Host;

/**
 * Counts ticks; nothing runs until the host calls tick(). Async tasks run when the host calls
 * runAsync(), on the same thread.
 */
public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private final List<BukkitTask> async = new ArrayList<>();
    private long now;

    public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(task, 0, 0); }
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(task, delay, 0); }
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return schedule(task, delay, period); }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        BukkitTask queued = new BukkitTask(task, now, 0);
        async.add(queued);
        return queued;
    }

    /** Runs the queued async tasks, and those they queue, as a server's async pool would at once. */
    public void runAsync() {
        while (!async.isEmpty()) run(async.removeFirst());
    }

    private BukkitTask schedule(Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, now + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    /** One tick: the tasks due now run in the order they were scheduled. */
    public void tick() {
        now++;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            if (task.due > now || task.isCancelled()) continue;
            run(task);
            if (task.period > 0) task.due = now + task.period;
            else task.cancel();
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }

    private void run(BukkitTask task) {
        if (task.isCancelled()) return;
        try {
            task.runnable.run();
        } catch (RuntimeException e) {
            Host.current().print("[WARNING] A task threw " + e);
            e.printStackTrace();
        }
    }
}
