/*
 * An adapter that turns each response string into a TextView inflated from the page_response
 * layout. The inflater comes from the fragment's activity at construction time.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alberia.ui.Adapter;
import com.alberia.zipitnowmessaging.palm.R;

class ResponseViewFactory
    extends Adapter<String>
{
    final PageFragment fragment;
    final LayoutInflater inflater;

    ResponseViewFactory( PageFragment fragment )
    {
        super();
        this.fragment = fragment;
        this.inflater = LayoutInflater.from( fragment.getActivity() );
    }

    @Override
    @android.support.annotation.NonNull
    public View getView(String item)
    {
        // Inflated with a null parent, so the layout root's parent params are not applied, and a
        // fresh view is made on every call.
        TextView text = (TextView)this.inflater.inflate( R.layout.page_response,
                                                         null );
        text.setText( item );

        return text;
    }
}
