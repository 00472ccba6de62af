/*
 * Wraps one stored Account and exposes its fields through accessors that run under one shared
 * monitor; most setters persist the record by calling save after that monitor is released. The
 * constructor also builds the account's messaging objects: a page sender, a notification
 * dispatcher, a push handler, and an SQS pipeline in which a receive task reports to a poll
 * listener bound to this session. handleMessages passes message lists to a processor, and
 * createS3Client builds S3 clients that sign with the session's own stored keys. startPolling,
 * stopPolling and shutdown drive the receive side, and isActive and isRunning combine stored
 * values into readiness checks. expiryTime is a separate deadline on the elapsed-realtime clock,
 * renewed through resetExpiry.
 */
package com.alberia.coms.items;

import android.os.PowerManager;
import android.os.SystemClock;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.sqs.AmazonSQSClient;
import com.amazonaws.services.sqs.model.Message;
import com.alberia.coms.AttachmentUploadHandler;
import com.alberia.coms.AwsOkHttp;
import com.alberia.coms.MessageEncryption;
import com.alberia.coms.MessageDispatcher;
import com.alberia.coms.PageSendManager;
import com.alberia.coms.ServerSettings;
import com.alberia.coms.amazon.SqsMessageProcessor;
import com.alberia.coms.amazon.SqsPollListener;
import com.alberia.coms.amazon.SqsReceiveTask;
import com.alberia.coms.callbacks.SessionListener;
import com.alberia.coms.request.Credentials;
import com.alberia.db.item.Account;
import com.alberia.db.item.Priority;
import com.alberia.db.item.Requirement;
import com.alberia.bus.EventDispatcher;
import com.alberia.util.TaskExecutor;
import com.alberia.zipitnowmessaging.Zipit;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds data related to a single account.<br>
 * Used for sending page requests to the backend<br>
 * and handling responses received within AWS SQS messages.
 */
public class AccountSession {

    /**
     * Passed with the account's cac to ServerSettings.baseUrl in the constructor to produce the
     * initial endpoint; setEndpoint can replace that result later.
     */
    public static final String ENDPOINT_SUFFIX = ".node.service.example:8001";
    /**
     * Zero-length array used only as a monitor object. Every synchronized block in the class locks
     * it, and Java monitors are reentrant, so isRunning can call isActive, which calls
     * isConfigured, without deadlocking on itself.
     */
    private final Object[] lock;
    private final PageSendManager messageSender;
    private final SqsReceiveTask transferHandler;
    private final MessageEncryption pushHandler;
    private final MessageDispatcher notificationSender;
    private final SqsMessageProcessor messageProcessor;
    private AwsOkHttp metricCollector;
    private AWSCredentialsProvider credentialsProvider;
    private SqsPollListener sqsHandler;
    /**
     * Absolute deadline in SystemClock.elapsedRealtime milliseconds, set by resetExpiry; nothing
     * in this class compares it against the clock.
     */
    private long expiryTime;
    private String endpoint;
    /**
     * Volatile, so unsynchronized reads such as the save calls made after a lock is released still
     * see the current reference.
     */
    private volatile Account account;

