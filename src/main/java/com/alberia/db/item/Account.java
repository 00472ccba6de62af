/*
 * Holds one account's settings as a row of the accounts table and builds the SQS client and REST
 * credentials that use them. The constructor registers each column with a value type through
 * addColumn. loadFromCursor fills the fields from a query row, and toContentValues writes them
 * back, so a new column needs an entry in all three places to be registered, read and written. The
 * AWS queue name, URL, keys and session token feed an SQS client that is built lazily, cached in a
 * field and dropped by each setter of those values. equals and hashCode compare the cac and
 * username pair exactly, while findByCacAndUsername matches the same pair ignoring case.
 */
package com.alberia.db.item;

import android.content.ContentValues;
import android.database.Cursor;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.services.sqs.AmazonSQSClient;
import com.alberia.coms.request.Credentials;
import com.alberia.util.TaskExecutor;
import com.alberia.zipitnowmessaging.Zipit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A known account, stored in the accounts table.
 */
public class Account extends DbItem {

    /**
     * Table name that getTableName returns for every instance.
     */
    private static final String accountsTable = "accounts";

    /**
     * Column names shared by the constructor's addColumn calls, loadFromCursor and
     * toContentValues; each field is tied to its column only through these constants.
     */
    public final static String serverUrlColumn = "serverUrl";
    public final static String cacColumn = "cac";
    public final static String usernameColumn = "username";
    public final static String passwordColumn = "password";
    public final static String smsColumn = "sms";
    public final static String amzQueueNameColumn = "amzQueueName";
    public final static String amzQueueUrlColumn = "amzQueueUrl";
    public final static String amzAccessKeyColumn = "amzAccessKey";
    public final static String amzSecretKeyColumn = "amzSecretKey";
    public final static String restNeedsValidationColumn = "restNeedsValidation";
    public static final String lockedColumn = "locked";
    public static final String addressBookLockColumn = "addressBookLock";
    public static final String subscribedGlobalSettingsColumn = "subscribedGlobalSettings";
    public static final String subscribedScreenSaverColumn = "subscribedScreenSaver";
    public static final String subscribedVcardsColumn = "subscribedVcards";
    public static final String subscribedGroupsColumn = "subscribedGroups";
    public static final String subscribedMessageLimitsColumn = "subscribedMessageLimits";
    public static final String subscribedEmailDomainColumn = "subscribedEmailDomain";
    public static final String subscribedRapUrlColumn = "subscribedRapUrl";
    public static final String emailDomainColumn = "emailDomain";
    public static final String rapUrlColumn = "rapUrl";
    public static final String pagingPermissionColumn = "pagingPermission";
    public static final String defaultPagingPriorityColumn = "defaultPagingPriority";
    public static final String pagingPriorityColumn = "pagingPriority";
    public static final String maxPagingPriorityColumn = "maxPagingPriority";
    public static final String messageDaysLimitColumn = "messageDaysLimit";
    public static final String lockTimeoutRequiredColumn = "lockTimeoutRequired";
    public static final String globalSettingsVersionColumn = "globalSettingsVersion";
    public static final String globalSearchColumn = "globalSearch";
    public static final String userModifiedPagingColumn = "userModifiedPaging";
    public static final String responseOptionsColumn = "responseOptions";
    public static final String lockTimeoutStartColumn = "lockTimeoutStart";
    public static final String pagingExpirationColumn = "pagingExpiration";
    public static final String customResponseTypeColumn = "customResponseType";
    public static final String lockTimeoutColumn = "lockTimeout";
    public static final String requestedUnansweredColumn = "requestedUnanswered";
    public static final String colorColumn = "color";
    public static final String pageUnlockColumn = "pageUnlock";
    public static final String lockMessageColumn = "lockMessage";
    public static final String offCallEndColumn = "offCallEnd";
    public static final String offCallPageNotifyColumn = "offCallPageNotify";
    public static final String offCallChatNotifyColumn = "offCallChatNotify";
    public static final String offCallChatSoundColumn = "offCallChatSound";
    public static final String securityTokenColumn = "securityToken";
    public static final String logoffEnabledColumn = "logoffEnabled";
    public static final String offcallEnabledColumn = "offcallEnabled";
    public static final String subscribedWifiColumn = "subscribedWifi";
    public static final String subscribedLogoffColumn = "subscribedLogoff";
    public static final String subscribedFirmwareColumn = "subscribedFirmware";
    public static final String deviceTokenColumn = "deviceToken";
    public static final String backupContactsColumn = "backupContacts";
    public static final String restoreContactsColumn = "restoreContacts";
    public static final String zipitSecurityTokenColumn = "zipitSecurityToken";
    public static final String expireMessageColumn = "expireMessage";
    public static final String expiredColumn = "expired";
    public static final String allowedDelayPushesColumn = "allowedDelayPushes";
    public static final String pushDelayColumn = "pushDelay";

