/*
 * Application subclass that serves as the process-wide hub for the messaging client. onCreate sets
 * the static instance, then installs crypto and encrypted logging. It then moves older encrypted
 * database files forward to the current version, opens the database, wires the request handlers
 * and starts the background services. Most collaborators are built lazily by getters and cached in
 * fields, so they share one OkHttpClient, one account cache and one event dispatcher. Static
 * helpers choose which urgent page to bring to the screen. wipeAccount deletes one account's rows
 * and state; when no account remains, it resets settings and returns to the logon screen.
 */
package com.alberia.zipitnowmessaging;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alberia.auth.AuthManager;
import com.alberia.bus.EventDispatcher;
import com.alberia.coms.AttachmentUploadHandler;
import com.alberia.coms.CommandQueue;
import com.alberia.coms.ConnectivityWatcher;
import com.alberia.coms.Http;
import com.alberia.coms.MessageService;
import com.alberia.coms.MessageRequestHandler;
import com.alberia.coms.PowerNetworkShipper;
import com.alberia.coms.PubSub;
import com.alberia.coms.PushManager;
import com.alberia.coms.SubscriptionHandler;
import com.alberia.coms.ServerSettings;
import com.alberia.coms.SubscriptionManager;
import com.alberia.coms.ZipitPushListener;
import com.alberia.coms.amazon.ContactsBackupTask;
import com.alberia.coms.amazon.ContactsDownloadTask;
import com.alberia.coms.amazon.PollBackoff;
import com.alberia.coms.amazon.SyncStateTracker;
import com.alberia.coms.account.EventHub;
import com.alberia.coms.account.MessageDispatcher;
import com.alberia.coms.account.PageDispatcher;
import com.alberia.coms.callbacks.ContactBookListener;
import com.alberia.coms.callbacks.PageListener;
import com.alberia.coms.callbacks.SessionListener;
import com.alberia.coms.http.LoggingInterceptor;
import com.alberia.coms.http.UserAgentInterceptor;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.coms.items.ItemQueries;
import com.alberia.coms.request.Session;
import com.alberia.coms.ship.FileShipService;
import com.alberia.coms.ship.ZipitConfirmShipService;
import com.alberia.db.AppDatabaseHelper;
import com.alberia.db.FactoryRegistry;
import com.alberia.db.ItemDatabase;
import com.alberia.db.RelationList;
import com.alberia.db.cipher.DatabaseMigrator;
import com.alberia.db.cipher.EncryptedDatabaseHelper;
import com.alberia.db.item.AddressBook;
import com.alberia.db.item.Contact;
import com.alberia.db.item.Conversation;
import com.alberia.db.item.Page;
import com.alberia.db.item.PageRequest;
import com.alberia.db.item.PageTemplate;
import com.alberia.db.item.PageUserRecipient;
import com.alberia.db.item.PageUserRecipientStatus;
import com.alberia.db.item.PagingGroup;
import com.alberia.db.item.Priority;
import com.alberia.db.item.ResponseOptionSet;
import com.alberia.db.query.ColumnFilter;
import com.alberia.db.query.Criterion;
import com.alberia.db.query.LongCriterion;
import com.alberia.db.query.Operator;
import com.alberia.db.query.Query;
import com.alberia.events.EventBus;
import com.alberia.events.EventShipService;
import com.alberia.events.watcher.BatteryWatcher;
import com.alberia.events.watcher.VolumeObserver;
import com.alberia.util.BackgroundRunner;
import com.alberia.util.DeviceCheck;
import com.alberia.util.FileUtil;
import com.alberia.util.KeyManager;
import com.alberia.util.LogConfig;
import com.alberia.util.MessageScheduler;
import com.alberia.util.PublicKeys;
import com.alberia.util.SecurityFips;
import com.alberia.util.TaskExecutor;
import com.alberia.zipitnowmessaging.actionbar.LogonActivity;
import com.alberia.zipitnowmessaging.actionbar.OrientationHelper;
import com.alberia.zipitnowmessaging.actionbar.PageActivity;
import com.alberia.zipitnowmessaging.actionbar.PageRequestCache;
import com.alberia.zipitnowmessaging.palm.R;
import com.alberia.crypto2.CryptoSetup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sqlcipher.database.SQLiteDatabase;

public class Zipit extends MultiDexApplication {

    public static final int NEGATIVE = -1;
    public static final int POSITIVE = 1;

    /**
     * Shared UTF-8 charset and US locale constants, so callers don't look them up again each time.
     */
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    public static final Locale US_LOCALE = Locale.US;

    /**
     * log4j logger used throughout this class; initEncryptedLogging configures where its output
     * goes.
     */
    static final org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(Zipit.class);
    /**
     * Name of the private SharedPreferences file that holds the push id, host and port under the
     * three keys below.
     */
    private static final String PUSH_PREFS = "PUSH";
    private static final String PUSH_ID_KEY = "PUSH_ID";
    private static final String PUSH_HOST_KEY = "PUSH_HOST";
    private static final String PUSH_PORT_KEY = "PUSH_PORT";

