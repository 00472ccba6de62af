/*
 * Sends a typed response to the fragment's confirm step. Non-empty text first hides the soft
 * keyboard for the input's window and is then passed to confirmResponse. Empty text only shows a
 * short toast.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

class ResponseSendClickListener
    implements View.OnClickListener
{
    final PageFragment fragment;
    private final EditText responseInput;

    public ResponseSendClickListener( PageFragment fragment, EditText responseInput )
    {
        this.fragment = fragment;
        this.responseInput = responseInput;
    }

    @Override
    public void onClick( View view )
    {
        String text = this.responseInput.getText().toString();

        // Whitespace counts as content, so a single space passes this check.
        if ( text.length() > 0 )
        {
            InputMethodManager imm = (InputMethodManager)this.fragment.getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );
            imm.hideSoftInputFromWindow( this.responseInput.getWindowToken(), 0 );

            this.fragment.confirmResponse( text );
        }
        else
        {
            Toast.makeText( this.fragment.getActivity(), "Response is empty", Toast.LENGTH_SHORT ).show();
        }
    }
}
