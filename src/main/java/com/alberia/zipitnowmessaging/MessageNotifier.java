package com.alberia.zipitnowmessaging;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.alberia.events.Expiry;
import com.alberia.events.ItemReference;
import com.alberia.events.Offset;
import com.alberia.coms.account.MessageDispatcher;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Chatter;
import com.alberia.db.item.Conversation;
import com.alberia.db.item.Message2;
import com.alberia.db.item.Page;
import com.alberia.db.item.Priority;
import com.alberia.util.PagerTypes;
import com.alberia.util.Ringtones;
import com.alberia.zipitnowmessaging.actionbar.ConversationActivity;
import com.alberia.zipitnowmessaging.actionbar.MainActivity;
import com.alberia.zipitnowmessaging.actionbar.PageActivity;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

public class MessageNotifier {
    static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(MessageNotifier.class);
    
    /**
     * Each PendingIntent gets its own request code, so FLAG_UPDATE_CURRENT never overwrites the
     * extras of an intent already given to another notification. The counter only grows.
     */
    private int nextRequestCode=1;
    
    public static final String NOTIFICATION_CLICK_ACTION="NOTIFICATION_CLICK";
    private final NotificationManager notificationManager;
    private final Vibrator vibrator;
    public static final int REPEAT_INTERVAL_MS = 120000;
    public static final int LED_COLOR = Color.RED;
    public static final int LED_ON_MS = 500;
    public static final int LED_OFF_MS = 2000;
    private static final int ALERT_DELAY_MS = 5000;
    
    /**
     * Android reads this as alternating off and on times, starting with a delay: start at once,
     * buzz 250 ms, pause 200, buzz 250, pause 200.
     */
    private static final long[] VIBRATE_PATTERN = new long[] { 0L, 250L, 200L, 250L, 200L };
    
    /**
     * Ids of the page notifications now posted. Only updatePageNotifications replaces this list.
     */
    private List<Integer> notificationIds = new LinkedList<Integer>();
    private final ItemCache accountManager;
    private final PagerSoundPlayer pagerSound = new PagerSoundPlayer(this);
    private PageLoadTask pageLoader;
    private ConversationLoadTask conversationLoader;
    final ItemDatabase database;
    
    private Conversation selectedConversation;
    
    public MessageNotifier(Context context, NotificationManager notificationManager, 
    		Vibrator vibrator, ItemCache accountManager, ItemDatabase database) {
    	this.accountManager = accountManager;
    	this.notificationManager = notificationManager;
    	this.vibrator = vibrator;
    	this.database = database;

    	
        // The receiver reloads pages only for broadcasts about Page items. Other item types are
        // ignored there.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ItemDatabase.ITEMS_INSERTED);
        filter.addAction(ItemDatabase.ITEMS_UPDATED);
        filter.addAction(ItemDatabase.ITEMS_REMOVED);
        
        PageChangeReceiver pageChangeReceiver = new PageChangeReceiver(this);
        LocalBroadcastManager.getInstance(context).registerReceiver(pageChangeReceiver, filter);
    	
        IntentFilter selectionFilter = new IntentFilter();
        selectionFilter.addAction("com.alberia.zipitnowmessaging.ConversationActivity.VIEWING");
        selectionFilter.addAction("com.alberia.zipitnowmessaging.ConversationActivity.CLOSED");
        
        // Session changes can flip subscription or registration, and these gate both page and
        // conversation notifications.
        AccountListener accountListener = new AccountListener(this);
        MessageDispatcher.getInstance().register(accountListener);
    }
    
    /**
     * Null means no conversation is on screen. The notify and repeat checks compare against this.
     */
    public void setSelectedConversation(Conversation c) {
    	selectedConversation = c;
    }
    
    /**
     * Stops pager sounds and cancels only the tracked page notifications. Conversation
     * notifications are not in this list and stay posted.
     */
    public void clearNotifications() {
    	pagerSound.stopAlerts();
        for (Integer i : notificationIds)
            notificationManager.cancel(i);
        notificationIds.clear();
    }
    
