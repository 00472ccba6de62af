/*
 * Shows each AccountSession as one list row: the account's color fills a swatch view and its SMS
 * number is formatted through StringUtils.formatPhoneNumber. Every row is built from the same
 * layout, and the list reuses rows it passes back as convertView.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alberia.coms.items.AccountSession;
import com.alberia.util.StringUtils;
import com.alberia.zipitnowmessaging.palm.R;

/**
 * Adapter for account items
 */
public class AccountAdapter extends ArrayAdapter<AccountSession> {
    private final LayoutInflater inflater;

    public AccountAdapter(Context context) {
        super(context, R.layout.ztext_account_item);
        inflater=LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row already holds both child views, so a new row is inflated only when
        // convertView is null.
        if (convertView == null)
            convertView=inflater.inflate(R.layout.ztext_account_item, null);

        View color = convertView.findViewById(R.id.color);
        TextView number = (TextView) convertView.findViewById(R.id.number);

        AccountSession account = getItem(position);
        color.setBackgroundColor(account.getColor());
        number.setText(StringUtils.formatPhoneNumber(account.getSms()));

        return convertView;
    }
}
