/*
 * Obtains a GCM registration id and blocks the caller until it arrives. getRegistrationIdBlocking
 * first resolves the sender, either from the "gcm" shared preferences or from the server through
 * GcmApi, and then calls register. register returns the stored id at once when one exists.
 * Otherwise it subscribes to Gcm.registrationSubject, starts the c2dm REGISTER service and waits
 * for the first id published there.
 */
package com.alberia.coms

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.alberia.rxbridge.observeOnIo
import com.alberia.zipitnowmessaging.Zipit
import okhttp3.OkHttpClient
import rx.Observable
import rx.subjects.BehaviorSubject
import rx.subjects.ReplaySubject
import java.util.concurrent.TimeUnit

class GcmRegistrar private constructor() {
    private val log get() = Gcm.log
    private val registrationId get() = Gcm.registrationSubject

    /**
     * toBlocking().first() holds the calling thread until an id or an error arrives. If no id
     * comes within 30 seconds, the timeout error is rethrown here.
     */
    fun getRegistrationIdBlocking(http: OkHttpClient, cac: String, username: String, password: String): String {
        val sender = fetchSender(http, cac, username, password)

        return register(sender)
            .timeout(30, TimeUnit.SECONDS)
            .toBlocking()
            .first()
    }

    private fun fetchSender(http: OkHttpClient, cac: String, username: String, password: String): String {
        // An empty stored sender counts as absent, so the network fetch runs on first use. The
        // fetched sender is saved for later calls.
        return getSender().takeIf { it.isNotEmpty() } ?: GcmApi(http)
            .senderAsync(cac, username, password)
            .toBlocking()
            .first()
            .also { setSender(it) }
    }

    private fun register(sender: String): Observable<String> {
        val context = Zipit.getInstance()

        // A stored non-empty id is wrapped in a BehaviorSubject, so the caller gets it immediately
        // without starting the service.
        return getId().takeIf { it.isNotEmpty() }
            ?.let { BehaviorSubject.create(it) }
            ?: context.run {
                // Listen before starting the service so an early broadcast is kept for the caller.
                val result = ReplaySubject.create<String>()
                // take(1) completes result after a single id.
                this@GcmRegistrar.registrationId.take(1).subscribe(result)

                Intent("com.google.android.c2dm.intent.REGISTER").apply {
                    // The app extra is a broadcast PendingIntent created with request code 0 and
                    // flags 0.
                    putExtra("app", PendingIntent.getBroadcast(this@run, 0, Intent(), 0) as Parcelable)
                    putExtra("sender", sender)
                    // Services must be started with an explicit component, which resolveService
                    // supplies.
                    startService(resolveService(this@apply, this@run))
                }

                log.debug("Requesting GCM registration")
                // startService returns no id; the result is awaited from Gcm.registrationSubject
                // instead.
                result.observeOnIo()
            }
    }

    companion object {
        val instance = GcmRegistrar()
    }

    /**
     * Copies the intent with its component set to the first service that answers it. Throws when
     * the package manager lists none.
     */
    private fun resolveService(intent: Intent, c: Context): Intent {
        // Retrieve a list of all providers of given intent.
        val results = c.packageManager.queryIntentServices(intent, 0)

        // Ensure there is at least one result.
        if (results == null || results.isEmpty()) {
            throw Exception("Unable to find a package")
        }

        val serviceInfo = results[0]

        val servicePackageName = serviceInfo.serviceInfo.packageName
        val serviceClassName = serviceInfo.serviceInfo.name

        val serviceComponentName = ComponentName(servicePackageName, serviceClassName)

        return Intent(intent).apply {
            component = serviceComponentName
        }
    }

    /**
     * Yields an empty string when no sender is stored.
     */
    private fun getSender(): String =
        Zipit.getInstance().getSharedPreferences("gcm", Context.MODE_PRIVATE).getString("sender", "")!!

    private fun setSender(sender:String) {
        // commit writes synchronously, so the sender is persisted before fetchSender returns.
        Zipit.getInstance().getSharedPreferences("gcm", Context.MODE_PRIVATE).edit().putString("sender", sender).commit()
    }

    private fun getId(): String = Zipit.getInstance().getSharedPreferences("gcm", Context.MODE_PRIVATE).getString("id", "")!!

    /**
     * Once set, the id lets register skip the service request.
     */
    internal fun setId(id: String) {
        Zipit.getInstance().getSharedPreferences("gcm", Context.MODE_PRIVATE).edit().putString("id", id).commit()
    }
}
