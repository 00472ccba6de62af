package com.alberia.coms;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.alberia.coms.amazon.SqsPollWakeup;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.request.MessageIds;
import com.alberia.coms.request2.SubscribeContactRequest;
import com.alberia.coms.request2.SubscribeGroupRequest;
import com.alberia.db.item.AddressBook;
import com.alberia.db.item.Contact;
import com.alberia.db.item.SubscriptionState;
import com.alberia.db.query.LongCriterion;
import com.alberia.db.query.Operator;
import com.alberia.db.query.Query;
import com.alberia.zipitnowmessaging.Zipit;

import org.apache.log4j.Logger;

import java.util.Date;
import java.util.List;

/**
 * Keeps the accounts' message queues polled while it runs. Each account polls its SQS queue for
 * a while (AccountSession.resetExpiry) after anything that expects a reply; SqsPollWakeup and
 * SqsPollListener carry the polling on from there. The service also finishes pending contact and
 * group subscriptions when asked by broadcast, and restarts polling when the user unlocks the
 * device.
 */
public class MessageService extends Service {

    public static final Logger LOG = Logger.getLogger(MessageService.class);

    /**
     * Broadcast with the extras ACCOUNT_CAC and ACCOUNT_USERNAME to finish that account's
     * subscriptions.
     */
    public static final String ACTION_FINISH_SUBSCRIPTIONS = "com.alberia.coms.FINISH_SUBSCRIPTIONS";

    /**
     * The last time the user unlocked the device, sent with acknowledgements as the present time;
     * null until the first unlock seen while the service runs.
     */
    private static volatile Date presentTime;

    private ServiceRestartReceiver restartReceiver;
    private AccountSubscriptionReceiver subscriptionReceiver;

    public static void start(Context context) {
        context.startService(new Intent(context, MessageService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, MessageService.class));
    }

    /**
     * The service keeps running in the background while any account is enabled.
     */
    public static boolean isPersistent() {
        for (AccountSession account : Zipit.getInstance().getAccountManager().getAll()) {
            if (account.isConfigured()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts a new polling window for the account and polls at once.
     */
    public static void refresh(AccountSession account) {
        account.resetExpiry();
        SqsPollWakeup.schedulePoll(account);
    }

    public static void refreshAccount(AccountSession account) {
        refresh(account);
    }

    /**
     * A push said messages are waiting.
     */
    public static void fetch(AccountSession account) {
        refresh(account);
    }

    /**
     * A request was queued for the account; its reply arrives on the account's queue.
     */
    public static void wakeUp(AccountSession account) {
        refresh(account);
    }

    public static void onPagingParametersReceived(AccountSession account) {
        refresh(account);
    }

    public static void enableAccount(AccountSession account) {
        Zipit.getInstance().setAccountEnabled(account, true);
        refresh(account);
    }

    /**
     * Logon finished: nothing of the logon runs inside this service, so there is nothing left to
     * stop here beyond noting it.
     */
    public static void stopAuthentication() {
        LOG.debug("Authentication finished");
    }

    public static Date getPresentTime() {
        return presentTime;
    }

    public static void onMessagesReceived() {
        ConnectivityWatcher.reportSuccess();
    }

    public static void reportPollingFailure(Context context) {
        LOG.warn("Repeated polling failures");
        ConnectivityWatcher.reportFailure();
    }

    public static void notifyAccountFailing(AccountSession account) {
        LOG.warn("Account failing: " + account.getUsername() + "-" + account.getCac());
        com.alberia.coms.account.MessageDispatcher.getInstance().getHandler2().accountUpdated(account);
    }

    public static void notifyAccountStillFailing(AccountSession account) {
        LOG.warn("Account still failing: " + account.getUsername() + "-" + account.getCac());
        com.alberia.coms.account.MessageDispatcher.getInstance().getHandler2().accountUpdated(account);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        restartReceiver = new ServiceRestartReceiver(this);
        registerReceiver(restartReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        subscriptionReceiver = new AccountSubscriptionReceiver(this);
        registerReceiver(subscriptionReceiver, new IntentFilter(ACTION_FINISH_SUBSCRIPTIONS));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Date unlockTime = presentTime;
        restart();
        presentTime = unlockTime;
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(restartReceiver);
        unregisterReceiver(subscriptionReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Polls every enabled account again; on an unlock the time is kept as the present time.
     */
    void restart() {
        presentTime = new Date();
        for (AccountSession account : Zipit.getInstance().getAccountManager().getAll()) {
            if (account.isConfigured()) {
                refresh(account);
            }
        }
    }

    /**
     * Sends the subscribe request again for each of the account's contacts still SUBSCRIBING.
     */
    void finishContactSubscriptions(AccountSession account) {
        Query<Contact> query = new Query<Contact>(Contact.class);
        query.add(new LongCriterion("accountId", account.getItemId(), Operator.EQUALS));
        query.add(new LongCriterion("subscriptionstatus", SubscriptionState.SUBSCRIBING.getValueAsLong(), Operator.EQUALS));
        List<Contact> contacts = Zipit.getInstance().getDatabase().findAll(query);
        for (Contact contact : contacts) {
            CommandQueue.getInstance().addCommand(new SubscribeContactRequest(Zipit.getInstance().getHttpClient(), account,
                    contact.getUsername(), MessageIds.forRequest(account)), false);
        }
        if (contacts.size() > 0) {
            wakeUp(account);
        }
    }

    /**
     * Sends the subscribe request again for each of the account's groups still SUBSCRIBING.
     */
    void finishGroupSubscriptions(AccountSession account) {
        Query<AddressBook> query = new Query<AddressBook>(AddressBook.class);
        query.add(new LongCriterion("accountId", account.getItemId(), Operator.EQUALS));
        query.add(new LongCriterion("subscriptionstatus", SubscriptionState.SUBSCRIBING.getValueAsLong(), Operator.EQUALS));
        List<AddressBook> groups = Zipit.getInstance().getDatabase().findAll(query);
        for (AddressBook group : groups) {
            CommandQueue.getInstance().addCommand(new SubscribeGroupRequest(Zipit.getInstance().getHttpClient(), account,
                    group.getName(), MessageIds.forRequest(account)), false);
        }
        if (groups.size() > 0) {
            wakeUp(account);
        }
    }
}
