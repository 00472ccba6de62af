/*
 * Reads encrypted account, queue and registration values from a private SharedPreferences file
 * through one lazily created instance. Every value goes through readString: an absent key yields
 * an empty string without decryption, and any other stored string is decrypted with one shared
 * cipher and a key derived at construction. Flags are strings that count as true only when they
 * decrypt to exactly TRUE, and the has- and is- checks treat an empty string as missing.
 * getAmazonConfig, getRegistrationId and getCredentials return null rather than partial data when
 * a required value is empty.
 */
package com.alberia.coms;

import android.content.Context;
import android.content.SharedPreferences;

import com.alberia.coms.amazon.AmazonCredentials;
import com.alberia.coms.request.Credentials;
import com.alberia.crypto.CryptoUtil;
import com.alberia.zipitnowmessaging.Zipit;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public class CredentialStore {

    public static final String HOST_SUFFIX = ".sp.service.example:8001";

    private static final String AMAZON_QUEUENAME_KEY = "AMAZON_QUEUENAME";

    private static final String AMAZON_QUEUEURL_KEY = "AMAZON_QUEUEURL";

    private static final String AMAZON_ACCESSKEY_KEY = "AMAZON_ACCESSKEY";

    private static final String AMAZON_SECRETKEY_KEY = "AMAZON_SECRETKEY";

    private static final String C2DM_REGISTRATION_ID_KEY = "C2DM_REGISTRATION_ID";

    private static final String C2DM_SENDER_KEY = "C2DM_SENDER";

    private static final String DEVICE_TOKEN_KEY = "DEVICE_TOKEN";

    private static final String AUTHENTICATION_KEY = "AUTHENTICATION";

    private static final String AUTHENTICATION_ENC_KEY = "AUTHENTICATION_ENC";

    private static final String CAC_KEY = "CAC";

    private static final String EMAIL_DOMAIN_KEY = "EMAIL_DOMAIN";

    private static final String EMAIL_DOMAIN_REQUESTED_KEY = "EMAIL_DOMAIN_REQUESTED";

    private static final String GLOBAL_SEARCH_KEY = "GLOBAL_SEARCH";

    private static final String LOCK_KEY = "LOCK";

    private static final String PASSWORD_KEY = "PASSWORD";

    private static final String RAP_URL_KEY = "RAP_URL";

    private static final String RAP_URL_REQUESTED_KEY = "RAP_URL_REQUESTED";

    private static final String REQUESTED_UNANSWERED_KEY = "REQUESTED_UNANSWERED";

    private static final String SMS_KEY = "SMS";

    /**
     * readFlag compares with equals, so the match is case-sensitive: a stored "true" or "True"
     * reads as false.
     */
    private static final String TRUE_VALUE = "TRUE";

    private static final String USERNAME_KEY = "USERNAME";

    private static final String ADDRESS_BOOK_LOCK_KEY = "ADDRESS_BOOK_LOCK";

    private static final String VCARDS_SUBSCRIBED_KEY = "VCARDS_SUBSCRIBED";

    private static final String GLOBAL_SETTINGS_SUBSCRIBED_KEY = "GLOBAL_SETTINGS_SUBSCRIBED";

    private static final String MESSAGE_LIMITS_SUBSCRIBED_KEY = "MESSAGE_LIMITS_SUBSCRIBED";

    private static final String SCREENSAVER_SUBSCRIBED_KEY = "SCREENSAVER_SUBSCRIBED";

    private static final String VALIDATE_REST_CREDENTIALS_KEY = "VALIDATE_REST_CREDENTIALS";

    private static volatile CredentialStore instance = null;

    private final SharedPreferences preferences;

    /**
     * One Cipher object, which keeps state between operations, is reused by every decrypt; all
     * reads reach it through synchronized methods of this instance.
     */
    private final Cipher cipher;

    private final SecretKey encryptionKey;

    public synchronized static CredentialStore getInstance() {
        if (instance == null) {
            instance = new CredentialStore();
        }
        return instance;
    }

    /**
     * The file named by AUTHENTICATION_KEY is cleared before anything else, and values are then
     * read only from the file named by AUTHENTICATION_ENC_KEY.
     */
    private CredentialStore() {

        // Remove legacy preferences
        this.clearLegacyPreferences();

        this.preferences = Zipit.getInstance().getSharedPreferences(AUTHENTICATION_ENC_KEY, Context.MODE_PRIVATE);

        // The key string comes from the storage helper's getOldDatabaseKey and is turned into the
        // SecretKey used for every later decrypt.
        String key = Zipit.getInstance().getStorageHelper().getOldDatabaseKey("Deprecated account manager");
        this.encryptionKey = CryptoUtil.createSecretKey(key);
        this.cipher = CryptoUtil.createCipher();

    }

    /**
     * True only if all four queue values decrypt to non-empty strings; the && chain stops at the
     * first empty one.
     */
    public synchronized boolean hasCredentials() {
        return this.getAmazonQueueName().length() > 0 && this.getAmazonQueueUrl().length() > 0 && this.getAmazonAccessKey().length() > 0 && this.getAmazonSecretKey().length() > 0;
    }

    public synchronized boolean hasRegistration() {
        return this.getC2dmRegistrationId().length() > 0;
    }
    
    /**
     * Requires cac, username and password, all four queue values, a registration id and a device
     * token, so it can decrypt up to nine values per call.
     */
    public synchronized boolean isFullyConfigured() {
        return this.hasCompleteCredentials() && this.hasCredentials() && this.hasRegistration() && this.hasDeviceToken();
    }
    
    private String decrypt(String value) {
        return CryptoUtil.decrypt(value, this.cipher, this.encryptionKey);
    }

    public synchronized boolean hasDeviceToken() {
        return this.getDeviceToken().length() > 0;
    }

    private synchronized String getAmazonAccessKey() {
        return this.readString(AMAZON_ACCESSKEY_KEY);
    }

    /**
     * Returns null unless hasCredentials holds; otherwise each field is read and decrypted again
     * from storage.
     */
    public synchronized AmazonCredentials getAmazonConfig() {
        AmazonCredentials credentials = null;
        if (this.hasCredentials()) {
            credentials = new AmazonCredentials();
            credentials.queueUrl = this.getAmazonQueueUrl();
            credentials.queueName = this.getAmazonQueueName();
            credentials.secretKey = this.getAmazonSecretKey();
            credentials.accessKey = this.getAmazonAccessKey();
        }
        return credentials;
    }

    private synchronized String getAmazonQueueName() {
        return this.readString(AMAZON_QUEUENAME_KEY);
    }

    public synchronized String getAmazonQueueUrl() {
        return this.readString(AMAZON_QUEUEURL_KEY);
    }

    private synchronized String getAmazonSecretKey() {
        return this.readString(AMAZON_SECRETKEY_KEY);
    }

    /**
     * Null, not an empty string, when no registration id is stored.
     */
    public synchronized String getRegistrationId() {
        return this.hasRegistration() ? this.getC2dmRegistrationId() : null;
    }

    private synchronized String getC2dmRegistrationId() {
        return this.readString(C2DM_REGISTRATION_ID_KEY);
    }

    public synchronized String getC2dmSender() {
        return this.readString(C2DM_SENDER_KEY);
    }

    public synchronized String getCac() {
        return this.readString(CAC_KEY);
    }

    private boolean readFlag(String key) {
        return this.readString(key).equals(TRUE_VALUE);
    }

    /**
     * A stored empty string is treated like an absent key and returned without decryption.
     */
    private String readString(String key) {
        String value = preferences.getString(key, "");
        return value.length() != 0 ? decrypt(value) : value;
    }

    public synchronized String getDeviceToken() {
        return this.readString(DEVICE_TOKEN_KEY);
    }

    public synchronized String getEmailDomain() {
        return this.readString(EMAIL_DOMAIN_KEY);
    }

    public synchronized boolean isLocked() {
        return this.readFlag(LOCK_KEY);
    }

    /**
     * Kept private; outside this class the password is available only inside the Credentials built
     * by getCredentials.
     */
    private synchronized String getPassword() {
        return this.readString(PASSWORD_KEY);
    }

    public synchronized String getRapUrl() {
        return this.readString(RAP_URL_KEY);
    }

    /**
     * Null unless cac, username and password are all non-empty; the fourth constructor argument is
     * always null here.
     */
    public synchronized Credentials getCredentials() {
        return this.hasCompleteCredentials() ? new Credentials(this.getCac(), this.getUsername(), this.getPassword(), null) : null;
    }

    /**
     * Uses none of the stored values; the result depends only on the prefix, HOST_SUFFIX and
     * ServerSettings.baseUrl.
     */
    public synchronized String buildHostUrl(String prefix) {
        return ServerSettings.baseUrl(prefix, CredentialStore.HOST_SUFFIX);
    }

    public synchronized String getSmsNumber() {
        return this.readString(SMS_KEY);
    }

    public synchronized String getUsername() {
        return this.readString(USERNAME_KEY);
    }

    public synchronized boolean isAddressBookLocked() {
        return this.readFlag(ADDRESS_BOOK_LOCK_KEY);
    }

    public synchronized boolean isGlobalSearchEnabled() {
        return this.readFlag(GLOBAL_SEARCH_KEY);
    }

    public synchronized boolean isEmailDomainRequested() {
        return this.readFlag(EMAIL_DOMAIN_REQUESTED_KEY);
    }

    public synchronized boolean isRapUrlRequested() {
        return this.readFlag(RAP_URL_REQUESTED_KEY);
    }

    public synchronized boolean hasRequestedUnanswered() {
        return this.readFlag(REQUESTED_UNANSWERED_KEY);
    }

    public synchronized boolean isVcardsSubscribed() {
        return this.readFlag(VCARDS_SUBSCRIBED_KEY);
    }

    public synchronized boolean isGlobalSettingsSubscribed() {
        return this.readFlag(GLOBAL_SETTINGS_SUBSCRIBED_KEY);
    }

    public synchronized boolean isMessageLimitsSubscribed() {
        return this.readFlag(MESSAGE_LIMITS_SUBSCRIBED_KEY);
    }

    public synchronized boolean isScreensaverSubscribed() {
        return this.readFlag(SCREENSAVER_SUBSCRIBED_KEY);
    }

    /**
     * Clears only the encrypted preferences file; the cipher and key stay in place, so later reads
     * simply find every key absent.
     */
    public void clearAll() {
        this.preferences.edit().clear().apply();
    }

    private void clearLegacyPreferences() {
        Zipit.getInstance().getSharedPreferences(AUTHENTICATION_KEY, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public synchronized boolean hasCompleteCredentials() {
        return this.getCac().length() > 0 && this.getUsername().length() > 0 && this.getPassword().length() > 0;
    }

    public synchronized boolean shouldValidateRestCredentials() {
        return this.readFlag(VALIDATE_REST_CREDENTIALS_KEY);
    }

}
