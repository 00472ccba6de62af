/*
 * Broadcast receiver that starts both the confirm-log and event ship services, passing each the
 * force-network flag from the broadcast.
 */
package com.alberia.coms.ship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alberia.events.EventShipService;

/**
 * Starts the confirm log and event ship services
 */
public class LogShipReceiver extends BroadcastReceiver {

    /**
     * Extra key shared by broadcasts, alarm intents and FileShipService.onStartCommand.
     */
    public static final String EXTRA_FORCE_ANY_NETWORK = "FORCE_ANY_NETWORK";

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean forceAnyNetwork = intent.getBooleanExtra(
                EXTRA_FORCE_ANY_NETWORK, false);

        Intent confirm = new Intent(context, ZipitConfirmShipService.class);
        confirm.putExtra(EXTRA_FORCE_ANY_NETWORK, forceAnyNetwork);
        context.startService(confirm);

        Intent event = new Intent(context, EventShipService.class);
        event.putExtra(EXTRA_FORCE_ANY_NETWORK, forceAnyNetwork);
        context.startService(event);
    }
}
