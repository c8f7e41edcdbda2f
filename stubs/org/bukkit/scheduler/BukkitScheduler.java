// Stand-in for the Bukkit server: runs tasks on the host's ticks (20 a second on a real server).
// Asynchronous tasks run on the same ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final List<BukkitTask> tasks = new ArrayList<BukkitTask>();
	private long currentTick;

	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return runTaskTimer(plugin, task, 0, 0);
	}

	/**
	 * First run after delay ticks (the next tick at the soonest), then every period ticks; a
	 * period of 0 or less runs it once.
	 */
	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		BukkitTask t = new BukkitTask(task, currentTick + Math.max(1, delay), period);
		tasks.add(t);
		return t;
	}

	public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
		return runTaskTimer(plugin, task, delay, period);
	}

	/**
	 * One tick: runs every task that is due. Tasks added meanwhile wait for the next tick.
	 */
	public void tick() {
		currentTick++;
		for (BukkitTask t : new ArrayList<BukkitTask>(tasks)) {
			if (t.isCancelled() || t.nextTick > currentTick)
				continue;
			try {
				t.task.run();
			} catch (RuntimeException e) {
				Logger.getLogger("Server").log(Level.WARNING, "Task threw an exception", e);
			}
			if (t.period > 0)
				t.nextTick += t.period;
			else
				t.cancel();
		}
		tasks.removeIf(BukkitTask::isCancelled);
	}

	/**
	 * Tasks still waiting to run.
	 */
	public List<BukkitTask> getPendingTasks() {
		return new ArrayList<BukkitTask>(tasks);
	}
}