    public AccountSession(Account account, SessionListener listener, AttachmentUploadHandler attachmentUploadHandler,
                          EventDispatcher notificationHandler) {
        // Created before anything else that runs a synchronized accessor; getCac, called further
        // down, would fail on a null monitor.
        this.lock = new Object[0];
        this.metricCollector = new AwsOkHttp(Zipit.getInstance().getHttpClient());
        // The provider keeps a reference to this session and reads its keys each time it is asked,
        // so S3 clients made later pick up keys changed after construction.
        this.credentialsProvider = new SessionCredentialsProvider(this);
        // Must be assigned before getCac and the SessionCredentialsProvider reads run; both go
        // through this field.
        this.account = account;
        this.messageSender = new PageSendManager(Zipit.getInstance(), listener, attachmentUploadHandler);
        this.notificationSender = new com.alberia.coms.MessageDispatcher(Zipit.getInstance(), listener, attachmentUploadHandler, notificationHandler);
        // Starts the first expiry window as soon as the session exists, before polling can be
        // started.
        this.resetExpiry();
        // The same listener instance is passed twice to the receive task, and shutdown later
        // cancels this exact object, so it has to exist before the task is created.
        this.sqsHandler = new SqsPollListener(this);
        // The queue the task reads comes from the account as it stands at construction; a queue
        // URL or name set later does not reach this task from this class.
        this.transferHandler = new SqsReceiveTask(this.sqsHandler, this.sqsHandler, account.getWorkQueue());
        this.messageProcessor = new SqsMessageProcessor(new TaskExecutor(1), Zipit.getInstance().getEventDispatcher());
        // Configured here, before any caller can reach handleMessages, so every enqueue made
        // through this session runs with the setting off.
        this.messageProcessor.setFlushBeforeEnqueue(false);
        // The endpoint is fixed from the cac at construction; setCac does not recompute it, so a
        // later cac change needs setEndpoint as well.
        this.endpoint = ServerSettings.baseUrl(this.getCac(), ENDPOINT_SUFFIX);
        // Built last and handed this session, so every field it might read through the session is
        // already assigned.
        this.pushHandler = new MessageEncryption(this, Zipit.getInstance().getDatabase(), Zipit.getInstance().getHttpClient());
    }

    public long getExpiryTime() {
        return this.expiryTime;
    }

    public void resetExpiry() {
        // Example: if elapsedRealtime reads 1,000,000 ms, the deadline becomes 1,047,500 ms. The
        // elapsed-realtime clock keeps counting through deep sleep and is not affected by
        // wall-clock changes.
        this.expiryTime = SystemClock.elapsedRealtime() + 47500L;
    }

    public void startPolling(PowerManager.WakeLock wakeLock) {
        // Passes this session and the caller's wake lock to the receive task; holding and
        // releasing the wake lock is left to the task.
        this.transferHandler.start(this, wakeLock);
    }

    public void stopPolling() {
        this.transferHandler.flush();
    }

    public void shutdown() {
        // Stops the receive task first, then cancels the listener that the task reports to.
        this.stopPolling();
        this.sqsHandler.cancel();
    }

    public void handleMessages(List<Message> messages) {
        // Hands the whole list, together with this session, to the processor; the work runs on
        // whatever executor the processor was built with, not on the calling thread unless that
        // executor does so.
        this.messageProcessor.enqueue(this, messages);
    }

