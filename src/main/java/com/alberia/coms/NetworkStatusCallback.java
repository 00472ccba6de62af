/*
 * Callback for shipping one account's power/network status. It logs the outcome and lets a caller
 * block until the request ends. Success and failure both count down a one-shot latch, so
 * awaitShipped returns after either outcome.
 */
package com.alberia.coms;

import com.alberia.coms.items.AccountSession;

import java.util.concurrent.CountDownLatch;

class NetworkStatusCallback implements Callback<kotlin.Unit> {
    private final AccountSession account;
    private final CountDownLatch latch = new CountDownLatch(1);

    NetworkStatusCallback(AccountSession account) {
        this.account = account;
    }

    @Override
    public void onSuccess(kotlin.Unit result) {
        PowerNetworkShipper.log.debug("Shipped power/network status for " + this.account.getDevice().getLoginKey());
        latch.countDown();
    }

    @Override
    public void onFailure(@org.jetbrains.annotations.Nullable Throwable caught) {
        PowerNetworkShipper.log.error("Unable to ship power/network status for " + this.account.getDevice().getLoginKey());
        PowerNetworkShipper.log.error(caught, caught);
        latch.countDown();
    }

    /**
     * Blocks until onSuccess or onFailure has run once, and returns at once after that. It throws
     * InterruptedException if the waiting thread is interrupted.
     */
    void awaitShipped() throws InterruptedException {
        latch.await();
    }
}
