package com.alberia.util;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs doWork for one parameter at a time on the executor. SerialHandler delivers onResult and
 * then starts the next item.
 */
public abstract class SerialTaskQueue<P, T> {
	
	private final TaskExecutor executor;
	final SerialHandler handler = new SerialHandler(this, this);
	private final List pending = new LinkedList();
	/**
	 * By default each enqueue first drops everything still waiting, so only the newest parameter
	 * follows the running one. onFlush sees each dropped item.
	 */
	private boolean flushBeforeEnqueue = true;
	boolean busy = false;

	public SerialTaskQueue(TaskExecutor executor) {
		this.executor = executor;
	}
	
	protected abstract T doWork(P param);
	protected abstract void onResult(T result);
	/**
	 * Called for each dequeued item, when flushing the queue - useful in case one needs to
	 * clean up resources existing in the queued items. Default implementation does nothing.
	 * @param item The item being dropped from the queue
	 */
	protected void onFlush(P item) { /* Default: noop */ }
	
	public synchronized void trigger() {
		// Enqueues a null parameter, so doWork must accept null.
		this.enqueue(null);
	}
	
	public synchronized void enqueue(P param) {
		if (this.flushBeforeEnqueue) {
			this.flush();
		}
		this.pending.add(new WorkItem(this, param));
		this.runNext();
	}
	
	public synchronized void flush() {
		for (Iterator i = this.pending.iterator(); i.hasNext(); ) {
			WorkItem item = (WorkItem)i.next();
			this.onFlush((P)item.item);
		}
		this.pending.clear();
	}
	
	final synchronized void runNext() {
		if (!this.busy && this.pending.size() > 0) {
			WorkItem item = (WorkItem)this.pending.get(0);
			this.pending.remove(0);
			this.executor.execute(item);
			this.busy = true;
		}
	}
	
	public synchronized void setFlushBeforeEnqueue(boolean flushBeforeEnqueue) {
		this.flushBeforeEnqueue = flushBeforeEnqueue;
	}
	
}
