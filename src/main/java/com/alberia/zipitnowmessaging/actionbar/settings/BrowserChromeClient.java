/*
 * Passes WebView load progress to the activity's progress bar, multiplying the 0 to 100 value by
 * 100 to fit the 0 to 10000 window range, and hides the bar at 100.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BrowserChromeClient extends WebChromeClient {
	final BrowserActivity activity;

	BrowserChromeClient(BrowserActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.setProgress(newProgress * 100);

		if (newProgress == 100)
			activity.setProgressBarVisibility(false);
	}
}
