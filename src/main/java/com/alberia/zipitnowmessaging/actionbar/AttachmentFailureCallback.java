/*
 * Error callback for adding an attachment inside a conversation: logs the throwable with the
 * fragment's logger and shows a long toast on the fragment's activity.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.widget.Toast;

class AttachmentFailureCallback implements rx.functions.Action1<Throwable> {
    final ConversationFragment fragment;

    AttachmentFailureCallback(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Throwable t) {
        ConversationFragment.LOG.error(t.getMessage(), t);
        Toast.makeText(fragment.getActivity(), "Unable to add attachment", Toast.LENGTH_LONG).show();
    }
}
