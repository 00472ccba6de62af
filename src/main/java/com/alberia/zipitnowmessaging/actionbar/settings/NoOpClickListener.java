/*
 * Ignores clicks; set on OK until onStart replaces that button's handler.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