    /**
     * Sentinel used as the initial globalSettingsVersion, so -1 marks a version that has not been
     * set or loaded yet.
     */
    public static final int unsetValue = -1;
    /**
     * Multiplied by 1000 for the messageDaysLimit default: 30 * 1000 = 30000.
     */
    public static final int defaultInterval = 30;
    /**
     * Zero default for lockTimeout and color.
     */
    public static final int defaultZero = 0;

    /**
     * One executor per Account, created with the object and never replaced; getWorkQueue returns
     * this same instance. It has no column, so it is neither saved nor loaded.
     */
    private final TaskExecutor workQueue = new TaskExecutor(1);
    private String serverUrl = "";
    /**
     * Cached client built by getSqsClient; null until first built, and set back to null by each
     * setter of a queue or credential field so the next getSqsClient call builds a new one. Not
     * persisted.
     */
    private AmazonSQSClient sqsClient;
    private String cac = "";
    private String username = "";
    private int lockTimeout = defaultZero;
    private long globalSettingsVersion = unsetValue;
    /**
     * Starts true, unlike most boolean settings here, until a stored row or setAddressBookLock
     * changes it.
     */
    private boolean addressBookLock = true;
    private String accessKey = "";
    private String queueName = "";
    private String queueUrl = "";
    private String secretKey = "";
    private String deviceToken = "";
    private int color = defaultZero;
    /**
     * Defaults used until loadFromCursor replaces them with stored values.
     */
    private Requirement customResponseType = Requirement.DENIED;
    private Priority defaultPagingPriority = Priority.NORMAL;
    private String emailDomain = "";
    private boolean globalSearch = false;
    private boolean locked = false;
    private boolean lockTimeoutRequired = false;
    /**
     * Defaults to the construction time; the getter and setter copy the Date rather than share it.
     */
    private Date lockTimeoutStart = new Date();
    private Priority maxPagingPriority = Priority.MAYDAY;
    /**
     * 30000 by default; held as a long although setMessageDaysLimit takes an int.
     */
    private long messageDaysLimit = defaultInterval*1000;
    private boolean pageUnlock = false;
    private long pagingExpiration = PageRequest.DEFAULT_EXPIRATION_MINUTES;
    private boolean pagingPermission = false;
    private Priority pagingPriority = Priority.NORMAL;
    private String password = "";
    private String rapUrl = "";
    private boolean requestedUnanswered = false;
    /**
     * Shared with callers: getResponseOptions returns this list and setResponseOptions stores the
     * given one, with no copy either way.
     */
    private List<String> responseOptions = new ArrayList<String>();
    private boolean restNeedsValidation = false;
    private boolean subscribedVcards = false;
    private boolean subscribedEmailDomain = false;
    private boolean subscribedGlobalSettings = false;
    private boolean subscribedGroups = false;
    private boolean subscribedMessageLimits = false;
    private boolean subscribedScreenSaver = false;
    private boolean userModifiedPaging = false;
    private String sms = "";
    private String lockMessage = "";
    /**
     * The constructor resets this to the epoch, so a fresh account's off-call end already lies in
     * the past.
     */
    private Calendar offCallEnd = Calendar.getInstance();
    private boolean offCallPageNotify = false;
    private boolean offCallChatNotify = false;
    private boolean offCallChatSound = false;
    private String securityToken = "";
    /**
     * Starts true until a stored row or setLogoffEnabled changes it.
     */
    private boolean logoffEnabled = true;
    private boolean offcallEnabled = false;
    private boolean subscribedWifi = false;
    private boolean subscribedFirmware = false;
    private boolean backupContacts = false;
    private boolean restoreContacts = false;
    private String zipitSecurityToken = "";
    private String expireMessage = "";
    private boolean expired = false;
    private boolean allowedDelayPushes = false;
    private long pushDelay = 5;
    private boolean subscribedLogoff = false;

