/*
 * Result callback for a mute or unmute request. On success the new state is saved on the
 * fragment's conversation, a toast confirms it and a TimestampFlag with that state is posted. On
 * failure a toast reports it and the flag is posted with the opposite state. Both paths reset
 * requestedGroupChat to false.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.widget.Toast;

import com.alberia.coms.Callback;
import com.alberia.events.TimestampFlag;

class MuteCallback implements Callback<kotlin.Unit> {
    final ConversationFragment fragment;
    final boolean muted;

    MuteCallback(ConversationFragment fragment, boolean muted) {
        this.fragment = fragment;
        this.muted = muted;
    }

    @Override
    public void onSuccess(kotlin.Unit result) {
        fragment.requestedGroupChat = false;

        fragment.conversation.setMuted(muted);
        fragment.conversation.save();

        Toast.makeText(fragment.getActivity(),
                "Conversation " + (muted ? "muted" : "unmuted"),
                Toast.LENGTH_SHORT).show();

        fragment.appBus.post(new TimestampFlag(fragment.conversation.getItemId(), muted));
    }

    @Override
    public void onFailure(@org.jetbrains.annotations.NotNull Throwable e) {
        fragment.requestedGroupChat = false;

        Toast.makeText(fragment.getActivity(),
                "Failed to " + (muted ? "mute" : "unmute"),
                Toast.LENGTH_LONG).show();

        fragment.appBus.post(new TimestampFlag(fragment.conversation.getItemId(), !muted));
    }
}
