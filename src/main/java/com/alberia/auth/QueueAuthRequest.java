/*
 * Schedules logon attempts as alarm-driven broadcasts and starts each one when its broadcast
 * arrives. The static request methods pack the account, password, tokens and a full-or-quick flag
 * into an Intent and hand it to AlarmScheduler with a delay. onReceive unpacks the same extras,
 * takes a partial wake lock, gathers device identifiers on special devices, and passes everything
 * to the account's LogonWorker and AuthResultHandler. LogonWorker then owns the lock and releases
 * it.
 */
package com.alberia.auth;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.telephony.TelephonyManager;

import com.alberia.util.AlarmScheduler;
import com.alberia.util.DeviceCheck;
import com.alberia.zipitnowmessaging.Zipit;

/**
 * Handles building requests to schedule logon attempts. Also responsible for receiving phones alarm
 * and passing on the intent to try to logon.
 */
public class QueueAuthRequest extends WakefulBroadcastReceiver {
    public static final String WAKE_ACTION = "com.alberia.auth.WAKE";
    private static final String CAC_EXTRA = "cac";
    private static final String USERNAME_EXTRA = "username";
    private static final String PASSWORD_EXTRA = "password";
    private static final String DEVICE_TOKEN_EXTRA = "deviceToken";
    private static final String PROVISIONING_EXTRA = "provisioning";
    /**
     * scheduleAuthRequest and onReceive share these extra keys; changing one side alone breaks the
     * round trip.
     */
    private static final String AUTH_TOKEN_EXTRA = "authToken";

    /**
     *
     * @param context - application context
     * @param cac - customer id
     * @param username - user id
     * @param password - password
     * @param securityToken - user session token
     */
    public static void requestFullAuth(Context context, String cac, String username, String password,
                                       String securityToken) {
        // Zero delay and no device token, so the broadcast starts a provisioning logon.
        scheduleAuthRequest(0, context, cac, username, password, securityToken, true, null);
    }

    public static void requestFullAuthDelayed(long delayMs, Context context, String cac,
                                              String username, String password,
                                              String securityToken) {
        scheduleAuthRequest(delayMs, context, cac, username, password, securityToken, true, null);
    }

    public static void requestQuickAuth(Context context, String cac, String username, String password,
                                        String securityToken, String deviceToken) {
        // Zero delay; the device token lets the logon skip provisioning and go straight to
        // polling.
        scheduleAuthRequest(0, context, cac, username, password,
                securityToken, false, deviceToken);
    }

    public static void requestQuickAuthDelayed(long delayMs, Context context, String cac, String username,
                                               String password, String securityToken, String deviceToken) {
        scheduleAuthRequest(delayMs, context, cac, username, password,
                securityToken, false, deviceToken);
    }

    private static void scheduleAuthRequest(long delayMs, Context context, String cac, String username,
                                            String password, String securityToken, boolean firstCall,
                                            String deviceToken) {
        Uri uri = Uri.parse("logon://zipit/"+cac+"/"+username+"/"+(firstCall ? "full" : "quick"));
        Intent intent = new Intent(WAKE_ACTION);
        // Setting the package limits delivery to this app.
        intent.setPackage(context.getPackageName());
        intent.setData(uri);
        intent.putExtra(CAC_EXTRA, cac);
        intent.putExtra(USERNAME_EXTRA, username);
        intent.putExtra(PASSWORD_EXTRA, password);
        intent.putExtra(AUTH_TOKEN_EXTRA, securityToken);
        intent.putExtra(DEVICE_TOKEN_EXTRA, deviceToken);
        intent.putExtra(PROVISIONING_EXTRA, firstCall);

        PendingIntent operation = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmScheduler.scheduleAlarm(delayMs, context, operation);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String cac = intent.getStringExtra(CAC_EXTRA);
        String username = intent.getStringExtra(USERNAME_EXTRA);
        String password = intent.getStringExtra(PASSWORD_EXTRA);
        String deviceToken = intent.getStringExtra(DEVICE_TOKEN_EXTRA);
        String securityToken = intent.getStringExtra(AUTH_TOKEN_EXTRA);
        // A missing flag defaults to false, which selects the quick logon path.
        boolean firstCall = intent.getBooleanExtra(PROVISIONING_EXTRA, false);

        // The lock has no timeout and is not released here; the logon runs after onReceive
        // returns, and the lock keeps the CPU awake until LogonWorker releases it.
        PowerManager.WakeLock cpuLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "logon");
        cpuLock.acquire();

        String deviceId = null;
        String phoneNumber = null;
        String macAddress = null;
        boolean specialDevice = DeviceCheck.isSpecialDevice();
        // The device id, line number and Wi-Fi MAC are read only on special devices; elsewhere all
        // three stay null, and the MAC also stays null when there is no connection info.
        if(specialDevice) {
            TelephonyManager telephonyMgr = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            deviceId = telephonyMgr.getDeviceId();
            phoneNumber = telephonyMgr.getLine1Number();
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            if(wifiInfo != null)
                macAddress = wifiInfo.getMacAddress();
        }

        // Repeated broadcasts for one user and account get the same worker and callback, so they
        // share a queue and retry state.
        AuthManager authManager = Zipit.getInstance().getAuthManager();
        LogonWorker logonWorker = authManager.getSession(username, cac);
        AuthListener callback = authManager.getCallback(username, cac);
        if(firstCall)
            logonWorker.requestCredentials(cac, username, password, securityToken, callback, cpuLock,
                    specialDevice, deviceId, macAddress, phoneNumber);
        else
            logonWorker.requestCredentialsWithToken(cac, username, password, securityToken,
                    callback, deviceToken, cpuLock, specialDevice, deviceId, macAddress, phoneNumber);
    }
}
