package com.alberia.zipitnowmessaging;

import com.alberia.db.item.Page;

import java.util.Comparator;

/**
 * Orders pages from highest to lowest priority value, so the top-priority pages come first.
 */
class PagePriorityComparator implements Comparator {
    final PagerSoundPlayer owner;
    
    PagePriorityComparator(PagerSoundPlayer owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return comparePriority((Page)o1, (Page)o2);
    }
    
    public int comparePriority(Page l, Page r) {
        return r.getPriority().getValue() - l.getPriority().getValue();
    }

}
