/*
 * Builds an EmptyMessageFragment whose arguments carry the given weight under "layout_weight".
 */
package com.alberia.ui

import android.os.Bundle

object EmptyMessageFragmentFactory {
  fun newInstance(weight: Float): EmptyMessageFragment {
        val messageList = EmptyMessageFragment()
        val state = Bundle()
        state.putFloat("layout_weight", weight)
        messageList.arguments = state
    return messageList
  }
}
