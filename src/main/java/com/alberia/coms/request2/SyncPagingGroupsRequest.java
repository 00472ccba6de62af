/*
 * Downloads every paging group name the server lists for the account through an empty-text search,
 * collected in pages into an ordered set. It inserts the missing names, one lookup per name, and
 * then deletes the stale local rows in one query. Deletion runs only if at least one page arrived.
 */
package com.alberia.coms.request2;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.message.ListMessage;
import com.alberia.coms.request.ComsException;
import com.alberia.coms.request.PipApiClient;
import com.alberia.db.item.PagingGroup;
import com.alberia.db.query.ColumnFilter;
import com.alberia.db.query.LongCriterion;
import com.alberia.db.query.Operator;
import com.alberia.db.query.Query;
import com.alberia.zipitnowmessaging.Zipit;

import okhttp3.OkHttpClient;

import java.util.LinkedHashSet;
import java.util.Set;

import android.database.SQLException;

import org.apache.log4j.Logger;

/**
 * Mirrors the server's paging group names into local PagingGroup rows under the id from
 * getItemId(). It adds names not yet stored and deletes names the server no longer lists.
 */
public class SyncPagingGroupsRequest extends Request {

    private static final Logger log = Logger.getLogger(SyncPagingGroupsRequest.class);
    /**
     * With these values at most five pages, and so at most 500 names, are requested.
     */
    private static final int PAGE_SIZE = 100;
    private static final int MAX_GROUPS = 500;

    public SyncPagingGroupsRequest(OkHttpClient session, AccountSession serviceDetails) {
        super(serviceDetails, session);
    }

    @Override
    protected void execute() throws ComsException {
        Set<String> groups = new LinkedHashSet<String>();

        // Fetch the server's groups page by page while full pages keep coming, up to MAX_GROUPS
        int page = 1;
        boolean fetch = true;
        boolean received = false;
        // The set drops names repeated across pages and keeps the server's order for the inserts.
        do {
            ListMessage response = PipApiClient.searchPagingGroups(getSession(), getDatabase(), "", page, PAGE_SIZE);

            // A null page ends the loop, and received keeps recording whether any earlier page did
            // arrive.
            fetch = false;
            if (response != null) {
                received = true;
                groups.addAll(response.items);

                // A page shorter than PAGE_SIZE is taken as the last one.
                if (response.items.size() >= PAGE_SIZE) {
                    page++;
                    fetch = true;
                }
            }
        } while (fetch && (page * PAGE_SIZE) <= MAX_GROUPS);

        for (String group : groups) {
            try {
                // A SQLException from the lookup or the save is logged per name, and the loop goes
                // on with the next name.
                if (!hasGroup(group, getService().getItemId())) {
                    PagingGroup item = new PagingGroup();
                    item.setAccountId(getService().getItemId());
                    item.setName(group);
                    item.save();
                }
            } catch (SQLException ex) {
                log.error("Unable to find group " + group);
            }
        }

        // With no page received, groups is empty, so returning here keeps the account's stored
        // groups from being deleted.
        if (!received) {
            return;
        }

        // Remove the account's groups that the server no longer lists
        Query<PagingGroup> obsolete = new Query<PagingGroup>(PagingGroup.class);
        obsolete.add(new LongCriterion("accountId", Long.valueOf(getService().getItemId()), Operator.EQUALS));
        // One NOT_EQUAL filter per kept name. For example, names {A, B} give accountId = id, name
        // != A, name != B. If a page arrived but held no names, only the accountId criterion
        // remains.
        for (String name : groups) {
            obsolete.add(new ColumnFilter("name", name, Operator.NOT_EQUAL));
        }
        Zipit.getInstance().getDatabase().deleteMatching(obsolete);
    }

    /**
     * Runs one query per call, matching both name and account id, and reports whether any row was
     * found.
     */
    boolean hasGroup(String group, long serviceId) {
        Query<PagingGroup> filter = new Query<PagingGroup>(PagingGroup.class);
        filter.add(new ColumnFilter("name", group, Operator.EQUALS));
        filter.add(new LongCriterion("accountId", Long.valueOf(serviceId), Operator.EQUALS));

        return Zipit.getInstance().getDatabase().findAll(filter).size() > 0;
    }

}
