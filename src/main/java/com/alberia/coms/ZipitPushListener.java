package com.alberia.coms;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.zipitnowmessaging.Zipit;
import com.nordadex.connection.ClientListener;

import org.apache.log4j.Logger;

/**
 * The app's side of the push connection, called on PushEventHandler's thread. A push means
 * messages are waiting, so every account fetches; once the connection is authenticated the
 * current network is reported to the server for every account.
 */
public class ZipitPushListener implements ClientListener {

    private static final Logger LOG = Logger.getLogger(ZipitPushListener.class);

    private final Zipit zipit;
    private final ItemCache accounts;
    private final PowerNetworkShipper shipper;

    public ZipitPushListener(Zipit zipit, ItemCache accounts, PowerNetworkShipper shipper) {
        this.zipit = zipit;
        this.accounts = accounts;
        this.shipper = shipper;
    }

    @Override
    public void onAddressKnown(String address) {
        LOG.debug("Push connected as " + address);
        ConnectivityWatcher.reportSuccess();
        shipper.shipNetworkStatus();
    }

    @Override
    public void onStarted() {
        LOG.debug("Push connecting");
    }

    @Override
    public void onStatusChanged(int type) {
        LOG.debug("Push timer " + type);
    }

    @Override
    public void onMessageReceived(int delayMs, String message, int timerType) {
        LOG.debug(message + " in " + delayMs + " ms");
    }

    @Override
    public void onFailure(Exception ex) {
        LOG.error("Push connection failed", ex);
        zipit.reportPoorConnectivity();
    }

    @Override
    public void onStopped() {
        LOG.debug("Push stopped");
    }

    @Override
    public void onNotice(String message) {
        LOG.debug("Push received");
        for (AccountSession account : accounts.getAll()) {
            MessageService.fetch(account);
        }
    }

    @Override
    public void onWarning(String message) {
        LOG.warn("Push disconnected: " + message);
    }
}
