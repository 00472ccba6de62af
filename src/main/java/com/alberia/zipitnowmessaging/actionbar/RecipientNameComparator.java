/*
 * Orders recipient statuses by the full name of the recipient each one maps to in the request,
 * ignoring case. Statuses with no matching recipient sort after all named ones, and two unmatched
 * statuses compare equal. Example: names "bob" and "Alice" put Alice first, and a status with no
 * recipient goes last.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.db.item.PageRequest;
import com.alberia.db.item.PageUserRecipient;
import com.alberia.db.item.PageUserRecipientStatus;

import java.util.Comparator;

class RecipientNameComparator implements Comparator {

    final PageStatusFragment fragment;
    final PageRequest request;

    RecipientNameComparator(PageStatusFragment page,
                                   PageRequest request) {
        this.fragment = page;
        this.request = request;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // This is a raw Comparator, so any element that is not a PageUserRecipientStatus fails the
        // cast.
        return compareRecipientNames((PageUserRecipientStatus)lhs, (PageUserRecipientStatus)rhs);
    }

    public int compareRecipientNames(PageUserRecipientStatus lhs,
                                      PageUserRecipientStatus rhs) {
        PageUserRecipient lhs_rec=request.findRecipient(lhs);
        PageUserRecipient rhs_rec=request.findRecipient(rhs);
        return  (lhs_rec==null && rhs_rec==null)?0:
                (lhs_rec==null)?1:
                (rhs_rec==null)?-1:
                lhs_rec.getFullName().compareToIgnoreCase(rhs_rec.getFullName());
    }
    
}
