package com.alberia.zipitnowmessaging.sendpage;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.alberia.db.item.PageRequest;
import com.alberia.zipitnowmessaging.actionbar.MainActivity;
import com.alberia.zipitnowmessaging.actionbar.PageStatusActivity;
import com.alberia.zipitnowmessaging.palm.R;

/**
 * Builds the notification for a page response. A click opens the request's status: through
 * MainActivity on a tablet, in PageStatusActivity otherwise.
 */
public class PageNotificationFactory {
	private final Context context;
	/**
	 * Each PendingIntent gets its own request code, so FLAG_UPDATE_CURRENT never overwrites an
	 * earlier notification's request.
	 */
	private int nextRequestCode = 0;

	public PageNotificationFactory(Context context) {
		this.context = context;
	}

	public Notification createNotification(String title, String text, PageRequest request, boolean tablet) {
		Intent intent = tablet ? MainActivity.pageRequestIntent(context, request.getItemId())
				: PageStatusActivity.createIntent(context, request);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.ic_notification);
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setTicker(text);
		builder.setAutoCancel(true);
		builder.setContentIntent(PendingIntent.getActivity(context, nextRequestCode++, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		return builder.build();
	}
}
