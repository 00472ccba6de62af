package com.alberia.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alberia.coms.ConversationIdHolder
import com.alberia.db.filter.FirstItemIdSet
import com.alberia.events.Deadline
import com.alberia.events.Duration
import com.alberia.events.ItemReference
import com.alberia.events.Offset
import com.alberia.zipitnowmessaging.actionbar.MessageListFragment
import com.squareup.otto.Subscribe

/**
 * The main screen's list of chats and pages together (MessageListFragment over MessageListAdapter,
 * following the filter, accounts and search of ActionBarController), placed in the list column
 * with the weight from CombinedMessageListFactory.
 */
class CombinedMessageListFragment : MessageListFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // WEIGHT_NONE (-1, single pane) keeps the layout's own params; any other weight shares the
        // row with the detail pane.
        val weight = arguments?.getFloat("layout_weight", -1f) ?: -1f
        if (weight != -1f) {
            view.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight)
        }
        return view
    }

    // Otto finds subscribers on the registered object's own class only, so the list's handlers
    // are declared again here.
    @Subscribe override fun newMessage(reference: ItemReference) = super.newMessage(reference)
    @Subscribe override fun conversationChange(filter: FirstItemIdSet) = super.conversationChange(filter)
    @Subscribe override fun conversationDelete(conversation: Offset) = super.conversationDelete(conversation)
    @Subscribe override fun accountConversationsDelete(duration: Duration) = super.accountConversationsDelete(duration)
    @Subscribe override fun markedConversationRead(conversation: Deadline) = super.markedConversationRead(conversation)
    @Subscribe override fun retrievedGroupMembers(conversation: ConversationIdHolder) = super.retrievedGroupMembers(conversation)
}
