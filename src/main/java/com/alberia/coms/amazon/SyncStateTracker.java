/*
 * Tracks sync attempts per account in a shared static map, keyed by cac and username, both trimmed
 * and lower-cased. A failed attempt raises the count and a success sets it to zero. While the
 * count is positive, the first call sends the initial failing notice and sets the account enabled
 * unless it has an unanswered request; the next call sends a single follow-up. reset clears both
 * sent flags so the cycle can start again.
 */
package com.alberia.coms.amazon;

import com.alberia.coms.MessageService;
import com.alberia.coms.items.AccountSession;
import com.alberia.zipitnowmessaging.Zipit;

import java.util.HashMap;
import java.util.Map;

public class SyncStateTracker {

    private static final Map<String, SyncStateTracker> states = new HashMap<>();

    public static void recordAttempt(AccountSession account, boolean failed) {

        SyncStateTracker state = getState(account);
        synchronized (state) {
            if (failed) {
                state.attempts++;
            } else {
                state.attempts = 0;
            }

            // With a threshold of 1, the first failure already notifies. A success sets attempts
            // to 0 and sends nothing, but the sent flags stay set until reset is called.
            if (state.attempts >= 1) {
                if (!state.sentInitial) {
                    boolean muted = account.isRequestedUnanswered();
                    Zipit.getInstance().setAccountEnabled(account, !muted);
                    MessageService.notifyAccountFailing(account);

                    state.sentInitial = true;

                } else if (!state.sentFollowUp) {
                    MessageService.notifyAccountStillFailing(account);
                    state.sentFollowUp = true;
                }
            }
        }
    }

    public static void reset(AccountSession account) {
        SyncStateTracker state = getState(account);
        synchronized (state) {
            state.sentInitial = false;
            state.sentFollowUp = false;
        }
    }

    private static SyncStateTracker getState(AccountSession account) {
        String cac = account.getCac();
        String username = account.getUsername();

        // Example: cac " AB " and username "Joe" give the key "ab-joe"; remove builds its key the
        // same way.
        String key = cac.trim().toLowerCase(Zipit.US_LOCALE) + "-" +
                username.trim().toLowerCase(Zipit.US_LOCALE);

        SyncStateTracker state;
        synchronized (states) {
            state = states.get(key);
            if (state == null) {
                state = new SyncStateTracker();
                states.put(key, state);
            }
        }

        return state;
    }

    public static void remove(String cac, String username) {
        cac = cac.trim().toLowerCase(Zipit.US_LOCALE);
        username = username.trim().toLowerCase(Zipit.US_LOCALE);
        String key = cac + "-" + username;

        synchronized (states) {
            states.remove(key);
        }
    }

    private int attempts = 0;
    private boolean sentInitial = false;
    private boolean sentFollowUp = false;
}
