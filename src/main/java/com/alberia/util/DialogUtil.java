package com.alberia.util;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class DialogUtil {

  /**
   * Adds the dialog fragment and commits even if the activity state has already been saved.
   */
  static public void showDialog( DialogFragment dialogFragment, FragmentManager manager, String tag ) {
    FragmentTransaction transaction = manager.beginTransaction();
    transaction.add( dialogFragment, tag );
    // Unlike commit, this does not throw after the state is saved, but the dialog can be lost when
    // that state is restored.
    transaction.commitAllowingStateLoss();
  }

}
