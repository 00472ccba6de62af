/*
 * Shows the available address books as a selectable list, either embedded as a weighted column or
 * inside an alert dialog, with local books in one section and remote books in one section per
 * account. onCreate reads the weight and selected id from the arguments, and a saved id overrides
 * the argument id. Both display paths build a ScrollView container and fill it through
 * refreshList. Between onCreate and onDestroy the fragment listens on the event bus, and address
 * book create, change and delete events, plus filter events, rebuild the list from the database.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.ItemDatabase;
import com.alberia.db.filter.ThirdItemIdSet;
import com.alberia.db.filter.FirstItemIdSet;
import com.alberia.db.filter.SecondItemIdSet;
import com.alberia.db.item.AddressBook;
import com.alberia.util.ThemeHelper;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.ArrayList;
import java.util.List;

public class AddressBookListDialog extends DialogFragment {
    /**
     * One key serves both the arguments bundle and the saved-state bundle, so a saved id replaces
     * the argument id under the same name.
     */
    private static final String ARG_ADDRESS_BOOK_ID = "addressBookId";

    /**
     * Held so onDestroy can unregister from the same bus that onCreate registered on.
     */
    com.squareup.otto.Bus bus;
    private ItemCache accountManager;
    private ItemDatabase database;

    /**
     * Layout weight for the embedded column. It stays 0 when the fragment comes from newInstance
     * without arguments.
     */
    private float weight;
    /**
     * Id of the highlighted address book. INVALID_ID means the All Contacts row is the selection.
     */
    private long selectedAddressBookId = ItemDatabase.INVALID_ID;

    /**
     * Captured in onCreate because the row builders inflate layouts outside onCreateView, where no
     * inflater is passed in.
     */
    private LayoutInflater inflater;
    /**
     * The ScrollView that refreshList repopulates. It is null until a view or dialog is built, so
     * every event handler checks it before refreshing.
     */
    private ViewGroup container;

    /**
     * Sets no arguments, so weight stays 0 and the selection stays INVALID_ID, which selects All
     * Contacts.
     */
    public static AddressBookListDialog newInstance() {
        AddressBookListDialog f = new AddressBookListDialog();

        return (f);
    }

    /**
     * A null book maps to INVALID_ID, which highlights All Contacts in embedded mode.
     */
    public static AddressBookListDialog newInstanceForBook(float weight, AddressBook addressBook) {
        return (newInstanceForId(weight,
                (addressBook == null) ? ItemDatabase.INVALID_ID : addressBook.getItemId()));
    }

    public static AddressBookListDialog newInstanceForId(float weight, long addressBookId) {
        AddressBookListDialog f = new AddressBookListDialog();

        Bundle args = new Bundle();
        args.putFloat("layout_weight", weight);
        args.putLong(ARG_ADDRESS_BOOK_ID, addressBookId);
        f.setArguments(args);

        return (f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(getActivity());

        accountManager = Zipit.getInstance().getAccountManager();
        database = Zipit.getInstance().getDatabase();
        bus = Zipit.getInstance().getEventBus();
        // Registration happens before any view exists, so events can arrive while container is
        // still null.
        bus.register(this);

        if (getArguments() != null) {
            weight = getArguments().getFloat("layout_weight");
            selectedAddressBookId = getArguments().getLong(ARG_ADDRESS_BOOK_ID,
                    ItemDatabase.INVALID_ID);
        }

        // Saved state wins over the arguments, so a selection changed later by a filter event
        // survives re-creation.
        if (savedInstanceState != null) {
            selectedAddressBookId = savedInstanceState.getLong(ARG_ADDRESS_BOOK_ID,
                    ItemDatabase.INVALID_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = null;

        // In dialog mode the content comes from onCreateDialog, so only the default view is
        // returned here.
        if (getShowsDialog()) {
            layout = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            this.container = createScrollView();
            refreshList(selectedAddressBookId);
            layout = this.container;
        }

        return (layout);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        alertBuilder.setTitle("Address Books");

        // Dialog mode builds its own container, so refreshList and the event handlers fill the
        // ScrollView inside the alert.
        this.container = createScrollView();
        alertBuilder.setView(container);

        refreshList(selectedAddressBookId);

        Dialog dialog = alertBuilder.create();
        return (dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the selection is saved. The weight comes back from the arguments.
        outState.putLong(ARG_ADDRESS_BOOK_ID, selectedAddressBookId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bus.unregister(this);
    }

    /**
     * Each of the three item events rebuilds only when the affected item type is AddressBook and a
     * container exists.
     */
    @com.squareup.otto.Subscribe
    public void newAddressBook(ThirdItemIdSet ids) {
        if (ids.itemType == AddressBook.class && container != null) {
            refreshList(selectedAddressBookId);
        }
    }

    @com.squareup.otto.Subscribe
    public void changeAddressBook(FirstItemIdSet ids) {
        if (ids.itemType == AddressBook.class && container != null) {
            refreshList(selectedAddressBookId);
        }
    }

    @com.squareup.otto.Subscribe
    public void deleteAddressBook(SecondItemIdSet ids) {
        if (ids.itemType == AddressBook.class && container != null) {
            refreshList(selectedAddressBookId);
        }
    }

    /**
     * Stores the new selection even when there is no view yet, so the next build highlights it.
     */
    @com.squareup.otto.Subscribe
    public void filterChange(AddressBookFilterEvent event) {
        selectedAddressBookId = event.addressBookId;
        if (container != null) {
            refreshList(selectedAddressBookId);
        }
    }

    /**
     * Discards every row and rebuilds from a fresh database load on each call. Callers must make
     * sure container is set.
     */
    void refreshList(long selectedId) {
        container.removeAllViews();
        container.addView(buildLayout(getAddressBooks(), selectedId));
    }

    ScrollView createScrollView() {
        ScrollView rc = new ScrollView(getActivity());
        // A width of 0 plus a weight lets a horizontal LinearLayout parent split its width by
        // weight. For example, weight 1 next to a sibling of weight 2 takes one third.
        LinearLayout.LayoutParams rightParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight);
        rc.setLayoutParams(rightParam);

        return (rc);
    }

    View buildLayout(List<AddressBook> addressBooks, long selectedId) {
        LinearLayout layoutView = new LinearLayout(getActivity());
        layoutView.setOrientation(LinearLayout.VERTICAL);

        // The All Contacts row always comes first. It is highlighted only in embedded mode when no
        // specific book is selected, and dialog mode never highlights any row.
        View view = createAllContactsView(!getShowsDialog() && selectedId == ItemDatabase.INVALID_ID);
        layoutView.addView(view);

        List<ContactGroup> contactGroups = groupByAccount(addressBooks);
        for (ContactGroup group : contactGroups) {
            TitledListHolder section = createSection(group.name);
            for (int i = 0; i < group.members.size(); i++) {
                AddressBook addressBook = group.members.get(i);

                View aView = createAddressBookView(addressBook,
                        !getShowsDialog() && addressBook.getItemId() == selectedId);
                section.listLayout.addView(aView);

                // Dividers go only between rows. A group of 3 books gets 2 dividers, and a group
                // of 1 gets none.
                if (i < group.members.size() - 1) {
                    View divider = createDivider();
                    section.listLayout.addView(divider);
                }
            }

            layoutView.addView(section.view);
        }

        return (layoutView);
    }

    View createDivider() {
        // Full-width divider 2 pixels high.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        View divider = new View(getActivity());
        divider.setLayoutParams(layoutParams);

        return (divider);
    }

    TitledListHolder createSection(String name) {
        View section = inflater.inflate(R.layout.address_book_list_section, null);
        TitledListHolder titledList = new TitledListHolder(section, name);

        return (titledList);
    }

    View createAddressBookView(AddressBook addressBook, boolean highlight) {
        View view = inflater.inflate(R.layout.address_book_select, null);
        view.setFocusable(true);
        view.setClickable(true);
        // A highlighted row gets the selected background. Every other row uses the list item
        // background from the current theme.
        view.setBackgroundResource(highlight ? R.drawable.selected_background : ThemeHelper.getListItemBackground(getActivity()));

        view.setOnClickListener(new AddressBookClickListener(this, addressBook));

        View colorView = view.findViewById(R.id.addrBook_Color);
        TextView name = (TextView) view.findViewById(R.id.addrBook_displayName);
        name.setText(addressBook.getDisplayName());

        // If the account lookup fails, the colour swatch is hidden but still takes up its space,
        // because INVISIBLE keeps the layout unlike GONE.
        try {
            int color = addressBook.getAccount().getColor();
            colorView.setBackgroundColor(color);
            colorView.setVisibility(View.VISIBLE);
        } catch (ItemNotFoundException e) {
            colorView.setVisibility(View.INVISIBLE);
        }

        return (view);
    }

    View createAllContactsView(boolean highlight) {
        View view = inflater.inflate(R.layout.address_book_select, null);
        view.setFocusable(true);
        view.setClickable(true);
        view.setBackgroundResource(highlight ? R.drawable.selected_background : ThemeHelper.getListItemBackground(getActivity()));
        // Unlike the book rows, this row carries no address book and uses the dismiss listener.
        view.setOnClickListener(new DismissOnClickListener(this));

        TextView name = (TextView) view.findViewById(R.id.addrBook_displayName);
        name.setText("All Contacts");

        return (view);
    }

    /**
     * Local books go into one group. Remote books are grouped by account id, cast to int for the
     * SparseArray key, and each remote group is titled USERNAME-CAC in upper case using the US
     * locale. A book whose account cannot be found is dropped without notice. Because no group is
     * stored in that case, the lookup is tried again for the next book of the same account.
     */
    List<ContactGroup> groupByAccount(List<AddressBook> addressBooks) {
        ContactGroup localGroup = new ContactGroup("LOCAL ADDRESS BOOKS");
        SparseArray<ContactGroup> groups = new SparseArray<ContactGroup>();

        for (AddressBook addressBook : addressBooks) {
            if (addressBook.isLocal()) {
                localGroup.members.add(addressBook);
            } else {
                ContactGroup g = groups.get((int) addressBook.getAccountId());

                if (g == null) {
                    try {
                        AccountSession account = accountManager.getById(addressBook.getAccountId());
                        String title = account.getUsername() + "-" + account.getCac();
                        g = new ContactGroup(title.toUpperCase(Zipit.US_LOCALE));
                        groups.put((int) addressBook.getAccountId(), g);
                    } catch (ItemNotFoundException e) {
                    }
                }

                if (g != null) {
                    g.members.add(addressBook);
                }
            }
        }
        List<ContactGroup> rc = new ArrayList<ContactGroup>();
        // The local section comes first and appears only when it has at least one book.
        if (localGroup.members.size() > 0) {
            rc.add(localGroup);
        }

        // SparseArray keeps its keys in ascending order, so remote sections follow one another by
        // account id.
        for (int i = 0; i < groups.size(); i++) {
            ContactGroup group = groups.get(groups.keyAt(i));
            if (group != null) {
                rc.add(group);
            }
        }

        return (rc);
    }

    /**
     * Loads the full list on every call, and refreshList calls it on each rebuild.
     */
    List<AddressBook> getAddressBooks() {
        return (AddressBook.loadAll(accountManager, database));
    }
}
