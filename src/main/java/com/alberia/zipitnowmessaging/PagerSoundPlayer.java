package com.alberia.zipitnowmessaging;

import android.net.Uri;

import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Page;
import com.alberia.db.item.Priority;
import com.alberia.ui.Sounds;
import com.alberia.util.PagerTypes;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

/**
 * Plays alert sounds for high and mayday pages and repeats them on a timer until the page list
 * changes or alerts stop.
 */
class PagerSoundPlayer {
    final MessageNotifier controller;
    private final List<Page> pendingPages;
    /**
     * Each flag has its own monitor because the timer thread reads the flags while setPages writes
     * them.
     */
    private final Object[] soundLock;
    private final Object[] highPriorityLock;
    private final Object[] maydayLock;
    private boolean soundLooping;
    private boolean highPriorityActive;
    private boolean maydayActive;
    private Timer timer = null;
    
    PagerSoundPlayer(MessageNotifier controller) {
        this.controller = controller;
        pendingPages = new LinkedList<Page>();
        
        soundLock = new Object[0];
        highPriorityLock = new Object[0];
        maydayLock = new Object[0];
        
        timer = new Timer("PagerSoundTimer");
        stopAlerts();
    }
    
    public void stopAlerts() {
        resetTimer();
    }
    
    private void setSoundLooping(boolean value) {
        synchronized (soundLock) {
            soundLooping = value;
        }
    }
    
    private void setHighPriorityActive(boolean value) {
        synchronized (highPriorityLock) {
            highPriorityActive = value;
        }
    }
    
    private void setMaydayActive(boolean value) {
        synchronized (maydayLock) {
            maydayActive = value;
        }
    }
    
    /**
     * Sorts the list in place, highest priority first. Only the top-priority pages are counted;
     * the smallest saved session version among them is the interval in seconds. With none, the
     * interval is 5.
     */
    private long computeRepeatInterval(List<Page> pages) {
        long result = Long.MAX_VALUE;
        int priority = Priority.INVALID.getValue();
        
        Collections.sort(pages, new PagePriorityComparator(this));
        
        for (Page p : pages) {
            if (p.getPriority().getValue() >= priority) {
                priority = p.getPriority().getValue();
                
                try {
                    AccountSession session = p.getAccount();
                
                    if (session.isAllowedDelayPushes()) {
                        long interval = session.getPushDelay();
                        
                        if (interval < result)
                            result = interval;
                    }
                } catch (Exception e) {
                    MessageNotifier.LOG.error(e);
                }
            }
        }
        
        if (result == Long.MAX_VALUE)
            result = 5;
        
        return result;
    }
    
    /**
     * Assumes each priority's value equals its index in Priority.values(). An empty list returns
     * the entry at INVALID's value.
     */
    private Priority findHighestPriority(List<Page> pages) {
        int value = Priority.INVALID.getValue();
        
        for (Page p : pages) {
            if (p.getPriority().getValue() > value) {
                value = p.getPriority().getValue();
            }
        }
        
        return Priority.values()[value];
    }
    
    /**
     * Returns the newest page by isNewerThan, or null for an empty list.
     */
    private Page findTopPage(List<Page> pages) {
        Page result = null;
        
        for (Page p : pages) {
            if (result == null || p.isNewerThan(result))
                result = p;
        }
        
        return result;
    }
    
    /**
     * Runs on the timer thread each period. It copies the flags under their locks and plays with
     * that snapshot.
     */
    final void applyPendingAlerts2() {
        boolean high, mayday, looping;
        
        synchronized (highPriorityLock) {
            high = highPriorityActive;
        }
        
        synchronized (maydayLock) {
            mayday = maydayActive;
        }
        
        synchronized (soundLock) {
            looping = soundLooping;
        }
        
        playAlerts(high, mayday, looping);
    }
    
    private void playAlerts(boolean high, boolean mayday, boolean looping) {
        int pageIndex = AppSettings.getInstance().getPageSoundIndex();
        
        Uri pageSound = PagerTypes.getUri(Zipit.getInstance(), pageIndex);
        
        // Looping uses the mayday sound and falls back to index 0 when none is set.
        if (looping) {
            int maydayIndex = AppSettings.getInstance().getMaydaySoundIndex();
            
            Uri maydaySound = PagerTypes.getUri(Zipit.getInstance(), maydayIndex);
            
            if (maydaySound == null) {
                maydaySound = PagerTypes.getUri(Zipit.getInstance(), 0);
            }
            
            if (high)
            	Sounds.Companion.play(Zipit.getInstance(), maydaySound, 0.9f);

            if (mayday) {
                controller.vibrate();
            }
        } else {
            if (pageSound != null) {
            	Sounds.Companion.playSound(Zipit.getInstance(), pageSound);
            }

            if (mayday) {
                controller.vibrate();
            }
        }
    }

    /**
     * Plays right away if the newest page is high or mayday. Repeating then follows the highest
     * priority present; other priorities get no repeat.
     */
    public void setPages(List<Page> pages) {
        resetTimer();
        
        Page topPage = findTopPage(pages);
        
        if (topPage != null) {
            switch (topPage.getPriority()) {
                case HIGH: 
                    playAlerts(true, true, false);
                    break;
                    
                case MAYDAY:
                    playAlerts(true, true, true);
                    break;
            }
        }
        
        Long interval = computeRepeatInterval(pages);
        
        switch (findHighestPriority(pages)) {
            case HIGH: {
                setMaydayActive(true);
                setHighPriorityActive(true);
                setSoundLooping(false);
                startRepeatingSound(interval);
            } break;
            
            case MAYDAY: {
                setMaydayActive(true);
                setHighPriorityActive(true);
                setSoundLooping(true);
                startRepeatingSound(interval);
            } break;
        }

        pendingPages.clear();
        pendingPages.addAll(pages);
    }
    
    private void startRepeatingSound(long interval) {
            // The first run comes after one interval. The interval is in seconds, so 5 gives a 5000 ms period.
            timer.scheduleAtFixedRate(new SoundTimerTask(this), interval * 1000, interval * 1000);
    }
    
    /**
     * A cancelled Timer cannot schedule again, so a fresh one replaces it.
     */
    private void resetTimer() {
        timer.cancel();
        timer.purge();
        timer = new Timer("PagerSoundTimer");
    }
}
