/*
 * Shows the current message filter and the chosen accounts in a FilterBarView, and keeps the bar
 * in step with reactors shared through ActionBarController. onCreateView wires the bar's
 * listeners, registers an AccountRemovedListener with the MessageDispatcher and subscribes to the
 * filter and account reactors. onDestroyView undoes each of these steps, so the two methods must
 * stay paired. A result from the chooser request is written back into the same reactors, and the
 * subscriptions then redraw the bar.
 */
package com.alberia.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alberia.coms.items.AccountSession
import com.alberia.coms.items.ItemQueries
import com.alberia.coms.account.MessageDispatcher
import com.alberia.rxbridge.Reactor
import com.alberia.zipitnowmessaging.Zipit
import com.alberia.zipitnowmessaging.actionbar.ActionBarController
import com.alberia.zipitnowmessaging.actionbar.MessageFilter
import com.alberia.zipitnowmessaging.actionbar.ZipitFragment
import com.alberia.zipitnowmessaging.palm.R
import rx.Subscription

class MessagesFilterFragment : ZipitFragment()
{
    /**
     * Request code checked in onActivityResult; results carrying any other code are ignored.
     */
    internal val chooseRequest = 1

    /**
     * Reads ActionBarController's reactor, so writes here reach every other subscriber of the same
     * reactor, not just this fragment.
     */
    internal val filter: Reactor<MessageFilter> = ActionBarController.messageFilter

    internal val accounts: Reactor<List<AccountSession>> = ActionBarController.selectedRecipients

    internal val search: Reactor<String> = ActionBarController.searchQuery

    private lateinit var filterBar: FilterBarView

    private lateinit var accountListener: AccountRemovedListener

    private lateinit var filterSub: Subscription

    private lateinit var accountSub: Subscription

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val view = inflater.inflate(R.layout.actionbar_messagefilterdropdown, container, false)

        filterBar = view.findViewById(R.id.messages_filter) as FilterBarView

        filterBar.setSearchHint("Search Messages")
        filterBar.setOnFilterListener(FilterBarCallbacks(this))
        filterBar.setOnClickListener(FilterDialogClickListener(this))

        accountListener = AccountRemovedListener(accounts, this)

        MessageDispatcher.getInstance().register(accountListener)

        // Both subscriptions are kept so onDestroyView can unsubscribe them before filterBar is
        // discarded.
        filterSub = filter.subscribe(::showFilter)
        accountSub = accounts.subscribe { showAccounts(it) }

        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        if (requestCode == chooseRequest && resultCode == Activity.RESULT_OK && data != null)
        {
            // The extra is used as an index into values(), so it must equal the enum's ordinal; a
            // missing extra falls back to ALL's code.
            filter.value = MessageFilter.values()[data.getIntExtra("filter", MessageFilter.ALL.code)]

            accounts.value = ItemQueries.getItemsByIds(data.getLongArrayExtra("accounts"))
        }
    }

    override fun onDestroyView()
    {
        super.onDestroyView()

        MessageDispatcher.getInstance().unregister(accountListener)

        filterSub.unsubscribe()
        accountSub.unsubscribe()
    }

    private fun showFilter(filter: MessageFilter)
    {
        // FILTER_NAMES is indexed by the filter's code, so every code needs an entry.
        val s = ActionBarController.FILTER_NAMES[filter.code]

        filterBar.setText(s)
    }

    private fun showAccounts(accounts: List<AccountSession>)
    {
        val colors : List<Int>

        // Only counts are compared: selecting 3 of 3 accounts shows no colors, while 2 of 3 shows
        // two colors in selection order.
        if (accounts.size == Zipit.getInstance().getAccountManager().getAll().size)
        {
            colors = ArrayList()
        }
        else
        {
            colors = accounts.map(AccountSession::getColor)
        }

        filterBar.setColors(colors)
    }
}
