/*
 * Keeps one failure counter per account device, stored in a shared static map keyed by the
 * device's login key. Each failure increments the counter. On the third failure it reports a
 * polling failure, calls onSessionReady on the page listener and restarts the count. Every change
 * of state also calls flagsChanged on the dispatcher's second handler with the session's enabled
 * flag: false after a failure or disable, and true after reset or enable.
 */
package com.alberia.coms.amazon;

import com.alberia.coms.MessageService;
import com.alberia.coms.account.MessageDispatcher;
import com.alberia.coms.callbacks.PageListener;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.request.Session;
import com.alberia.zipitnowmessaging.Zipit;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts polling failures for an account and reports its availability.
 */
public class PollBackoff {

    private static final int MAX_FAILURES = 3;

    private static final Map<String, PollBackoff> instances = new HashMap<>();
    private final AccountSession account;

    private PollBackoff(AccountSession account) {
        this.account = account;
    }

    /**
     * One instance per account device.
     */
    public static PollBackoff getInstance(AccountSession account) {
        // A null account gives null instead of an instance.
        PollBackoff instance = null;
        if (account != null) {
            String accountDevice = account.getDevice().getLoginKey();

            // Lookup and insert happen under one lock, so two callers for the same device get the
            // same instance.
            synchronized (instances) {
                instance = instances.get(accountDevice);

                if (instance == null) {
                    instance = new PollBackoff(account);
                    instances.put(accountDevice, instance);
                }
            }
        }
        return instance;
    }

    /**
     * The next getInstance for that device creates a fresh instance with zero failures.
     */
    public static void removeInstance(AccountSession account) {
        String accountDevice = account.getDevice().getLoginKey();
        synchronized (instances) {
            instances.remove(accountDevice);
        }
    }

    /**
     * Set only by enable and disable; recordFailure and reset leave it unchanged.
     */
    private boolean enabled = true;
    private Integer failureCount = 0;

    /**
     * @return false once the failure limit has been reached
     */
    public synchronized boolean recordFailure() {
        boolean stateOk = true;

        // Example: counts 1 and 2 return true. The third reaches MAX_FAILURES, triggers the
        // report, resets the count to 0 and returns false.
        failureCount++;

        // allow a few failures before reporting the account as failing
        if (failureCount >= MAX_FAILURES) {
            MessageService.reportPollingFailure(Zipit.getInstance());
            ((PageListener) MessageDispatcher.getInstance().getHandler()).onSessionReady(account);

            failureCount = 0;

            stateOk = false;
        }

        MessageDispatcher.getInstance().getHandler2().flagsChanged(account, Session.getOrCreate(account).getEnabled(), false);

        return stateOk;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Cloning is refused so that each device keeps a single instance.
        throw new CloneNotSupportedException();
    }

    public synchronized void reset() {
        failureCount = 0;
        MessageDispatcher.getInstance().getHandler2().flagsChanged(account, Session.getOrCreate(account).getEnabled(), true);
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void disable() {
        this.enabled = false;
        MessageDispatcher.getInstance().getHandler2().flagsChanged(account, Session.getOrCreate(account).getEnabled(), false);
    }

    public synchronized void enable() {
        this.enabled = true;
        failureCount = 0;
        MessageDispatcher.getInstance().getHandler2().flagsChanged(account, Session.getOrCreate(account).getEnabled(), true);
    }
}
