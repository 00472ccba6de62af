/*
 * Stand-in for the support-v4 PreferenceFragment backport (package android.support.v4.preference)
 * that the app's settings screens extend: no repository the build reaches serves that backport.
 * It holds only the members the app calls, addPreferencesFromResource(int) and
 * getPreferenceScreen(), on a support Fragment that shows the screen in a ListView.
 * PreferenceManager's constructor and inflateFromResource are hidden in the SDK, so they are
 * reached by reflection.
 */
package android.support.v4.preference;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public abstract class PreferenceFragment extends Fragment {
    // The first request code the PreferenceManager hands to preferences that start activities.
    private static final int FIRST_REQUEST_CODE = 100;

    private PreferenceManager mPreferenceManager;
    private PreferenceScreen mPreferenceScreen;
    private ListView mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Constructor<PreferenceManager> constructor =
                    PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            constructor.setAccessible(true);
            mPreferenceManager = constructor.newInstance(getActivity(), FIRST_REQUEST_CODE);
        } catch (Exception e) {
            throw new IllegalStateException("Unable to create a PreferenceManager", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = new ListView(getActivity());
        mList.setId(android.R.id.list);
        return mList;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindPreferences();
    }

    @Override
    public void onDestroyView() {
        mList = null;
        super.onDestroyView();
    }

    /**
     * Inflates the given XML resource and adds its preferences to the current screen, creating
     * the screen on the first call.
     */
    public void addPreferencesFromResource(int preferencesResId) {
        try {
            Method inflate = PreferenceManager.class.getDeclaredMethod("inflateFromResource",
                    Context.class, int.class, PreferenceScreen.class);
            inflate.setAccessible(true);
            mPreferenceScreen = (PreferenceScreen) inflate.invoke(mPreferenceManager,
                    getActivity(), preferencesResId, mPreferenceScreen);
        } catch (Exception e) {
            throw new IllegalStateException("Unable to inflate preferences " + preferencesResId, e);
        }
        bindPreferences();
    }

    /**
     * @return the root of the preferences this fragment shows, or null before any were added.
     */
    public PreferenceScreen getPreferenceScreen() {
        return mPreferenceScreen;
    }

    private void bindPreferences() {
        if (mList != null && mPreferenceScreen != null) {
            mPreferenceScreen.bind(mList);
        }
    }
}
