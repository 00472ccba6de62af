/*
 * Builds an ACTION_SEND intent whose HTML body invites the recipient to add the Email2Page
 * address, given as a mailto link, and launches it through a chooser titled Send E-mail.
 * AccountSettingsFragment fixes the address at construction, and the fragment is used only to
 * start the chooser.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.content.Intent;
import android.preference.Preference;
import android.text.Html;

/**
 * When email2page is clicked, share the account's email2page address by e-mail
 */
class EmailPageClickListener implements Preference.OnPreferenceClickListener {
    final AccountSettingsFragment fragment;
    /**
     * The Email2Page address, inserted both as the link target and as the link's visible text.
     */
    final String email;

    EmailPageClickListener(AccountSettingsFragment fragment, String email) {
        this.fragment =fragment;
        this.email =email;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Html.fromHtml turns the br tags into line breaks and the anchors into links, so the body
        // is sent as styled text rather than raw markup.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("plain/html");
        share.putExtra(Intent.EXTRA_SUBJECT, "Send me priority text messages with Pagewell");

// @formatter:off
        share.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(
                "Hey,<br/><br/>I've started using Pagewell Notify which allows me to send and receive priority text messages. "
					+ "With priority text messages, I know I will get responses to the critical messages that I send. "
						+ "Pagewell Notify's messages are delivered to our phones in a way that we won't miss them, which is what can happen with ordinary "
							+ "text messages. Since you send me important messages, I wanted to let you know how to reach me using this service. "
								+ "Just add this email address <a href=\"mailto:" + email + "\">" + email + "</a> to my contact information on your phone or "
										+ "computer. Then, when you need to reach me, simply send a text or email to that address with your message. "
												+ "I can respond to it immediately.<br/><br/>If you're interested in using this service also, you can download it at the "
												+ "<a href=\"http://itunes.apple.com/us/app/pagewellnotify/idYOUR_APP_STORE_ID?mt=8\">App Store</a>, <a href=\"https://play.google.com/store/apps/details?id=YOUR_PLAY_APP_ID&hl=en\">Google Play</a>, or "
												+ "<a href=\"http://pagewellnotify.example/\">Pagewell Notify</a>, where you can learn more about this cool service."));
// @formatter:on

        fragment.startActivity(Intent.createChooser(share, "Send E-mail"));

        // Returning true marks the click as handled once the chooser has been started.
        return true;
    }
}
