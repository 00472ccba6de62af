package com.alberia.util.tasks;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * Runs queued tasks one at a time, in order, on its own worker thread. start or resume begins the
 * worker and stop ends it after the running task; tasks still queued stay for the next start.
 * The timeout is how long, in milliseconds, the idle worker waits for a task before looking again
 * whether it was stopped; zero or less waits without limit.
 */
public class TaskQueue {

	private final LinkedBlockingDeque<Task> tasks = new LinkedBlockingDeque<Task>();
	private volatile int timeout;
	private Thread worker;

	public TaskQueue() {
	}

	public synchronized void start() throws InterruptedException {
		if (worker != null)
			return;
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				work();
			}
		}, getClass().getSimpleName());
		worker.start();
	}

	public void stop() throws InterruptedException {
		Thread running;
		// The join is outside the lock: the worker takes it to see that it was stopped.
		synchronized (this) {
			running = worker;
			worker = null;
		}
		if (running != null) {
			running.interrupt();
			if (running != Thread.currentThread())
				running.join();
		}
	}

	public void resume() throws InterruptedException {
		start();
	}

	public void enqueue(Task task, boolean front, int timeout) {
		setTimeout(timeout);
		if (front)
			tasks.addFirst(task);
		else
			tasks.addLast(task);
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void clearCommands() {
		tasks.clear();
	}

	/**
	 * Runs one task; subclasses wrap it.
	 */
	protected void execute(Task task) {
		task.run();
	}

	private synchronized boolean isWorker() {
		return worker == Thread.currentThread();
	}

	void work() {
		while (isWorker()) {
			Task task;
			try {
				int wait = timeout;
				task = wait > 0 ? tasks.pollFirst(wait, TimeUnit.MILLISECONDS) : tasks.takeFirst();
			} catch (InterruptedException e) {
				return;
			}
			if (task != null)
				execute(task);
		}
	}
}
