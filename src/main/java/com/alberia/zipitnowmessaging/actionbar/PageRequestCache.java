/*
 * A single process-wide cache of all page requests. The constructor registers a local receiver for
 * item insert, update and remove broadcasts, then runs a first refresh. fetchItems reloads every
 * stored request and sorts them newest first. getBroadcastAction supplies the action name that the
 * base cache uses.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alberia.db.ItemDatabase;
import com.alberia.db.item.PageRequest;
import com.alberia.zipitnowmessaging.Zipit;

import java.util.Collections;
import java.util.List;

public class PageRequestCache
    extends ItemListCache<PageRequest>
{
    public static final String CACHE_UPDATED_ACTION = "page_requests_cache_updated";

    public static PageRequestCache getInstance()
    {
        return INSTANCE;
    }

    /**
     * Built eagerly when the class loads, so receiver registration and the first fetch happen
     * then, and Zipit.getInstance() must already be usable at that point.
     */
    private static PageRequestCache INSTANCE = new PageRequestCache();

    private PageRequestCache()
    {
        IntentFilter filter = new IntentFilter();

        filter.addAction( ItemDatabase.ITEMS_INSERTED );
        filter.addAction( ItemDatabase.ITEMS_UPDATED );
        filter.addAction( ItemDatabase.ITEMS_REMOVED );

        PageRequestChangeReceiver receiver = new PageRequestChangeReceiver( this );
        LocalBroadcastManager.getInstance( Zipit.getInstance() ).registerReceiver( receiver, filter );

        refresh();
    }

    @Override
    public String getBroadcastAction()
    {
        return CACHE_UPDATED_ACTION;
    }

    @Override
    protected List<PageRequest> fetchItems()
    {
        List<PageRequest> requests = Zipit.getInstance().getDatabase().findAll( PageRequest.class );

        for ( PageRequest request : requests )
            request.refresh();

        Collections.sort( requests, new PageRequestComparator( this ) );

        return requests;
    }
}