    public Account() {
        super();
        // Puts offCallEnd at 0 ms (the epoch) so isOffCallEndInFuture is false for a new account,
        // and toContentValues stores 0, the same value it writes for a null offCallEnd.
        offCallEnd.setTimeInMillis(0);

        // Registers every column with the Java type declared for it; the reads in loadFromCursor
        // and the writes in toContentValues use the same column constants.
        addColumn(serverUrlColumn, String.class);
        addColumn(cacColumn, String.class);
        addColumn(usernameColumn, String.class);
        addColumn(passwordColumn, String.class);
        addColumn(smsColumn, String.class);
        addColumn(amzQueueNameColumn, String.class);
        addColumn(amzQueueUrlColumn, String.class);
        addColumn(amzAccessKeyColumn, String.class);
        addColumn(amzSecretKeyColumn, String.class);
        addColumn(restNeedsValidationColumn, Boolean.class);
        addColumn(deviceTokenColumn, String.class);
        addColumn(lockedColumn, Boolean.class);
        addColumn(addressBookLockColumn, Boolean.class);
        addColumn(subscribedGlobalSettingsColumn, Boolean.class);
        addColumn(subscribedScreenSaverColumn, Boolean.class);
        addColumn(subscribedVcardsColumn, Boolean.class);
        addColumn(subscribedGroupsColumn, Boolean.class);
        addColumn(subscribedMessageLimitsColumn, Boolean.class);
        addColumn(subscribedEmailDomainColumn, Boolean.class);
        addColumn(subscribedRapUrlColumn, Boolean.class);
        addColumn(emailDomainColumn, String.class);
        addColumn(rapUrlColumn, String.class);
        addColumn(pagingPermissionColumn, Boolean.class);
        addColumn(defaultPagingPriorityColumn, Integer.class);
        addColumn(pagingPriorityColumn, Integer.class);
        addColumn(maxPagingPriorityColumn, Integer.class);
        addColumn(messageDaysLimitColumn, Integer.class);
        addColumn(lockTimeoutRequiredColumn, Boolean.class);
        addColumn(globalSettingsVersionColumn, Long.class);
        addColumn(globalSearchColumn, Boolean.class);
        addColumn(userModifiedPagingColumn, Boolean.class);
        // The response option list is kept in one column; toContentValues serializes it and
        // loadFromCursor reads it back with readStringList.
        addColumn(responseOptionsColumn, List.class);
        addColumn(lockTimeoutStartColumn, Date.class);
        addColumn(pagingExpirationColumn, Long.class);
        addColumn(customResponseTypeColumn, Requirement.class);
        addColumn(lockTimeoutColumn, Long.class);
        addColumn(requestedUnansweredColumn, Boolean.class);
        addColumn(colorColumn, Long.class);
        addColumn(pageUnlockColumn, Boolean.class);
        addColumn(lockMessageColumn, String.class);
        addColumn(offCallEndColumn, Long.class);
        addColumn(offCallPageNotifyColumn, Boolean.class);
        addColumn(offCallChatNotifyColumn, Boolean.class);
        addColumn(offCallChatSoundColumn, Boolean.class);
        addColumn(securityTokenColumn, String.class);
        addColumn(logoffEnabledColumn, Boolean.class);
        addColumn(offcallEnabledColumn, Boolean.class);
        addColumn(subscribedWifiColumn, Boolean.class);
        addColumn(subscribedFirmwareColumn, Boolean.class);
        addColumn(backupContactsColumn, Boolean.class);
        addColumn(restoreContactsColumn, Boolean.class);
        addColumn(zipitSecurityTokenColumn, String.class);
        addColumn(expireMessageColumn, String.class);
        addColumn(expiredColumn, Boolean.class);
        addColumn(allowedDelayPushesColumn, Boolean.class);
        addColumn(pushDelayColumn, Long.class);
        addColumn(subscribedLogoffColumn, Boolean.class);
    }

    /**
     * Returns the primitive field boxed, so the result is never null.
     */
    public Boolean getSubscribedLogoff() {
        return subscribedLogoff;
    }

    public String getExpireMessage() {
        return expireMessage;
    }

    public void setExpireMessage(String expireMessage) {
        this.expireMessage = expireMessage;
    }

    public String getZipitSecurityToken() {
        return zipitSecurityToken;
    }

    /**
     * The token set here is passed as the fourth argument of the Credentials built by
     * createComsClient.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setZipitSecurityToken(String zipitSecurityToken) {
        this.zipitSecurityToken = zipitSecurityToken;
    }

    public void setLogoffEnabled(boolean logoffEnabled) {
        this.logoffEnabled = logoffEnabled;
    }

    public boolean isLogoffEnabled() {
        return logoffEnabled;
    }

    public void setOffcallEnabled(boolean offcallEnabled) {
        this.offcallEnabled = offcallEnabled;
    }

    public boolean isOffcallEnabled() {
        return offcallEnabled;
    }

    public void setSubscribedWifi(boolean subscribedWifi) {
        this.subscribedWifi = subscribedWifi;
    }

    public boolean isSubscribedWifi() {
        return subscribedWifi;
    }

    public void setSubscribedFirmware(boolean subscribedFirmware) {
        this.subscribedFirmware = subscribedFirmware;
    }

    public boolean isSubscribedFirmware() {
        return subscribedFirmware;
    }

    /**
     * Identify if the account has a configured AWS queue.
     */
    synchronized
    public boolean isConfigured() {
        // Requires all four AWS strings to have at least one character; securityToken is not
        // checked. Example: queue name, URL and access key set but an empty secret key gives
        // false, so getSqsClient returns null.
        return getQueueName().length() > 0 && getQueueUrl().length() > 0
                && getAccessKey().length() > 0 && getSecretKey().length() > 0;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        // Clearing the cached client makes the next getSqsClient call rebuild it with the new key.
        sqsClient = null;
        this.accessKey = accessKey;
    }

