/*
 * Loads one page request with its attachments through the SerialTaskQueue base, then applies the
 * result to the owning fragment. doWork takes a Long id and returns a PageLoadResult, or null when
 * loading throws. onResult casts its argument back and calls showPage. showPage either shows a
 * failure toast or stores the request on the fragment, signals the page list when the page is
 * finished, and then redraws the view or asks the presenter to load the page again.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.alberia.db.item.SendStatus;
import com.alberia.util.SerialTaskQueue;
import com.alberia.util.TaskExecutor;

class PageLoadTask extends SerialTaskQueue {
    final PageStatusFragment fragment;

    public PageLoadTask(PageStatusFragment fragment,
                         TaskExecutor executor) {
        super(executor);
        this.fragment=fragment;
    }

    @Override
    protected Object doWork(Object arg0) {
        // The argument must be a Long page id; any other type fails the cast.
        return loadPage((Long) arg0);
    }

    protected PageLoadResult loadPage(Long id) {
        try {
            return PageStatusFragment.loadRequestWithAttachments(id);
        } catch (Exception e) {
            PageStatusFragment.LOG.error("Unable to load page " + id, e);
            return null;
        }
    }

    protected void showPage(PageLoadResult r) {
        FragmentActivity activity = fragment.getActivity();
        if (r == null) {
            // With no activity the fragment is detached, so the failure is dropped without a
            // toast.
            if (activity != null){
                Toast t=Toast.makeText(activity, "Unable to load page", Toast.LENGTH_LONG);
                t.show();
            }
        }
        else {
            // The fragment's request is replaced first because the finished check below reads it
            // from the fragment.
            fragment.request=r.request;
            // the page is finished: denied, failed, or sent with nothing left to wait for
            if (fragment.request.getStatus()==SendStatus.DENIED
                || fragment.request.getStatus()==SendStatus.ERROR
                || (fragment.request.getStatus()==SendStatus.SENT
                    && (fragment.request.isDetailsReceived()
                            || fragment.request.getGroups().size()==0))) {
                PageListController.sendDoneLoading();
            }
            // The view is only touched while the fragment is resumed; otherwise the presenter is
            // asked to load the page again by its item id.
            if(fragment.isResumed()) {
                fragment.updateView(fragment.request, r.items, false);
            }
            else{
                fragment.presenter.loadPage(fragment.request.getItemId());
            }
        }
    }

    @Override
    protected void onResult(Object result) {
        this.showPage((PageLoadResult) result);
    }

}
