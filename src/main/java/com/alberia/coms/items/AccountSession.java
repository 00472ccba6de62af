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
     * This is appended to the region value to form the default endpoint host and port.
     */
    public static final String ENDPOINT_SUFFIX = ".node.service.example:8001";
    /**
     * Every read and write of the account's fields goes through this one monitor. Java monitors
     * are reentrant, so the composite checks such as isActive and isExpired can call other
     * synchronized getters while holding it.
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
    private long expiryTime;
    private String endpoint;
    /**
     * The field is volatile so that threads reading it outside the lock, such as the save() calls
     * after each synchronized block, see the same instance.
     */
    private volatile Account account;

    public AccountSession(Account account, SessionListener listener, AttachmentUploadHandler attachmentUploadHandler,
                          EventDispatcher notificationHandler) {
        this.lock = new Object[0];
        this.metricCollector = new AwsOkHttp(Zipit.getInstance().getHttpClient());
        // The provider keeps a reference to this session and reads keys only when credentials are
        // requested, so passing a partly built session is fine. Key and token changes made later
        // through the setters reach every S3 client built with it.
        this.credentialsProvider = new SessionCredentialsProvider(this);
        this.account = account;
        this.messageSender = new PageSendManager(Zipit.getInstance(), listener, attachmentUploadHandler);
        this.notificationSender = new com.alberia.coms.MessageDispatcher(Zipit.getInstance(), listener, attachmentUploadHandler, notificationHandler);
        this.resetExpiry();
        // The poll listener must exist before the receive task, which takes it twice as two
        // separate arguments.
        this.sqsHandler = new SqsPollListener(this);
        // The work queue is read from the account once, at construction. Later account changes do
        // not move the receive task to a different queue.
        this.transferHandler = new SqsReceiveTask(this.sqsHandler, this.sqsHandler, account.getWorkQueue());
        this.messageProcessor = new SqsMessageProcessor(new TaskExecutor(1), Zipit.getInstance().getEventDispatcher());
        this.messageProcessor.setFlushBeforeEnqueue(false);
        this.endpoint = ServerSettings.baseUrl(this.getRegion(), ENDPOINT_SUFFIX);
        this.pushHandler = new MessageEncryption(this, Zipit.getInstance().getDatabase(), Zipit.getInstance().getHttpClient());
    }

    public long getExpiryTime() {
        return this.expiryTime;
    }

    public void resetExpiry() {
        // SystemClock.elapsedRealtime counts milliseconds since boot, including deep sleep, and is
        // not affected by wall-clock changes. Any comparison with getExpiryTime must use the same
        // clock. For example, at 1,000,000 ms the expiry becomes 1,047,500, which is 47.5 seconds
        // later.
        this.expiryTime = SystemClock.elapsedRealtime() + 47500L;
    }

    public void startPolling(PowerManager.WakeLock wakeLock) {
        // The wake lock is passed to the receive task along with this session.
        this.transferHandler.start(this, wakeLock);
    }

    public void stopPolling() {
        this.transferHandler.flush();
    }

    public void shutdown() {
        // Polling is stopped before the listener is cancelled, so the receive task is halted
        // before its listener is.
        this.stopPolling();
        this.sqsHandler.cancel();
    }

    /**
     * Each batch is handed to the processor together with this session.
     */
    public void handleMessages(List<Message> messages) {
        this.messageProcessor.enqueue(this, messages);
    }

    public String getEndpoint() {
        return this.endpoint;
    }

    /**
     * This overrides the URL built in the constructor. It is neither synchronized nor persisted.
     */
    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public PageSendManager getMessageSender() {
        return this.messageSender;
    }

    public MessageDispatcher getNotificationSender() {
        return this.notificationSender;
    }

    public boolean isEnabled() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isConfigured();
        }
    }

    public boolean isActive() {
        Object lock = this.lock;

        synchronized (lock) {
            // All three conditions are read under one hold of the lock, so the result reflects a
            // single consistent account state.
            return this.isLoggedIn() && this.isEnabled() && this.hasQueue();
        }
    }

    public boolean isRunning() {
        Object lock = this.lock;

        synchronized (lock) {
            // A paused session can still be active; running additionally requires it not to be
            // paused.
            return this.isActive() && !this.isPaused();
        }
    }

    public boolean hasQueue() {
        Object lock = this.lock;

        synchronized (lock) {
            // An empty string means no queue. A null value would throw NullPointerException here,
            // so the stored value must be non-null, or empty when absent.
            return this.getQueueUrl().length() > 0;
        }
    }

    public String getAccessKeyId() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getAccessKey();
        }
    }

    public void setQueueName(String name) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setAccessKey(name);
        }

        this.account.save();
    }

    public AmazonSQSClient getSqsClient() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getSqsClient();
        }
    }

    public AmazonS3Client createS3Client(String region) {
        // A new client is built on every call. All of them share this session's credentials
        // provider and HTTP client wrapper.
        AmazonS3Client client = new AmazonS3Client(this.credentialsProvider, new ClientConfiguration(), this.metricCollector);

        // Only this exact region string switches to the FIPS S3 endpoint. Every other value,
        // including null, leaves the client's default endpoint unchanged (unless ServerSettings
        // overrides it).
        String endpoint = ServerSettings.s3Endpoint("us-gov-west-1".equals(region) ? "https://s3-fips-us-gov-west-1.amazonaws.com" : null);
        if (endpoint != null) {
            client.setEndpoint(endpoint);
        }

        return client;
    }

    public void setBucketName(String name) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setQueueName(name);
        }

        this.account.save();
    }

    public String getBucketName() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getQueueUrl();
        }
    }

    public void setRegion(String queueUrl) {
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

    public String getSessionToken() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getSecurityToken();
        }
    }

    public void setSessionToken(String token) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setSecurityToken(token);
        }

        this.account.save();
    }

    public String getRegion() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getCac();
        }
    }

    public void setEndpointHost(String endpointHost) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setCac(endpointHost);
        }

        this.account.save();
    }

    public int getState() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getColor();
        }
    }

    public void setState(int state) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setColor(state);
        }

        this.account.save();
    }

    public Requirement getStatus() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getCustomResponseType();
        }
    }

    public void setStatus(Requirement status) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setCustomResponseType(status);
        }
    }

    public long getLastUpdate() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getItemId();
        }
    }

    /**
     * This returns the live Account, not a copy. Changes made through the returned object bypass
     * this class's lock and are not saved here.
     */
    public Account getAccount() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account;
        }
    }

    public String getOwner() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getEmailDomain();
        }
    }

    public void setOwner(String emailDomain) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setEmailDomain(emailDomain);
        }

        this.account.save();
    }

    public String getQueueUrl() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getDeviceToken();
        }
    }

    public void setTopic(String deviceToken) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setDeviceToken(deviceToken);
        }

        this.account.save();
    }

    /**
     * Both parts are read under the same lock hold, so they come from one state. Username "u1" and
     * value "c2" give "u1-c2"; because of Java string concatenation, a null part appears as the
     * text "null".
     */
    public String getAccountId() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getUsername() + "-" + this.account.getCac();
        }
    }

    public long getLastSync() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getGlobalSettingsVersion();
        }
    }

    public void setLastSync(long lastSynced) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setGlobalSettingsVersion(lastSynced);
        }

        this.account.save();
    }

    public int getRetentionMinutes() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getLockTimeout();
        }
    }

    public void setRetentionMinutes(int minutes) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setLockTimeout(minutes);
        }

        this.account.save();
    }

    public Date getTimestamp() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getLockTimeoutStart();
        }
    }

    public void setTimestamp(Date timestamp) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setLockTimeoutStart(timestamp);
        }

        this.account.save();
    }

    public Priority getPolicy() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getMaxPagingPriority();
        }
    }

    public void setPolicy(Priority policy) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setMaxPagingPriority(policy);
        }

        this.account.save();
    }

    public long getCount() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getMessageDaysLimit();
        }
    }

    public void setCount(int days) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setMessageDaysLimit(days);
        }

        this.account.save();
    }

    public long getOffset() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getPagingExpiration();
        }
    }

    public void setOffset(long offset) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setPagingExpiration(offset);
        }

        this.account.save();
    }

    public Priority getSettings() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getPagingPriority();
        }
    }

    public void setSettings(Priority pagingPriority) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setPagingPriority(pagingPriority);
        }

        this.account.save();
    }

    public String getPrefix() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getPassword();
        }
    }

    public void setPrefix(String password) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setPassword(password);
        }

        this.account.save();
    }

    public List<String> getTags() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getResponseOptions();
        }
    }

    public void setTags(List<String> responseOptions) {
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

    public boolean isPaused() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isRestNeedsValidation();
        }
    }

    public void setPaused(boolean paused) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setRestNeedsValidation(paused);
        }

        this.account.save();
    }

    public String getLabel() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getSms();
        }
    }

    public void setLabel(String alertText) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setSms(alertText);
        }

        this.account.save();
    }

    public String getName() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getUsername();
        }
    }

    public void setName(String accountName) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setUsername(accountName);
        }

        this.account.save();
    }

    public boolean isLocked() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isGlobalSearch();
        }
    }

    public boolean isVisible() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isPagingPermission();
        }
    }

    public void setVisible(boolean isVisible) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setPagingPermission(isVisible);
        }

        this.account.save();
    }

    public boolean isMuted() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isRequestedUnanswered();
        }
    }

    public boolean isStarred() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.hasSms();
        }
    }

    public boolean isDeleted() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isLogoffEnabled();
        }
    }

    public boolean isPinned() {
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

    public boolean isSilent() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isSubscribedGlobalSettings();
        }
    }

    public boolean isVerified() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isSubscribedGroups();
        }
    }

    public boolean isOnline() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isSubscribedMessageLimits();
        }
    }

    public boolean isConfigured() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.getSubscribedLogoff();
        }
    }

    public boolean isAwake() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isSubscribedScreenSaver();
        }
    }

    public boolean isFlagged() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isUserModifiedPaging();
        }
    }

    /**
     * A retention of 0 means the session never expires. With a nonzero retention the start
     * timestamp must be set, because Calendar.setTime(null) throws NullPointerException. For
     * example, a start of 10:00 with 15 minutes expires only after 10:15; at exactly 10:15 it is
     * still not expired, because after() is strict.
     */
    public boolean isExpired() {
        Object lock = this.lock;

        synchronized (lock) {
            if (this.getRetentionMinutes() != 0) {
                Calendar rightNow = Calendar.getInstance();
                Calendar then = Calendar.getInstance();
                then.setTime(this.getTimestamp());

                int amount = Long.valueOf(this.getRetentionMinutes()).intValue();
                then.add(Calendar.MINUTE, amount);

                if (rightNow.after(then)) {
                    return true;
                }
            }

            return false;
        }
    }

    public boolean isBlocked() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isAddressBookLock();
        }
    }

    public void setBlocked(boolean blocked) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setAddressBookLock(blocked);
        }

        this.account.save();
    }

    public boolean isRoaming() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isLocked();
        }
    }

    public void setRoaming(boolean roaming) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setLocked(roaming);
        }

        this.account.save();
    }

    public boolean isCharging() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isLockTimeoutRequired();
        }
    }

    public void setCharging(boolean charging) {
        Object lock = this.lock;

        synchronized (lock) {
            this.account.setLockTimeoutRequired(charging);
        }

        this.account.save();
    }

    public boolean isConnected() {
        Object lock = this.lock;

        synchronized (lock) {
            return this.account.isBackupContacts();
        }
    }

    public boolean isLoggedIn() {
        synchronized (lock) {
            return this.account.hasCacAndUsername();
        }
    }

    public void setPlan(Priority priority) {
        synchronized (lock) {
            this.account.setDefaultPagingPriority(priority);
        }

        this.account.save();
    }

    public void setAutoRetry(boolean autoRetry) {
        synchronized (lock) {
            this.account.setGlobalSearch(autoRetry);
        }

        this.account.save();
    }

    public void setNotify(boolean notifyOnResponse) {
        synchronized (lock) {
            this.account.setRequestedUnanswered(notifyOnResponse);
        }

        this.account.save();
    }

    public void setVibrate(boolean vibrate) {
        synchronized (lock) {
            this.account.setSubscribedVcards(vibrate);
        }

        this.account.save();
    }

    public void setSound(boolean soundEnabled) {
        synchronized (lock) {
            this.account.setSubscribedEmailDomain(soundEnabled);
        }

        this.account.save();
    }

    public void setLightOn(boolean lightOn) {
        synchronized (lock) {
            this.account.setSubscribedGlobalSettings(lightOn);
        }

        this.account.save();
    }

    public void setDebug(boolean debugEnabled) {
        synchronized (lock) {
            this.account.setSubscribedGroups(debugEnabled);
        }

        this.account.save();
    }

    public void setSecure(boolean secure) {
        synchronized (lock) {
            this.account.setSubscribedLogoff(secure);
        }

        this.account.save();
    }

    public void setCompressed(boolean compressed) {
        synchronized (lock) {
            this.account.setSubscribedMessageLimits(compressed);
        }

        this.account.save();
    }

    public void setBackgroundAllowed(boolean backgroundAllowed) {
        synchronized (lock) {
            this.account.setSubscribedScreenSaver(backgroundAllowed);
        }

        this.account.save();
    }

    public void setLogging(boolean logging) {
        synchronized (lock) {
            this.account.setUserModifiedPaging(logging);
        }

        this.account.save();
    }

    public String getUserId() {
        synchronized (lock) {
            return this.account.getLockMessage();
        }
    }

    public void setUserId(String userId) {
        synchronized (lock) {
            this.account.setLockMessage(userId);
        }

        this.account.save();
    }

    public Calendar getCreatedAt() {
        synchronized (lock) {
            return this.account.getOffCallEnd();
        }
    }

    public void setCreatedAt(Calendar offCallEnd) {
        synchronized (lock) {
            this.account.setOffCallEnd(offCallEnd);
        }

        this.account.save();
    }

    public boolean isSubscribed() {
        synchronized (lock) {
            return this.account.isOffCallEndInFuture();
        }
    }

    public boolean isRegistered() {
        synchronized (lock) {
            return this.account.isOffCallPageNotify();
        }
    }

    public void setRegistered(boolean offCallPageNotify) {
        synchronized (lock) {
            this.account.setOffCallPageNotify(offCallPageNotify);
        }

        this.account.save();
    }

    public boolean isSyncEnabled() {
        synchronized (lock) {
            return this.account.isOffCallChatNotify();
        }
    }

    public void setSyncEnabled(boolean offCallChatNotify) {
        synchronized (lock) {
            this.account.setOffCallChatNotify(offCallChatNotify);
        }

        this.account.save();
    }

    public boolean isOptedOut() {
        synchronized (lock) {
            return this.account.isOffCallChatSound();
        }
    }

    public void setOptedOut(boolean optedOut) {
        synchronized (lock) {
            this.account.setBackupContacts(optedOut);
        }

        this.account.save();
    }

    public void setLowPower(boolean lowPower) {
        synchronized (lock) {
            this.account.setOffCallChatSound(lowPower);
        }

        this.account.save();
    }

    public void setAllowCellular(boolean allowCellular) {
        synchronized (lock) {
            this.account.setLogoffEnabled(allowCellular);
        }

        this.account.save();
    }

    public void setAllowWifi(boolean allowWifi) {
        synchronized (lock) {
            this.account.setOffcallEnabled(allowWifi);
        }

        this.account.save();
    }

    public boolean isReadOnly() {
        synchronized (lock) {
            return this.account.isOffcallEnabled();
        }
    }

    public boolean isWritable() {
        synchronized (lock) {
            return this.account.isSubscribedWifi();
        }
    }

    public void setHiddenFlag(boolean hiddenFlag) {
        synchronized (lock) {
            this.account.setSubscribedWifi(hiddenFlag);
        }

        this.account.save();
    }

    public void setArchived(boolean isArchived) {
        synchronized (lock) {
            this.account.setSubscribedFirmware(isArchived);
        }

        this.account.save();
    }

    public boolean isArchived() {
        synchronized (lock) {
            return this.account.isSubscribedFirmware();
        }
    }

    public boolean isEncrypted() {
        synchronized (lock) {
            return this.account.isRestoreContacts();
        }
    }

    public void setEncrypted(boolean encrypted) {
        synchronized (lock) {
            this.account.setRestoreContacts(encrypted);
        }

        this.account.save();
    }

    public void setDeviceToken(String deviceToken) {
        synchronized (lock) {
            this.account.setZipitSecurityToken(deviceToken);
        }

        this.account.save();
    }

    public String getDeviceToken() {
        synchronized (lock) {
            return this.account.getZipitSecurityToken();
        }
    }

    public void setLanguage(String language) {
        synchronized (lock) {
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
        return this.pushHandler;
    }

    public boolean isSaved() {
        synchronized (lock) {
            return this.account.isAllowedDelayPushes();
        }
    }

    public void setSaved(boolean saved) {
        synchronized (lock) {
            this.account.setAllowedDelayPushes(saved);
        }

        this.account.save();
    }

    public long getVersion() {
        synchronized (lock) {
            return this.account.getPushDelay();
        }
    }

    public void setVersion(long version) {
        synchronized (lock) {
            this.account.setPushDelay(version);
        }

        this.account.save();
    }
}
