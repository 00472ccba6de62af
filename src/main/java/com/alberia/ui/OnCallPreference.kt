/*
 * Screen for going Off Call on one account, found by the id passed in the fragment arguments. The
 * cal field holds the chosen end time, and update and updateCal keep the checkboxes, enabled
 * states and summary in step with it. clickOffCall checks cal and opens a confirmation dialog. Its
 * result reaches onActivityResult, which writes the settings to the account, reschedules refreshes
 * and reports the change. clickOnCall resets the end time at once.
 */
package com.alberia.ui

import android.app.Activity
import android.os.Bundle
import android.preference.CheckBoxPreference
import android.preference.Preference
import android.content.Intent
import android.support.v4.preference.PreferenceFragment
import android.widget.Toast
import com.alberia.coms.account.MessageDispatcher
import com.alberia.coms.items.AccountSession
import com.alberia.coms.items.ItemCache
import com.alberia.coms.items.ItemNotFoundException
import com.alberia.db.ItemDatabase
import com.alberia.zipitnowmessaging.Zipit
import com.alberia.zipitnowmessaging.actionbar.settings.InvalidEntriesDialogFragment
import com.alberia.zipitnowmessaging.actionbar.settings.MessageDialogFragment
import com.alberia.zipitnowmessaging.palm.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class OnCallPreference : PreferenceFragment() {
    companion object {
        private var DATE_PATTERN = "h:mm a, MMM d yyyy"
        private var ACCOUNT_ID_KEY = "accountId"

        fun getDatePattern(): String {
            return DATE_PATTERN
        }

        fun getAccountIdKey(): String {
            return ACCOUNT_ID_KEY
        }
    }

    /**
     * This key names the end-time preference in R.xml.oncall and is also the Bundle key for the
     * saved end time.
     */
    private val END_OFF_CALL = "endOffCall"
    internal val REQUEST_TIME = 1
    /**
     * Zero keeps confirmation results apart from time-picker results (REQUEST_TIME = 1) in
     * onActivityResult.
     */
    private var REQUEST_CONFIRMATION = 0
    private lateinit var endTime: Preference
    private lateinit var pageNotify: CheckBoxPreference
    private lateinit var chatNotify: CheckBoxPreference
    internal lateinit var chatSound: CheckBoxPreference
    internal var account: AccountSession? = null
    /**
     * Locale.US keeps the month abbreviation and AM/PM marker in English whatever the device
     * locale.
     */
    private val format = SimpleDateFormat(getDatePattern(), Locale.US)
    /**
     * The end time currently chosen for Off Call, replaced by updateCal whenever it changes.
     */
    internal var cal: Calendar
    private val auth: MessageDispatcher
    private val zipit: Zipit
    private val accounts: ItemCache

    /**
     * Runs when the fragment is constructed, before onCreate, so the singletons and the account
     * cache are ready before any preference callback.
     */
    init {
        this.cal = minutesInFuture(15)
        this.auth = MessageDispatcher.getInstance()
        this.zipit = Zipit.getInstance()
        this.accounts = zipit.getAccountManager()
    }

    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        addPreferencesFromResource(R.xml.oncall)

        // The account is looked up before update runs, so a missing account still fills the
        // checkboxes with defaults before the activity is finished.
        this.account = getAccount()
        endTime = preferenceScreen.findPreference(END_OFF_CALL)
        endTime.setOnPreferenceClickListener(CalendarClickListener(this))

        pageNotify = preferenceScreen.findPreference("pageNotify") as CheckBoxPreference
        pageNotify.listen(PrimaryToggleHandler(this))

        chatNotify = preferenceScreen.findPreference("chatNotify") as CheckBoxPreference
        chatNotify.listen(ToggleWithCheckboxHandler(this))

        chatSound = preferenceScreen.findPreference("chatSound") as CheckBoxPreference
        chatSound.listen(SecondaryToggleHandler(this))

        // Passing the saved bundle lets a recreated fragment restore the end time the user had
        // picked rather than the account's stored value.
        update(icicle, this.account)

        if (this.account == null) {
            Toast.makeText(activity, "Account missing", Toast.LENGTH_SHORT).show()
            activity.finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CONFIRMATION) {
            if (resultCode == Activity.RESULT_OK) {
                // The settings are written to the account only after the user confirms, so
                // unconfirmed checkbox changes are never saved.
                account?.setOffCallEnd(this.cal)
                account?.setOffCallPageNotify(pageNotify.isChecked)
                account?.setOffCallChatNotify(chatNotify.isChecked)
                account?.setOffCallChatSound(chatSound.isChecked)

                zipit.scheduleRefreshes()
                auth.getHandler2().flagChanged(account, false)

                Toast.makeText(activity, "You are Off Call", Toast.LENGTH_SHORT).show()
                activity.finish()
            }
        } else if (requestCode == REQUEST_TIME) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing intent or a zero extra both count as failure, because zero is treated
                // as "no time chosen".
                val millisCal: Long = if(data != null) data.getLongExtra("calendar", 0L) else 0L
                if (millisCal != 0L) {
                    updateCal(Calendar.getInstance().setMillis(millisCal))
                } else {
                    Toast.makeText(activity, "Unable to set time", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onSaveInstanceState(icicle: Bundle?) {
        super.onSaveInstanceState(icicle)

        if (icicle != null) {
            // Read back by offCallEnd when the fragment is recreated.
            icicle.putLong(END_OFF_CALL, this.cal.timeInMillis)
        }
    }

    fun refresh() {
        update(null, account)
    }

    private fun update(account: AccountSession?) {
        update(null, account)
    }

    private fun update(icicle: Bundle?, account: AccountSession?) {
        // The end time comes from the saved bundle first, then the account's stored end, and
        // finally from minutesInFuture(15).
        updateCal(icicle?.offCallEnd() ?: account?.getOffCallEnd() ?: minutesInFuture(15))

        // Without an account, page notification defaults to on, and chat notification and chat
        // sound default to off.
        pageNotify.setChecked(if(account != null) account.isOffCallPageNotify() else true)
        chatNotify.setChecked(if(account != null) account.isOffCallChatNotify() else false)
        chatSound.setChecked(if(account != null) account.isOffCallChatSound() else false)

        // While the end lies in the future, the end time, page and chat notification settings are
        // locked; chatSound is not disabled here.
        val endsInFuture = this.cal.isInFuture
        endTime.setEnabled(!endsInFuture)
        pageNotify.setEnabled(!endsInFuture)
        chatNotify.setEnabled(if(endsInFuture) false else true)
    }

    private fun updateCal(cal: Calendar) {
        this.cal = cal

        endTime.setSummary(if(cal.isInFuture)
                "Ending Off Call at " + this.format.format(cal.time)
        else
            "Choose a time & date to end Off Call")
    }

    fun getAccount(): AccountSession? {
        // With no id argument the lookup uses ItemDatabase.INVALID_ID, and a failed lookup gives
        // null instead of throwing.
        val accountId = arguments.getLong(getAccountIdKey(), ItemDatabase.INVALID_ID)
        var session: AccountSession?
        try {
            session = accounts.getById(accountId)
        } catch (e: ItemNotFoundException) {
            session = null
        }

        return session
    }

    fun clickOnCall() {
        // Setting the end to epoch millisecond 0 places it in the past, so update shows the
        // pick-a-time summary and unlocks the settings.
        this.account?.setOffCallEnd(Calendar.getInstance().setMillis(0L))
        update(this.account)
        this.zipit.scheduleRefreshes()
        // Passes true here, while the confirmed Off Call path passes false.
        this.auth.getHandler2().flagChanged(this.account, true)
    }

    fun clickOffCall() {
        val list = findErrors()

        if (list.size == 0) {
            val dialog = MessageDialogFragment.newInstance("Confirm", "Are you sure you want to go Off Call until " + this.format.format(this.cal.time) + "?")
            // Targeting this fragment with REQUEST_CONFIRMATION sends the dialog's result to
            // onActivityResult.
            dialog.setTargetFragment(this, this.REQUEST_CONFIRMATION)
            dialog.show(fragmentManager, "confirm")

        } else {
            InvalidEntriesDialogFragment.newInstance("Error", list).show(fragmentManager, "error")
        }
    }

    private fun findErrors(): ArrayList<String> {
        var errors: ArrayList<String> = ArrayList()

        // The only check made: an end time in the past blocks the confirmation and lists the error
        // instead.
        if (this.cal.isInPast) {
            errors.add("Off Call cannot end in the past")
        }

        return errors
    }

    private fun Bundle.offCallEnd(): Calendar? {
        // getLong gives 0 when the key is absent.
        return Calendar.getInstance().setMillis(getLong(END_OFF_CALL))
    }
}
