/*
 * Runs Runnables on a fixed-size thread pool whose unbounded queue holds tasks beyond the pool
 * size instead of rejecting them.
 */
package com.alberia.util;

import android.os.Build;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
	
	private final ThreadPoolExecutor executor;
	
	public TaskExecutor() {
		this(5);
	}
	
	public TaskExecutor(int maxThreadPoolSize) {
        // Core and maximum sizes match, so with the unbounded queue the pool never exceeds
        // maxThreadPoolSize threads.
        this.executor = new ThreadPoolExecutor(maxThreadPoolSize, maxThreadPoolSize, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        /* Let idle core threads time out where supported */
        if (Build.VERSION.SDK_INT >= 9) {
        	this.executor.allowCoreThreadTimeOut(true);
        }
	}
	
	public void execute(Runnable command) {
		this.executor.execute(command);
	}
	
}
