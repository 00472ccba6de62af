/*
 * Builds a two-row about screen in code. An empty preference resource supplies the screen, then a
 * clickable Licenses row and a non-selectable Version row are appended in that order. The Version
 * row's summary comes from getVersionName, which reads the installed package's version name.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.Preference;

import com.alberia.zipitnowmessaging.palm.R;

import org.apache.log4j.Logger;

public class AboutPreferenceFragment extends android.support.v4.preference.PreferenceFragment {
    private static final Logger LOG = Logger.getLogger(AboutPreferenceFragment.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The empty XML resource supplies the preference screen that the rows below are added to.
        addPreferencesFromResource(R.xml.empty);

        Preference licensePref = new Preference(getActivity());
        licensePref.setTitle("Licenses");
        licensePref.setOnPreferenceClickListener(new LicensePreferenceClickListener(this));
        getPreferenceScreen().addPreference(licensePref);

        Preference versionPref = new Preference(getActivity());
        versionPref.setTitle("Version");
        versionPref.setSummary(getVersionName());
        // Not selectable, so the row only displays the version and ignores taps.
        versionPref.setSelectable(false);
        getPreferenceScreen().addPreference(versionPref);
    }

    /**
     * Any exception during the package lookup is logged as a warning and yields an empty string,
     * so the Version row shows a blank summary instead of the screen failing.
     */
    public String getVersionName() {
        String versionCode;
        try {
            PackageInfo packageInfo = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0);
            versionCode = packageInfo.versionName;
        } catch(Exception x) {
            LOG.warn("Unable to retrieve app version", x);
            versionCode = "";
        }
        return versionCode;
    }
}