    public String getEndpoint() {
        return this.endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public PageSendManager getMessageSender() {
        return this.messageSender;
    }

    public MessageDispatcher getNotificationSender() {
        return this.notificationSender;
    }

    public boolean isConfigured() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isConfigured();
        }
    }

    /**
     * True only when the account has both cac and username, reports itself configured, and has a
     * non-empty device token; each check takes the same monitor again, which reentrancy permits.
     */
    public boolean isActive() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.hasCacAndUsername() && this.isConfigured() && this.hasQueue();
        }
    }

    /**
     * Adds one more condition to isActive: the account must not be flagged as needing REST
     * validation.
     */
    public boolean isRunning() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.isActive() && !this.isRestNeedsValidation();
        }
    }

    public boolean hasQueue() {
        Object lock = this.lock;

        synchronized (lock) {
            // Tests the device token, not the queue URL; a null token would throw here, so the
            // account must hold at least an empty string.
            return this.getDeviceToken().length() > 0;
        }
    }

    public String getAccessKey() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getAccessKey();
        }
    }

    public void setAccessKey(String accessKey) {
        Object lock = this.lock;

        // The field is changed under the monitor, but save runs after the monitor is released, so
        // saving does not block other readers and is not ordered against other threads' changes.
        synchronized (lock) {
            this.account.setAccessKey(accessKey);
        }

        this.account.save();
    }

    public AmazonSQSClient getSqsClient() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getSqsClient();
        }
    }

    /**
     * A new client is built on every call and carries no state shared with earlier clients beyond
     * the credentials provider and metric collector.
     */
    public AmazonS3Client createS3Client(String region) {
        AmazonS3Client client = new AmazonS3Client(this.credentialsProvider, new ClientConfiguration(), this.metricCollector);

        // Only this exact region string switches to the FIPS S3 endpoint. Every other value,
        // including null, leaves the client's default endpoint unchanged (unless ServerSettings
        // overrides it).
        String endpoint = ServerSettings.s3Endpoint("us-gov-west-1".equals(region) ? "https://s3-fips-us-gov-west-1.amazonaws.com" : null);
        // A null result keeps the endpoint the SDK picks for the client by default.
        if (endpoint != null) {
            client.setEndpoint(endpoint);
        }

        return client;
    }

    public void setQueueName(String queueName) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setQueueName(queueName);
        }

        this.account.save();
    }

    public String getQueueUrl() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getQueueUrl();
        }
    }

    public void setQueueUrl(String queueUrl) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setQueueUrl(queueUrl);
        }

        this.account.save();
    }

    public String getSecretKey() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getSecretKey();
        }
    }

    public void setSecretKey(String secretKey) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setSecretKey(secretKey);
        }

        this.account.save();
    }

    public String getSecurityToken() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getSecurityToken();
        }
    }

    public void setSecurityToken(String securityToken) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setSecurityToken(securityToken);
        }

        this.account.save();
    }

    public String getCac() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getCac();
        }
    }

    public void setCac(String cac) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setCac(cac);
        }

        this.account.save();
    }

    public int getColor() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getColor();
        }
    }

    public void setColor(int color) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setColor(color);
        }

        this.account.save();
    }

    public Requirement getCustomResponseType() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getCustomResponseType();
        }
    }

    public void setCustomResponseType(Requirement customResponseType) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setCustomResponseType(customResponseType);
        }
    }

    public long getItemId() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getItemId();
        }
    }

    /**
     * Returns the live Account reference; changes made through it bypass both this monitor and the
     * save calls the setters perform.
     */
    public Account getAccount() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account;
        }
    }

    public String getEmailDomain() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getEmailDomain();
        }
    }

    public void setEmailDomain(String emailDomain) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setEmailDomain(emailDomain);
        }

        this.account.save();
    }

    public String getDeviceToken() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getDeviceToken();
        }
    }

    public void setDeviceToken(String deviceToken) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setDeviceToken(deviceToken);
        }

        this.account.save();
    }

    public String getAccountId() {
        Object lock = this.lock;

        synchronized (lock) {
            // Built as username, a hyphen and cac; for username "user" and cac "X1" the id is
            // "user-X1", and a null part appears as the text "null".
            return this.account.getUsername() + "-" + this.account.getCac();
        }
    }

    public long getGlobalSettingsVersion() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getGlobalSettingsVersion();
        }
    }

    public void setGlobalSettingsVersion(long globalSettingsVersion) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setGlobalSettingsVersion(globalSettingsVersion);
        }

        this.account.save();
    }

    public int getLockTimeout() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getLockTimeout();
        }
    }

    public void setLockTimeout(int lockTimeout) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setLockTimeout(lockTimeout);
        }

        this.account.save();
    }

    public Date getLockTimeoutStart() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getLockTimeoutStart();
        }
    }

    public void setLockTimeoutStart(Date lockTimeoutStart) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setLockTimeoutStart(lockTimeoutStart);
        }

        this.account.save();
    }

    public Priority getMaxPagingPriority() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getMaxPagingPriority();
        }
    }

    public void setMaxPagingPriority(Priority maxPagingPriority) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setMaxPagingPriority(maxPagingPriority);
        }

        this.account.save();
    }

    public long getMessageDaysLimit() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getMessageDaysLimit();
        }
    }

    public void setMessageDaysLimit(int messageDaysLimit) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setMessageDaysLimit(messageDaysLimit);
        }

        this.account.save();
    }

    public long getPagingExpiration() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getPagingExpiration();
        }
    }

    public void setPagingExpiration(long pagingExpiration) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setPagingExpiration(pagingExpiration);
        }

        this.account.save();
    }

    public Priority getPagingPriority() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getPagingPriority();
        }
    }

    public void setPagingPriority(Priority pagingPriority) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setPagingPriority(pagingPriority);
        }

        this.account.save();
    }

    public String getPassword() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getPassword();
        }
    }

    public void setPassword(String password) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setPassword(password);
        }

        this.account.save();
    }

    public List<String> getResponseOptions() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getResponseOptions();
        }
    }

    public void setResponseOptions(List<String> responseOptions) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setResponseOptions(responseOptions);
        }

        this.account.save();
    }

    public Credentials getDevice() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.createComsClient();
        }
    }

    public boolean isRestNeedsValidation() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isRestNeedsValidation();
        }
    }

    public void setRestNeedsValidation(boolean restNeedsValidation) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setRestNeedsValidation(restNeedsValidation);
        }

        this.account.save();
    }

    public String getSms() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getSms();
        }
    }

    public void setSms(String sms) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setSms(sms);
        }

        this.account.save();
    }

    public String getUsername() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getUsername();
        }
    }

    public void setUsername(String username) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setUsername(username);
        }

        this.account.save();
    }

    public boolean isGlobalSearch() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isGlobalSearch();
        }
    }

    public boolean isPagingPermission() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isPagingPermission();
        }
    }

    public void setPagingPermission(boolean pagingPermission) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setPagingPermission(pagingPermission);
        }

        this.account.save();
    }

    public boolean isRequestedUnanswered() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isRequestedUnanswered();
        }
    }

    public boolean hasSms() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.hasSms();
        }
    }

    public boolean isLogoffEnabled() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isLogoffEnabled();
        }
    }

    public boolean isSubscribedVcards() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isSubscribedVcards();
        }
    }

    public boolean isSubscribedEmailDomain() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isSubscribedEmailDomain();
        }
    }

    public boolean isSubscribedGlobalSettings() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isSubscribedGlobalSettings();
        }
    }

    public boolean isSubscribedGroups() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isSubscribedGroups();
        }
    }

    public boolean isSubscribedMessageLimits() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isSubscribedMessageLimits();
        }
    }

    public boolean isSubscribedLogoff() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getSubscribedLogoff();
        }
    }

    public boolean isSubscribedScreenSaver() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isSubscribedScreenSaver();
        }
    }

    public boolean isUserModifiedPaging() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isUserModifiedPaging();
        }
    }

    public boolean isExpired() {
        Object lock = this.lock;

        synchronized (lock) {
            // A timeout of zero disables the check, so the method returns false without reading
            // the start time.
            if (this.getLockTimeout() != 0) {
                Calendar rightNow = Calendar.getInstance();
                Calendar then = Calendar.getInstance();
                // The start time must be non-null whenever the timeout is non-zero, because
                // Calendar.setTime dereferences the date it is given.
                then.setTime(this.getLockTimeoutStart());

                int amount = Long.valueOf(this.getLockTimeout()).intValue();
                // Example: with a 15-minute timeout and a start of 10:00, the deadline is 10:15;
                // at 10:15 exactly the session is not yet expired, because after() is strict, and
                // it becomes expired just after.
                then.add(Calendar.MINUTE, amount);

                if (rightNow.after(then)) {
                    return true;
                }
            }

            return false;
        }
    }

    public boolean isAddressBookLock() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isAddressBookLock();
        }
    }

    public void setAddressBookLock(boolean addressBookLock) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setAddressBookLock(addressBookLock);
        }

        this.account.save();
    }

    public boolean isLocked() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isLocked();
        }
    }

    public void setLocked(boolean locked) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setLocked(locked);
        }

        this.account.save();
    }

    public boolean isLockTimeoutRequired() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isLockTimeoutRequired();
        }
    }

    public void setLockTimeoutRequired(boolean lockTimeoutRequired) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setLockTimeoutRequired(lockTimeoutRequired);
        }

        this.account.save();
    }

    public boolean isBackupContacts() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isBackupContacts();
        }
    }

    public boolean hasCacAndUsername() {
        // Reads the field directly rather than through a local copy as the methods above do; both
        // forms lock the same object.
        synchronized (lock) {
            return this.account.hasCacAndUsername();
        }
    }

    public void setDefaultPagingPriority(Priority defaultPagingPriority) {
        synchronized (lock) {
            this.account.setDefaultPagingPriority(defaultPagingPriority);
        }

        // Saves the whole account, not only the field just changed.
        this.account.save();
    }

    public void setGlobalSearch(boolean globalSearch) {
        synchronized (lock) {
            this.account.setGlobalSearch(globalSearch);
        }

        this.account.save();
    }

    public void setRequestedUnanswered(boolean requestedUnanswered) {
        synchronized (lock) {
            this.account.setRequestedUnanswered(requestedUnanswered);
        }

        this.account.save();
    }

    public void setSubscribedVcards(boolean subscribedVcards) {
        synchronized (lock) {
            this.account.setSubscribedVcards(subscribedVcards);
        }

        this.account.save();
    }

    public void setSubscribedEmailDomain(boolean subscribedEmailDomain) {
        synchronized (lock) {
            this.account.setSubscribedEmailDomain(subscribedEmailDomain);
        }

        this.account.save();
    }

    public void setSubscribedGlobalSettings(boolean subscribedGlobalSettings) {
        synchronized (lock) {
            this.account.setSubscribedGlobalSettings(subscribedGlobalSettings);
        }

        this.account.save();
    }

    public void setSubscribedGroups(boolean subscribedGroups) {
        synchronized (lock) {
            this.account.setSubscribedGroups(subscribedGroups);
        }

        this.account.save();
    }

    public void setSubscribedLogoff(boolean subscribedLogoff) {
        synchronized (lock) {
            this.account.setSubscribedLogoff(subscribedLogoff);
        }

        this.account.save();
    }

    public void setSubscribedMessageLimits(boolean subscribedMessageLimits) {
        synchronized (lock) {
            this.account.setSubscribedMessageLimits(subscribedMessageLimits);
        }

        this.account.save();
    }

    public void setSubscribedScreenSaver(boolean subscribedScreenSaver) {
        synchronized (lock) {
            this.account.setSubscribedScreenSaver(subscribedScreenSaver);
        }

        this.account.save();
    }

    public void setUserModifiedPaging(boolean userModifiedPaging) {
        synchronized (lock) {
            this.account.setUserModifiedPaging(userModifiedPaging);
        }

        this.account.save();
    }

    /**
     * Read under the monitor like every other field, but the value returned is read by the caller
     * outside it.
     */
    public String getLockMessage() {
        synchronized (lock) {
            return this.account.getLockMessage();
        }
    }

    public void setLockMessage(String lockMessage) {
        synchronized (lock) {
            this.account.setLockMessage(lockMessage);
        }

        this.account.save();
    }

    public Calendar getOffCallEnd() {
        synchronized (lock) {
            return this.account.getOffCallEnd();
        }
    }

    public void setOffCallEnd(Calendar offCallEnd) {
        synchronized (lock) {
            this.account.setOffCallEnd(offCallEnd);
        }

        this.account.save();
    }

    public boolean isOffCallEndInFuture() {
        synchronized (lock) {
            // The future check is done by the Account itself, under the monitor, so it sees the
            // off-call end time as it stands at the moment of the call.
            return this.account.isOffCallEndInFuture();
        }
    }

    public boolean isOffCallPageNotify() {
        synchronized (lock) {
            return this.account.isOffCallPageNotify();
        }
    }

    public void setOffCallPageNotify(boolean offCallPageNotify) {
        synchronized (lock) {
            this.account.setOffCallPageNotify(offCallPageNotify);
        }

        this.account.save();
    }

    public boolean isOffCallChatNotify() {
        synchronized (lock) {
            return this.account.isOffCallChatNotify();
        }
    }

    public void setOffCallChatNotify(boolean offCallChatNotify) {
        synchronized (lock) {
            this.account.setOffCallChatNotify(offCallChatNotify);
        }

        this.account.save();
    }

    public boolean isOffCallChatSound() {
        synchronized (lock) {
            return this.account.isOffCallChatSound();
        }
    }

    public void setBackupContacts(boolean backupContacts) {
        synchronized (lock) {
            this.account.setBackupContacts(backupContacts);
        }

        this.account.save();
    }

    public void setOffCallChatSound(boolean offCallChatSound) {
        synchronized (lock) {
            this.account.setOffCallChatSound(offCallChatSound);
        }

        this.account.save();
    }

    public void setLogoffEnabled(boolean logoffEnabled) {
        synchronized (lock) {
            this.account.setLogoffEnabled(logoffEnabled);
        }

        this.account.save();
    }

    public void setOffcallEnabled(boolean offcallEnabled) {
        synchronized (lock) {
            this.account.setOffcallEnabled(offcallEnabled);
        }

        this.account.save();
    }

    public boolean isOffcallEnabled() {
        synchronized (lock) {
            return this.account.isOffcallEnabled();
        }
    }

    public boolean isSubscribedWifi() {
        synchronized (lock) {
            return this.account.isSubscribedWifi();
        }
    }

    public void setSubscribedWifi(boolean subscribedWifi) {
        synchronized (lock) {
            this.account.setSubscribedWifi(subscribedWifi);
        }

        this.account.save();
    }

    public void setSubscribedFirmware(boolean subscribedFirmware) {
        synchronized (lock) {
            this.account.setSubscribedFirmware(subscribedFirmware);
        }

        this.account.save();
    }

    public boolean isSubscribedFirmware() {
        synchronized (lock) {
            return this.account.isSubscribedFirmware();
        }
    }

    public boolean isRestoreContacts() {
        synchronized (lock) {
            return this.account.isRestoreContacts();
        }
    }

    public void setRestoreContacts(boolean restoreContacts) {
        synchronized (lock) {
            this.account.setRestoreContacts(restoreContacts);
        }

        this.account.save();
    }

    public void setZipitSecurityToken(String zipitSecurityToken) {
        synchronized (lock) {
            this.account.setZipitSecurityToken(zipitSecurityToken);
        }

        this.account.save();
    }

    public String getZipitSecurityToken() {
        synchronized (lock) {
            return this.account.getZipitSecurityToken();
        }
    }

    public void setLanguage(String language) {
        synchronized (lock) {
            // Stored into and read from the account's expire-message field, so setLanguage and
            // getLanguage act on that single field.
            this.account.setExpireMessage(language);
        }

        this.account.save();
    }

    public String getLanguage() {
        synchronized (lock) {
            return this.account.getExpireMessage();
        }
    }

    public boolean isTrial() {
        synchronized (lock) {
            // Reads the account's expired flag, which setTrial writes; it is separate from the
            // lock-timeout check in isExpired.
            return this.account.isExpired();
        }
    }

    public void setTrial(boolean trial) {
        synchronized (lock) {
            this.account.setExpired(trial);
        }

        this.account.save();
    }

    public MessageEncryption getPushHandler() {
        // Returns the same instance built in the constructor on every call.
        return this.pushHandler;
    }

    public boolean isAllowedDelayPushes() {
        synchronized (lock) {
            return this.account.isAllowedDelayPushes();
        }
    }

    public void setAllowedDelayPushes(boolean allowedDelayPushes) {
        synchronized (lock) {
            this.account.setAllowedDelayPushes(allowedDelayPushes);
        }

        this.account.save();
    }

    public long getPushDelay() {
        synchronized (lock) {
            return this.account.getPushDelay();
        }
    }

    /**
     * Changes the value under the monitor and then persists the whole account through save once
     * the monitor is released, like the other saving setters.
     */
    public void setPushDelay(long pushDelay) {
        synchronized (lock) {
            this.account.setPushDelay(pushDelay);
        }

        this.account.save();
    }
}
