/*
 * Adapter that draws each address book as a row with its account's colour swatch, its display name
 * and a checkbox. The checkbox state comes from the owning AddressBookDialog's selectedGroups.
 * Each toggle goes back to the dialog through a GroupCheckListener bound to that row's address
 * book, so the adapter and the dialog share one selection list.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.item.AddressBook;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.List;

class AddressBookAdapter extends ArrayAdapter<AddressBook> {

    private final LayoutInflater inflater;
    final AddressBookDialog dialog;

    public AddressBookAdapter(AddressBookDialog dialog, Context context, int resId, List<AddressBook> objects) {
        super(context, resId, objects);
        this.dialog = dialog;
        // The inflater is fetched once from the context and reused for every row inflated in
        // getView.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        AddressBook group = getItem(position);

        //NOTE inflation process is fairly expensive, so reuse views wherever possible
        if (v == null) {
            v = inflater.inflate(R.layout.address_book, null);
        }

        View color = v.findViewById(R.id.addrBook_Color);
        // When the account lookup throws ItemNotFoundException, the swatch is hidden with
        // INVISIBLE rather than GONE so the row keeps its layout, and the error is logged.
        try {
            int state = group.getAccount().getColor();
            color.setBackgroundColor(state);
            color.setVisibility(View.VISIBLE);
        } catch (ItemNotFoundException e) {
            color.setVisibility(View.INVISIBLE);
            AddressBookDialog.LOG.error(e.getMessage(), e);
        }

        TextView name = (TextView) v.findViewById(R.id.addrBook_displayName);
        name.setText(group.getDisplayName());

        final CheckBox check = (CheckBox) v.findViewById(R.id.addrBook_syncCheck);
        // detach the listener so setting the state of a recycled view doesn't fire it
        check.setOnCheckedChangeListener(null);
        // Matching goes by database id through containsGroup, so a different AddressBook instance
        // with the same id still shows as checked.
        check.setChecked(AddressBookDialog.containsGroup(dialog.selectedGroups, group));
        // restore listener
        check.setOnCheckedChangeListener(new GroupCheckListener(dialog, group));

        return v;
    }

}
