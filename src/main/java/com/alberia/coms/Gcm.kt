/*
 * Receives GCM registration and push broadcasts. A registration result is logged, then a
 * quick-auth request is queued for each account AccountManagerProvider lists, and the id is saved
 * to GcmRegistrar and emitted on registrationSubject. A push with a zwuser extra is split on
 * hyphens to load the account, whose messages MessageService then fetches.
 */
package com.alberia.coms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.alberia.auth.QueueAuthRequest
import com.alberia.zipitnowmessaging.Zipit
import org.apache.log4j.Logger

class Gcm : BroadcastReceiver() {

    private val accounts by lazy { AccountManagerProvider() }

    private fun handleRegistration(intent: Intent) {
        // A missing id becomes empty, and that empty id is still saved and emitted below.
        val registrationId = intent.getStringExtra("registration_id") ?: ""

        // when takes the first matching branch, so an error extra wins over unregistered,
        // and an empty id logs nothing.
        when {
            intent.getStringExtra("error") != null -> log.error("Failed registering with GCM")
            intent.getStringExtra("unregistered") != null -> log.debug("Unregistered with GCM")
            registrationId.isNotEmpty() -> log.debug("Registered with GCM")
        }

        accounts.all.forEach { QueueAuthRequest.requestQuickAuth(Zipit.getInstance(), it.cac, it.username, it.password, it.zipitSecurityToken, it.deviceToken) }
        saveRegistrationId(registrationId)
        registrationSubject.onNext(registrationId)
    }

    override fun onReceive(context: Context, intent: Intent) {
        when(intent.action) {
            "com.google.android.c2dm.intent.REGISTRATION" -> handleRegistration(intent)
            "com.google.android.c2dm.intent.RECEIVE" -> handleMessage(intent)
        }
    }

    private fun handleMessage(intent: Intent) {
        log.debug("Received push")
        val extras = intent.extras
        val account = extras?.getString("zwuser") ?: return
        try {
            // For example "abc-123" gives parts [abc, 123], so getOrLoad receives "123" then
            // "abc"; with no hyphen parts[1] throws and the warning below is logged.
            val parts = account.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            MessageService.fetch(accounts.getOrLoad(parts[1], parts[0]))
        } catch (e: Exception) {
            log.warn("Unable to find account " + account, e)
        }

    }

    companion object {
        internal val log = Logger.getLogger(Gcm::class.java)
        /**
         * Emits each id handled by handleRegistration, including an empty one.
         */
        val registrationSubject: rx.subjects.PublishSubject<String> = rx.subjects.PublishSubject.create()

        private fun saveRegistrationId(registrationId: String) {
            GcmRegistrar.instance.setId(registrationId)
        }
    }


}
