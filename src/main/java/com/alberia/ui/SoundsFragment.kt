/*
 * Builds the sound and alert settings screen in code and keeps it in step with AppSettings. Each
 * sound row opens a picker dialog whose target is this fragment, tagged with a request code from
 * the companion object. onActivityResult matches that code, stores the returned value in
 * AppSettings or on an account, and refreshes the row's summary. The high and mayday category is
 * rebuilt by updatePushDelays from accounts that allow delayed pushes, so it appears only when at
 * least one such account exists.
 */
package com.alberia.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.preference.CheckBoxPreference
import android.preference.Preference
import android.preference.PreferenceCategory
import android.support.v4.preference.PreferenceFragment
import com.alberia.coms.items.ItemQueries
import com.alberia.util.DeviceCheck
import com.alberia.util.PagerTypes
import com.alberia.util.Ringtones
import com.alberia.zipitnowmessaging.AppSettings
import com.alberia.zipitnowmessaging.Zipit
import com.alberia.zipitnowmessaging.actionbar.settings.DefaultSoundDialogFragment
import com.alberia.zipitnowmessaging.actionbar.settings.LocalSoundDialogFragment
import com.alberia.zipitnowmessaging.actionbar.settings.SoundPickerDialog
import com.alberia.zipitnowmessaging.palm.R

class SoundsFragment : PreferenceFragment() {

    /**
     * Request codes passed to setTargetFragment so onActivityResult can tell which dialog
     * answered; the last two are internal so other classes in the module can use the same values.
     */
    companion object {
        private val maydayRequest = 1
        private val highNormalRequest = 2
        private val chatRequest = 3
        internal val repeatRequest = 4
        internal val pushDelayRequest = 5
    }

    /**
     * Shared settings object, read here to fill summaries and written in onActivityResult when a
     * dialog returns a value.
     */
    internal lateinit var settings: AppSettings

    private lateinit var mayday: Preference
    private lateinit var highNormalSound: Preference
    private lateinit var chat: Preference
    private lateinit var highAndMaydayRepeat: Preference
    private lateinit var normalAndChatRepeat: Preference
    /**
     * Kept as a field because updatePushDelays empties it and removes it from, or re-adds it to,
     * the screen on every refresh.
     */
    private lateinit var highAndMaydayAlerts: PreferenceCategory

    private val accountManager = Zipit.getInstance().accountManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Loads an empty screen so preferenceScreen exists before categories are added to it in
        // code.
        addPreferencesFromResource(R.xml.empty)
        settings = AppSettings.getInstance()

        var category = PreferenceCategory(activity)
        category.setTitle("Sounds")

        preferenceScreen.addPreference(category)

        mayday = Preference(activity).apply {
            order = 0
            setTitle("Mayday Priority Messages")
            // Returning true marks the click as handled once the dialog is shown.
            onPreferenceClickListener = Preference.OnPreferenceClickListener {
                val dialog = LocalSoundDialogFragment.newInstance(settings.maydaySoundIndex)
                dialog.setTargetFragment(this@SoundsFragment, maydayRequest)
                dialog.show(fragmentManager, "mayday")
                true
            }
            setSummary(PagerTypes.getLabel(activity, settings.maydaySoundIndex))
        }
        category.addPreference(mayday)
        // The row is added and then removed on special devices, so mayday is still initialised
        // when the maydayRequest branch of onActivityResult sets its summary.
        if(DeviceCheck.isSpecialDevice())
            category.removePreference(mayday)

        // High, Normal Pager sound picker
        highNormalSound = Preference(activity).apply {
            order = 1
            setTitle("High/Normal Priority Messages")
            onPreferenceClickListener = Preference.OnPreferenceClickListener {
                val dialog = DefaultSoundDialogFragment.newInstance(settings.pageSoundIndex)
                dialog.setTargetFragment(this@SoundsFragment, highNormalRequest)
                dialog.show(fragmentManager, "highNormal")
                true
            }
            // Uses getLabelOrNone where mayday uses getLabel, so this row's summary can read as no
            // sound.
            setSummary(PagerTypes.getLabelOrNone(activity, settings.pageSoundIndex))
        }
        category.addPreference(highNormalSound)

        // Create chat sounds preference
        chat = Preference(activity).apply {
            order = 2
            setTitle("Secure Texts")
            onPreferenceClickListener = Preference.OnPreferenceClickListener {
                val dialog = SoundPickerDialog.newInstance(settings.messageSoundIndex)
                dialog.setTargetFragment(this@SoundsFragment, chatRequest)
                dialog.show(fragmentManager, "chat")
                true
            }
            setSummary(Ringtones.getRingtoneTitle(activity, settings.messageSoundIndex))
        }
        category.addPreference(chat)

        // Create screen for controlling high and mayday repeat periods. Will be empty and not shown
        // in preferences if there are no matching accounts.
        highAndMaydayAlerts = PreferenceCategory(activity).apply {
            order = 3
            setTitle("High and Mayday Priority Messages")
        }
        preferenceScreen.addPreference(highAndMaydayAlerts)
        updatePushDelays()

        // Category for repeat feature
        category = PreferenceCategory(activity).apply {
            order = 4
            setTitle("Normal Priority Messages and Secure Text Alerts")
        }
        preferenceScreen.addPreference(category)

