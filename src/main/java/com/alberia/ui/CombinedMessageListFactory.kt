/*
 * Builds a CombinedMessageListFragment whose arguments carry the given weight under
 * "layout_weight".
 */
package com.alberia.ui

import android.os.Bundle

object CombinedMessageListFactory {
  fun newInstance(weight: Float): CombinedMessageListFragment {
      val messageList = CombinedMessageListFragment()
      val state = Bundle()
      state.putFloat("layout_weight", weight)
      messageList.arguments = state
    return messageList
  }
}
