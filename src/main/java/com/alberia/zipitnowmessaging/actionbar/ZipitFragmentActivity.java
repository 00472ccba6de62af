/*
 * Gives subclasses the UnlockController through getUnlockController. The controller is called
 * after the superclass in onCreate, onStart, onResume and onActivityResult, and before the
 * superclass in onPause, onStop and onDestroy.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Same lifecycle forwarding to UnlockController as ZipitActivity. The delegate returned by
 * getUnlockController is null until onCreate has run.
 */
public class ZipitFragmentActivity extends AppCompatActivity {

    private UnlockController delegate;

    protected UnlockController getUnlockController() {
        return delegate;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every request code, after the superclass has dispatched the result to
        // fragments.
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = new UnlockController(this);
        delegate.start();

    }

    @Override
    protected void onDestroy() {
        // The controller is stopped before super.onDestroy, while the activity is still intact.
        delegate.stop();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        delegate.skipUnlock();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.completeUnlock();
    }

    @Override
    protected void onStart() {
        super.onStart();
        delegate.showUnlock();
    }

    @Override
    protected void onStop() {
        delegate.resetPassword();
        super.onStop();
    }

}
