/*
 * Shows the delivery status of one page request: message text, priority, overall status,
 * expiration, workflow, and a table of recipient, group and attachment rows. Each section of the
 * table starts at a fixed header view and ends where the next header begins. Every add*Rows method
 * rebuilds its own section by removing the rows between its header and the next one, then
 * inserting fresh rows after the header. The request arrives through newInstance arguments, and
 * onResume and refreshStatus queue a reload through the PageLoadTask. updateView and
 * updateRecipients redraw the sections and refresh any open recipient or group dialog with the new
 * status.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alberia.coms.account.MessageDispatcher;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.PageRequest;
import com.alberia.db.item.PageUserRecipient;
import com.alberia.db.item.PageUserRecipientStatus;
import com.alberia.db.item.RecipientStatus;
import com.alberia.db.item.SendStatus;
import com.alberia.db.item.UploadAttachment;
import com.alberia.db.item.UploadStatus;
import com.alberia.util.AlphaUtil;
import com.alberia.util.DisplayUtils;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import org.apache.log4j.Logger;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class PageStatusFragment extends DialogHostFragment {
    static final Logger LOG = Logger.getLogger(PageStatusFragment.class);

    private static final String RECIPIENT_KEY = "recipient";
    private static final String STATUS_KEY = "status";
    private static final String GROUP_KEY = "group";

    /**
     * Formats sent and expiration times as an abbreviated weekday, then an unpadded
     * month/day/year, then 12-hour time with AM/PM. The fixed US locale keeps weekday and AM/PM
     * text in English whatever the device locale.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, M/d/yyyy 'at' h:mm a", Zipit.US_LOCALE);

    /**
     * Dialog ids that createDialogWithArgs matches on. The created dialogs are kept in the fields
     * below so later status updates can rewrite an open dialog in place.
     */
    static final int GROUP_DIALOG = FragmentController.allocateId();
    PageStatusDetailDialog groupDialog;

    static final int RECIPIENT_DIALOG = FragmentController.allocateId();
    RecipientStatusDetailDialog recipientDialog;

    private TextView messageView;
    private TextView priorityView;
    private TextView statusView;
    private TextView expirationView;
    private TextView workflowTextView;
    private LinearLayout expirationLayout;
    private LinearLayout respondedLayout;
    private LinearLayout awaitingResponseLayout;
    private LinearLayout responseNotAvailableLayout;
    private LinearLayout notAuthorizedLayout;
    private LinearLayout groupsNotAuthorizedLayout;
    private LinearLayout groupsLayout;
    private LinearLayout attachmentsLayout;
    private LinearLayout failedUsersLayout;
    private LinearLayout failedGroupsLayout;
    private LinearLayout workflowLayout;

    /**
     * Starts empty, so the first updateView call from onActivityCreated has a non-null list to
     * pass along.
     */
    private List<UploadAttachment> attachments = new LinkedList<UploadAttachment>();

    /**
     * The request whose status is shown. updateRecipients and addAttachmentRows switch on this
     * field's status rather than on their request parameter, so setRequest must keep it in step
     * with what is passed to updateView.
     */
    PageRequest request;

    private TableLayout table;

    private PageUpdateReceiver receiver;
    private PageResponseCallback listener;
    PageLoadTask presenter;

    /**
     * Layout weight read from the arguments. The default of 1 leaves the inflated layout params
     * untouched in onCreateView.
     */
    private float weight = 1.0f;

    /**
     * Copies a, then removes one occurrence of each element of b. Example: a=[A,B,C], b=[B] gives
     * [A,C]; a=[X,X], b=[X] gives [X]. The input lists are not modified.
     */
    private static List<String> subtractAll(List<String> a, List<String> b) {
        List<String> result = new LinkedList<String>();
        result.addAll(a);
        for (String s : b) {
            result.remove(s);
        }
        return result;
    }


    /**
     * Holds the database monitor while looking up the request by id, refreshing it and fetching
     * every UploadAttachment with the same batchId. The request and its attachments are therefore
     * read as one consistent snapshot.
     */
    static PageLoadResult loadRequestWithAttachments(long requestId) {
        synchronized (Zipit.getInstance().getDatabase()) {
            PageLoadResult result = new PageLoadResult();
            // Assumes the id exists; lookupRequest is dereferenced without a null check.
            PageRequest lookupRequest = Zipit.getInstance().getDatabase().findById(PageRequest.class, requestId, true);
            lookupRequest.refresh();
            result.request = lookupRequest;
            List<UploadAttachment> attachmentsList = Zipit.getInstance().getDatabase().findAllWhereEquals(UploadAttachment.class, "batchId", lookupRequest.getBatchId());
            result.items = attachmentsList;
            return result;
        }
    }

    /**
     * The "weight" and "page_request" keys must match the keys onCreate reads back from
     * getArguments.
     */
    public static PageStatusFragment newInstance(float weight, PageRequest request) {
        PageStatusFragment fragment = new PageStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putFloat("weight", weight);
        bundle.putParcelable("page_request", request);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns the position for the next insert, so calling it in a loop keeps rows in list order.
     * A null row leaves the position unchanged.
     */
    private int addRow(ViewGroup layout, TableRow row, int atPosition) {
        if (row != null) {
            layout.addView(row, atPosition);
            return atPosition + 1;
        } else {
            return atPosition;
        }
    }

    /**
     * Builds a clickable two-column row, name on the left and description on the right. Column
     * widths are proportional to text length, clamped so neither side gets less than a third.
     */
    private TableRow createRow(String name, String description, boolean highlight) {

        TableRow row = new TableRow(getActivity());
        row.setClickable(true);
        row.setFocusable(true);
        row.setBackgroundResource(DisplayUtils.getSelectableBackground(getActivity()));
        // Padding is converted from dp using the fragment's resources, so it is applied only while
        // the fragment is not detached.
        if (!isDetached()) {
            int padding15 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
            int padding10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            row.setPadding(padding15, padding10, padding15, padding10);
        }

        TextView firstText = new TextView(getActivity());
        firstText.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
        firstText.setText(name);
        row.addView(firstText);

        TextView secondText = new TextView(getActivity());
        secondText.setGravity(Gravity.RIGHT);
        secondText.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
        secondText.setText(description);
        secondText.setSingleLine(false);
        AlphaUtil.setViewAlpha(secondText, 0.7f);
        if (!isDetached()) {
            secondText.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 0, 0, 0);
        }
        row.addView(secondText);

        TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        rowLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        row.setLayoutParams(rowLayoutParams);

        // Example: "Bob" and "Delivered" give total 12, so the weights are 3/12=0.25 and
        // 9/12=0.75. The first is under 0.33, so they become 0.33/0.66. A failed row with an empty
        // description gives 1 and 0, which the second check turns into 0.66/0.33.
        float totalLength = firstText.getText().length() + secondText.getText().length();
        TableRow.LayoutParams firstTextLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        firstTextLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        firstTextLayoutParams.width = 0;
        firstTextLayoutParams.weight = Integer.valueOf(firstText.getText().length()).floatValue() / totalLength;

        TableRow.LayoutParams secondTextLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        secondTextLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        secondTextLayoutParams.width = 0;
        secondTextLayoutParams.weight = Integer.valueOf(secondText.getText().length()).floatValue() / totalLength;

        // balance weights a bit
        if (firstTextLayoutParams.weight < 0.33f) {
            firstTextLayoutParams.weight = 0.33f;
            secondTextLayoutParams.weight = 0.66f;
        }
        if (secondTextLayoutParams.weight < 0.33f) {
            firstTextLayoutParams.weight = 0.66f;
            secondTextLayoutParams.weight = 0.33f;
        }

        firstText.setLayoutParams(firstTextLayoutParams);
        secondText.setLayoutParams(secondTextLayoutParams);

        return row;
    }

    /**
     * Chooses the description by precedence: denied, then any response text, then delivered, then
     * sending, then sent. When neither sent nor sending is set the row still reads "Sent", so the
     * returned row is never null and callers attach listeners without checking.
     */
    private TableRow createStatusRow(String name, String response, Date respondedTime, Date deliveredTime, boolean sent, boolean denied, boolean sending) {
        TableRow row = null;

        if (denied) {
            row = createRow(name, "Denied", true);
        } else {
            if (response != null) {

                // Only the trimmed text is tested. A whitespace-only response displays as
                // "(Empty)", while a non-blank response is shown untrimmed.
                String trimmedResponse = response.trim();
                boolean highlight = true;
                if (trimmedResponse.length() == 0) {
                    response = "(Empty)";
                } else {
                    highlight = false;
                }
                row = createRow(name, response, highlight);
            } else if (deliveredTime != null) {
                row = createRow(name, "Delivered", true);
            } else if (sending) {
                row = createRow(name, "Sending", true);
            } else if (sent) {
                row = createRow(name, "Sent", true);
            } else if (!sent && !sending) {
                row = createRow(name, "Sent", true);
            }
        }
        return row;
    }

    /**
     * Linear scan of direct children only. Returns -1 when no child has the id.
     */
    private int indexOfViewId(ViewGroup parent, int id) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getId() == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passing true takes updateView's branch that empties the responded, delivered,
        // unavailable, denied, attachment and group sections instead of building recipient rows.
        updateView(request, attachments, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built without newInstance. In that case weight
        // stays 1 and request stays null.
        if (getArguments() != null) {
            weight = getArguments().getFloat("weight");
            request = getArguments().getParcelable("page_request");
        }

        // Database update and removal broadcasts go to PageUpdateReceiver. The receiver and the
        // dispatcher callback registered below are both unregistered in onDestroy, so each
        // registration here needs its matching removal there.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ItemDatabase.ITEMS_UPDATED);
        filter.addAction(ItemDatabase.ITEMS_REMOVED);
        receiver = new PageUpdateReceiver(this);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);

        listener = new PageResponseCallback(this);
        MessageDispatcher.getInstance().register(listener);
        presenter = new PageLoadTask(this, Zipit.getInstance().getTaskExecutor());
    }

    @Override
    public Dialog createDialogWithArgs(int id, Bundle args) {
        // RECIPIENT_DIALOG expects parcelable recipient and status under RECIPIENT_KEY and
        // STATUS_KEY. GROUP_DIALOG expects strings under GROUP_KEY and STATUS_KEY. Any other id
        // falls through to the superclass.
        if (id == RECIPIENT_DIALOG) {
            PageUserRecipient recipient = args.getParcelable(RECIPIENT_KEY);
            PageUserRecipientStatus status = args.getParcelable(STATUS_KEY);
            // Reads request here, so the request must already be set when a recipient dialog is
            // created.
            recipientDialog = new RecipientStatusDetailDialog(this, getActivity(), recipient, status, request.getStatus());
            return recipientDialog;
        } else if (id == GROUP_DIALOG) {
            String group = args.getString(GROUP_KEY);
            String status = args.getString(STATUS_KEY);
            groupDialog = new PageStatusDetailDialog(this, getActivity(), group, status);
            return groupDialog;
        }

        return super.createDialogWithArgs(id, args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_status_layout, container, false);

        messageView = (TextView) view.findViewById(R.id.pageStatus_message);
        priorityView = (TextView) view.findViewById(R.id.pageStatus_priority);
        statusView = (TextView) view.findViewById(R.id.pageStatus_status);
        expirationView = (TextView) view.findViewById(R.id.pageStatus_expiration);
        workflowTextView = (TextView) view.findViewById(R.id.pageStatus_workflowText);
        expirationLayout = (LinearLayout) view.findViewById(R.id.pageStatus_expirationLayout);
        respondedLayout = (LinearLayout) view.findViewById(R.id.pageStatus_responded);
        workflowLayout = (LinearLayout) view.findViewById(R.id.pageStatus_workflowLayout);
        table = (TableLayout) view.findViewById(R.id.pageStatus_tableLayout);
        awaitingResponseLayout = (LinearLayout) view.findViewById(R.id.pageStatus_awaitingResponse);
        responseNotAvailableLayout = (LinearLayout) view.findViewById(R.id.pageStatus_responseNotAvailable);
        notAuthorizedLayout = (LinearLayout) view.findViewById(R.id.pageStatus_notAuthorizedToPage);
        groupsNotAuthorizedLayout = (LinearLayout) view.findViewById(R.id.pageStatus_groupsNotAuthorizedToPage);
        groupsLayout = (LinearLayout) view.findViewById(R.id.pageStatus_groups);
        attachmentsLayout = (LinearLayout) view.findViewById(R.id.pageStatus_attachments);
        failedUsersLayout = (LinearLayout) view.findViewById(R.id.pageStatus_failedUsers);
        failedGroupsLayout = (LinearLayout) view.findViewById(R.id.pageStatus_failedGroups);
        // A non-default weight gives the root zero width and that weight, letting a parent
        // LinearLayout split horizontal space between this fragment and its siblings.
        if (weight != 1f) {
            view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight));
        }

        return view;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        MessageDispatcher.getInstance().unregister(listener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Queues a reload each time the fragment resumes. This covers any refreshStatus calls that
        // were ignored while it was paused.
        presenter.enqueue(request.getItemId());
    }

    // Removes every row that lies between the two header views.
    private void removeRowsBetween(ViewGroup layout, int firstId, int lastId) {
        // Example: first header at index 3 and the next header at 7 give start 4 and three views
        // to remove. Removing at index 4 three times works because each removal shifts the
        // following view down into that slot. The first header must precede the second.
        int firstPosition = indexOfViewId(layout, firstId);
        int lastPosition = indexOfViewId(layout, lastId);

        int startPosition = firstPosition + 1;
        int endPosition = lastPosition;

        if (startPosition != endPosition) {
            int toRemove = endPosition - startPosition;
            while (toRemove > 0) {
                layout.removeViewAt(startPosition);
                toRemove--;
            }
        }
    }

    /**
     * Ignored unless the fragment is resumed, so table views are only rebuilt while it is visible.
     * onResume performs the reload later.
     */
    final void refreshStatus(long requestId) {
        if (!isResumed()) {
            return;
        } else {
            presenter.enqueue(requestId);
        }
    }

    public void setRequest(PageRequest request) {
        this.request = request;
    }

    /**
     * Fills the awaiting-response section, which addSendingRecipientRows also writes. Whichever
     * runs last decides its contents. Statuses marked DELIVERED show "Delivered"; any other status
     * shows "Sent".
     */
    private void addDeliveredRows(PageRequest request, List<PageUserRecipientStatus> statuses) {
        removeRowsBetween(table, R.id.pageStatus_awaitingResponse, R.id.pageStatus_responseNotAvailable);
        int insertPosition = indexOfViewId(table, R.id.pageStatus_awaitingResponse) + 1;
        if (statuses.size() == 0) {
            awaitingResponseLayout.setVisibility(View.GONE);
        } else {
            awaitingResponseLayout.setVisibility(View.VISIBLE);
        }
        for (PageUserRecipientStatus status : statuses) {
            // Statuses with no matching recipient in the request are skipped, so a section can be
            // visible yet have fewer rows than statuses.
            PageUserRecipient recipient = request.findRecipient(status);
            if (recipient != null) {
                TableRow row;
                if (status.getDeliveredStatus() == RecipientStatus.DELIVERED) {
                    row = createStatusRow(recipient.getFullName(), null, null, status.getDeliveredTime(), true, false, false);
                } else {
                    row = createStatusRow(recipient.getFullName(), null, null, null, true, false, false);
                }

                RecipientStatusClickListener listener = new RecipientStatusClickListener(this, recipient, status);
                row.setOnClickListener(listener);

                insertPosition = addRow(table, row, insertPosition);
            }
        }
    }

    /**
     * Description depends on both page and item status. With SENDING or DENIED, a waiting item
     * shows "Sending", an uploaded one "Uploaded", anything else "Error uploading". With SENT
     * every item shows "Sent". With any other page status, waiting and uploaded items show "Not
     * uploaded" and the rest "Error uploading".
     */
    private void addAttachmentRows(List<UploadAttachment> items, SendStatus status) {
        removeRowsBetween(table, R.id.pageStatus_attachments, R.id.pageStatus_responded);
        int insertPosition = indexOfViewId(table, R.id.pageStatus_attachments) + 1;
        if (items.size() == 0) {
            attachmentsLayout.setVisibility(View.GONE);
        } else {
            attachmentsLayout.setVisibility(View.VISIBLE);
        }
        for (UploadAttachment item : items) {
            String message;

            switch (status) {
                case DENIED:
                case SENDING:
                    switch (item.getStatus()) {
                        case WAITING:
                            message = "Sending";
                            break;
                        case UPLOADED:
                            message = "Uploaded";
                            break;
                        default:
                            message = "Error uploading";
                            break;
                    }
                    break;
                case SENT:
                    message = "Sent";
                    break;
                default:
                    switch (item.getStatus()) {
                        case WAITING:
                        case UPLOADED:
                            message = "Not uploaded";
                            break;
                        default:
                            message = "Error uploading";
                            break;
                    }
                    break;
            }

            TableRow row = createRow(item.getFilename(), message, true);

            // Only uploaded items open on click. All other rows lose the clickability, focus and
            // selectable background that createRow gave them, so they do not look tappable.
            if (item.getStatus() == UploadStatus.UPLOADED) {
                row.setOnClickListener(new ContactClickListener(this, item));
            } else {
                row.setClickable(false);
                row.setFocusable(false);
                row.setBackgroundDrawable(null);
            }

            insertPosition = addRow(table, row, insertPosition);
        }
    }

    /**
     * Updates the group dialog only when it exists and its title equals this group name, so an
     * open dialog for another group is left as it is.
     */
    private void updateGroupDialog(String group, String status) {
        if (groupDialog != null && groupDialog.getTitle().equals(group)) {
            groupDialog.setDetails(group, status);
        }
    }

    /**
     * Rows carry the recipient's response text, with click details going to
     * RecipientDetailClickListener. The section spans from the responded header to the
     * awaiting-response header.
     */
    private void addRespondedRows(PageRequest request, List<PageUserRecipientStatus> statuses) {
        removeRowsBetween(table, R.id.pageStatus_responded, R.id.pageStatus_awaitingResponse);
        int insertPosition = indexOfViewId(table, R.id.pageStatus_responded) + 1;
        if (statuses.size() == 0) {
            respondedLayout.setVisibility(View.GONE);
        } else {
            respondedLayout.setVisibility(View.VISIBLE);
            for (PageUserRecipientStatus status : statuses) {
                PageUserRecipient recipient = request.findRecipient(status);
                if (recipient != null) {
                    TableRow row = createStatusRow(recipient.getFullName(), status.getResponse(), status.getRespondedTime(), status.getDeliveredTime(), true, false, false);
                    RecipientDetailClickListener listener = new RecipientDetailClickListener(this, recipient, status);
                    row.setOnClickListener(listener);

                    insertPosition = addRow(table, row, insertPosition);
                }
            }
        }
    }

    /**
     * Shares the awaiting-response section with addDeliveredRows and marks every row "Sending",
     * whatever the individual delivered status.
     */
    private void addSendingRecipientRows(PageRequest request, List<PageUserRecipientStatus> statuses) {
        removeRowsBetween(table, R.id.pageStatus_awaitingResponse, R.id.pageStatus_responseNotAvailable);
        int insertPosition = indexOfViewId(table, R.id.pageStatus_awaitingResponse) + 1;
        if (statuses.size() == 0) {
            awaitingResponseLayout.setVisibility(View.GONE);
        } else {
            awaitingResponseLayout.setVisibility(View.VISIBLE);
        }
        for (PageUserRecipientStatus status : statuses) {
            PageUserRecipient recipient = request.findRecipient(status);
            if (recipient == null) continue;
            TableRow row = createStatusRow(recipient.getFullName(), null, null, null, false, false, true);
            RecipientStatusClickListener2 listener = new RecipientStatusClickListener2(this, recipient, status);
            row.setOnClickListener(listener);

            insertPosition = addRow(table, row, insertPosition);
        }
    }

    /**
     * Shares the groups section with addSentGroupRows. Each group also pushes "Sending" into an
     * open group dialog showing that group.
     */
    private void addSendingGroupRows(PageRequest request, List<String> groups) {
        removeRowsBetween(table, R.id.pageStatus_groups, R.id.pageStatus_groupsNotAuthorizedToPage);
        int insertPosition = indexOfViewId(table, R.id.pageStatus_groups) + 1;
        if (groups.size() == 0) {
            groupsLayout.setVisibility(View.GONE);
        } else {
            groupsLayout.setVisibility(View.VISIBLE);
        }
        for (String group : groups) {
            TableRow row = createStatusRow(group, null, null, null, false, false, true);
            row.setOnClickListener(new GroupSendingClickListener(this, group));
            updateGroupDialog(group, "Sending");

            insertPosition = addRow(table, row, insertPosition);
        }
    }

    /**
     * Same section as addSendingGroupRows, but the rows read "Sent" and an open dialog for the
     * group is updated to "Sent".
     */
    private void addSentGroupRows(PageRequest request, List<String> groups) {
        removeRowsBetween(table, R.id.pageStatus_groups, R.id.pageStatus_groupsNotAuthorizedToPage);
        int insertPosition = indexOfViewId(table, R.id.pageStatus_groups) + 1;
        if (groups.size() == 0) {
            groupsLayout.setVisibility(View.GONE);
        } else {
            groupsLayout.setVisibility(View.VISIBLE);
        }
        for (String group : groups) {
            TableRow row = createStatusRow(group, null, null, null, true, false, false);
            row.setOnClickListener(new GroupSentClickListener(this, group));
            updateGroupDialog(group, "Sent");

            insertPosition = addRow(table, row, insertPosition);
        }
    }

    /**
     * Sorts statuses by recipient name, buckets them by delivered status, clears every section,
     * then fills only the sections that fit the page status. Statuses with other delivered values
     * go into no bucket.
     */
    private void updateRecipients(PageRequest request, List<UploadAttachment> items) {
        List<PageUserRecipientStatus> statuses = request.getRecipientStatuses();
        Collections.sort(statuses, new RecipientNameComparator(this, request));

        List<PageUserRecipientStatus> responded = new LinkedList<PageUserRecipientStatus>();
        List<PageUserRecipientStatus> sending = new LinkedList<PageUserRecipientStatus>();
        List<PageUserRecipientStatus> unavailable = new LinkedList<PageUserRecipientStatus>();
        List<PageUserRecipientStatus> unauthorized = new LinkedList<PageUserRecipientStatus>();

        for (PageUserRecipientStatus status : statuses) {
            switch (status.getDeliveredStatus()) {
                case RESPONDED:
                    responded.add(status);
                    break;
                case DELIVERED:
                case SENDING:
                    sending.add(status);
                    break;
                case UNAVAILABLE:
                    unavailable.add(status);
                    break;
                case UNAUTHORIZED:
                    unauthorized.add(status);
                    break;
            }
        }

        // Clearing every section first stops rows from an earlier page status, such as sending
        // rows, from remaining after the status changes.
        addRespondedRows(request, new LinkedList<PageUserRecipientStatus>());
        addSendingRecipientRows(request, new LinkedList<PageUserRecipientStatus>());
        addDeliveredRows(request, new LinkedList<PageUserRecipientStatus>());
        addUnavailableRows(request, new LinkedList<PageUserRecipientStatus>());
        addDeniedRecipientRows(request, new LinkedList<PageUserRecipientStatus>());
        addDeniedGroupRows(request, new LinkedList<String>());
        addSendingGroupRows(request, new LinkedList<String>());
        addSentGroupRows(request, new LinkedList<String>());
        addFailedUserRows(request, new LinkedList<PageUserRecipientStatus>());
        addFailedGroupRows(request, new LinkedList<String>());

        // Switches on the field rather than the parameter. A status outside these four cases
        // leaves every section empty and the attachment section unrebuilt.
        switch (this.request.getStatus()) {
            case DENIED:
                addDeniedRecipientRows(request, unauthorized);
                addDeniedGroupRows(request, request.getDeniedPagingGroups());
                addAttachmentRows(items, this.request.getStatus());
                break;
            case SENDING:
                // While sending, all statuses are listed as sending regardless of their bucket,
                // and all groups as sending.
                addSendingRecipientRows(request, statuses);
                addSendingGroupRows(request, request.getGroups());

                addAttachmentRows(items, this.request.getStatus());
                break;
            case SENT:
                addRespondedRows(request, responded);
                addDeliveredRows(request, sending);
                addUnavailableRows(request, unavailable);
                addDeniedRecipientRows(request, unauthorized);
                // Denied groups are taken out of the sent list and shown in their own section.
                // Example: groups [A,B,C] with denied [B] give sent [A,C] and denied [B].
                addSentGroupRows(request, subtractAll(request.getGroups(), request.getDeniedPagingGroups()));
                addDeniedGroupRows(request, request.getDeniedPagingGroups());
                addAttachmentRows(items, this.request.getStatus());
                break;
            case ERROR:
                // On error, every recipient and group is listed as failed.
                addFailedUserRows(request, statuses);
                addFailedGroupRows(request, request.getGroups());
                addAttachmentRows(items, this.request.getStatus());
                break;
        }

        // An open recipient dialog is refreshed from the first status whose recipient id matches
        // its recipient. The return ends the method, and is safe because this is the last step.
        if (recipientDialog != null && recipientDialog.getRecipient() != null) {
            for (PageUserRecipientStatus recipientStatus : statuses) {
                if (recipientDialog.getRecipient().getItemId() == recipientStatus.getRecipientId()) {
                    PageUserRecipient recipient = request.findRecipient(recipientStatus);
                    if (recipient != null) {
                        recipientDialog.setDetails(recipient, recipientStatus, this.request.getStatus());
                    }
                    return;
                }
            }
        }
    }

    /**
     * Fills the not-authorized section, which runs up to the groups header. Rows use the denied
     * flag, so they read "Denied".
     */
    private void addDeniedRecipientRows(PageRequest request, List<PageUserRecipientStatus> statuses) {
        removeRowsBetween(table, R.id.pageStatus_notAuthorizedToPage, R.id.pageStatus_groups);
        int insertPosition = indexOfViewId(table, R.id.pageStatus_notAuthorizedToPage) + 1;
        if (statuses.size() == 0) {
            notAuthorizedLayout.setVisibility(View.GONE);
        } else {
            notAuthorizedLayout.setVisibility(View.VISIBLE);
        }
        for (PageUserRecipientStatus status : statuses) {
            PageUserRecipient recipient = request.findRecipient(status);
            if (recipient == null) continue;
            TableRow row = createStatusRow(recipient.getFullName(), null, null, null, false, true, false);
            RecipientDeniedClickListener listener = new RecipientDeniedClickListener(this, recipient, status);
            row.setOnClickListener(listener);

            insertPosition = addRow(table, row, insertPosition);
        }
    }

    /**
     * Failed rows have an empty description, so createRow's clamp gives the name 0.66 of the
     * width.
     */
    private void addFailedUserRows(PageRequest request, List<PageUserRecipientStatus> statuses) {
        removeRowsBetween(table, R.id.pageStatus_failedUsers, R.id.pageStatus_failedGroups);
        int insertPosition = indexOfViewId(table, R.id.pageStatus_failedUsers) + 1;
        if (statuses.size() == 0) {
            failedUsersLayout.setVisibility(View.GONE);
        } else {
            failedUsersLayout.setVisibility(View.VISIBLE);
        }
        for (PageUserRecipientStatus status : statuses) {
            PageUserRecipient recipient = request.findRecipient(status);
            if (recipient == null) continue;
            TableRow row = createRow(recipient.getFullName(), "", false);
            RecipientErrorClickListener listener = new RecipientErrorClickListener(this, recipient, status);
            row.setOnClickListener(listener);

            insertPosition = addRow(table, row, insertPosition);
        }
    }

    /**
     * The failed-groups section is the last one and ends at the end-of-fragment marker view. Each
     * group also sets an open group dialog showing it to "Error".
     */
    private void addFailedGroupRows(PageRequest request, List<String> groups) {
        removeRowsBetween(table, R.id.pageStatus_failedGroups, R.id.pageStatus_endOfFragment);
        int insertPosition = indexOfViewId(table, R.id.pageStatus_failedGroups) + 1;
        if (groups.size() == 0) {
            failedGroupsLayout.setVisibility(View.GONE);
        } else {
            failedGroupsLayout.setVisibility(View.VISIBLE);
        }
        for (String group : groups) {
            TableRow row = createRow(group, "", false);
            row.setOnClickListener(new GroupErrorClickListener(this, group));
            updateGroupDialog(group, "Error");

            insertPosition = addRow(table, row, insertPosition);
        }
    }

    /**
     * Fills the denied-groups section, which ends at the failed-users header. Rows read "Denied"
     * and an open dialog for the group is updated to match.
     */
    private void addDeniedGroupRows(PageRequest request, List<String> groups) {
        removeRowsBetween(table, R.id.pageStatus_groupsNotAuthorizedToPage, R.id.pageStatus_failedUsers);
        int insertPosition = indexOfViewId(table, R.id.pageStatus_groupsNotAuthorizedToPage) + 1;
        if (groups.size() == 0) {
            groupsNotAuthorizedLayout.setVisibility(View.GONE);
        } else {
            groupsNotAuthorizedLayout.setVisibility(View.VISIBLE);
        }
        for (String group : groups) {
            TableRow row = createStatusRow(group, null, null, null, false, true, false);
            row.setOnClickListener(new GroupDeniedClickListener(this, group));
            updateGroupDialog(group, "Denied");

            insertPosition = addRow(table, row, insertPosition);
        }
    }

    /**
     * Every unavailable row passes false flags and no dates, so it falls through to
     * createStatusRow's final case and reads "Sent".
     */
    private void addUnavailableRows(PageRequest request, List<PageUserRecipientStatus> statuses) {
        removeRowsBetween(table, R.id.pageStatus_responseNotAvailable, R.id.pageStatus_notAuthorizedToPage);
        int insertPosition = indexOfViewId(table, R.id.pageStatus_responseNotAvailable) + 1;
        if (statuses.size() == 0) {
            responseNotAvailableLayout.setVisibility(View.GONE);
        } else {
            responseNotAvailableLayout.setVisibility(View.VISIBLE);
        }
        for (PageUserRecipientStatus status : statuses) {
            PageUserRecipient recipient = request.findRecipient(status);
            if (recipient == null) continue;
            TableRow row = createStatusRow(recipient.getFullName(), null, null, null, false, false, false);
            RecipientStatusDialogListener listener = new RecipientStatusDialogListener(this, recipient, status);
            row.setOnClickListener(listener);

            insertPosition = addRow(table, row, insertPosition);
        }
    }

    /**
     * Does nothing when request is null. Otherwise it sets the header fields, then either rebuilds
     * all rows when data is false or empties a subset of sections when data is true.
     */
    void updateView(PageRequest request, List<UploadAttachment> items, boolean data) {
        if (request != null) {
            messageView.setText(request.getText());
            // Priorities other than HIGH, MAILBOX and MAYDAY are shown as P3 - Normal.
            switch (request.getPriority()) {
                case HIGH:
                    priorityView.setText("P2 - High");
                    break;

                case MAILBOX:
                    priorityView.setText("P4 - Mailbox");
                    break;

                case MAYDAY:
                    priorityView.setText("P1 - Mayday");
                    break;

                default:
                    priorityView.setText("P3 - Normal");
                    break;
            }

            // Only a sent page has a sent time and expiration to show. Every other status hides
            // the expiration block, and any unlisted status reads "Unable to send".
            switch (request.getStatus()) {
                case SENT:
                    expirationLayout.setVisibility(View.VISIBLE);
                    statusView.setText("Sent " + dateFormat.format(request.getTimeSent()));
                    expirationView.setText(dateFormat.format(request.getExpirationDate()));
                    break;

                case SENDING:
                    statusView.setText("Sending");
                    expirationLayout.setVisibility(View.GONE);
                    break;

                case DENIED:
                    statusView.setText("Denied");
                    expirationLayout.setVisibility(View.GONE);
                    break;

                default:
                    statusView.setText("Unable to send");
                    expirationLayout.setVisibility(View.GONE);
                    break;
            }

            workflowTextView.setText(request.getWorkflow());

            if (!data) {
                updateRecipients(request, items);
            } else {
                addRespondedRows(request, new LinkedList<PageUserRecipientStatus>());
                addDeliveredRows(request, new LinkedList<PageUserRecipientStatus>());
                addUnavailableRows(request, new LinkedList<PageUserRecipientStatus>());
                addDeniedRecipientRows(request, new LinkedList<PageUserRecipientStatus>());
                // Uses the field's status for the empty attachment rebuild; with an empty list
                // that status only affects row text, so no rows are created either way.
                addAttachmentRows(new LinkedList<UploadAttachment>(), this.request.getStatus());
                addSentGroupRows(request, new LinkedList<String>());
                addDeniedGroupRows(request, new LinkedList<String>());
            }

            // The workflow block is shown only when the workflow text is non-empty.
            if (request.getWorkflow().length() > 0) {
                workflowLayout.setVisibility(View.VISIBLE);
            } else {
                workflowLayout.setVisibility(View.GONE);
            }
        }
    }
}
