/*
 * Shows page-load errors as a short toast. When a page finishes loading, it records the page's URL
 * on the activity and shows the page title in the action bar, unless manualTitle is set.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class BrowserViewClient extends WebViewClient {
	final BrowserActivity activity;

	BrowserViewClient(BrowserActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.url=url;
		if (activity.manualTitle==null)
			activity.getSupportActionBar().setTitle(view.getTitle());
	}
}
