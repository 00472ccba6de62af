package com.alberia.zipitnowmessaging.actionbar;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Click handler for AlertStatusView's power row: opens the system list of battery optimisation
 * exemptions, where the user can exempt the app.
 */
class PowerSettingsClickListener implements View.OnClickListener {
    final AlertStatusView view;

    PowerSettingsClickListener(AlertStatusView view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        // The row is only added from API 23, where this settings screen exists.
        this.view.getContext().startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
    }
}
