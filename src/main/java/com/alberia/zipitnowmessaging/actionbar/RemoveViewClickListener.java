/*
 * Click handler that removes a view, given at construction, from an AlertStatusView. It ignores
 * which view was clicked.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.View;

class RemoveViewClickListener implements View.OnClickListener {
	final View view;
	final AlertStatusView alertStatusView;
	
	RemoveViewClickListener(final AlertStatusView alertStatusView, final View view)  {
		this.alertStatusView = alertStatusView;
		this.view = view;
	}

	/**
	 * The parameter shadows the field; this.view is the view that gets removed.
	 */
	public void onClick(View view) {
		alertStatusView.removeView(this.view);
	}
};