    private NotificationCompat.Builder createNotificationBuilder() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(Zipit.getInstance());
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setLights(LED_COLOR, LED_ON_MS, LED_OFF_MS);
        builder.setOnlyAlertOnce(true);
        return builder;
    }

    private PendingIntent createPagePendingIntent(Page page) {
        Intent intent;
                
        // In dual-pane layout the click goes through MainActivity. Otherwise the detail activity
        // opens directly.
        if (Zipit.getInstance().getUiState().isTablet()) {
            intent = createNotifyIntent("notify_page", page.getItemId());
        } else {
            intent = new Intent(Zipit.getInstance(), PageActivity.class);
            intent.putExtra("page", page);
        }
        
        return createPendingIntent(intent);
    }
    
    private PendingIntent createConversationPendingIntent(long conversationDbId) {
        Intent intent;
        
        if (Zipit.getInstance().getUiState().isTablet()) {
            intent = createNotifyIntent("notify_convo", conversationDbId);
        } else {
            intent = new Intent(Zipit.getInstance(), ConversationActivity.class);
            intent.putExtra("conversation_db_id", conversationDbId);
        }
        
        return createPendingIntent(intent);
    }

    private Intent createNotifyIntent(String type, long dbId) {
        Intent intent = new Intent(Zipit.getInstance(), MainActivity.class);
        // If MainActivity is already in the task, the activities above it are closed and this
        // intent reaches it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("NOTIFICATION_CLICK", true);
        intent.putExtra("notify_type", type);
        intent.putExtra("nofity_id", dbId);
        return intent;
    }

    private PendingIntent createPendingIntent(Intent intent) {
        PendingIntent result = PendingIntent.getActivity(Zipit.getInstance(), nextRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        nextRequestCode++;
        return result;
    }
    
    /**
     * The loader is created on first use. Each trigger asks it to load unread messages again.
     */
    public void refreshConversationNotifications() {
    	if (conversationLoader == null)
    		 conversationLoader = new ConversationLoadTask(this, Zipit.getInstance().getTaskExecutor());
    	conversationLoader.trigger();
    }
    
    @com.squareup.otto.Subscribe
    public void openedConversation(Expiry opened) {
    	// Conversation notifications use the conversation db id, cast to int, as their id. So this
    	// cancels both the posted notification and its repeat alert.
    	int conversationDbId = (int)opened.value;
    	notificationManager.cancel(conversationDbId);
        NotifyRepeat.cancelAlert(Zipit.getInstance(), conversationDbId);
    }
    
    @com.squareup.otto.Subscribe
    public void deletedConversation(Offset deleted) {
    	int conversationDbId = (int)deleted.value;
    	notificationManager.cancel(conversationDbId);
        NotifyRepeat.cancelAlert(Zipit.getInstance(), conversationDbId);
    }
    
    @com.squareup.otto.Subscribe
    public void newMessage(ItemReference item) {
    	notifyConversation(item.item);
    }
    
    void notifyConversationList(List<Message2> conversations) {
    	for (Message2 m : conversations)
    		notifyConversation(m);
    }
    
    /**
     * Notify only for an incoming, unread message. Skip it when its account is subscribed with
     * sync off, or when its conversation is on screen while notify-in-chat is off. If the account
     * cannot be found, subscribed is true and sync stays false, so the result is false.
     */
    private boolean shouldNotifyConversation(Message2 m) {
    	boolean incoming = m.isIncoming();
    	boolean unread   = !m.isRead();

    	boolean syncEnabled = false;
    	boolean subscribed  = true;

    	try {
    		AccountSession session = m.findAccount(database, accountManager);
    		subscribed  = session.isOffCallEndInFuture();
    		syncEnabled = session.isOffCallChatNotify();
    	} catch (ItemNotFoundException ex) {
    		subscribed = true;
    	}

    	long selectedDbId = ItemDatabase.INVALID_ID;
    	if (selectedConversation != null) {
    		selectedDbId = selectedConversation.getItemId();
    	}

    	boolean selected  = selectedDbId == m.getConversationDbId();
    	boolean notifyInChat = AppSettings.getInstance().isNotifyInChat();

    	return !(
    			!incoming || !unread || (subscribed && !syncEnabled) || (selected && !notifyInChat)
    			);
    }

    /**
     * Repeat only when a positive repeat count is set and the conversation is not on screen.
     */
    private boolean shouldRepeatNotification(Message2 m) {
    	boolean notifyingRepeatedly = AppSettings.getInstance().getNotifyRepeat() > 0;

    	long selectedDbId = ItemDatabase.INVALID_ID;
    	if (selectedConversation != null) {
    		selectedDbId = selectedConversation.getItemId();
    	}

    	boolean selected  = selectedDbId == m.getConversationDbId();

    	return notifyingRepeatedly && !selected;
    }

    /**
     * One notification per conversation: a new message replaces the earlier one under the same id.
     * A missing account is logged and nothing is posted.
     */
    private void notifyConversation(Message2 m) {
    	try {
            Integer conversationDbId = (int)m.getConversationDbId();
            int notifyRepeat = AppSettings.getInstance().getNotifyRepeat();

    		AccountSession s = m.findAccount(database, accountManager);

    		if (shouldNotifyConversation(m)) {
    			NotificationCompat.Builder builder = createNotificationBuilder();
    			Chatter sender = database.findById(Chatter.class, m.getChatterDbId(), false);

    			String from       = sender.getName();
    			String notification = "New secure text from " + from;

    			builder.setTicker(notification);
    			builder.setContentTitle("New Secure Text");
    			builder.setContentText(notification);
    			builder.setWhen(m.getTimeInserted().getTime());
    			builder.setContentIntent(createConversationPendingIntent(m.getConversationDbId()));
    			builder.setAutoCancel(true);

    			int messageIndex     = AppSettings.getInstance().getMessageSoundIndex();
    			Uri ringtone         = Ringtones.getRingtoneUri(Zipit.getInstance(), messageIndex);
    			boolean ringtoneSet  = ringtone != null;

    			Uri appliedSound = null;
    			long[] appliedVibration = null;

    			// Sound and vibration are skipped for subscribed accounts unless the account allows them
    			if (!s.isOffCallEndInFuture() || s.isOffCallChatSound()) {
    				if (ringtoneSet) {
    					builder.setSound(ringtone, AudioManager.STREAM_RING);
    					appliedSound = ringtone;
    				}

    				appliedVibration = VIBRATE_PATTERN;
    				builder.setVibrate(VIBRATE_PATTERN);
    			}

    			// The repeat alert gets no practical end date, since Long.MAX_VALUE milliseconds
    			// lies far beyond any real time.
    			Date end = new Date(Long.MAX_VALUE);

    			// Cancelled before the check, so at most one repeat series exists per
    			// conversation, even when this message does not qualify for repeating.
    			NotifyRepeat.cancelAlert(Zipit.getInstance(), conversationDbId);

    			if (shouldRepeatNotification(m)) {
	    			NotifyRepeat.scheduleAlert(Zipit.getInstance(), 
	    					0, conversationDbId,
	    					notification, "New Message", notification, 
	    					m.getTimeInserted().getTime(), createConversationPendingIntent(m.getConversationDbId()),
	    					notifyRepeat, REPEAT_INTERVAL_MS, false, end,
	    					appliedSound, appliedVibration);
    			}

    			// Cancelling before notify makes this a new notification, so only-alert-once does
    			// not mute the sound and vibration for this message.
    			notificationManager.cancel(conversationDbId);
    			notificationManager.notify(conversationDbId, builder.getNotification());
    		}
    	} catch (ItemNotFoundException ex) {
    		LOG.error("Unable to find account for conversation", ex);
    	}
    }
    
    private Timer expirationTimer;
    
    /**
     * Replaces any earlier timer so that only the current pages have expiry tasks. Each task fires
     * at its page's expiration and reloads pages; a past date fires at once. An empty list leaves
     * no timer.
     */
    void schedulePageExpiration(List<Page> pages) {
        if (expirationTimer != null) {
            expirationTimer.cancel();
            expirationTimer.purge();
            expirationTimer = null;
        }
        
        for (Page p : pages) {
            if (expirationTimer == null) {
                expirationTimer = new Timer("NotificationPageExpirationTimer");
            }
            
            expirationTimer.schedule(new NotificationExpiryTask(this), 
                    p.getExpiration());
        }
    }
    
    /**
     * Posts or refreshes a notification for each page and cancels those for pages no longer
     * listed. Unsubscribed pages are handed to the pager sound player.
     */
    public void updatePageNotifications(List<Page> pages) {
    	List<Page> unsubscribed = new LinkedList<Page>();
        // Aliases the current list. Ids seen in this pass are removed from it, so whatever remains
        // belongs to pages that are gone.
        List<Integer> staleNotificationIds = notificationIds;
        List<Integer> newNotificationIds = new LinkedList<Integer>();
        
        int notifyRepeat = AppSettings.getInstance().getNotifyRepeat();

        for (Page page : pages) {
            // Page notification ids are offset so they never collide with conversation ids
            Integer id = (int)page.getItemId() + 1073741823;
        	
        	try {
        		
        		AccountSession s = page.getAccount();
        		
        		if (!s.isOffCallEndInFuture())
        			unsubscribed.add(page);
        			
	            if (!s.isOffCallEndInFuture() || s.isOffCallPageNotify()) {
		            String from         = page.getSender();
		            String notification = "New page from " + from;
		
		            NotificationCompat.Builder builder = createNotificationBuilder();
		            builder.setTicker(notification);
		            builder.setContentTitle("New Page");
		            builder.setContentText(notification);
		            
		            builder.setWhen(page.getInitiated().getTime());
		            builder.setContentIntent(createPagePendingIntent(page));
		
		            // A page already alerted or already posted keeps its notification but gets no
		            // new sound, vibration or repeat schedule.
		            if (!page.isAlerted() && !staleNotificationIds.contains(id)) {
		                Uri ringtone = null;
		                long[] appliedVibration = null;
		                
		                // Only normal-priority pages sound through the notification. High and
		                // mayday sounds come from the pager sound player.
		                if (page.getPriority() == Priority.NORMAL) {
		                    int pageIndex = AppSettings.getInstance().getPageSoundIndex();
		                    Uri pageSound = PagerTypes.getUri(Zipit.getInstance(), pageIndex);
		
		                    if (pageSound != null && !s.isOffCallEndInFuture()) {
		                        builder.setSound(pageSound, AudioManager.STREAM_RING);
		                        ringtone = pageSound;
		                    }
		                    
		                    if (!s.isOffCallEndInFuture()) {
		                        appliedVibration = VIBRATE_PATTERN;
		                        builder.setVibrate(VIBRATE_PATTERN);
		                    }
		                }
		                
		                NotifyRepeat.scheduleAlert(Zipit.getInstance(), 
		                        1, page.getItemId(),
		                        notification, "New Page", notification, 
		                        page.getInitiated().getTime(), createPagePendingIntent(page), 
		                        notifyRepeat, REPEAT_INTERVAL_MS, false, page.getExpiration(),
		                        ringtone, appliedVibration);
		            }
	
	                notificationManager.notify(id, builder.getNotification());
	            }
        	} catch (ItemNotFoundException ex) {
        		LOG.error("Unable to find account for page", ex);
        	}
        	
            // Kept even when the account lookup failed, so a lookup failure does not cancel an
            // existing notification.
            staleNotificationIds.remove(id);
            newNotificationIds.add(id);
        }

        for (Integer id : staleNotificationIds) {
            notificationManager.cancel(id);
            NotifyRepeat.cancelAlert(Zipit.getInstance(), id);
        }
        
        notificationIds = newNotificationIds;
        pagerSound.setPages(unsubscribed);
    }

    public void reloadPages() {
        if (pageLoader == null) {
            pageLoader = new PageLoadTask(this, Zipit.getInstance().getTaskExecutor());
            pageLoader.setFlushBeforeEnqueue(false);
        }
        
        pageLoader.trigger();
    }
    
    /**
     * -1 plays the pattern once without repeating.
     */
    final void vibrate() {
        vibrator.vibrate(VIBRATE_PATTERN, -1);
    }
}
