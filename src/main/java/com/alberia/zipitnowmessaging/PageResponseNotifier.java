package com.alberia.zipitnowmessaging;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.alberia.coms.events.PageHandler;
import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.PageRequest;
import com.alberia.zipitnowmessaging.actionbar.OrientationHelper;
import com.alberia.zipitnowmessaging.sendpage.PageNotificationFactory;

/**
 * Posts one notification for each page response received.
 */
public class PageResponseNotifier extends PageHandler {
	private final PageNotificationFactory pageNotificationBuilder;
	private final NotificationManager notificationManager;
	private int nextNotificationId = 1;
	private final OrientationHelper accountSource;
	
	public PageResponseNotifier(Context context, OrientationHelper accountSource) {
		this.pageNotificationBuilder = new PageNotificationFactory(context);
		this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.accountSource = accountSource;
	}
	
	@Override
	public void onPageRequested(AccountSession session, PageRequest request, String sender,
			String content) {
		Notification pageNotification = pageNotificationBuilder.createNotification("New page response", //$NON-NLS-1$
																"New page response from " + sender, //$NON-NLS-1$
																request,
																accountSource.isTablet());
		
		// Each response takes the next id, starting at 1, so earlier responses stay posted instead
		// of being replaced.
		notificationManager.notify(nextNotificationId++, pageNotification);
	}
}