    final Object[] lock = new Object[0];

    static {
        // Runs once when the class loads, before onCreate; on Z4 devices it turns on FIPS mode and
        // sets a system property that switches off a library's MD5 check on object downloads.
        if (DeviceCheck.isZ4Device()) {
            SecurityFips.enableFips();
            System.setProperty("com.amazonaws.services.s3.disableGetObjectMD5Validation", "true");
        }
    }

    final MessageScheduler messageScheduler = new MessageScheduler();
    /**
     * Otto bus created in the constructor; the notifier registers on it at the end of onCreate and
     * unregisters in onTerminate.
     */
    private com.squareup.otto.Bus eventBus;
    /**
     * Wraps the same bus, so events sent through the dispatcher reach the bus subscribers.
     */
    private EventDispatcher eventDispatcher;
    private TaskExecutor taskExecutor;
    private ItemCache accountManager;
    private PageDispatcher requestFactory;
    private PowerNetworkShipper connectivityWatcher;
    private OrientationHelper uiState;
    private okhttp3.OkHttpClient httpClient;
    private MessageNotifier notifier;
    private AuthManager authManager;
    private PushManager pushService;
    /**
     * Holds one OnCallTask per account; scheduleRefreshes cancels everything in it before
     * scheduling again.
     */
    private MessageScheduler scheduler;
    /**
     * Set in startServices and removed from ActivityLifecycle in onTerminate.
     */
    private DefaultCallbacks lifecycleCallbacks;
    /**
     * Guards startServices so its registrations and schedules happen only once per process.
     */
    private boolean servicesStarted;
    private EventBus eventLogService;
    /**
     * Registered in startServices and unregistered in onTerminate.
     */
    private VolumeObserver settingsObserver;
    private AttachmentUploadHandler messageHelper;
    private KeyManager storageHelper;
    /**
     * Written once by initDatabase and read from many threads through getDatabase; volatile makes
     * the published reference visible to those threads.
     */
    private volatile ItemDatabase database;
    private String userAgent;

    /**
     * Bus and dispatcher are built here rather than in onCreate, so getEventDispatcher already
     * works when initDatabase passes it to the database.
     */
    public Zipit() {
        this.eventBus = new com.squareup.otto.Bus();
        this.eventDispatcher = new EventDispatcher(eventBus);
        this.accountManager = null;
        this.scheduler = new MessageScheduler();
        this.servicesStarted = false;

    }

    /**
     * Set at the start of onCreate; getInstance returns null before that.
     */
    private static Zipit instance;

    /**
     * NEW_TASK is required because the activity is started from the application context, not from
     * an activity.
     */
    private static void startPageActivity(Page page) {
        Intent intent = new Intent(getInstance(), PageActivity.class);
        intent.putExtra("page", page);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getInstance().startActivity(intent);
    }

    public static Zipit getInstance() {
        return instance;
    }

    /**
     * Queries pages that match the response filter and expire after the current time, then drops
     * those that should not take over the screen. The rest are sorted with PageComparator and the
     * last element is returned, so the page that sorts highest wins; for example, three pages left
     * after filtering come back as the one at index 2. Returns null when nothing remains.
     */
    public static Page findActivePage() {
        List<Criterion> criteria = new ArrayList<Criterion>();
        criteria.add(new ColumnFilter("response", "", Operator.EQUALS));
        criteria.add(new LongCriterion("expiration", new Date().getTime(), Operator.GREATER_THAN));
        List<Page> unreadPages = getInstance().getDatabase().findAll(Page.class, criteria);

        // Drop low-priority pages and pages of subscribed accounts
        Iterator<Page> iterator = unreadPages.iterator();
        // Removal goes through the iterator so the list can shrink while it is walked without a
        // ConcurrentModificationException.
        while (iterator.hasNext()) {
            final Page unreadPage = iterator.next();
            try {
                AccountSession api = unreadPage.getAccount();
                // MAILBOX and NORMAL priority pages are removed, as are pages whose account has an
                // off-call end still in the future.
                if (unreadPage.getPriority() == Priority.MAILBOX ||
                        unreadPage.getPriority() == Priority.NORMAL ||
                        api.isOffCallEndInFuture()) {

                    iterator.remove();
                }
            } catch (ItemNotFoundException e) {
                // A page whose account row can't be found is removed and logged rather than shown.
                iterator.remove();
                log.error("Unable to find account for page", e);
            }
        }

        if (unreadPages.size() == 0) {
            return null;
        } else {
            // The order comes from PageComparator; only the last element after sorting is used.
            Collections.sort(unreadPages, new PageComparator());
            return unreadPages.get(unreadPages.size() - 1);
        }
    }

