/*
 * Builds a vertical stack of dismissible alert rows: one for battery optimisation, one for missing
 * notification-listener access, and one per locked account. refreshAlerts rebuilds the whole stack
 * each time it runs, and every constructor calls it. Each row is inflated by addAlertView with a
 * close button, and the add*Alert methods then attach a tap handler that fits the alert type.
 * startListening registers an AlertAccountListener with MessageDispatcher and a content observer
 * on the enabled-notification-listeners setting, so those changes can trigger refreshes;
 * stopListening unregisters both.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alberia.coms.account.MessageDispatcher;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.LockReason;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.Iterator;
import java.util.List;

public class AlertStatusView extends LinearLayout
{
	private ContentObserver notificationObserver;

	private AlertAccountListener listener;

	AccountStatusListener accountClickListener;
	
	boolean closed = false;
	
	public AlertStatusView(Context context)
	{
		super(context);
		refreshAlerts();
	}

	public AlertStatusView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		refreshAlerts();
	}

	@SuppressLint("NewApi")
	public AlertStatusView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		refreshAlerts();
	}
	
	private void addLockAlert(AccountSession account, LockReason reason)
	{
		// The summary reads "username-cac: reason", for example "jdoe-42: Locked due to
		// inactivity"; "Tap to fix" remains only if the reason matches none of the cases.
		String alertSummary = account.getUsername() + "-" + account.getCac() + ": ";
		String actionText = "Tap to fix";
		switch (reason)
		{
		case ADMIN:
			alertSummary += "Locked by an administrator";
			actionText = "Tap to unlock";
			break;
		case INACTIVE:
			alertSummary += "Locked due to inactivity";
			actionText = "Tap to unlock";
			break;
		case PASSWORD:
			alertSummary += "Locked due to a password change";
			actionText = "Tap to unlock";
			break;
		case EXPIRED:
			// For EXPIRED the account's language text is shown when it is non-empty, and the fixed
			// expiry message is used otherwise.
			if (account.getLanguage().length() > 0) {
				alertSummary += account.getLanguage();
			}
			else {
				alertSummary += "Password has expired";				
			}
			actionText = "Tap to reset";
			break;
		}
		View alertView = addAlertView(account.getColor(), R.drawable.ic_lock_red, alertSummary, actionText);
		LinearLayout clickLayout = (LinearLayout) alertView.findViewById(R.id.lockNotify_clickLayout);
		// The lock row's tap is handled with the account and reason, while the close button wired
		// in addAlertView only hides the row.
		clickLayout.setOnClickListener(new AlertStatusClickListener(this, account, reason));
		addView(alertView);
	}
	
	private View addAlertView(int color, int icon, String alertSummary, String actionText)
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// attachToRoot is false so each caller can wire its click handler before adding the row
		// with addView.
		View alertView = inflater.inflate(R.layout.alert_status, this, false);
		alertView.findViewById(R.id.alert_color).setBackgroundColor(color);
		ImageView iconView = (ImageView) alertView.findViewById(R.id.alert_icon);
		iconView.setImageResource(icon);
		TextView summary = (TextView) alertView.findViewById(R.id.alert_summary);
		summary.setText(alertSummary);
		TextView actionTextView = (TextView) alertView.findViewById(R.id.alert_description);
		actionTextView.setText(actionText);		
		View closeView = alertView.findViewById(R.id.alert_close);
		// A closed row stays gone only until the next refreshAlerts rebuilds the stack.
		closeView.setOnClickListener(new RemoveViewClickListener(this, alertView));
		return alertView;
	}
	

	private void addPowerAlert()
	{
		// Colour 0 is fully transparent ARGB, so non-account alerts show no colour strip.
		View alertView = addAlertView(0, R.drawable.ic_warning_red, 
				"Power settings may slow messages", "Tap to fix");
		LinearLayout clickLayout = (LinearLayout) alertView.findViewById(R.id.lockNotify_clickLayout);
		clickLayout.setOnClickListener(new PowerSettingsClickListener(this));
		addView(alertView);
	}
	
	private void addNotificationAlert()
	{
		View alertView = addAlertView(0, R.drawable.ic_volume_off_red,
				"Notification settings may prevent alerts", "Tap to fix");
		LinearLayout clickLayout = (LinearLayout) alertView.findViewById(R.id.lockNotify_clickLayout);
		clickLayout.setOnClickListener(new AlertClickListener(this));
		addView(alertView);
	}
	
	final boolean isAtLeastLollipop()
	{
		return Build.VERSION.SDK_INT >= 21;
	}
	
	final boolean isNotificationListenerEnabled()
	{
		// The secure setting lists enabled listener components; the package name is matched as a
		// substring, and a null value means no listener is enabled.
		String list = Settings.Secure.getString(getContext().getContentResolver(), "enabled_notification_listeners");
		if (list != null) {
			return list.contains(getContext().getPackageName());
		}
		return false;
	}

	public void startListening()
	{
		if (listener == null) {
			// The account listener is created once and reused across start and stop cycles, while
			// a new observer is built on every start.
			listener = new AlertAccountListener(this);
		}
		MessageDispatcher.getInstance().register(listener);
		// new Handler() binds to the calling thread's looper, so observer callbacks arrive on that
		// thread.
		notificationObserver = new ThanksToastObserver(this, new Handler());
		Uri notificationURI = Settings.Secure.getUriFor("enabled_notification_listeners");
		getContext().getContentResolver().registerContentObserver(notificationURI, false, notificationObserver);
	}

	public void setOnAccountClickedListener(AccountStatusListener listener)
	{
		this.accountClickListener = listener;
	}
	
	public void stopListening()
	{
		if (listener != null) {
			MessageDispatcher.getInstance().unregister(listener);
			listener = null;
		}
		if (notificationObserver != null) {
			getContext().getContentResolver().unregisterContentObserver(notificationObserver);
		}
	}
	
	/**
	 * Removes from removed every account that also appears in list, so each account shows under
	 * one state only; iterator.remove avoids ConcurrentModificationException.
	 */
	private void removeContained(List<AccountSession> list, List<AccountSession> removed)
	{
		Iterator<AccountSession> iter = removed.iterator();
		while (iter.hasNext()) {
			if (list.contains(iter.next())) {
				iter.remove();
			}
		}
	}
	
	public void refreshAlerts()
	{
		setOrientation(VERTICAL);
		// Clearing first keeps repeated refreshes from stacking duplicate rows.
		removeAllViews();
		if (shouldRequestBatteryExemption())
		{
			addPowerAlert();
		}
		if (isAtLeastLollipop() && !isNotificationListenerEnabled())
		{
			addNotificationAlert();
		}
		ItemCache cache = Zipit.getInstance().getAccountManager();
		List<AccountSession> expired = cache.getDone();
		List<AccountSession> accepted = cache.getAccepted();
		List<AccountSession> password = cache.getActive();
		List<AccountSession> inactive = cache.getFailed();
		// State hierarchy EXPIRED > ADMIN > PASSWORD > INACTIVE
		removeContained(expired, accepted);
		removeContained(expired, password);
		removeContained(expired, inactive);
		removeContained(accepted, password);
		removeContained(accepted, inactive);
		removeContained(password, inactive);
		for (AccountSession account : expired) {
			addLockAlert(account, LockReason.EXPIRED);
		}
		for (AccountSession account : accepted) {
			addLockAlert(account, LockReason.ADMIN);
		}
		for (AccountSession account : password) {
			addLockAlert(account, LockReason.PASSWORD);
		}
		for (AccountSession account : inactive) {
			addLockAlert(account, LockReason.INACTIVE);
		}
	}

	private boolean shouldRequestBatteryExemption()
	{
		PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
		// The API check short-circuits, so isIgnoringBatteryOptimizations, added in API 23, is
		// never called on older releases.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !pm.isIgnoringBatteryOptimizations(getContext().getPackageName());
	}
}