        // Create repeat feature
        normalAndChatRepeat = Preference(activity).apply {
            setTitle("Repeat")
            onPreferenceClickListener = RepeatPreferenceListener(this@SoundsFragment)
            // Summary comes from the stored count, for example a notifyRepeat of 3 shows "3
            // Times".
            setSummary(formatRepeatCount(settings.notifyRepeat))
        }
        category.addPreference(normalAndChatRepeat)

        category = PreferenceCategory(activity).apply {
            order = 5
            setTitle("Secure Text Alerts")
        }
        preferenceScreen.addPreference(category)

        // Create a settings entry for;
        // Secure texts -> always alert
        val alwaysAlert = CheckBoxPreference(activity).apply {
            setTitle("Always Alert")
            setSummary("Play alerts in conversation")
            setChecked(settings.isNotifyInChat)
            onPreferenceChangeListener = CheckBoxChangeListener(this@SoundsFragment)
        }
        category.addPreference(alwaysAlert)

        // Create help section
        category = PreferenceCategory(activity).apply {
            order = 6
            setTitle("Help")
        }
        preferenceScreen.addPreference(category)

        val helpInfo = Preference(activity)
        helpInfo.setSummary(
                "Mayday and high priority notifications repeat every five seconds until answered. " +
                "Normal priority and secure text notifications repeat every two minutes based on the " +
                "\"Repeat\" setting.")
        // Not selectable, so the help text shows as plain text with no click action.
        helpInfo.setSelectable(false)
        category.addPreference(helpInfo)
    }

    /**
     * Every branch needs an OK result with data; a cancelled dialog or a null Intent leaves
     * settings and summaries as they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Return if not OK
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }

        // Each branch saves the returned value first and then shows the label for that same value,
        // so the summary matches what was stored.
        if (requestCode == maydayRequest) {
            val index = data.getIntExtra("soundIndex", 0)
            settings.maydaySoundIndex = index
            mayday.setSummary(PagerTypes.getLabel(activity, index))
        }
        else if (requestCode == highNormalRequest) {
            val index = data.getIntExtra("soundIndex", 0)
            settings.pageSoundIndex = index
            highNormalSound.setSummary(PagerTypes.getLabelOrNone(activity, index))
        }
        else if (requestCode == chatRequest) {
            val index = data.getIntExtra("soundIndex", 0)
            settings.messageSoundIndex = index
            chat.setSummary(Ringtones.getRingtoneTitle(activity, index))
        }
        else if (requestCode == repeatRequest) {
            val count = data.getIntExtra("repeatCount", 0)
            settings.notifyRepeat = count
            normalAndChatRepeat.setSummary(formatRepeatCount(count))
        }
        else if (requestCode == pushDelayRequest) {
            // Reads the chosen delay and the account id; 5 is the default when either extra is
            // absent.
            val version = data.getLongExtra(PushDelayDialog.PUSH_DELAY, 5)
            val accountId = data.getLongExtra(PushDelayDialog.ACCOUNT, 5)

            // Sets the delay on the account, then rebuilds the list so that account's summary
            // shows the new period, for example 60 shows "Every 60 Seconds".
            accountManager.getById(accountId).pushDelay = version
            updatePushDelays()
        }
    }

    /**
     * Rebuilds the high and mayday category from scratch on each call, so repeat calls do not add
     * duplicate rows.
     */
    fun updatePushDelays() {
        highAndMaydayAlerts.removeAll()
        // The category is taken off the screen first and added back below only when at least one
        // row will fill it, so an empty heading is not shown.
        preferenceScreen.removePreference(highAndMaydayAlerts)

        val accounts = ItemQueries.getPendingReviewItems().filter {it.isAllowedDelayPushes}

        // If there are any accounts to show, add category
        if (accounts.size > 0) {
            preferenceScreen.addPreference(highAndMaydayAlerts)
        }

        for (account in accounts) {
            val alertPreference = Preference(activity)

            // The title joins username and cac with a hyphen so each account's row can be told
            // apart.
            alertPreference.title = "Repeat for ${account.username}-${account.cac}"
            alertPreference.onPreferenceClickListener = AccountRepeatListener(account, this)
            alertPreference.summary = formatRepeatPeriod(account.pushDelay)

            highAndMaydayAlerts.addPreference(alertPreference)
        }
    }

    /**
     * Maps a delay in seconds to a label; any value other than 30, 60 or 120, such as 5 or 45,
     * shows "Every 5 Seconds".
     */
    private fun formatRepeatPeriod(period : Long): String {
        return when (period) {
            30L -> "Every 30 Seconds"
            60L -> "Every 60 Seconds"
            120L -> "Every 120 Seconds"
            else -> "Every 5 Seconds"
        }
    }

    // Label for notification repeat count settings
    private fun formatRepeatCount(count : Int): String {
        // Maps the stored count to its label: 0 gives "None", and any count other than 0, 3, 5 or
        // 10, such as 1 or 7, gives "Once".
        return when (count) {
            0 -> "None"
            3 -> "3 Times"
            5 -> "5 Times"
            10 -> "10 Times"
            else -> "Once"
        }
    }
}