    /**
     * Does nothing while ActivityLifecycle reports the app stopped. If a PageActivity is the given
     * activity, a new one is started only when the active page has a different item id, so the
     * same page is not opened twice; from any other activity, the page is always started.
     */
    public static void showPageIfNeeded(Activity activity) {
        if (ActivityLifecycle.isStopped()) {
            return;
        }

        Page page = Zipit.findActivePage();
        if (page != null) {
            if (activity instanceof PageActivity) {
                PageActivity pageActivity = ((PageActivity) activity);
                if (page.getItemId() != pageActivity.getPage().getItemId()) { // Different page than the one on display
                    startPageActivity(page);
                }
            } else {
                startPageActivity(page);
            }
        }
    }

    /**
     * Acts only when there is a current activity that is on top of a running task; it then
     * refreshes the connectivity state and posts a ConnectivityWarningRunnable onto that
     * activity's UI thread.
     */
    public static void resumeOnUiThread() {
        FragmentActivity current = ActivityLifecycle.getActivity();
        if (current == null) {
            return;
        }

        boolean running = isActivityRunning(Zipit.getInstance(), current.getComponentName().flattenToString());
        if (running) {
            ConnectivityWatcher.refresh();
            current.runOnUiThread(new ConnectivityWarningRunnable(current));
        }
    }

