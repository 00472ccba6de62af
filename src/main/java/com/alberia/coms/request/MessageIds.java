/*
 * Builds message ids from a millisecond timestamp, the user's identity and a short random suffix;
 * the two wrapper methods only pull the account code and username out of a session or credentials.
 */
package com.alberia.coms.request;

import com.alberia.coms.items.AccountSession;
import com.alberia.zipitnowmessaging.Zipit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

public class MessageIds {

    private static final String TIMESTAMP_PATTERN = "yyyyMMddHHmmssSSS";
    private static final String UTC_ZONE_ID = "gmt";

    public static String forRequest(AccountSession request) {
        return forAccount(request.getDevice());
    }

    public static String forAccount(Credentials account) {
        return create(account.accountCode, account.username);
    }

    public static String create(String accountCode, String username) {
        Date now = new Date();

        // A new formatter is built on each call, so no formatter instance is shared between
        // threads.
        SimpleDateFormat format =
                new SimpleDateFormat(TIMESTAMP_PATTERN, Zipit.US_LOCALE);
        format.setTimeZone(TimeZone.getTimeZone(UTC_ZONE_ID));
        String idTimestamp = "" + format.format(now);

        idTimestamp += "-" + username + "-" + accountCode;
        // Adds the first three characters of a random UUID, so user u1 on account c9 gets
        // <17-digit timestamp>-u1-c9-<three characters>.
        idTimestamp += "-" + UUID.randomUUID().toString().substring(0, 3);

        return idTimestamp;
    }
}
