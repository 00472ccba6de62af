package com.alberia.zipitnowmessaging.actionbar;

import android.support.v4.app.Fragment;

/**
 * Base of the app's own support fragments, as ZipitFragmentActivity is of its activities.
 */
public class ZipitFragment extends Fragment {
}
