package com.alberia.zipitnowmessaging.actionbar;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alberia.ui.NotificationAccessDialog;

/**
 * Click handler for AlertStatusView that asks for notification access.
 */
class AlertClickListener implements View.OnClickListener {
    final AlertStatusView view;

    AlertClickListener(AlertStatusView view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        Context ctx = this.view.getContext();

        // Outside an AppCompatActivity, or below Lollipop, the click does nothing and closed stays
        // unchanged.
        if (ctx instanceof AppCompatActivity && this.view.isAtLeastLollipop()) {
            // mark ourselves as closed only if they're getting permission here
            // this will allow us the chance to pop up the toast when they approve...
            AppCompatActivity host = (AppCompatActivity) ctx;
            // Set before the dialog is shown, so ThanksToastObserver can react when access is
            // granted.
            this.view.closed = true;
            new NotificationAccessDialog().show(host.getSupportFragmentManager(), "ask");
        }
    }
}
