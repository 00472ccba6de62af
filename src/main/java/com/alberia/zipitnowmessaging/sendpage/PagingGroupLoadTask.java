/*
 * Background task that filters a previous paging group list against all stored groups. On the UI
 * thread it hands the result to the activity only when its timestamp still matches the latest
 * request.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.os.AsyncTask;

import com.alberia.db.item.PagingGroup;

import java.util.List;

	class PagingGroupLoadTask extends
	AsyncTask<PagingGroupLoadResult, Void, PagingGroupLoadResult> {
		final SendPageActivity activity;
		
		PagingGroupLoadTask(SendPageActivity instance) {
			activity = instance;
		}

		@Override
		protected PagingGroupLoadResult doInBackground(
				PagingGroupLoadResult... params) {
			return loadGroups(params);
		}

		@Override
		protected void onPostExecute(PagingGroupLoadResult result) {
			showGroups(result);
		}

		protected PagingGroupLoadResult loadGroups(PagingGroupLoadResult... params) {
			// Only params[0] is used, so executing with no argument throws.
			final PagingGroupLoadResult previous = params[0];
			List<PagingGroup> storedGroups = SendPageActivity.retainValidGroups(
					SendPageActivity.findAllGroups().groups,
					previous.groups);
			return new PagingGroupLoadResult(storedGroups, previous.loadedAt);
		}

		protected void showGroups(PagingGroupLoadResult result) {
			// A different date means a newer load superseded this one, so the result is ignored.
			if (result.loadedAt.equals(activity.groupsDate)) {
				activity.setPagingGroups(result.groups);
			}
		}

	};
