/*
 * Queues the logon requests for one account and runs each as an AuthTask paired with the wake lock
 * that QueueAuthRequest acquired. startLogon wraps the caller's listener in a new
 * AuthCallbackHandler, picks a GCM or Zipit device key from the build config, and enqueues a
 * WakeLockedRequest. doWork runs the task and hands the lock back, and onResult releases it. A
 * null or empty password skips the queue and reports a MissingCredentialsException at once.
 */
package com.alberia.auth;

import android.os.PowerManager;

import com.alberia.coms.ServerSettings;
import com.alberia.coms.request.Credentials;
import com.alberia.util.SerialTaskQueue;
import com.alberia.util.TaskExecutor;
import com.alberia.zipitnowmessaging.BuildConfig;

import okhttp3.OkHttpClient;

/**
 * Buffers current logon requests. Responsible for creating logon tasks
 */
public class LogonWorker extends SerialTaskQueue {
    private static final String PLATFORM = "android";

    /**
     * Read by GcmKey for its registration lookup.
     */
    final OkHttpClient httpClient;
    private final String deviceType;
    private final String deviceModel;

    LogonWorker(TaskExecutor wakeLocks, OkHttpClient httpClient, String deviceType, String deviceModel) {
        super(wakeLocks);
        setFlushBeforeEnqueue(false);
        this.httpClient = httpClient;
        this.deviceType = deviceType;
        this.deviceModel = deviceModel;
    }

    @Override
    protected Object doWork(Object request) {
        // The queue passes requests as Object; anything other than a WakeLockedRequest fails this
        // cast.
        return runRequest((WakeLockedRequest) request);
    }

    protected PowerManager.WakeLock runRequest(WakeLockedRequest wrapper) {
        wrapper.task.run();
        // The task catches exceptions from its requests, so the lock comes back after success and
        // failure alike; onResult casts its argument to exactly this WakeLock.
        return wrapper.wakeLock;
    }

    @Override
    protected void onResult(Object result) {
        releaseWakeLock((PowerManager.WakeLock) result);
    }

    protected void releaseWakeLock(PowerManager.WakeLock wakeLock) {
        wakeLock.release();
    }

    protected void requestCredentialsWithToken(String cac, String username, String password,
                                               String authToken, AuthListener listener,
                                               String deviceToken, PowerManager.WakeLock wakeLock,
                                               boolean isMaster, String deviceId, String macAddr,
                                               String phoneNum) {
        // Quick logon: AuthTask skips provisioning and polls with the given device token.
        startLogon(false, cac, username, password, authToken, listener, deviceToken, wakeLock,
                isMaster, deviceId, macAddr, phoneNum);
    }

    protected void requestCredentials(String cac, String username, String password, String authToken,
                                      AuthListener listener, PowerManager.WakeLock wakeLock, boolean isMaster,
                                      String deviceId, String macAddr, String phoneNum) {
        // Full logon: there is no device token yet, and AuthTask gets one from the provisioning
        // request.
        startLogon(true, cac, username, password, authToken, listener, null, wakeLock,
                isMaster, deviceId, macAddr, phoneNum);
    }

    private void startLogon(boolean isProvisioning, String cac, String username, String password,
                            String authToken, AuthListener listener, String deviceToken,
                            PowerManager.WakeLock wakeLock, boolean isMaster, String deviceId, String macAddr,
                            String phoneNum) {
        // Created here, on the caller's thread, so the listener's callbacks later run on that
        // thread's Looper.
        AuthListener handler = new AuthCallbackHandler(listener);
        if(password != null && password.length() != 0) {
            AuthKey deviceKey = null;
            if(BuildConfig.GCM_ENABLED)
                deviceKey = new GcmKey(this, cac, username, password);
            else
                deviceKey = new ZipitKey(this);

            AuthTask task = new AuthTask(httpClient, cac, username, password, authToken,
                    logonUrl(cac), PLATFORM, deviceType, deviceModel, handler, isProvisioning,
                    deviceToken, isMaster, deviceId, phoneNum, macAddr, deviceKey);

            WakeLockedRequest wrapped = new WakeLockedRequest(task, wakeLock);
            enqueue(wrapped);
        } else {
            MissingCredentialsException exception = new MissingCredentialsException("Password missing");
            // The provisioning flag doubles as the retryable flag, and the empty tokens reflect
            // that nothing was sent. AuthResultHandler maps this failure to MISSING_CREDENTIALS
            // and schedules no retry.
            handler.onFailure(new Credentials(cac, username, password, ""), isProvisioning,
                    "", exception);
            // No task will run, so the wake lock has to be released here
            if(wakeLock != null)
                wakeLock.release();
        }
    }

    String logonUrl(String cac) {
        // ServerSettings builds the base URL from the account code and this host suffix; AuthTask
        // appends "/Device/LogOn".
        return ServerSettings.baseUrl(cac, ".sp.service.example:8001");
    }
}
