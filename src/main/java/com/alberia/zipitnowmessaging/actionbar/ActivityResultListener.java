/*
 * Contract for passing an activity result's request code, result code and Intent to a handler.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Intent;

public interface ActivityResultListener {
    void handleResult(int requestCode, int resultCode, Intent data);
}