    /**
     * Builds the client only when none is cached and isConfigured is true, then returns the cached
     * one on later calls; while the account is not configured it returns null. Synchronized on the
     * instance, like isConfigured, createComsClient and hasCacAndUsername.
     */
    synchronized
    public AmazonSQSClient getSqsClient() {
        if (sqsClient == null && isConfigured()) {
            // Session credentials combine the access key, the secret key and securityToken.
            BasicSessionCredentials awsCredentials = new BasicSessionCredentials(getAccessKey(),
                    getSecretKey(), getSecurityToken());
            ClientConfiguration clientConfiguration = new ClientConfiguration();
            // Timeouts are in milliseconds: 10 s to connect, 30 s for socket reads. One pooled
            // connection and zero retries mean a failed request reaches the caller without the SDK
            // retrying it.
            clientConfiguration.setConnectionTimeout(10000);
            clientConfiguration.setSocketTimeout(30000);
            clientConfiguration.setMaxConnections(1);
            clientConfiguration.setMaxErrorRetry(0);
            sqsClient = new AmazonSQSClient(awsCredentials, clientConfiguration);
        }
        return sqsClient;
    }

    public String getQueueName() {
        return queueName;
    }

    public void setQueueName(String queueName) {
        // The queue name is not used to build the client, but changing it still drops the cached
        // one.
        sqsClient = null;
        this.queueName = queueName;
    }

    public String getQueueUrl() {
        return queueUrl;
    }

    public void setQueueUrl(String queueUrl) {
        // Dropped here too, like every other setter of a queue or credential field.
        sqsClient = null;
        this.queueUrl = queueUrl;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        sqsClient = null;
        this.secretKey = secretKey;
    }

    public String getCac() {
        return cac;
    }

    public void setCac(String cac) {
        this.cac = cac;
    }

    public int getColor() {
        return color;

    }

    public void setColor(int color) {
        this.color = color;
    }

    public Requirement getCustomResponseType() {
        return customResponseType;

    }

    public void setCustomResponseType(Requirement customResponseType) {
        this.customResponseType = customResponseType;
    }

    public String getEmailDomain() {
        return emailDomain;
    }

