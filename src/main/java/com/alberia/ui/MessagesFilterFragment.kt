package com.alberia.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alberia.coms.account.AccountProxy
import com.alberia.coms.items.ItemQueries
import com.alberia.coms.account.MessageDispatcher
import com.alberia.rxbridge.Reactor
import com.alberia.zipitnowmessaging.Zipit
import com.alberia.zipitnowmessaging.actionbar.MessageContent
import com.alberia.zipitnowmessaging.actionbar.ZipitFragment
import com.alberia.zipitnowmessaging.palm.R
import rx.Subscription

/**
 * Filter selection and chosen accounts are shown on the filter bar and updated from the chooser's
 * result.
 */
class MessagesFilterFragment : ZipitFragment()
{
    private val chooseRequest = 1

    private val filter: Reactor<MessageContent.Filter> = MessageContent.messageFilter

    private val accounts: Reactor<List<AccountProxy>> = MessageContent.selectedRecipients

    private val search: Reactor<String> = MessageContent.searchQuery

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

        // Subscribed only after filterBar is set, because showFilter and showAccounts write to it.
        filterSub = filter.subscribe(::showFilter)
        accountSub = accounts.subscribe { showAccounts(it) }

        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        // Only a successful result for chooseRequest that carries data changes the filter.
        // Anything else leaves the current selection unchanged.
        if (requestCode == chooseRequest && resultCode == Activity.RESULT_OK && data != null)
        {
            // The extra is used directly as an index into values(), so it must be in range. A
            // missing extra falls back to ALL.
            filter.value = MessageContent.Filter.values()[data.getIntExtra("filter", MessageContent.Filter.ALL.toInt())]

            accounts.value = ItemQueries.getItemsByIds(data.getLongArrayExtra("accounts"))
        }
    }

    override fun onDestroyView()
    {
        super.onDestroyView()

        // Pairs with the register in onCreateView, so each new view registers exactly one
        // listener.
        MessageDispatcher.getInstance().unregister(accountListener)

        filterSub.unsubscribe()
        accountSub.unsubscribe()
    }

    private fun showFilter(filter: MessageContent.Filter)
    {
        val s = MessageContent.FILTER_STRINGS[filter.toInt()]

        filterBar.setText(s)
    }

    private fun showAccounts(accounts: List<AccountProxy>)
    {
        val colors : List<Int>

        // When the selection covers every account, an empty color list is shown. Only the counts
        // are compared, not the ids.
        if (accounts.size == Zipit.getInstance().getAccountManager().getAll().size)
        {
            colors = ArrayList()
        }
        else
        {
            colors = accounts.map(AccountProxy::getState)
        }

        filterBar.setColors(colors)
    }
}
