/*
 * Shows the pages of one conversation, newest first, with an icon that reflects response state,
 * expiry and priority. Pages that are still open schedule a redraw at their expiration time
 * through RefreshHandler, so they switch to the block icon once they expire. PageLoadTask supplies
 * the response filter and account highlight color before swapping in a new cursor, and
 * lookupFilter derives that filter from the newest page.
 */
package com.alberia.db.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alberia.db.ItemDatabase;
import com.alberia.db.SqlQueryBuilder;
import com.alberia.db.item.Page;
import com.alberia.db.item.ResponseAction;
import com.alberia.db.sql.SqlStrings;
import com.alberia.zipitnowmessaging.palm.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PageCursorAdapter extends CursorAdapter {
  static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(PageCursorAdapter.class);

  private final LayoutInflater inflater;
  private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE h:mm a", Locale.US);
  /**
   * Delivers a delayed message keyed by page id; handling it calls notifyDataSetChanged on this
   * adapter.
   */
  private final RefreshHandler refreshHandler = new RefreshHandler(this);
  private final ItemDatabase database;
  
  private long selectedId;
  /**
   * INTERACT is in force until PageLoadTask sets the filter read from the conversation's newest
   * page.
   */
  private ResponseAction filter = ResponseAction.INTERACT;
  private int highlightColor;
  private boolean highlighted = false;

  public PageCursorAdapter(Context c, Cursor cursor, ItemDatabase database) {
    super(c, cursor);
    this.inflater = LayoutInflater.from(c);
    this.database = database;
  }
  
  // ----------------------------------
  // Utility methods to load cursors

  public static Cursor queryAll(ItemDatabase database) {
    // LIMIT "0" yields an empty cursor that still has the summary columns.
    return database.rawQuery(SqlQueryBuilder.buildQuery(
        false,            //distinct
        "pages",          //from table
        MessageSummary.projection,  //columns
        null,             //where
        null,             //groupby
        null,             //having
        null,             //orderBy
        "0"));             //limit
  }
  
  public static Cursor queryByConversation(long accountId, String conversation, ItemDatabase database) {
    // The conversation text is quoted while the numeric account id is appended as is. Casting
    // messageid to INTEGER breaks ties numerically, so "10" sorts above "9" instead of text order.
    return database.rawQuery(SqlQueryBuilder.buildQuery(
        false,            //distinct
        "pages",          //from table
        MessageSummary.projection,  //columns
        "conversation = " + SqlStrings.quote(conversation) + " AND accountId = " + accountId,
        null,             //groupby
        null,             //having
        "initiated DESC, CAST(messageid AS INTEGER) DESC",             //orderBy
        null));           //limit
  }

  /**
   * Reads the opaque value of the newest page, using the same ordering as queryByConversation, and
   * maps it to a ResponseAction.
   */
  public static ResponseAction lookupFilter(long accountId, String conversation, ItemDatabase database) {
    String[] columns = {"opaque"};
    String sql = SqlQueryBuilder.buildQuery(
        false,  //distinct
        "pages", //
        columns,
        "conversation = " + SqlStrings.quote(conversation) + " AND accountId = " + accountId, //
        null, // no grouping
        null, // no having
        "initiated DESC, CAST(messageid AS INTEGER) DESC", //order by
        "1"); //limit
    
    int value = ResponseAction.INTERACT.getValue();
    Cursor cur = database.rawQuery(sql);
    // An empty conversation keeps the INTERACT default.
    if (cur.moveToFirst()) {
      value = cur.getInt(0);
    }
    cur.close();
    // The stored int is used as an index into values(), so it must lie within
    // 0..values().length-1, or this throws.
    return ResponseAction.values()[value];
  }
  
  public void setHighlighted(boolean highlighted) {
    this.highlighted = highlighted;
  }

  public void setHighlightColor(int highlightColor) {
    this.highlightColor = highlightColor;
  }

  void setFilter(ResponseAction filter) {
    this.filter = filter;
  }
  
  /**
   * Returns null when the position is outside the cursor.
   */
  public Page getPage(int position) {
    Cursor c = getCursor();
    Page ret = null;
    if (c.moveToPosition(position)) {
      // The first projected column is taken as the page id.
      long itemId = c.getLong(0);
      ret = database.findById(Page.class,itemId,false);
    }
    return ret;
  }

  /**
   * Refreshing the list makes bindView redraw the selection background at once.
   */
  public void setSelectedId(long pageId) {
    this.selectedId = pageId;
    notifyDataSetChanged();
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    // Passing the parent with attach set to false gives the view the parent's layout params
    // without adding it to the parent.
    View ret = inflater.inflate(R.layout.message_item_actionbar, parent, false);
    ImageView iconView  = (ImageView) ret.findViewById(R.id.messageItem_Icon);
    TextView summaryTextView = (TextView) ret.findViewById(R.id.messageItem_Sender);
    TextView dateTextView = (TextView) ret.findViewById(R.id.messageItem_Sent);
    TextView subjectTextView = (TextView) ret.findViewById(R.id.messageItem_Subject);
    // The fourth view, the subject text view, is read back in bindView through holder.timeText.
    ViewHolder holder = new ViewHolder(iconView,summaryTextView,dateTextView,subjectTextView);
    ret.setTag(holder);
    
    View colorView = ret.findViewById(R.id.messageItem_Color);
    // The highlight color is applied when a view is created and again on every bind.
    colorView.setBackgroundColor(highlightColor);

    View countView = ret.findViewById(R.id.messageItem_Count);
    // The count badge stays hidden in every row this adapter creates.
    countView.setVisibility(View.GONE);
    
    return ret;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    MessageSummary summary = new MessageSummary(cursor); 
    ViewHolder holder = (ViewHolder) view.getTag();
    ImageView iconView = holder.icon;
    TextView summaryTextView = holder.primaryText;
    TextView dateTextView = holder.secondaryText;
    TextView subjectTextView = holder.timeText;
    
    // Any pending refresh for this page is cancelled first, so rebinding a row leaves at most one
    // scheduled refresh for it.
    refreshHandler.cancelRefresh(summary.id);

    Date now = new Date();
    //block icon when the page expired without a response
    if (!summary.hasResponse && summary.isExpiredAt(now)) {
      // The block icon is used when the page has no response and its expiration has passed.
      iconView.setImageResource(R.drawable.ic_block);
    }
    //add icon, colored by priority, while a response is still possible
    else if (!summary.hasResponse && (cursor.isFirst() || filter == ResponseAction.INTERACT)){

      // While unanswered, the first row always gets a colored add icon; other rows get one only
      // under the INTERACT filter. HIGH and MAYDAY are red and every other priority is yellow.
      switch (summary.priority) {
        case HIGH:
        case MAYDAY:
          iconView.setImageResource(R.drawable.ic_add_circle_outline_red);
          break;
        default:
          iconView.setImageResource(R.drawable.ic_add_circle_outline_yellow);
      }

      // The delay is expiration minus now, so a page expiring in 30 seconds triggers a redraw
      // after 30000 ms, and that redraw shows the block icon.
      refreshHandler.scheduleRefresh(summary.id,summary.expiration,now);
    }
    else {

      iconView.setImageResource(R.drawable.ic_add_circle_outline);
    }
    view.findViewById(R.id.messageItem_Color).setBackgroundColor(highlightColor);
    summaryTextView.setText(summary.sender);
    dateTextView.setText(dateFormat.format(summary.initiated));
    subjectTextView.setText(summary.subject.trim());
      

    // The selection background appears only when highlighting is on and the row's id equals
    // selectedId; otherwise the background is cleared for recycled views.
    if (highlighted && selectedId == summary.id) {
      view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selected_background));
    }
    else {
      view.setBackgroundDrawable(null);
    }

  }
}