    /**
     * Scans the running tasks' top activities. ComponentName.toString wraps the flattened
     * "package/class" form in extra text, so a substring match is used instead of equality. A null
     * task list returns false.
     */
    public static boolean isActivityRunning(Context context, String componentNameFlattenString) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(Integer.MAX_VALUE);

        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.topActivity.toString().contains(componentNameFlattenString)) {
                    return true;
                }
            }
        }
        return false;
    }

    public com.squareup.otto.Bus getEventBus() {
        return this.eventBus;
    }

    public EventDispatcher getEventDispatcher() {
        return this.eventDispatcher;
    }

    public MessageNotifier getNotifier() {
        return notifier;
    }

    /**
     * Created on first call and reused afterwards.
     */
    public TaskExecutor getTaskExecutor() {
        if (taskExecutor == null) {
            taskExecutor = new TaskExecutor();
        }

        return taskExecutor;
    }

    /**
     * Built on first use; building it also creates the task executor, HTTP client and account
     * cache if they don't exist yet, and captures the current app version and device strings.
     */
    public AuthManager getAuthManager() {
        if (authManager == null) {
            authManager = new AuthManager(Zipit.getInstance(), getTaskExecutor(), getHttpClient(), getAccountManager(), MessageDispatcher.getInstance(), getAppVersion(), getDeviceInfo());
        }

        return authManager;
    }

    /**
     * Private app directory named "logs"; Android creates it on first call.
     */
    public File getLogDir() {
        return getDir("logs", MODE_PRIVATE);
    }

    /**
     * One client for the whole app; the user-agent interceptor is added before the logging
     * interceptor, and OkHttp runs application interceptors in that order.
     */
    public okhttp3.OkHttpClient getHttpClient() {
        if (this.httpClient == null) {
            this.httpClient = new okhttp3.OkHttpClient.Builder()
                    .addInterceptor(new UserAgentInterceptor(getUserAgent()))
                    .addInterceptor(new LoggingInterceptor())
                    .build();
        }

        return httpClient;
    }

    /**
     * The request factory's current handler is cast to SessionListener when the cache is first
     * built, so the handler that is set at that moment is the one captured. A handler of another
     * type throws ClassCastException. In onCreate, configureHandlers runs before the explicit
     * getAccountManager().reload() call.
     */
    public ItemCache getAccountManager() {
        if (this.accountManager == null) {
            this.accountManager = new ItemCache(
                    (SessionListener) getRequestFactory().getHandler(),
                    getMessageHelper(),
                    this.getEventDispatcher());
        }
        return this.accountManager;
    }

    public PageDispatcher getRequestFactory() {
        if (this.requestFactory == null) {
            this.requestFactory = new PageDispatcher();
        }
        return this.requestFactory;
    }

    public OrientationHelper getUiState() {
        if (this.uiState == null) {
            this.uiState = new OrientationHelper();
        }

        return this.uiState;
    }

    /**
     * Built on first use from the account cache and the system ConnectivityManager.
     */
    public PowerNetworkShipper getConnectivityWatcher() {
        if (connectivityWatcher == null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            connectivityWatcher = new PowerNetworkShipper(getAccountManager(), connectivityManager);
        }

        return this.connectivityWatcher;
    }

    /**
     * Clears the cached page requests; used both when an account is wiped and on low memory.
     */
    private void cancelNotifications() {
        PageRequestCache.getInstance().clear();
    }

    /**
     * Each handler is installed in its own try block, so a rejected handler is logged without
     * stopping the other two from being set. All three share the one HTTP client.
     */
    void configureHandlers() {
        try {
            MessageDispatcher.getInstance().setHandler(new SubscriptionManager(this, getHttpClient()));
        } catch (IllegalArgumentException e) {
            log.error("Unable to configure authorization handler");
        }

        try {
            EventHub.getInstance().setHandler(new SubscriptionHandler(getHttpClient()));
        } catch (IllegalArgumentException e) {
            log.error("Unable to configure contact handler");
        }

        try {
            getRequestFactory().setHandler(new MessageRequestHandler(getEventDispatcher(), getHttpClient()));
        } catch (IllegalArgumentException e) {
            log.error("Unable to configure message helper");
        }
    }

    public void reportPoorConnectivity() {
        // Special devices also get a broadcast with a custom poor-connectivity action; the
        // framework report below applies on API 21 and newer.
        if (DeviceCheck.isSpecialDevice()) {
            log.debug("Sending poor connectivity event");

            Intent intent = new Intent("android.net.wifi.POOR_CONNECTIVITY");
            sendBroadcast(intent);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            connectivity.reportBadNetwork(null);
        }
    }

    /**
     * If reading the active network fails for any reason, the state is set to connected, so
     * network services still start.
     */
    private void checkConnectivity() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            ConnectivityWatcher.setNetworkState(this, connectivityManager.getActiveNetworkInfo().isConnected());
        } catch (Exception e) {
            log.warn("Unable to get current state of data connectivity, enabling network services as backup");
            ConnectivityWatcher.setNetworkState(this, true);
        }
    }

    public void resumeNotifications() {
        PageRequestCache.getInstance().refresh();
    }

    /**
     * Returns -1 when the package manager can't find this app's own package.
     */
    public int getVersionCode() {
        PackageManager manager = this.getPackageManager();

        PackageInfo info;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            log.error(e);
        }

        return -1;
    }

    /**
     * Removes all local data for one account and tears down its services. The session is shut down
     * and its queued commands timed out before any rows are deleted. All rows are keyed by
     * api.getItemId().
     */
    public void wipeAccount(final AccountSession api) {
        // The session is shut down, its queued commands are timed out and notifications are
        // cleared before any row is removed.
        api.shutdown();
        CommandQueue.getInstance().applyTimeout(api);
        getNotifier().clearNotifications();

        log.debug("Wiping account");
        long id = api.getItemId();

        log.debug("Erasing database");
        // Locks on the database object, so other code that synchronizes on it can't run during
        // this batch of deletes.
        synchronized (getDatabase()) {
            Conversation.deleteAccountConversations(id, getDatabase());

            Query<Contact> contactQuery = new Query(Contact.class, new LongCriterion("accountId", id, Operator.EQUALS));
            getInstance().getDatabase().deleteMatching(contactQuery);

            Query<AddressBook> addressBookQuery = new Query(AddressBook.class, new LongCriterion("accountId", id, Operator.EQUALS));
            getInstance().getDatabase().deleteMatching(addressBookQuery);

            Query<Page> pageQuery = new Query(Page.class, new LongCriterion("accountId", id, Operator.EQUALS));
            getInstance().getDatabase().deleteMatching(pageQuery);

            Query<PageTemplate> pageTemplateQuery = new Query(PageTemplate.class, new LongCriterion("accountId", id, Operator.EQUALS));
            getInstance().getDatabase().deleteMatching(pageTemplateQuery);

            Query<PagingGroup> groupQuery = new Query(PagingGroup.class, new LongCriterion("accountId", id, Operator.EQUALS));
            getInstance().getDatabase().deleteMatching(groupQuery);

            Query<PageRequest> requestQuery = new Query(PageRequest.class, new LongCriterion("accountId", id, Operator.EQUALS));
            getInstance().getDatabase().deleteMatching(requestQuery);

            Query<PageUserRecipient> recipientQuery = new Query(PageUserRecipient.class, new LongCriterion("accountId", id, Operator.EQUALS));
            // Status rows are keyed by recipient id rather than account id, so the recipients are
            // read first, their statuses are deleted one recipient at a time, and only then are
            // the recipients deleted; deleting recipients first would lose the ids needed to find
            // the statuses.
            List<PageUserRecipient> recipients = getInstance().getDatabase().findAll(recipientQuery);

            for (PageUserRecipient recipient : recipients) {
                Query<PageUserRecipientStatus> statusQuery = new Query(PageUserRecipientStatus.class, new LongCriterion("recipientid", recipient.getItemId(), Operator.EQUALS));
                getInstance().getDatabase().deleteMatching(statusQuery);
            }

            getInstance().getDatabase().deleteMatching(recipientQuery);

            Query<ResponseOptionSet> optionSetQuery = new Query(ResponseOptionSet.class, new LongCriterion("accountid", id, Operator.EQUALS));
            getInstance().getDatabase().deleteMatching(optionSetQuery);

            getInstance().getDatabase().execSql("DELETE FROM message_keys WHERE account_id = " + id);
        }

        // Deleting the account record runs outside the lock, and a failure is only logged at debug
        // level, so the rest of the teardown still runs.
        try {
            getInstance().getDatabase().deleteItem(api.getAccount());
        } catch (Exception e) {
            log.debug("Unable to remove account record", e);
        }

        log.debug("Stopping message service");
        MessageService.stop(this);

        // In-memory state keyed by CAC and username is dropped from the account cache, sync
        // tracker, poll backoff and session registry.
        getAccountManager().remove(api.getCac(), api.getUsername());
        SyncStateTracker.remove(api.getCac(), api.getUsername());
        PollBackoff.removeInstance(api);
        Session.remove(api);
        cancelNotifications();

        // The account handler is told that the account was removed and then that it was refreshed,
        // in that order.
        MessageDispatcher.getInstance().getHandler2().accountRemoved(api);
        MessageDispatcher.getInstance().getHandler2().accountRefreshed(api);

        AppSettings settings = AppSettings.getInstance();
        // If the wiped account was the ztext account, the first open unclaimed account takes its
        // place, or INVALID_ID is stored when none exists; with accounts 7 and 9 open, for
        // example, 7 becomes the new value.
        if (settings.getZtextAccount() == id) {
            List<AccountSession> accounts = ItemQueries.getOpenUnclaimedItems();
            if (accounts.size() == 0) {
                settings.setZtextAccount(ItemDatabase.INVALID_ID);
            } else {
                settings.setZtextAccount(accounts.get(0).getItemId());
            }
        }

        // Re-read after the removal above, so an empty list means this was the last account.
        List<AccountSession> accounts = getAccountManager().getAll();
        if (accounts.size() == 0) {
            AppSettings.getInstance().resetDefaults();

            // Also removes contacts stored under account id -1 once no account remains.
            getDatabase().execSql("DELETE FROM contacts_v3 WHERE accountId = -1");

            Intent intent = new Intent("com.alberia.zipitnowmessaging.LogoutReceiver.LOGOUT");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            if (ActivityLifecycle.isInForeground()) {
                Intent i = new Intent(this, LogonActivity.class);
                // CLEAR_TASK together with NEW_TASK drops the existing back stack, so the logon
                // screen is the only activity left; this happens only while the app is in the
                // foreground.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        }

        // The push connection is stopped and its id cleared, so the getPushId call below generates
        // and stores a new 64-character id.
        getPushService().stop();
        clearPushId();

        // When accounts remain and FLAG_FOUR is off, push restarts with the stored host, port and
        // new id, and each remaining account is sent a full authentication with its stored
        // credentials.
        if (accounts.size() > 0) {
            if (!BuildConfig.FLAG_FOUR) {
                getPushService().start2(getPushHost(), getPushPort(), getPushId());

                for (AccountSession api2 : accounts) {
                    ((PageListener) MessageDispatcher.getInstance().getHandler()).onFullAuth(api2.getCac(), api2.getUsername(), api2.getPassword(), api2.getZipitSecurityToken());
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because the static helpers and many collaborators reach the app through
        // getInstance.
        instance = this;

        CryptoSetup.install();

        try {
            // The preview folder under the cache directory is removed on every start; a failed
            // delete is ignored.
            org.apache.commons.io.FileUtils.deleteDirectory(new File(getCacheDir().getAbsolutePath() + File.separator + "preview"));
        } catch (IOException e) {
            // fall through.
        }

        // Configured before the first log line written below.
        initEncryptedLogging();

        log.info("Acme Alert v" + getAppVersion() + " - " + getVersionCode());
        registerReceiver(new BatteryWatcher(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // SQLCipher's native libraries must be loaded before any encrypted database is opened,
        // including the migration steps that follow.
        SQLiteDatabase.loadLibs(this, DeviceCheck.isZ4Device());
        try {
            File v1File = getDatabasePath(ItemDatabase.ENCRYPTED_DATABASE_NAME);
            File v2File = getDatabasePath(ItemDatabase.ENCRYPTED_V2_DATABASE_NAME);
            File v3File = getDatabasePath(ItemDatabase.ENCRYPTED_V3_DATABASE_NAME);
            DatabaseMigrator migrator = new DatabaseMigrator(this);
            // Upgrade from v1 to v2
            if (v1File.exists()) {
                SQLiteDatabase v1database = SQLiteDatabase.openOrCreateDatabase(v1File,
                        getStorageHelper().getOldDatabaseKey("Migrating DB v1 to SQLCipher v3"),
                        null, migrator);
                v1database.close();
                if (!v1File.renameTo(v2File)) {
                    log.error("Unable to move v1 database to v2");
                }
                DatabaseMigrator.migrate(this, v2File.getPath(), true);
            }

            // Upgrade from v2 to v3
            if (v2File.exists()) {
                final SQLiteDatabase v2Db = SQLiteDatabase.openOrCreateDatabase(v2File,
                        getStorageHelper().getOldDatabaseKey("Upgrading DB v2 to DB v3"),
                        null, migrator);
                // Re-keys the file from the old key to the current one before it takes the v3
                // name, so initDatabase can open it with getDatabaseKey.
                v2Db.rawExecSQL(String.format("PRAGMA rekey = '%s'",
                            getStorageHelper().getDatabaseKey()));
                v2Db.close();
                if (!v2File.renameTo(v3File)) {
                    log.error("Unable to move v2 database to v3");
                }

                DatabaseMigrator.migrate(this, v3File.getPath(), true);
            }
        } catch (Exception e) {
            // Any migration failure is logged, and startup goes on to open the v3 database anyway.
            log.error(e.getMessage(), e);
        }
        initDatabase();

        // Handlers are installed before the account cache reload so the cache and its accounts
        // talk to the configured handlers.
        configureHandlers();
        resumeNotifications();
        getAccountManager().reload();

        AppSettings settings = AppSettings.getInstance();
        // When no ztext account is set, the first open unclaimed account becomes the default; with
        // none, the setting stays INVALID_ID.
        if (settings.getZtextAccount() == ItemDatabase.INVALID_ID) {
            List<AccountSession> accounts = ItemQueries.getOpenUnclaimedItems();
            if (accounts.size() > 0) {
                settings.setZtextAccount(accounts.get(0).getItemId());
            }
        }

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // Built here rather than lazily, so getPushService returns null until onCreate reaches
        // this line.
        pushService = new PushManager(pm);
        pushService.setListener(new ZipitPushListener(this, getAccountManager(), getConnectivityWatcher()));

        // The command queue is emptied when no labelled items exist.
        if (!ItemQueries.hasLabelledItems(getAccountManager())) {
            CommandQueue.getInstance().clearCommands();
        }

        // The account listener is registered and connectivity checked before services start, and
        // the cache cleaner starts last on its own thread.
        initConnectivityWatcher();
        startServices();
        startCacheCleaner();

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Created at the end of onCreate, so getNotifier returns null before this point;
        // wipeAccount and restartNotifier depend on it.
        notifier = new MessageNotifier(this, nm, vibrator, getAccountManager(), getDatabase());
        getEventBus().register(notifier);
    }

    /**
     * Built once and cached as "ZCA <versionName> <versionCode> <model>", for example "ZCA 3.2 45
     * <model>". If the package lookup fails, version stays null and the literal text "null"
     * appears in its place.
     */
    public String getUserAgent() {
        if (userAgent == null) {
            String version = null;
            try {
                PackageManager manager = getPackageManager();
                PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                version = info.versionName + " " + info.versionCode;
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
            userAgent = "ZCA " + version + " " + android.os.Build.MODEL;
        }
        return userAgent;
    }

    /**
     * Reads the RSA public key from a raw resource and points encrypted logging at encrypted.log
     * in the log directory. Failures go to Android's Log, because log4j may not be configured yet.
     */
    protected void initEncryptedLogging() {
        InputStream keyInput = getResources().openRawResource(R.raw.zipitconfirm_logging_public);
        try {
            byte[] publicKey = FileUtil.readBytes(keyInput);
            keyInput.close();

            PublicKey logKey = PublicKeys.generatePublicKey(publicKey, "RSA");
            LogConfig.configureEncryptedLogging(getLogDir() + File.separator + "encrypted.log", logKey);
        } catch (Exception e) {
            Log.e("Zipit", "Unable to start encrypted logging", e);
        } finally {
            try {
                keyInput.close();
            } catch (IOException e) {
                log.error(e.getMessage(), e);
            }
        }
    }

    public AttachmentUploadHandler getMessageHelper() {
        if (messageHelper == null) {
            messageHelper = new AttachmentUploadHandler(this, getHttpClient());
        }

        return messageHelper;
    }

    /**
     * Supplies both the old key used during migration and the current database key; created on
     * first use.
     */
    public KeyManager getStorageHelper() {
        if (storageHelper == null) {
            storageHelper = new KeyManager(this);
        }

        return storageHelper;
    }

    @Override
    public void onLowMemory() {
        cancelNotifications();
        super.onLowMemory();
    }

    /**
     * Android calls onTerminate only in emulated environments, never on production devices. The
     * queue stops, the notifier and settings observer are unregistered, the database is closed and
     * the lifecycle listener is removed.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();

        try {
            CommandQueue.getInstance().stop();
        } catch (InterruptedException e) {
            log.warn("Unable to stop HTTP Queue", e);
        }

        getEventBus().unregister(getNotifier());
        getContentResolver().unregisterContentObserver(settingsObserver);
        getDatabase().close();
        ActivityLifecycle.removeListener(lifecycleCallbacks);
    }

    public void setAccountEnabled(AccountSession accountSession, boolean b) {
        // Forwards the enabled flag to the request factory's third handler.
        getRequestFactory().getHandler3().pagingEnabledChanged(accountSession, b);
    }

    /**
     * For each subscription flag that is not yet set, the matching handler method runs. The logoff
     * subscription is made through an asynchronous PubSub call that reports to a
     * ConnectionCallback. On special devices, a pending contact restore takes precedence over a
     * backup, and a backup sends only contacts whose private column is 1.
     */
    public void registerAccountHandlers(AccountSession ca) {
        if (!ca.isSubscribedEmailDomain()) {
            ((PageListener) MessageDispatcher.getInstance().getHandler()).onOpen(ca);
        }
        if (!ca.isSubscribedMessageLimits()) {
            ((PageListener) MessageDispatcher.getInstance().getHandler()).onLimitsChanged(ca);
        }
        if (!ca.isSubscribedGlobalSettings()) {
            ((PageListener) MessageDispatcher.getInstance().getHandler()).onClose(ca);
        }
        if (!ca.isSubscribedScreenSaver()) {
            ((PageListener) MessageDispatcher.getInstance().getHandler()).onSubscribeScreensaver(ca);
        }
        if (!ca.isSubscribedVcards()) {
            ((ContactBookListener) EventHub.getInstance().getHandler()).onContactOpen(ca);
        }
        if (!ca.isSubscribedGroups()) {
            ((ContactBookListener) EventHub.getInstance().getHandler()).onContactClose(ca);
        }
        if (!ca.isSubscribedWifi()) {
            ((PageListener) MessageDispatcher.getInstance().getHandler()).onSubscribeWifi(ca);
        }
        if (!ca.isSubscribedFirmware()) {
            ((PageListener) MessageDispatcher.getInstance().getHandler()).onSubscribeFirmware(ca);
        }

        if (!ca.isSubscribedLogoff()) {
            new PubSub(new Http(getHttpClient(), ca))
                    .logoffAsync(new ConnectionCallback(this, ca));
        }

        if (DeviceCheck.isSpecialDevice()) {
            if (ca.isRestoreContacts()) {
                ContactsDownloadTask.startRestore(ca, getDatabase(), getEventDispatcher());
            } else if (ca.isBackupContacts()) {
                ContactsBackupTask.startBackup(getDatabase().findAllWhereEquals(Contact.class, "private", 1L), ca);
            }
        }
    }

    public void startBackgroundWork() {
        // Runs an AccountLockScheduler through BackgroundRunner.
        BackgroundRunner.startInBackground(new AccountLockScheduler(this));
    }

    /**
     * Collects accounts whose off-call end is still in the future, cancels every earlier task,
     * then schedules one OnCallTask per account. The delay is off-call end minus now; for example,
     * an end of 10:30 seen at 10:00 gives a delay of 1,800,000 ms. The task id is the item id cast
     * to int, so ids above Integer.MAX_VALUE are truncated.
     */
    public void scheduleRefreshes() {
        Calendar now = Calendar.getInstance();

        List<AccountSession> subApis = new LinkedList<AccountSession>();
        ItemCache cache = getAccountManager();
        for (AccountSession ca : cache.getAll()) {
            if (ca.isOffCallEndInFuture()) {
                subApis.add(ca);
            }
        }

        this.scheduler.cancelAll();
        for (AccountSession api : subApis) {
            int id = (int) (api.getItemId());
            long delay = api.getOffCallEnd().getTimeInMillis() - now.getTimeInMillis();

            this.scheduler.scheduleTask(new OnCallTask(api), delay, id);
        }
    }

    final void startMessageService() {
        MessageService.start(this);
    }

    final void restartNotifier() {
        // Reload notifications as well
        getNotifier().reloadPages();
        // Pages are reloaded before the conversation notifications are refreshed.
        getNotifier().refreshConversationNotifications();
    }

    void initApiListener() {
        // Registers the listener on the request factory; startServices calls this once per
        // process.
        PageResponseNotifier apiListener = new PageResponseNotifier(this, getUiState());
        this.getRequestFactory().register(apiListener);
    }

    public void startServices() {
        // Runs only once; a second call returns without registering anything again.
        if (!this.servicesStarted) {
            // Silences java.util.logging output from the request logger named here.
            Logger.getLogger("com.amazonaws.request").setLevel(Level.OFF);

            this.lifecycleCallbacks = new ServiceRestarter(this);
            ActivityLifecycle.addListener(this.lifecycleCallbacks);

            try {
                CommandQueue.getInstance().start();
            } catch (InterruptedException e) {
                log.error("Unable to start HTTP queue");
            }

            startMessageService();
            initApiListener();

            List<AccountSession> accounts = getAccountManager().getAll();
            for (AccountSession api : accounts) {
                // Accounts that are running are handed to the handler's onSessionReady; the rest
                // are only logged.
                if (api.isRunning()) {
                    ((PageListener) MessageDispatcher.getInstance().getHandler()).onSessionReady(api);
                    log.debug("Refreshing credentials for: " + api.getUsername() + "-" + api.getCac());
                } else {
                    log.debug("Bad credentials for: " + api.getUsername() + "-" + api.getCac());
                }
            }

            scheduleRefreshes();
            // Both ship services are scheduled for the date each one has stored.
            FileShipService.scheduleShip(this, EventShipService.class, FileShipService.getScheduledShipDate(this, EventShipService.class));
            FileShipService.scheduleShip(this, ZipitConfirmShipService.class, FileShipService.getScheduledShipDate(this, ZipitConfirmShipService.class));

            settingsObserver = new VolumeObserver(this, new Handler());
            ContentResolver resolver = getContentResolver();
            // Observes all system settings and their descendants; the immediate onChange(true)
            // call applies the current values without waiting for a change.
            resolver.registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
            settingsObserver.onChange(true);

            servicesStarted = true;
        }
    }

    public PushManager getPushService() {
        return this.pushService;
    }

    /**
     * Synchronized with the other push-preference methods so concurrent first calls can't generate
     * two different ids. An id is generated and stored only when none exists; clearPushId forces a
     * new one on the next call.
     */
    public synchronized String getPushId() {
        SharedPreferences prefs = getSharedPreferences(PUSH_PREFS, MODE_PRIVATE);
        String id = prefs.getString(PUSH_ID_KEY, null);
        if (id == null) {
            id = generatePushId();
            prefs.edit().putString(PUSH_ID_KEY, id).apply();
        }

        return id;
    }

    public synchronized String getPushHost() {
        SharedPreferences prefs = getSharedPreferences(PUSH_PREFS, MODE_PRIVATE);
        // Defaults come from ServerSettings when no value has been stored.
        return prefs.getString(PUSH_HOST_KEY, ServerSettings.pushHost("messages.service.example"));
    }

    public synchronized void setPushHost(String value) {
        SharedPreferences prefs = getSharedPreferences(PUSH_PREFS, MODE_PRIVATE);
        prefs.edit().putString(PUSH_HOST_KEY, value).apply();
    }

    public synchronized int getPushPort() {
        SharedPreferences prefs = getSharedPreferences(PUSH_PREFS, MODE_PRIVATE);
        return prefs.getInt(PUSH_PORT_KEY, ServerSettings.pushPort(2196));
    }

    public synchronized void setPushPort(int value) {
        SharedPreferences prefs = getSharedPreferences(PUSH_PREFS, MODE_PRIVATE);
        prefs.edit().putInt(PUSH_PORT_KEY, value).apply();
    }

    /**
     * Appends hex strings of random ints until at least 64 characters exist, then trims to exactly
     * 64. toHexString drops leading zeros, so a chunk can be 1 to 8 characters long: eight
     * 8-character chunks fill it exactly, while shorter chunks need more passes.
     */
    private String generatePushId() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        while (sb.length() < 64) {
            sb.append(Integer.toHexString(random.nextInt()));
        }

        return sb.toString().substring(0, 64);
    }

    private void clearPushId() {
        SharedPreferences prefs = getSharedPreferences(PUSH_PREFS, MODE_PRIVATE);
        prefs.edit().remove(PUSH_ID_KEY).apply();
    }

    private void initConnectivityWatcher() {
        // Registers the account state listener, then sets the initial network state.
        MessageDispatcher.getInstance().register(new AccountStateListener(this));
        checkConnectivity();
    }

    /**
     * On Z4 devices, a field from the build fingerprint is placed before the app version; any
     * exception returns an empty string.
     */
    public String getAppVersion() {
        String version = "";
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;

            if (DeviceCheck.isZ4Device()) {
                version = Build.FINGERPRINT.split(":")[3] + " FW, " + version +  " APP";
            }
        } catch (Exception e) {
            version = "";
        }

        return version;
    }

    public String getDeviceInfo() {
        String version = Build.VERSION.RELEASE + " " + Build.MODEL;
        // Knox devices report a fixed handheld label instead of the model name.
        if (DeviceCheck.isKnoxDevice()) {
            version = Build.VERSION.RELEASE+ " Acme Handheld";
        }
        return version;
    }

    private void startCacheCleaner() {
        new Thread(new CacheCleaner(this)).start();
    }

    protected void initDatabase() {
        // The same factory registry, item cache and relation list go to both the helper and the
        // database, so they share one view of the item types. The database opens under the v3 name
        // with the current key, and getConnection opens the connection at once rather than on
        // first query.
        FactoryRegistry factoryRegistry = new FactoryRegistry();
        com.alberia.db.ItemCache dbItemCache = new com.alberia.db.ItemCache(factoryRegistry);
        RelationList relations = new RelationList();

        AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(this, dbItemCache, factoryRegistry, relations);
        EncryptedDatabaseHelper dbHelper = new EncryptedDatabaseHelper(this,
                com.alberia.db.ItemDatabase.ENCRYPTED_V3_DATABASE_NAME,
                null, com.alberia.db.ItemDatabase.DATABASE_VERSION, getStorageHelper().getDatabaseKey(), appDatabaseHelper);

        database = new com.alberia.db.ItemDatabase(dbHelper, factoryRegistry, dbItemCache, relations, getEventDispatcher());
        database.getConnection(); // Pre-create db connection
    }

    public com.alberia.db.ItemDatabase getDatabase() {
        return database;
    }

    /**
     * Created on first call in the event-logs folder under the cache directory. If ensureDirectory
     * throws, the IOException reaches the caller and the field stays null, so the next call tries
     * again.
     */
    public com.alberia.events.EventBus getEventLogService() throws IOException {
        if (eventLogService == null) {
            File dir = FileUtil.ensureDirectory(getCacheDir() + "/event-logs/");
            eventLogService = new com.alberia.events.EventBus(dir);
        }

        return eventLogService;
    }
}
