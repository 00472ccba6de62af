/*
 * Queue task that loads its owner cache's items in doWork and then sends the owner's update
 * broadcast in onResult, so listeners hear of a load only after it has finished.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.util.SerialTaskQueue;
import com.alberia.util.TaskExecutor;

class ItemListLoadTask extends SerialTaskQueue<Void, Void> {
	final ItemListCache owner;

	ItemListLoadTask(ItemListCache owner, TaskExecutor executor) {
		super(executor);
		this.owner = owner;
	}

	@Override
	protected Void doWork(Void unused) {
		owner.loadItems();
		return null;
	}

	@Override
	protected void onResult(Void result) {
		owner.broadcastUpdate();
	}
}
