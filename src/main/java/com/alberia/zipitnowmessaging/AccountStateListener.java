/*
 * Applies logon and account status results from the dispatcher to the app's accounts. onFailed
 * switches on the FailureType. A non-provisioning result creates the account if needed, copies the
 * credentials into it, starts the push and message services and reports it. Expired, auth failure
 * and lock results lock the account with a reason, and a wipe result removes it. A provisioning
 * result only stores the topic as the device token. onEnabledChanged only asks Zipit to show a
 * page for the current activity.
 */
package com.alberia.zipitnowmessaging;

import android.content.Intent;
import android.database.SQLException;
import android.graphics.Color;

import com.alberia.coms.ConnectivityWatcher;
import com.alberia.coms.MessageService;
import com.alberia.coms.amazon.AmazonCredentials;
import com.alberia.coms.amazon.PollBackoff;
import com.alberia.coms.amazon.SyncStateTracker;
import com.alberia.coms.account.MessageDispatcher;
import com.alberia.coms.callbacks.SessionListener;
import com.alberia.coms.notify.api.FailureType;
import com.alberia.coms.events.DeviceCommandHandler;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.LockReason;
import com.alberia.coms.request.Credentials;
import com.alberia.util.ColorUtil;
import com.alberia.util.DeviceCheck;

import java.util.LinkedList;
import java.util.List;

class AccountStateListener extends DeviceCommandHandler {
	
	final Zipit zipit;

	AccountStateListener (Zipit zipit) {
		this.zipit = zipit;
	}

