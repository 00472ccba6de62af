/*
 * Opens ZipitLicenseActivity from the about fragment when the preference is tapped, and returns
 * true so the click counts as handled.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.content.Intent;
import android.preference.Preference;

import com.alberia.zipitnowmessaging.actionbar.ZipitLicenseActivity;

class LicensePreferenceClickListener implements Preference.OnPreferenceClickListener {
  final AboutPreferenceFragment fragment;

  LicensePreferenceClickListener(AboutPreferenceFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    fragment.startActivity(new Intent(fragment.getActivity(), ZipitLicenseActivity.class));
    return true;
  }
}
