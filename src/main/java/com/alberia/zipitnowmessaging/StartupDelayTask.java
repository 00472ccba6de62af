/*
 * Holds the start screen for a fixed delay and then moves on: doWork sleeps 2500 ms and onResult
 * calls activity.startNextScreen(true).
 */
package com.alberia.zipitnowmessaging;

import com.alberia.util.SerialTaskQueue;
import com.alberia.util.TaskExecutor;

class StartupDelayTask extends SerialTaskQueue
{
    final StartActivity activity;

    @Override
    protected void onResult(Object data)
    {
        onSplashFinished((Void)data);
    }

    @Override
    protected Object doWork(Object ignored)
    {
        return waitForSplash((Void)ignored);
    }

    public StartupDelayTask(StartActivity startActivity, TaskExecutor store)
    {
        super(store);
        activity = startActivity;
    }

    protected Void waitForSplash(@SuppressWarnings("UnusedParameters") Void ignored)
    {
        try
        {
            // An interrupt ends the wait early but still returns normally, so the next screen
            // starts anyway.
            Thread.sleep(2500);
        }
        catch (InterruptedException ignore) { }

        return null;
    }

    protected void onSplashFinished(@SuppressWarnings("UnusedParameters") Void result)
    {
        activity.startNextScreen(true);
    }
}
