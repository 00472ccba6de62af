/*
 * Base activity that forwards each lifecycle step and activity result to an UnlockController
 * created in onCreate. The controller is started on create and stopped before the superclass tears
 * down. onStart shows the unlock, onResume completes it, onPause skips it and onStop resets the
 * password; the pause and stop calls run before the superclass.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class ZipitActivity extends AppCompatActivity {

    private UnlockController delegate;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
