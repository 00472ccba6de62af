/*
 * Shows the current address-book filter in the action bar: the book's name and account colour with
 * a reset button, or "All Contacts" with a dropdown icon. The filter starts from the fragment
 * arguments, saved state can replace it through initDialogs, and applyFilter draws it once the
 * views exist. While the fragment is started, bus events about address books and account events
 * from FilterRefreshListener trigger an AddressBookLoader run. Its result comes back through
 * selectMatchingBook, so a filter whose book is no longer usable falls back to "All Contacts".
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.database.SQLException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alberia.coms.account.MessageDispatcher;
import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.ItemDatabase;
import com.alberia.db.filter.FirstItemIdSet;
import com.alberia.db.filter.SecondItemIdSet;
import com.alberia.db.filter.ThirdItemIdSet;
import com.alberia.db.item.AddressBook;
import com.alberia.util.DisplayUtils;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.List;

//filter label with color marker (dropdown image if not filtering, else reset image)
public class ContactFilterFragment extends DialogHostFragment {
    private static final org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(ContactFilterFragment.class);

    private FilterRefreshListener dataListener;
    com.squareup.otto.Bus eventBus;
    ItemDatabase database;
    ItemCache comsClient;
    /**
     * Created anew in onStart. The bus and account handlers call trigger() on it, so it must exist
     * before they are registered.
     */
    AddressBookLoader loader;

    private TextView filterLabel;
    private ImageView dropdownIcon;
    private ImageView resetView;
    private View colorView;

    /**
     * The active filter, or null for all contacts. This is the value saved under "group_filter".
     */
    private com.alberia.db.item.AddressBook filterBook;

    public static ContactFilterFragment newInstance(AddressBook activeFilter) {
        ContactFilterFragment fragment = new ContactFilterFragment();
        Bundle args = new Bundle();
        args.putParcelable("group_filter", activeFilter);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Matches by item id rather than by object, and replaces the filter with the freshly loaded
     * instance. If the current book is absent, for example because it is unsubscribed or its
     * account is flagged, theOne stays null and the display resets to "All Contacts".
     */
    void selectMatchingBook(List<AddressBook> allBooks) {
        if(filterBook != null) {
            com.alberia.db.item.AddressBook theOne = null;
            for(com.alberia.db.item.AddressBook book : allBooks) {
                if(book.getItemId() == filterBook.getItemId()) {
                    theOne = book;
                    break;
                }
            }
            applyFilter(theOne);
        } else {
            applyFilter(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filterBook = (com.alberia.db.item.AddressBook) getArguments().getParcelable("group_filter");
        database = Zipit.getInstance().getDatabase();
        comsClient = Zipit.getInstance().getAccountManager();
        eventBus = Zipit.getInstance().getEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.actionbar_contactfilterdropdown, container, false);
        FrameLayout outerLayout = (FrameLayout) root.findViewById(R.id.contacts_filterLayout);
        outerLayout.setFocusable(true);
        outerLayout.setClickable(true);
        outerLayout.setBackgroundResource(DisplayUtils.getSelectableBackground(getActivity()));
        outerLayout.setOnClickListener(new FilterDropdownClickListener(this));

        colorView = root.findViewById(R.id.contacts_color);
        filterLabel = (TextView) root.findViewById(R.id.contacts_filter);
        dropdownIcon = (ImageView) root.findViewById(R.id.dropdown);
        resetView = (ImageView) root.findViewById(R.id.resetButton);
        resetView.setOnClickListener(new ResetFilterClickListener(this));

        // applyFilter writes to the view fields assigned just above, so this call must stay after
        // those lookups.
        applyFilter(filterBook);

        return root;
    }

    /**
     * FragmentController.restoreState calls this with the bundle written by onSaveInstanceState,
     * so a saved filter replaces the one from the arguments.
     */
    @Override
    public void initDialogs(Bundle savedState) {
        super.initDialogs(savedState);
        if(savedState != null) {
            filterBook = savedState.getParcelable("group_filter");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("group_filter", filterBook);
    }

    @Override
    public void onStart() {
        super.onStart();
        loader = new AddressBookLoader(this, Zipit.getInstance().getTaskExecutor());
        // With no filter there is nothing to re-validate, so the first load is skipped. Later
        // events still trigger loads.
        if(filterBook != null) {
            loader.trigger();
        }
        dataListener = new FilterRefreshListener(this);
        MessageDispatcher.getInstance().register(dataListener);
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(this);
        MessageDispatcher.getInstance().unregister(dataListener);
    }

    /**
     * Only checks that at least one book exists before showing the dialog; the dialog is created
     * without the list. Any failure while listing shows a short toast and is logged rather than
     * thrown.
     */
    final void showAddressBookPicker() {
        try {
            List<AddressBook> books = com.alberia.db.item.AddressBook.listAll(comsClient, database);
            if(books.size() > 0) {
                AddressBookListDialog dialog = AddressBookListDialog.newInstance();
                dialog.show(getFragmentManager(), "addressBooks");
            }
            else
                Toast.makeText(getActivity(), "No Address Books", Toast.LENGTH_SHORT).show();
        } catch(Exception e) {
            Toast.makeText(getActivity(), "Unable to Load Address Books", Toast.LENGTH_SHORT).show();
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Sets filterBook as well as the views, so each display change also changes what is saved and
     * re-validated. Runs only after onCreateView has bound the views.
     */
    private void applyFilter(com.alberia.db.item.AddressBook ab) {
        filterBook = ab;
        if(filterBook == null) {
            filterLabel.setText("All Contacts");
            colorView.setVisibility(View.INVISIBLE);
            dropdownIcon.setVisibility(View.VISIBLE);
            resetView.setVisibility(View.GONE);
        }
        else {
            filterLabel.setText(filterBook.getName());
            dropdownIcon.setVisibility(View.GONE);
            resetView.setVisibility(View.VISIBLE);
            // An ItemNotFoundException from getAccount hides only the colour marker. The name and
            // reset button stay shown.
            try {
                colorView.setBackgroundColor(filterBook.getAccount().getColor());
                colorView.setVisibility(View.VISIBLE);
            } catch(ItemNotFoundException e) {
                colorView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * This handler and the two below rerun the loader only when the event's item type is
     * AddressBook. The ids are not checked.
     */
    @com.squareup.otto.Subscribe
    public void newAddressBook(ThirdItemIdSet ids) {
        if(ids.itemType == com.alberia.db.item.AddressBook.class) {
            loader.trigger();
        }
    }

    @com.squareup.otto.Subscribe
    public void changeAddressBook(FirstItemIdSet ids) {
        if(ids.itemType == com.alberia.db.item.AddressBook.class) {
            loader.trigger();
        }
    }

    @com.squareup.otto.Subscribe
    public void deleteAddressBook(SecondItemIdSet ids) {
        if(ids.itemType == com.alberia.db.item.AddressBook.class) {
            loader.trigger();
        }
    }

    /**
     * A lookup that throws SQLException leaves book null, so the display falls back to "All
     * Contacts" instead of failing.
     */
    @com.squareup.otto.Subscribe
    public void filterChange(AddressBookFilterEvent filterEvent) {
        AddressBook book = null;
        try {
            book = database.findById(AddressBook.class, filterEvent.addressBookId, true);
        } catch (SQLException e) {
            //Not found - doesn't matter just nullify it
        }
        applyFilter(book);
    }
}
