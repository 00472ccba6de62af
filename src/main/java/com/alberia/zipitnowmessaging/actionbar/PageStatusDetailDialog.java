/*
 * Builds an alert dialog that shows a title and one status message for a group. The shared detail
 * layout is inflated with its response, delivered and response time rows hidden, leaving only the
 * status row, which setDetails fills. The OK button and cancelling both call clearDialog, so the
 * activity's GROUP_DIALOG is removed and the fragment's groupDialog is set to null.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alberia.zipitnowmessaging.palm.R;

class PageStatusDetailDialog extends AlertDialog {

    private String message;
    private String title;
    
    private LinearLayout statusLayout;
    
    private TextView statusText;

    final PageStatusFragment fragment;

    protected PageStatusDetailDialog(PageStatusFragment fragment,
            Context context,
            String title, 
            String message) {
        super(context);
        this.fragment = fragment;
        // createView must run before setDetails, because it stores statusLayout and statusText,
        // which setDetails writes to.
        setView(createView());
        // -1 is the positive button slot, DialogInterface.BUTTON_POSITIVE.
        setButton(-1,
                        "OK",
                        new PageStatusDetailOkListener(this, fragment));
        setOnCancelListener(new PageStatusDetailCancelListener(this, fragment));
        setDetails(title,message);
    }

    final void clearDialog() {
        // removeDialog makes the activity discard this dialog so the next showDialog builds a new
        // one; groupDialog is cleared to match.
        fragment.getActivity().removeDialog(PageStatusFragment.GROUP_DIALOG);
        fragment.groupDialog=null;
    }

    private View createView() {
        LayoutInflater inflater=(LayoutInflater)fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.paging_status_detail_layout, null);
        LinearLayout responseLayout=(LinearLayout)view.findViewById(R.id.pageStatusDetail_response);
        LinearLayout deliveredLayout=(LinearLayout)view.findViewById(R.id.pageStatusDetail_delivered);
        LinearLayout responseTimeLayout=(LinearLayout)view.findViewById(R.id.pageStatusDetail_responseTime);
        responseLayout.setVisibility(View.GONE);
        deliveredLayout.setVisibility(View.GONE);
        responseTimeLayout.setVisibility(View.GONE);
        
        this.statusLayout=(LinearLayout)view.findViewById(R.id.pageStatusDetail_status);
        
        this.statusText=(TextView)view.findViewById(R.id.pageStatusDetail_statusText);
        return view;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Can be called again to reuse the dialog for another message; each call re-shows the status
     * row and retitles the dialog.
     */
    public void setDetails(String title, String message) {
        this.message=message;
        this.title = title;
        this.setTitle(this.title);
        
        statusLayout.setVisibility(View.VISIBLE);
        statusText.setText(this.message);
    }

}