	/**
	 * Applies the result of a logon request to the matching account.
	 */
	@Override
	public void onFailed(
		AccountSession account,
		FailureType status,
		Credentials credentials,
		AmazonCredentials amazonCredentials,
		String topic,
		String message,
		String language,
		List<String> capabilities)
	{
		switch (status) {
			case PROVISIONING:
				// A provisioning result changes only the device token, and only when an account is
				// already known; a database failure while storing it is logged and the switch
				// still ends normally.
				try {
					if (account != null)
						account.setDeviceToken(topic);
				} catch (SQLException e) {
					Zipit.log.error(e.getMessage(), e);
				}
				break;
			case NON_PROVISIONING:
				// log on
				if (account == null) {
					// No account matched, so one is created. First each existing account's color
					// is turned into an HSV hue and clamped, giving pickColor the hues already in
					// use to choose the new account's color from.
					List<Integer> hues = new LinkedList<Integer>();
					for (AccountSession other : zipit.getAccountManager().getAll()) {
						float[] hsv = new float[3];
						Color.colorToHSV(other.getColor(), hsv);
						hues.add(ColorUtil.clampHue(hsv[0]));
					}
					int color = ColorUtil.pickColor(hues);
					// With no accounts left, reset the settings
					if (zipit.getAccountManager().getAll().size() == 0) {
						// The size check runs before createItem below, so settings reset only when
						// no account exists yet and this one is the first.
						Zipit.log.info("Reseting settings");
						AppSettings.getInstance().resetDefaults();
					}
					// account does not already exist
					account = zipit.getAccountManager().createItem(
							credentials,
							amazonCredentials,
							topic,
							color);
					// The new account is reported as refreshed once, before its fields are filled
					// in from the credentials below.
					MessageDispatcher.getInstance().getHandler2().accountRefreshed(account);
					
					// On special devices the new account's username and account code are
					// broadcast, and only receivers holding PERMISSION_ACCOUNTS get them.
					if (DeviceCheck.isSpecialDevice()) {
						Intent intent = new Intent("com.nordadex.services.action.NEW_ACCOUNT");
						intent.putExtra("username", account.getUsername());
						intent.putExtra("cac", account.getCac());
						zipit.sendBroadcast(intent, Permissions.PERMISSION_ACCOUNTS);
					}
				}
				
				// Connect the push service unless it is disabled
				if (!BuildConfig.FLAG_FOUR) {
					zipit.getPushService().start2(
						zipit.getPushHost(),
						zipit.getPushPort(),
						zipit.getPushId());
				}
				
				// Prepare the account for use
				account.setRestNeedsValidation(false);
				// From here account is never null, because it was either passed in or just
				// created. Clearing restNeedsValidation undoes the auth failure case, which sets
				// it.
				account.setLocked(false);
				// Account code and username are trimmed and lower-cased with Zipit.US_LOCALE, so "
				// Bob " is stored as "bob"; the password is stored exactly as given.
				account.setCac(
					credentials.accountCode.trim().toLowerCase(Zipit.US_LOCALE));
				account.setUsername(
					credentials.username.trim().toLowerCase(Zipit.US_LOCALE));
				account.setPassword(
					credentials.password);
				account.setZipitSecurityToken(
					credentials.securityToken);
				account.setAccessKey(
					amazonCredentials.accessKey);
				account.setQueueName(
					amazonCredentials.queueName);
				account.setQueueUrl(
					amazonCredentials.queueUrl);
				account.setSecretKey(
					amazonCredentials.secretKey);
				account.setSecurityToken(
					amazonCredentials.securityToken);
				account.setDeviceToken(
					topic);
				account.setTrial(false);
				account.setLanguage(language);
				
				// When we login we want to reset this
				PollBackoff.getInstance(account).reset();

				// start notifications
				zipit.resumeNotifications();

				// Start the message service and report as connected
				Zipit.log.info("Starting message service");
				ConnectivityWatcher.start(zipit, true);

				// Capabilities are matched by exact string. With ["DLY_PUSH"], delayed pushes are
				// allowed and logoff stays enabled; with ["NO_LOGOFF"], delayed pushes are off and
				// logoff is disabled.
				boolean saved = capabilities.contains("DLY_PUSH");
				account.setAllowedDelayPushes(saved);

				boolean vpd = capabilities.contains("NO_LOGOFF");
				account.setLogoffEnabled(!vpd);
				
				zipit.startMessageService();
				// Restart the notifier 
				zipit.restartNotifier();
				MessageService.refresh(account);
				// Register the account's handlers
				zipit.registerAccountHandlers(account);
				// Force syncing of state
				SyncStateTracker.reset(account);
				// The account is refreshed a second time, now after its handlers are registered
				// and SyncStateTracker has been reset for it.
				MessageService.refresh(account);
				
				// Send a heartbeat for the account
				MessageDispatcher.getInstance().getHandler2().accountUpdated(account);

				// Authentication stops, then the request factory's handler is cast to
				// SessionListener and told that this account's session closed; the cast fails if
				// the handler is not a SessionListener.
				MessageService.stopAuthentication();
				
				((SessionListener)zipit.getRequestFactory().getHandler()).onSessionClose(account);
				break;
			case EXPIRED:
				if (account != null) {
					// An expired result keeps the account but stores the new password, marks it as
					// trial and locks it with reason PASSWORD, passing the language as the lock
					// message. An unknown account is ignored.
					account.setPassword(credentials.password);
					account.setTrial(true);
					account.setLanguage(language);
					MessageDispatcher.getInstance().getHandler2().lockChanged(account, LockReason.PASSWORD, language);
				}
				break;
			case WIPE:
				if (account != null) {
					// Wiping runs before the broadcast, and the broadcast still reads the username
					// and account code from the same account object.
					zipit.wipeAccount(account);
					if (DeviceCheck.isSpecialDevice()) {
						Intent intent = new Intent("com.nordadex.services.action.WIPE_ACCOUNT");
						intent.putExtra("username", account.getUsername());
						intent.putExtra("cac", account.getCac());
						zipit.sendBroadcast(intent, Permissions.PERMISSION_ACCOUNTS);
					}
				}
				break;
			// Force the user to log in again
			case AUTH_FAILURE:
				if (account != null) {
					// Get rid of the password, locking the device
					Zipit.log.info("Locking credentials, clearing password");
	
					// The stored password is cleared. An empty stored password never passes
					// InactivityUnlockListener's local check, which requires a length greater than
					// zero.
					account.setRestNeedsValidation(true);
					account.setPassword("");
	
					Zipit.log.info("Stopping message service");
					// The message service stops before the lock UI is shown.
					MessageService.stop(zipit);
				
					// Display the UI
					MessageDispatcher.getInstance().getHandler2().lockChanged(account, LockReason.PASSWORD, "");
				}
				break;
			// Lock the device
			case LOCK:
				if (account != null) {
					Zipit.log.info("Locking account");
					zipit.getAccountManager().lockItem(account, message);
				}
				// Unlike the other cases, the service stop and lockChanged run even when account
				// is null, so the handler then gets a null account with reason ADMIN.
				Zipit.log.info("Stopping message service");
				MessageService.stop(zipit);
					
				// Display the UI
				MessageDispatcher.getInstance().getHandler2().lockChanged(account, LockReason.ADMIN, message);
				break;
			case MISSING_CREDENTIALS:
				// This status is only logged. Statuses with no case here do nothing, because the
				// switch has no default.
				Zipit.log.info("Missing credentials");
				break;
		}
	}
	
	/**
	 * Both arguments are ignored; any enabled change only asks Zipit to show a page for the
	 * current activity if one is needed.
	 */
	@Override
	public void onEnabledChanged(AccountSession account, boolean paused) {
		Zipit.showPageIfNeeded(ActivityLifecycle.getActivity());
	}
}