    public void setEmailDomain(String emailDomain) {
        this.emailDomain = emailDomain;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public long getGlobalSettingsVersion() {
        return globalSettingsVersion;
    }

    public void setGlobalSettingsVersion(long globalSettingsVersion) {
        this.globalSettingsVersion = globalSettingsVersion;
    }

    public int getLockTimeout() {
        return lockTimeout;
    }

    public void setLockTimeout(int lockTimeout) {
        this.lockTimeout = lockTimeout;
    }

    public Date getLockTimeoutStart() {
        // Returns a copy, so callers cannot change the stored start time through the returned
        // Date.
        return (Date) lockTimeoutStart.clone();
    }

    public void setLockTimeoutStart(Date lockTimeoutStart) {
        // Stores a copy of the argument; a null argument throws NullPointerException from clone.
        this.lockTimeoutStart = (Date) lockTimeoutStart.clone();
    }

    public Priority getMaxPagingPriority() {
        return maxPagingPriority;
    }

    public void setMaxPagingPriority(Priority maxPagingPriority) {
        this.maxPagingPriority = maxPagingPriority;
    }

    public long getMessageDaysLimit() {
        return messageDaysLimit;
    }

    /**
     * The int argument widens to the long field; loadFromCursor reads the column back as a long.
     */
    public void setMessageDaysLimit(int messageDaysLimit) {
        this.messageDaysLimit = messageDaysLimit;
    }

    public long getPagingExpiration() {
        return pagingExpiration;
    }

    public void setPagingExpiration(long pagingExpiration) {
        this.pagingExpiration = pagingExpiration;
    }

    public Priority getPagingPriority() {
        return pagingPriority;
    }

    public void setPagingPriority(Priority pagingPriority) {
        this.pagingPriority = pagingPriority;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List<String> getResponseOptions() {
        // Returns the stored list itself; changes made through it change what toContentValues
        // serializes next.
        return responseOptions;
    }

    public void setResponseOptions(List<String> responseOptions) {
        this.responseOptions = responseOptions;

    }

    synchronized
    public Credentials createComsClient() {
        // Returns null unless both cac and username are non-empty, so callers must check for null.
        // The password and zipitSecurityToken are passed as stored, even if empty. The nested
        // synchronized call to hasCacAndUsername reenters the same lock.
        return hasCacAndUsername()?new Credentials(getCac(), getUsername(),
                getPassword(), getZipitSecurityToken()):null;
    }

    public boolean isRestNeedsValidation() {
        return restNeedsValidation;
    }

    public void setRestNeedsValidation(boolean restNeedsValidation) {
        this.restNeedsValidation = restNeedsValidation;

    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    @Override
    public String getTableName() {
        return accountsTable;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public static List<Account> loadAll() {
        // Delegates to the database held by the Zipit singleton, asking it for all Account rows.
        return Zipit.getInstance().getDatabase().findAll(Account.class);
    }

    public static Account findByCacAndUsername(String cac, String username) {
        // Scans every loaded account and returns the first whose cac and username both match
        // ignoring case. Example: arguments "AB" and "Jo" match a stored account with cac "ab" and
        // username "JO". equals compares the same fields case-sensitively, so the account found
        // need not be equal to one built from the arguments.
        for (Account account : Account.loadAll()) {
            if (account.getCac().equalsIgnoreCase(cac)
                    && account.getUsername().equalsIgnoreCase(username)) {
                return account;
            }
        }
        // No account matched both values.
        return null;
    }

    public boolean isGlobalSearch() {
        return globalSearch;
    }

    /**
     * Built from cac and username only, the same fields equals compares, so equal accounts share a
     * hash code. Changing either field while the account is a hash set element or a map key
     * changes its hash.
     */
    @Override
    public int hashCode() {
        return new org.apache.commons.lang3.builder.HashCodeBuilder().append(cac).append(username).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        boolean result = false;
        // instanceof is false for null and other types, so those give false.
        if (other instanceof Account) {
            Account account = (Account) other;
            // Equal only when cac and username match exactly, case included; every other setting
            // is ignored.
            result = new org.apache.commons.lang3.builder.EqualsBuilder().append(cac, account.cac)
                    .append(username, account.username).isEquals();
        }
        return result;
    }

    public boolean isPagingPermission() {
        return pagingPermission;
    }

    public void setPagingPermission(boolean pagingPermission) {
        this.pagingPermission = pagingPermission;
    }

    public boolean isRequestedUnanswered() {
        return requestedUnanswered;
    }

    /**
     * True when the sms string has at least one character.
     */
    public boolean hasSms() {
        return sms.length() > 0;
    }

    public boolean isSubscribedVcards() {
        return subscribedVcards;
    }

    public boolean isSubscribedEmailDomain() {
        return subscribedEmailDomain;
    }

    public boolean isSubscribedGlobalSettings() {
        return subscribedGlobalSettings;
    }

    public boolean isSubscribedGroups() {
        return subscribedGroups;
    }

    public boolean isSubscribedMessageLimits() {
        return subscribedMessageLimits;
    }

    public boolean isSubscribedScreenSaver() {
        return subscribedScreenSaver;
    }

    public boolean isUserModifiedPaging() {
        return userModifiedPaging;
    }

    public boolean isAddressBookLock() {
        return addressBookLock;
    }

    public void setAddressBookLock(boolean addressBookLock) {
        this.addressBookLock = addressBookLock;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLockTimeoutRequired() {
        return lockTimeoutRequired;
    }

    public void setLockTimeoutRequired(boolean lockTimeoutRequired) {
        this.lockTimeoutRequired = lockTimeoutRequired;
    }

    public boolean isBackupContacts() {
        return backupContacts;
    }

    /**
     * Overwrites the persisted fields from the cursor's current row using the base class readers.
     * Priorities, the enum, the date, the list and the calendar each go through their own reader,
     * so those fields take whatever objects the readers return.
     */
    @Override
    protected void loadFromCursor(Cursor cursor) {
        serverUrl = readString(cursor, serverUrlColumn);
        cac = readString(cursor, cacColumn);
        username = readString(cursor, usernameColumn);
        password = readString(cursor, passwordColumn);
        sms = readString(cursor, smsColumn);
        queueName = readString(cursor, amzQueueNameColumn);
        queueUrl = readString(cursor, amzQueueUrlColumn);
        accessKey = readString(cursor, amzAccessKeyColumn);
        secretKey = readString(cursor, amzSecretKeyColumn);
        restNeedsValidation = readBoolean(cursor, restNeedsValidationColumn);
        locked = readBoolean(cursor, lockedColumn);
        addressBookLock = readBoolean(cursor, addressBookLockColumn);
        subscribedGlobalSettings = readBoolean(cursor, subscribedGlobalSettingsColumn);
        subscribedScreenSaver = readBoolean(cursor, subscribedScreenSaverColumn);
        subscribedVcards = readBoolean(cursor, subscribedVcardsColumn);
        subscribedGroups = readBoolean(cursor, subscribedGroupsColumn);
        subscribedMessageLimits = readBoolean(cursor, subscribedMessageLimitsColumn);
        subscribedEmailDomain = readBoolean(cursor, subscribedEmailDomainColumn);
        emailDomain = readString(cursor, emailDomainColumn);
        rapUrl = readString(cursor, rapUrlColumn);
        pagingPermission = readBoolean(cursor, pagingPermissionColumn);
        // Paging priorities are read through readPriority, the counterpart of priorityToLong in
        // toContentValues.
        pagingPriority = readPriority(cursor, pagingPriorityColumn);
        maxPagingPriority = readPriority(cursor, maxPagingPriorityColumn);
        messageDaysLimit = readLong(cursor, messageDaysLimitColumn);
        lockTimeoutRequired = readBoolean(cursor, lockTimeoutRequiredColumn);
        globalSettingsVersion = readLong(cursor, globalSettingsVersionColumn);
        globalSearch = readBoolean(cursor, globalSearchColumn);
        defaultPagingPriority = readPriority(cursor, defaultPagingPriorityColumn);
        userModifiedPaging = readBoolean(cursor, userModifiedPagingColumn);
        // Replaces the shared list reference with the one read from the row.
        responseOptions = readStringList(cursor, responseOptionsColumn);
        lockTimeoutStart = readDate(cursor, lockTimeoutStartColumn);
        pagingExpiration = readLong(cursor, pagingExpirationColumn);
        // Read through readEnum, the counterpart of enumToLong in toContentValues.
        customResponseType = readEnum(cursor, customResponseTypeColumn);
        // Stored as a long and narrowed with an int cast; a value outside the int range keeps only
        // its low 32 bits. The same applies to color below.
        lockTimeout = (int) readLong(cursor, lockTimeoutColumn);
        requestedUnanswered = readBoolean(cursor, requestedUnansweredColumn);
        color = (int) readLong(cursor, colorColumn);
        pageUnlock = readBoolean(cursor, pageUnlockColumn);
        lockMessage = readString(cursor, lockMessageColumn);
        // Rebuilt through readCalendar, giving a new Calendar instance after each load.
        offCallEnd = readCalendar(cursor, offCallEndColumn);
        offCallPageNotify = readBoolean(cursor, offCallPageNotifyColumn);
        offCallChatNotify = readBoolean(cursor, offCallChatNotifyColumn);
        offCallChatSound = readBoolean(cursor, offCallChatSoundColumn);
        securityToken = readString(cursor, securityTokenColumn);
        logoffEnabled = readBoolean(cursor, logoffEnabledColumn);
        offcallEnabled = readBoolean(cursor, offcallEnabledColumn);
        subscribedWifi = readBoolean(cursor, subscribedWifiColumn);
        subscribedFirmware = readBoolean(cursor, subscribedFirmwareColumn);
        deviceToken = readString(cursor, deviceTokenColumn);
        backupContacts = readBoolean(cursor, backupContactsColumn);
        restoreContacts = readBoolean(cursor, restoreContactsColumn);
        zipitSecurityToken = readString(cursor, zipitSecurityTokenColumn);
        expireMessage = readString(cursor, expireMessageColumn);
        expired = readBoolean(cursor, expiredColumn);
        allowedDelayPushes = readBoolean(cursor, allowedDelayPushesColumn);
        pushDelay = readLong(cursor, pushDelayColumn);
        subscribedLogoff = readBoolean(cursor, subscribedLogoffColumn);
    }

    /**
     * Turns a stored millisecond count into a Calendar in the default time zone and locale. A
     * stored 0 gives the epoch, matching the constructor's default and what toContentValues writes
     * for a null offCallEnd.
     */
    private Calendar readCalendar(Cursor cursor, String columnName) {
        long timeInMilliseconds = readLong(cursor, columnName);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMilliseconds);
        return calendar;
    }

    /**
     * Both strings must have at least one character; createComsClient uses this as its guard
     * before building Credentials.
     */
    synchronized
    public boolean hasCacAndUsername() {
        return getCac().length() > 0 && getUsername().length() > 0;
    }

    public void setDefaultPagingPriority(Priority defaultPagingPriority) {
        this.defaultPagingPriority = defaultPagingPriority;

    }

    @SuppressWarnings("UnusedDeclaration")
    public void setGlobalSearch(boolean globalSearch) {
        this.globalSearch = globalSearch;

    }

    @SuppressWarnings("UnusedDeclaration")
    public void setRequestedUnanswered(boolean requestedUnanswered) {
        this.requestedUnanswered = requestedUnanswered;

    }

    @SuppressWarnings("UnusedDeclaration")
    public void setSubscribedVcards(boolean subscribedVcards) {
        this.subscribedVcards = subscribedVcards;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setSubscribedEmailDomain(boolean subscribedEmailDomain) {
        this.subscribedEmailDomain = subscribedEmailDomain;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setSubscribedGlobalSettings(boolean subscribedGlobalSettings) {
        this.subscribedGlobalSettings = subscribedGlobalSettings;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setSubscribedLogoff(boolean subscribedLogoff) {
        this.subscribedLogoff = subscribedLogoff;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setSubscribedGroups(boolean subscribedGroups) {
        this.subscribedGroups = subscribedGroups;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setSubscribedMessageLimits(boolean subscribedMessageLimits) {
        this.subscribedMessageLimits = subscribedMessageLimits;

    }

    @SuppressWarnings("UnusedDeclaration")
    public void setSubscribedScreenSaver(boolean subscribedScreenSaver) {
        this.subscribedScreenSaver = subscribedScreenSaver;

    }

    @SuppressWarnings("UnusedDeclaration")
    public void setUserModifiedPaging(boolean userModifiedPaging) {
        this.userModifiedPaging = userModifiedPaging;

    }

    public void setBackupContacts(boolean backupContacts) {
        this.backupContacts = backupContacts;
    }

    /**
     * Writes each persisted field under its column name, converting booleans, priorities, the enum
     * and the date to long values with the base helpers, and the response options through
     * serializeStringList. The method declares IOException; if a helper throws, values holds only
     * the columns put before it.
     */
    @Override
    public void toContentValues(final ContentValues values) throws IOException {
        values.put(serverUrlColumn, toColumnString(serverUrl));
        values.put(cacColumn, toColumnString(cac));
        values.put(usernameColumn, toColumnString(username));
        values.put(passwordColumn, toColumnString(password));
        values.put(smsColumn, toColumnString(sms));
        values.put(amzQueueNameColumn, toColumnString(queueName));
        values.put(amzQueueUrlColumn, toColumnString(queueUrl));
        values.put(amzAccessKeyColumn, toColumnString(accessKey));
        values.put(amzSecretKeyColumn, toColumnString(secretKey));
        values.put(restNeedsValidationColumn, booleanToLong(restNeedsValidation));
        values.put(lockedColumn, booleanToLong(locked));
        values.put(addressBookLockColumn, booleanToLong(addressBookLock));
        values.put(subscribedGlobalSettingsColumn, booleanToLong(subscribedGlobalSettings));
        values.put(subscribedScreenSaverColumn, booleanToLong(subscribedScreenSaver));
        values.put(subscribedVcardsColumn, booleanToLong(subscribedVcards));
        values.put(subscribedGroupsColumn, booleanToLong(subscribedGroups));
        values.put(subscribedMessageLimitsColumn, booleanToLong(subscribedMessageLimits));
        values.put(subscribedEmailDomainColumn, booleanToLong(subscribedEmailDomain));
        values.put(subscribedRapUrlColumn, booleanToLong(subscribedEmailDomain));
        values.put(emailDomainColumn, toColumnString(emailDomain));
        values.put(rapUrlColumn, toColumnString(rapUrl));
        values.put(pagingPermissionColumn, booleanToLong(pagingPermission));
        values.put(defaultPagingPriorityColumn, priorityToLong(defaultPagingPriority));
        values.put(pagingPriorityColumn, priorityToLong(pagingPriority));
        values.put(maxPagingPriorityColumn, priorityToLong(maxPagingPriority));
        values.put(messageDaysLimitColumn, identity(messageDaysLimit));
        values.put(lockTimeoutRequiredColumn, booleanToLong(lockTimeoutRequired));
        values.put(globalSettingsVersionColumn, identity(globalSettingsVersion));
        values.put(globalSearchColumn, booleanToLong(globalSearch));
        values.put(userModifiedPagingColumn, booleanToLong(userModifiedPaging));
        // The list is serialized into one column value; readStringList in loadFromCursor reads it
        // back.
        values.put(responseOptionsColumn, serializeStringList(responseOptions));
        // The Date is stored as a long through dateToLong.
        values.put(lockTimeoutStartColumn, dateToLong(lockTimeoutStart));
        values.put(pagingExpirationColumn, identity(pagingExpiration));
        values.put(customResponseTypeColumn, enumToLong(customResponseType));
        values.put(lockTimeoutColumn, identity(lockTimeout));
        values.put(requestedUnansweredColumn, booleanToLong(requestedUnanswered));
        values.put(colorColumn, identity(color));
        values.put(pageUnlockColumn, booleanToLong(pageUnlock));
        values.put(lockMessageColumn, toColumnString(lockMessage));
        // A null offCallEnd is stored as 0, the same as the epoch default set in the constructor.
        values.put(offCallEndColumn, identity(offCallEnd != null ? offCallEnd.getTimeInMillis() : 0L));
        values.put(offCallPageNotifyColumn, booleanToLong(offCallPageNotify));
        values.put(offCallChatNotifyColumn, booleanToLong(offCallChatNotify));
        values.put(offCallChatSoundColumn, booleanToLong(offCallChatSound));
        values.put(securityTokenColumn, toColumnString(securityToken));
        values.put(logoffEnabledColumn, booleanToLong(logoffEnabled));
        values.put(offcallEnabledColumn, booleanToLong(offcallEnabled));
        values.put(subscribedWifiColumn, booleanToLong(subscribedWifi));
        values.put(subscribedFirmwareColumn, booleanToLong(subscribedFirmware));
        values.put(deviceTokenColumn, toColumnString(deviceToken));
        values.put(backupContactsColumn, booleanToLong(backupContacts));
        values.put(restoreContactsColumn, booleanToLong(restoreContacts));
        values.put(zipitSecurityTokenColumn, toColumnString(zipitSecurityToken));
        values.put(expireMessageColumn, toColumnString(expireMessage));
        values.put(expiredColumn, booleanToLong(expired));
        values.put(allowedDelayPushesColumn, booleanToLong(allowedDelayPushes));
        values.put(pushDelayColumn, identity(pushDelay));
        values.put(subscribedLogoffColumn, booleanToLong(subscribedLogoff));
    }

    public String getLockMessage() {
        return lockMessage;
    }

    public void setLockMessage(String lockMessage) {
        this.lockMessage = lockMessage;
    }

    /**
     * Returns a copy; if setOffCallEnd was given null, this clone call throws
     * NullPointerException.
     */
    public Calendar getOffCallEnd() {
        return (Calendar) offCallEnd.clone();
    }

    public void setOffCallEnd(Calendar offCallEnd) {
        // Keeps the given Calendar itself rather than a copy, and accepts null, which
        // isOffCallEndInFuture treats as in the future and toContentValues stores as 0.
        this.offCallEnd = offCallEnd;
    }

    public boolean isOffCallEndInFuture() {
        // True when offCallEnd is null or later than now. Example: with the constructor's epoch
        // default it returns false; an end one hour from now returns true.
        return offCallEnd==null || offCallEnd.after(Calendar.getInstance());
    }

    public boolean isOffCallPageNotify() {
        return offCallPageNotify;
    }

    public void setOffCallPageNotify(boolean offCallMessages) {
        this.offCallPageNotify = offCallMessages;
    }

    public boolean isOffCallChatNotify() {
        return offCallChatNotify;
    }

    public void setOffCallChatNotify(boolean offCallChatNotify) {
        this.offCallChatNotify = offCallChatNotify;
    }

    public boolean isOffCallChatSound() {
        return offCallChatSound;
    }

    public void setOffCallChatSound(boolean offCallChatSound) {
        this.offCallChatSound = offCallChatSound;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        // securityToken goes into the session credentials, so the cached client is dropped and
        // rebuilt on the next getSqsClient call.
        sqsClient = null;
        this.securityToken = securityToken;
    }

    /**
     * Returns the same executor on every call for this account.
     */
    public TaskExecutor getWorkQueue() {
        return workQueue;
    }

    public boolean isRestoreContacts() {
        return restoreContacts;
    }

    public void setRestoreContacts(boolean restoreContacts) {
        this.restoreContacts = restoreContacts;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public boolean isAllowedDelayPushes() {
        return allowedDelayPushes;
    }

    public void setAllowedDelayPushes(boolean allowedDelayPushes) {
        this.allowedDelayPushes = allowedDelayPushes;
    }

    public long getPushDelay() {
        return pushDelay;
    }

    public void setPushDelay(long pushDelay) {
        this.pushDelay = pushDelay;
    }
}
