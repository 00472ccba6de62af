/*
 * Renders one page (sender, sent time, subject, attachments and a response area) and sends the
 * user's reply. setPage is the entry point, called from onCreate with the arguments' page or by
 * the hosting activity. It renders the page, registers an inserted-items receiver for pages in a
 * conversation and launches the inactivity lock. renderPage binds the views and restarts a Timer
 * that runs a refresh task at the page's expiration. A chosen or typed response goes through
 * confirmResponse, optionally via a confirmation dialog whose result returns in onActivityResult,
 * into sendResponse. sendResponse saves the response, re-renders and hands the page to the session
 * handler.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.coms.callbacks.SessionListener;
import com.alberia.coms.request.Credentials;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.DownloadAttachment;
import com.alberia.db.item.Page;
import com.alberia.db.item.Priority;
import com.alberia.db.item.ResponseAction;
import com.alberia.ui.FixedListView;
import com.alberia.ui.Adapter;
import com.alberia.util.DeviceCheck;
import com.alberia.zipitnowmessaging.AppSettings;
import com.alberia.zipitnowmessaging.InactivityLockActivity;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import org.apache.log4j.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class PageFragment extends Fragment {    
    /**
     * Request code under which the confirmation dialog returns the chosen response to
     * onActivityResult.
     */
    final static int RESPONSE_REQUEST_CODE = 1;
    /**
     * Request code for the inactivity lock; onActivityResult finishes the host activity on any
     * result other than RESULT_OK.
     */
    final static int INACTIVITY_REQUEST_CODE = 2;
    
    /**
     * With Locale.US this yields, for example, "Mar 05, 3:07 PM".
     */
    final static String DATE_FORMAT_PATTERN = "MMM dd, h:mm a";
    
    final static String EXTRA_PAGE = "page";
    
    final static Logger LOG = Logger.getLogger(PageFragment.class);
    
    Page page;
    /**
     * At most one timer is live, because startExpirationTimer cancels any previous one first.
     */
    private Timer expirationTimer;
    private Adapter<String> responseAdapter;
    
    ScrollView scrollView;
    private LinearLayout pageLayout;
    
    private TextView senderView;
    private TextView sentView;
    private TextView subjectView;
    private LinearLayout attachmentLayout;
    private TextView summaryView;
    private LinearLayout customResponseLayout;
    
    private TextView responsesSummaryView;
    private FixedListView responsesList;
    private LinearLayout responsesLayout;
    /**
     * Created at most once (setPage checks for null) and unregistered in onDestroy.
     */
    private BroadcastReceiver pageUpdateReceiver;
    
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN, Locale.US);

    /**
     * The weight and page stored here are read back by getLayoutWeight and getPage.
     */
    public static PageFragment newInstance ( float layoutWeight, Page page )
    {
        PageFragment fragment = new PageFragment();
        
        Bundle bundle = new Bundle();
        bundle.putFloat("layout_weight", layoutWeight );
        bundle.putParcelable(EXTRA_PAGE, page);
        fragment.setArguments( bundle );
        
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Page p = getPage();
        if(p != null) {
	        // The argument parcel only supplies the item id; the page is re-read so rendering uses
	        // stored state. Without arguments p stays null and setPage only stores null.
	        p = Zipit.getInstance().getDatabase().findById(Page.class, p.getItemId(), true);
        }
        
        // Runs before onCreateView, so bindPageDetails skips the views here (pageLayout is still
        // null); onResume renders again once they exist.
        this.setPage(p);
    }
    
    public void setPage(Page page) {
    	this.page = page;
    	
    	if(this.page != null) {
    		renderPage(this.page);
    		
    		// Listens for inserted items only when the page belongs to a non-empty conversation
    		// and no receiver exists yet, so repeated setPage calls do not register twice.
    		if(page.getConversation().length() > 0 && this.pageUpdateReceiver == null) {
	    		this.pageUpdateReceiver = new PageChangeReceiver(this);
	    		
	    		IntentFilter f = new IntentFilter(ItemDatabase.ITEMS_INSERTED);
	    		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.pageUpdateReceiver, f);
    		}
    		
    		try {
				AccountSession account = this.page.getAccount();
				// The lock's result arrives in onActivityResult under INACTIVITY_REQUEST_CODE.
				InactivityLockActivity.launchForResultFromFragment(this, account, INACTIVITY_REQUEST_CODE, 
						this.page.getPriority() == Priority.NORMAL || this.page.getPriority() == Priority.MAILBOX);
			} catch (ItemNotFoundException e) {
				LOG.error("Unable to find account for page", e);
			}
    	}
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	View view = inflater.inflate(R.layout.page_fragment, null, false);
    	this.senderView = (TextView) view.findViewById(R.id.page_Sender);
    	this.sentView = (TextView) view.findViewById(R.id.page_Sent);
    	this.subjectView = (TextView) view.findViewById(R.id.page_Subject);

        // Probe intent for an http link; hasBrowserApp checks whether any activity can open it.
        Intent i = new Intent ( android.content.Intent.ACTION_VIEW );
        i.setData ( android.net.Uri.parse ( "http://anyhost.com" ));

        // Without a browser, only link addresses and numbers.
        if ( !DeviceCheck.isSpecialDevice() && !hasBrowserApp ( i ))
        	this.subjectView.setAutoLinkMask( Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES );
    	
    	this.scrollView = (ScrollView) view.findViewById(R.id.page_scrollView);
    	this.pageLayout = (LinearLayout) view.findViewById(R.id.page_Layout);
    	
    	this.summaryView = (TextView) view.findViewById(R.id.page_Summary);
    	this.customResponseLayout = (LinearLayout) view.findViewById(R.id.page_customResponse);
    	this.attachmentLayout = (LinearLayout) view.findViewById(R.id.page_attachmentLayout);
    	
    	this.responsesList = (FixedListView) view.findViewById(R.id.page_responses);
    	this.responsesSummaryView = (TextView) view.findViewById(R.id.page_responsesSummary);
    	this.responsesLayout = (LinearLayout) view.findViewById(R.id.page_responsesLayout);
    	
    	final EditText customResponse = (EditText) view.findViewById(R.id.page_customResponseEntry);
    	Button customResponseSend = (Button) view.findViewById(R.id.page_customResponseSubmit);
    	
        // Resize sensitive items on tablets.
        if(Zipit.getInstance().getUiState().isTablet())
            view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, getLayoutWeight()));

        customResponseSend.setOnClickListener(new ResponseSendClickListener(this, customResponse));
        
        // Each render clears this adapter and refills it in setResponseOptions.
        this.responseAdapter = new ResponseViewFactory(this);
        this.responsesList.setAdapter(this.responseAdapter);
        this.responsesList.setOnItemClickListener(new ResponseCallback(this));
        
        return view;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	if(this.page != null) {
    		// Views exist by now, so this render fills them. The notification is then cleared if
    		// the page no longer needs interaction.
    		renderPage(this.page);
    		cancelNotification(page);
    	}
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	cancelExpirationTimer();
    	
    	if(this.pageUpdateReceiver != null) {
	    	// Uses getActivity, so this relies on the fragment still being attached when
	    	// destroyed.
	    	LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.pageUpdateReceiver);
    	}
    }
    
    void cancelNotification(Page page) {
        // Cancels only when the page no longer needs interaction: not INTERACT, already answered,
        // or expired.
        if(page.getEffectiveOpaque() != ResponseAction.INTERACT || page.hasResponse() || page.isExpired()) {
            NotificationManager nm = (NotificationManager) getActivity().getSystemService(getActivity().NOTIFICATION_SERVICE);

            // Page notification IDs are offset from the page ID.
            int id = (int) page.getItemId() + Integer.MAX_VALUE / 2;
            // Example: item id 10 gives 10 + 1073741823 = 1073741833 as the notification id.
            nm.cancel(id);
        }
    }
    
    /**
     * A missing account skips the view binding, but the expiration timer is still restarted below.
     */
    void renderPage(Page page) {
        // Display the page.
        try {
            AccountSession account = page.getAccount();
            
	        bindPageDetails(page.getPriority(),
                            page.getSender(),
                            page.getInitiated(),
	        				page.getSubject(),
	        				page.getMessages(),
	        				account.getDevice());
        } catch (ItemNotFoundException e) {
        	LOG.error("Account missing, cannot render view", e);
        }
        
        startExpirationTimer(page);
    }
    
    /**
     * Bind an incoming set of page details into this view.
     * @param priority
     *              The priority of this page.
     * @param source
     *              The sender of this page.
     * @param sent 
     *              The date and time the page was sent
     * @param subject
     *              Summary of the page
     * @param attachments
     *              Attachments that are part of this page
     * @param accounts
     *              Credentials of the page's account
     */
    void bindPageDetails(Priority priority,
    					 String source,
    					 Date sent,
    					 String subject,
    					 List<DownloadAttachment> attachments,
    					 Credentials accounts) {
    	
    	// Null before onCreateView, so calls made earlier change no views.
    	if(this.pageLayout != null) {
    		// Pick the background for the page's priority
    		int priorityId;
    		// HIGH and MAYDAY get the red background; every other priority gets yellow.
    		switch(priority) {
    			case HIGH:
    			case MAYDAY:
    				priorityId = R.drawable.page_background_red;
    				break;
    			default:
    				priorityId = R.drawable.page_background_yellow;    
    				break;
    		}
    		
    		// Set the background for the page
            this.scrollView.setBackgroundResource(priorityId);
    		
    		// Set the page details
    		this.senderView.setText(source);
    		this.sentView.setText(this.dateFormat.format(sent));
    		this.subjectView.setText(subject);    		
    		
    		// Show all the attachments suitable for this page
    		showAttachments(attachments);
    		
    		// Show the type of page this is    		
    		if(this.page.hasResponse()) {
    		    // If the page has a response, we show that, no matter what kind of page it is
    		    showResponseSent(this.page.getResponse());
    		}
    		else if(this.page.getEffectiveOpaque() != ResponseAction.INTERACT) {
    			showOldPageState();
    		}
    		else if(!this.page.isExpired()) {
    			showResponseOptions(this.page.getResponseOptions());
    		}
    		else {
    			showExpiredState();
    		}
    		
        	// Posted so the scroll runs after the new content is laid out.
        	this.scrollView.post(new ScrollToTopRunnable(this));
    	}
    }
    
    void showOldPageState() {
    	this.summaryView.setVisibility(View.VISIBLE);
    	this.summaryView.setText("This is an old page in the paging thread. Response options are not allowed.");
    	this.customResponseLayout.setVisibility(View.GONE);
    	setResponseOptions(null, false);    	
    }

    void showResponseSent( String response) {
        this.summaryView.setVisibility(View.VISIBLE);
        this.summaryView.setText("Response Sent: " + response);
        this.customResponseLayout.setVisibility(View.GONE);
        setResponseOptions(null, false);
    }
    
    /**
     * REQUIRED offers only the text box, OPTIONAL offers presets plus the text box (summary
     * prefixed "Or"), and any other type offers presets only.
     */
    void showResponseOptions(List<String> responses) {
    	// By default, hide the summary view
    	this.summaryView.setVisibility(View.GONE);
    	    	
    	// Show the appropriate response options and summary
    	switch(this.page.getCustomResponseType()) {
	    	// Custom response required, no preset responses
	    	case REQUIRED:
	    		// A null list hides the preset area, leaving only the custom text entry.
	    		setResponseOptions(null, true);
	    		this.customResponseLayout.setVisibility(View.VISIBLE);
	    		break;
	    		
	    	// Show the responses and additional text box ( to replace them ).
	    	case OPTIONAL:
	    		setResponseOptions(responses, true);
	    		this.customResponseLayout.setVisibility(View.VISIBLE);
	    		break;
	    		
	    	// Show the responses only
	    	default:
	    		this.customResponseLayout.setVisibility(View.GONE);
	    		setResponseOptions(responses, false);
	    		break;
	    }
    }
    
    void showExpiredState() {
    	// Show the summary view
    	this.summaryView.setVisibility(View.VISIBLE);
    	this.summaryView.setText("This page has expired. Response options are not available.");
    	
    	// Hide the custom response and any response options.
    	this.customResponseLayout.setVisibility(View.GONE);
    	setResponseOptions(null, false);
    }

    /**
     * Sets the response options on the page and shows them
     * @param responses
     *              List of responses to display
     * @param optional
     *              Whether or not to use the word "or" to preface these responses
     */
    void setResponseOptions(List<String> responses, boolean optional) {
    	// Show summary, "or" if its optional
    	this.responsesSummaryView.setText( (optional ? "Or " : "" ) + "Choose a Response:" );
    	
    	this.responseAdapter.clear();
    	if(responses != null && responses.size() > 0) {
    		this.responsesLayout.setVisibility(View.VISIBLE);
    		
    		for(String r : responses) {
    			this.responseAdapter.add(r);
    		}
    	}
    	else {
    		this.responsesLayout.setVisibility(View.GONE);
    	}
    }
    
    void showAttachments(List<DownloadAttachment> attachments) {
    	// Removes earlier buttons so re-rendering does not duplicate them; then adds one button
    	// per attachment, labeled with its filename and wired to download it.
    	this.attachmentLayout.removeAllViewsInLayout();
    	
    	for(DownloadAttachment a : attachments) {
    		Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_attachment_white);

    		Button attach = new Button(getActivity());
    		attach.setText(a.getFilename());
    		attach.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    		attach.setOnClickListener(new AttachmentDownloadClickListener(this, a));
    		
    		this.attachmentLayout.addView(attach);
    	}
    }

    /**
     * Cancels the pending refresh, stores the response and saves it; a save failure is only logged
     * and sending still proceeds. renderPage then shows "Response Sent" and restarts the timer if
     * the page is unexpired. On phones the activity finishes after the handler call; tablets keep
     * it open; a missing account shows a toast instead.
     */
    void sendResponse( String response )
    {
        cancelExpirationTimer();

        page.setResponse(response);
        try {
			page.save();
		} catch (SQLException e) {
			LOG.error(e.getMessage(), e);
		}

        renderPage(page);
        try {
			SessionListener listener = (SessionListener) Zipit.getInstance().getRequestFactory().getHandler();
			
			listener.requestPageResponse(this.page.getAccount(), this.page);
			
			// On phones, finish the activity after sending the response.
        	if ( !Zipit.getInstance().getUiState().isTablet() && getActivity() != null )
        		getActivity().finish();
		} catch (ItemNotFoundException e) {
			LOG.error("Account Missing", e);
        	Toast.makeText(getActivity(), "Unable to send response", Toast.LENGTH_LONG).show();
		}
    }

    /**
     * Any previous timer is cancelled first, and expired pages get no timer; the named thread runs
     * PageRefreshTask at the page's expiration.
     */
    void startExpirationTimer(Page page)
    {
        cancelExpirationTimer();
        
        if ( !page.isExpired() ) {
            expirationTimer = new Timer("PageExpirationTimer");
            expirationTimer.schedule(new PageRefreshTask(this, page), page.getExpiration());
        }
    }
    
    /**
     * Does nothing when no timer exists; nulling the field lets startExpirationTimer create a
     * fresh one.
     */
    void cancelExpirationTimer()
    {
        if ( expirationTimer != null )
        {
            expirationTimer.cancel();
            expirationTimer.purge();
            expirationTimer = null;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(requestCode == RESPONSE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
    		// The dialog returns the confirmed text in the "response" extra.
    		sendResponse(data.getStringExtra("response"));
    	}
    	else if (requestCode == INACTIVITY_REQUEST_CODE && resultCode != Activity.RESULT_OK) {
    		// Any non-OK result from the lock, including cancel, closes the host activity.
    		getActivity().finish();
    	}
    }
    
    /**
     * Returns the parcel from the arguments, not this.page. It is null when the fragment has no
     * arguments, as when declared in a layout and fed by setPage.
     */
    Page getPage() {
        return getArguments() != null ? (Page) getArguments().getParcelable(EXTRA_PAGE) : null;
    }
    
    float getLayoutWeight() {
        return getArguments() != null ? getArguments().getFloat("layout_weight", 1.0f ) : 1.0f;
    }
    
    /**
     * Sends the response, asking the user to confirm it first if enabled.
     */
	void confirmResponse ( String response )
	{
		// With confirmation on, the dialog is shown only while the fragment is attached and the
		// activity is not finishing; otherwise nothing is shown or sent. Its result comes back via
		// RESPONSE_REQUEST_CODE.
		if( AppSettings.getInstance().isPageConfirmationEnabled() )
	    {
	    	if ( getActivity() != null && isAdded() && !getActivity().isFinishing() )
	    	{
	    		ConfirmResponseDialogFragment dialog = ConfirmResponseDialogFragment.newInstance(response);
	    		dialog.setTargetFragment(this, RESPONSE_REQUEST_CODE);
	    		dialog.show(getFragmentManager(), ConfirmResponseDialogFragment.class.getName());
	    	}
	    }
	    else
	    	sendResponse ( response );
	}
	
	boolean hasBrowserApp( Intent i )
	{
	    // True if at least one activity answers the intent with MATCH_DEFAULT_ONLY.
	    return getActivity().getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	}
}
