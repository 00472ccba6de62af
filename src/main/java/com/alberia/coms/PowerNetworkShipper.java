/*
 * Reports device status to the server for every cached account session. shipNetworkStatus reads
 * the active network once and starts an asynchronous network report for each account without
 * waiting. shipNetworkStatusAndWait sends a shutdown report for each account and waits for each to
 * finish before starting the next. Each report uses a new PowerNetwork built on the shared HTTP
 * client, with a NetworkStatusCallback that logs the outcome.
 */
package com.alberia.coms;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.util.StringUtils;
import com.alberia.zipitnowmessaging.Zipit;

public class PowerNetworkShipper {
    static final org.apache.log4j.Logger log = org.apache.log4j.Logger
            .getLogger(PowerNetworkShipper.class);
    private final ItemCache accounts;
    private final ConnectivityManager connectivityManager;

    public PowerNetworkShipper(ItemCache accounts,
                               ConnectivityManager connectivityManager) {
        this.accounts = accounts;
        this.connectivityManager = connectivityManager;
    }

    public void shipNetworkStatus() {
        final NetworkInfo net = this.connectivityManager.getActiveNetworkInfo();
        // With no active network, nothing is sent for any account and the error is only logged.
        if (net != null) {
            int type = net.getType();
            // The network type and the quote-stripped extra info are read once and sent unchanged
            // for every account.
            String mode = StringUtils.stripQuotes(net.getExtraInfo());
            final Iterable<AccountSession> allAccounts = this.accounts.getAll();
            for (AccountSession account : allAccounts) {
                final PowerNetwork sender = new PowerNetwork(Zipit.getInstance()
                        .getHttpClient(), account);
                final NetworkStatusCallback callback = new NetworkStatusCallback(account);
                sender.sendNetworkAsync(type, mode, callback, this);
            }
        } else {
            log.error("Unable to retrieve network info for power/network ship");
        }
    }

    public void shipNetworkStatusAndWait() {
        final Iterable<AccountSession> allAccounts = this.accounts.getAll();
        for (AccountSession account : allAccounts) {
            final PowerNetwork sender = new PowerNetwork(Zipit.getInstance().getHttpClient(), account);
            final NetworkStatusCallback callback = new NetworkStatusCallback(account);
            sender.sendShutdownAsync(callback, this);
            // Waiting on each account's callback makes the shutdown reports run one after another
            // rather than in parallel.
            try {
                callback.awaitShipped();
            } catch (InterruptedException e) {
                log.error(
                        "Waiting for power/network ship interrupted", e);
                // Restores the interrupt flag and stops, so the remaining accounts get no shutdown
                // report.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
