/*
 * Builds an alert dialog describing one recipient's delivery for a page. createView inflates the
 * shared detail layout and keeps its four rows and their text views. setDetails hides every row,
 * then shows the rows that fit the recipient's status and the page's send status, and titles the
 * dialog with the recipient's full name. OK and cancel both run clearDialog, which removes
 * RECIPIENT_DIALOG from the activity and clears the fragment's recipientDialog.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alberia.db.item.PageUserRecipient;
import com.alberia.db.item.PageUserRecipientStatus;
import com.alberia.db.item.RecipientStatus;
import com.alberia.db.item.SendStatus;
import com.alberia.util.AlphaUtil;
import com.alberia.zipitnowmessaging.palm.R;

class RecipientStatusDetailDialog extends AlertDialog {

    private PageUserRecipient recipient;
    
    private LinearLayout responseLayout;
    private LinearLayout statusLayout;
    private LinearLayout deliveredLayout;
    private LinearLayout responseTimeLayout;
    
    private TextView responseText;
    private TextView deliveredText;
    private TextView statusText;
    private TextView responseTimeText;

    private PageUserRecipientStatus status;

    final PageStatusFragment fragment;

    protected RecipientStatusDetailDialog(PageStatusFragment fragment,
            Context context,
            PageUserRecipient recipient,
            PageUserRecipientStatus status,
            SendStatus requestStatus) {
        super(context);
        this.fragment = fragment;
        // createView has to run first, since setDetails writes into the views it stores.
        setView(createView());
        // setDetails overwrites this title with the recipient's full name.
        this.setTitle("Display Name");
        // -1 is the positive button slot, DialogInterface.BUTTON_POSITIVE.
        setButton(-1,
                        "OK",
                        new RecipientStatusOkListener(this, fragment));
        setOnCancelListener(new RecipientStatusCancelListener(this, fragment));
        setDetails(recipient, status, requestStatus);
    }

    final void clearDialog() {
        // Removing the dialog makes the activity build a new one on the next showDialog; clearing
        // recipientDialog stops the fragment from reusing this one.
        fragment.getActivity().removeDialog(PageStatusFragment.RECIPIENT_DIALOG);
        fragment.recipientDialog=null;
    }

    /**
     * The row and text views are kept in fields so setDetails can switch their visibility and text
     * each time it is called.
     */
    private View createView() {
        LayoutInflater inflater=(LayoutInflater)fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.paging_status_detail_layout, null);
        this.responseLayout=(LinearLayout)view.findViewById(R.id.pageStatusDetail_response);
        this.statusLayout=(LinearLayout)view.findViewById(R.id.pageStatusDetail_status);
        this.deliveredLayout=(LinearLayout)view.findViewById(R.id.pageStatusDetail_delivered);
        this.responseTimeLayout=(LinearLayout)view.findViewById(R.id.pageStatusDetail_responseTime);
        
        this.responseText=(TextView)view.findViewById(R.id.pageStatusDetail_responseText);
        this.deliveredText=(TextView)view.findViewById(R.id.pageStatusDetail_deliveredText);
        this.statusText=(TextView)view.findViewById(R.id.pageStatusDetail_statusText);
        this.responseTimeText=(TextView)view.findViewById(R.id.pageStatusDetail_responseTimeText);
        
        return view;
    }

    public PageUserRecipient getRecipient() {
        return recipient;
    }

    /**
     * Can be called again to reuse the dialog: every row is hidden first, so nothing from a
     * previous recipient stays visible.
     */
    public void setDetails(PageUserRecipient recipient,
            PageUserRecipientStatus status, SendStatus requestStatus) {
        this.status=status;
        this.recipient=recipient;
        this.setTitle(this.recipient.getFullName());
        this.responseLayout.setVisibility(View.GONE);
        this.statusLayout.setVisibility(View.GONE);
        this.deliveredLayout.setVisibility(View.GONE);
        this.responseTimeLayout.setVisibility(View.GONE);
        // The branches are checked in order and at most one runs; a status that matches none of
        // them leaves every row hidden. A responded recipient shows the response text, response
        // time and delivery time together.
        if(this.status.getDeliveredStatus()==RecipientStatus.RESPONDED){
            this.responseLayout.setVisibility(View.VISIBLE);
            this.responseText.setText(this.status.getResponse());
            // A response that is blank after trimming, such as two spaces, shows "(Empty)" at 70%
            // opacity instead.
            if(this.status.getResponse().trim().length()==0){
                this.responseText.setText("(Empty)");
                AlphaUtil.setViewAlpha(this.responseText, 0.7f);
            }
            this.responseTimeLayout.setVisibility(View.VISIBLE);
            // Both times are formatted with the fragment's shared dateFormat.
            this.responseTimeText.setText(fragment.dateFormat.format(this.status.getRespondedTime()));
            this.deliveredLayout.setVisibility(View.VISIBLE);
            this.deliveredText.setText(fragment.dateFormat.format(this.status.getDeliveredTime()));
        }
        else if(this.status.getDeliveredStatus()==RecipientStatus.DELIVERED){
            this.deliveredLayout.setVisibility(View.VISIBLE);
            this.deliveredText.setText(fragment.dateFormat.format(this.status.getDeliveredTime()));
        }
        else if(requestStatus==SendStatus.SENT
                && this.status.getDeliveredStatus()==RecipientStatus.SENDING){
            this.statusLayout.setVisibility(View.VISIBLE);
            this.statusText.setText("Sent");
        }
        else if(requestStatus==SendStatus.ERROR) {
            this.statusLayout.setVisibility(View.VISIBLE);
            this.statusText.setText("Unable to send");
        }
        else if(this.status.getDeliveredStatus()==RecipientStatus.SENDING){
            this.statusLayout.setVisibility(View.VISIBLE);
            this.statusText.setText("Sending");
        }
        else if(this.status.getDeliveredStatus()==RecipientStatus.UNAUTHORIZED){
            this.statusLayout.setVisibility(View.VISIBLE);
            this.statusText.setText("Denied");
        }
        else if(requestStatus==SendStatus.SENT
                && this.status.getDeliveredStatus()==RecipientStatus.UNAVAILABLE){
            this.statusLayout.setVisibility(View.VISIBLE);
            this.statusText.setText("Sent, Response Unavailable");
        }
        else if(this.status.getDeliveredStatus()==RecipientStatus.UNAVAILABLE){
            this.statusLayout.setVisibility(View.VISIBLE);
            this.statusText.setText("Response Unavailable");
        }
    }

}
