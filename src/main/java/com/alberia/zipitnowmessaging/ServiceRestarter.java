/*
 * Hide callback that, while holding zipit.lock, resumes on the UI thread and clears
 * ConnectivityWatcher's pending resume flag if it is set, then stops the message service unless it
 * is persistent.
 */
package com.alberia.zipitnowmessaging;

import com.alberia.coms.ConnectivityWatcher;
import com.alberia.coms.MessageService;

class ServiceRestarter extends DefaultCallbacks {
	
	final Zipit zipit;
	
	ServiceRestarter (Zipit zipit) {
		this.zipit = zipit;
	}
	
	@Override
	public void onHide() {
		synchronized (zipit.lock) {
			if (ConnectivityWatcher.isResumePending()) {
				Zipit.resumeOnUiThread();
				ConnectivityWatcher.clearResumePending();
			}
		}
		
		if (!MessageService.isPersistent()) {
			MessageService.stop(zipit);
		}
	}
}
