/*
 * Thread pool that holds submitted Runnables in a list while paused and submits them in arrival
 * order on resume; one lock guards both the flag and the list.
 */
package com.alberia.util;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PausableExecutor extends ThreadPoolExecutor {

	private final List<Runnable> pendingTasks = new LinkedList<Runnable>();
	private final Object[] lock = new Object[] { };
	private boolean paused = false;
	
	public PausableExecutor(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}

	@Override
	public void execute(Runnable command) {
		synchronized (lock) {
			if (paused) {
				pendingTasks.add(command);
			} else {
				super.execute(command);
			}
		}
	}
	
	public void pause() {
		synchronized (lock) {
			paused = true;
		}
	}
	
	public void resume() {
		synchronized (lock) {
			paused = false;
			// paused is cleared first so these re-entrant execute calls go to the pool instead of
			// back into the list being iterated.
			for (Runnable task : pendingTasks) {
				this.execute(task);
			}
			pendingTasks.clear();
		}
	}
}
