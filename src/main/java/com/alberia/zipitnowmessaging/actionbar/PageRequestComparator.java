/*
 * Orders page requests newest first by inserted time. The arguments are swapped in compareTo, so a
 * request inserted later sorts before an earlier one.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.db.item.PageRequest;

import java.util.Comparator;

class PageRequestComparator
    implements Comparator
{
    final PageRequestCache owner;

    PageRequestComparator( PageRequestCache owner )
    {
        this.owner = owner;
    }

    @Override
    public int compare( Object lhs, Object rhs )
    {
        return this.compareNewestFirst( (PageRequest)lhs, (PageRequest)rhs );
    }

    public int compareNewestFirst( PageRequest lhs, PageRequest rhs )
    {
        return rhs.getInserted().compareTo( lhs.getInserted() );
    }
}
