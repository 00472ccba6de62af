package com.alberia.zipitnowmessaging.actionbar;

import android.widget.Toast;

class AttachmentFailureCallback implements f.d.c_2<Throwable> {
    final ConversationFragment fragment;

    AttachmentFailureCallback(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Stays on the current screen. It only logs and shows a toast.
     */
    @Override
    public void a(Throwable t) {
        ConversationFragment.LOG.b(t.getMessage(), t);
        Toast.makeText(fragment.getActivity(), "Unable to add attachment", Toast.LENGTH_LONG).show();
    }
}
