package com.alberia.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alberia.zipitnowmessaging.palm.R

/**
 * The blank pane shown beside the message list while no message is open.
 */
class EmptyMessageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.empty_message, container, false)
        // Zero width plus the weight from EmptyMessageFragmentFactory lets the parent LinearLayout
        // share the width out by weight.
        view.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
                arguments?.getFloat("layout_weight") ?: 0f)
        return view
    }
}
