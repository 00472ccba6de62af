/*
 * Page listener that turns account session events into server requests. Opening a session
 * subscribes to the email domain. The screensaver, wifi and firmware hooks each build a
 * subscription name from the account's CAC and subscribe through a new PubSub over the shared HTTP
 * client. Each uses a callback that stores the result on the account. Closing a session or a
 * change of limits queues a settings or limits request on the CommandQueue and enables the account
 * in MessageService, while the auth hooks hand off to QueueAuthRequest.
 */
package com.alberia.coms;

import android.content.Context;

import com.alberia.auth.QueueAuthRequest;
import com.alberia.coms.callbacks.PageListener;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.request.MessageIds;
import com.alberia.coms.request2.GlobalSettingsRequest;
import com.alberia.coms.request2.MessageLimitsRequest;
import com.alberia.util.DeviceCheck;

public class SubscriptionManager extends PageListener {
    static final org.apache.log4j.Logger log = org.apache.log4j.Logger
            .getLogger(SubscriptionManager.class);
    private final Context context;
    private final okhttp3.OkHttpClient httpClient;

    public SubscriptionManager(Context context, okhttp3.OkHttpClient httpClient) {
        this.context = context;
        this.httpClient = httpClient;
    }

    @Override
    public void onOpen(AccountSession account) {
        final PubSub pubsub = new PubSub(new Http(httpClient, account));
        // The subscription name is the fixed /email/domain, and the message ids come from the
        // account's device.
        pubsub.subscribeAsync("/email/" + "domain", MessageIds.forAccount(account.getDevice()), new EmailSubscribeCallback(this, account), null);
    }

    /**
     * State changes trigger no request.
     */
    @Override
    public void onStateChange(AccountSession account, boolean pause,
                              int reason) {
    }

    @Override
    public void onClose(AccountSession account) {
        final CommandQueue cq = CommandQueue.getInstance();
        final GlobalSettingsRequest globalSettingsRequest = new GlobalSettingsRequest(this.httpClient, account, MessageIds.forAccount(account.getDevice()));
        cq.addCommand(globalSettingsRequest, true);

        // The account is enabled right after the request is queued, without waiting for it to
        // complete.
        MessageService.enableAccount(account);
    }

    @Override
    public void onLimitsChanged(AccountSession account) {
        final CommandQueue cq = CommandQueue.getInstance();
        final MessageLimitsRequest messageLimitsRequest = new MessageLimitsRequest(this.httpClient, account, MessageIds.forAccount(account.getDevice()));
        cq.addCommand(messageLimitsRequest, true);
        MessageService.enableAccount(account);
    }

    @Override
    public void onFullAuth(String region, String accountName, String deviceName, String deviceToken) {
        QueueAuthRequest.requestFullAuth(this.context, region, accountName, deviceName, deviceToken);
    }

    @Override
    public void onSubscribeScreensaver(AccountSession account) {
        final PubSub pubsub = new PubSub(new Http(httpClient, account));
        // For example, CAC us and username bob give /us/user/bob-us/screensaver.
        final String subscriptionName = "/" + account.getCac() + "/user/" + account.getUsername() + "-" + account.getCac() + "/screensaver";
        pubsub.subscribeAsync(subscriptionName, MessageIds.forAccount(account.getDevice()),
                new ScreensaverSubscribeCallback(this, account), null);
    }

    @Override
    public void onSessionReady(AccountSession account) {
        // Maps the account's fields onto onQuickAuth's positional parameters. The CAC becomes the
        // region, the username the account name, the password the device name, the security token
        // the device token, and the device token the queue name.
        onQuickAuth(account.getCac(), account.getUsername(), account.getPassword(), account.getZipitSecurityToken(), account.getDeviceToken());
    }

    @Override
    public void onQuickAuth(String region, String accountName, String deviceName, String deviceToken, String queueName) {
        QueueAuthRequest.requestQuickAuth(this.context, region, accountName, deviceName, deviceToken, queueName);
    }

    @Override
    public void onSubscribeWifi(AccountSession account) {
        final PubSub pubsub = new PubSub(new Http(httpClient, account));
        // The access point settings are per CAC rather than per user, for example /us/global/ap.
        final String subscriptionName = "/" + account.getCac() + "/global/ap";
        pubsub.subscribeAsync(subscriptionName, MessageIds.forAccount(account.getDevice()),
                new WifiSubscribeCallback(this, account), null);
    }

    @Override
    public void onSubscribeFirmware(AccountSession account) {
        final PubSub pubsub = new PubSub(new Http(httpClient, account));
        // The model prefix is empty by default, z4 on a Z4 device and z5 on a Knox device. The
        // Knox check runs second, so it wins if both checks pass. For example, CAC us on a Z4
        // gives /us/global/z4firmware, and any other device gives /us/global/firmware.
        String model = "";
        if (DeviceCheck.isZ4Device()){
            model = "z4";
        }

        if (DeviceCheck.isKnoxDevice()){
            model = "z5";
        }

        final String subscriptionName = "/" + account.getCac() + "/global/" + model+  "firmware";
        pubsub.subscribeAsync(subscriptionName, MessageIds.forAccount(account.getDevice()),
                new FirmwareSubscribeCallback(this, account), null);
    }
}
