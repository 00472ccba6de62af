/*
 * Base for screen controllers in MainActivity that place fragments into a primary and a secondary
 * LinearLayout and track them by tag. Each add commits at once and records the fragment's class
 * name as its tag. That tag list drives dialog routing, state saving and clearing. createDialog
 * and createDialogWithArgs ask the tracked DialogHost fragments in add order. saveState and
 * restoreState carry both the tag list and each host's own bundle across recreation. Subclasses
 * supply initContent and may override the no-op hooks for back handling, menus and visibility.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentTransactionBugFixHack;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class FragmentController {

    private final MainActivity activity;
    private final FragmentManager fragmentManager;
    private final LinearLayout primaryContainer;
    private final LinearLayout secondaryContainer;
    /**
     * Tags in add order. A tag appears once per add, and removeWithAnimation drops only its first
     * occurrence.
     */
    private ArrayList<String> fragmentTags = new ArrayList<String>();

    private static int nextId = 0;
    /**
     * A counter shared by all controllers. It is synchronized so concurrent callers get distinct
     * values 0, 1, 2 and so on; nothing here resets it.
     */
    public static synchronized int allocateId() {
        final int out = nextId;
        nextId++;
        return out;
    }

    public FragmentController(MainActivity activity, LinearLayout primary, LinearLayout secondary) {
        this.activity = activity;
        this.secondaryContainer = secondary;
        this.primaryContainer = primary;
        this.fragmentManager = this.activity.getSupportFragmentManager();
    }

    public void addToPrimary(Fragment fragment) {
        // The class name is the tag, so two fragments of the same class share one tag, and lookups
        // by that tag find only one of them.
        String fragmentTag = fragment.getClass().getName();
        FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        fragmentTransaction.add(this.primaryContainer.getId(), fragment, fragmentTag);
        FragmentTransactionBugFixHack.reorderIndices(getFragmentManager());
        // Committing while allowing state loss lets adds happen after the activity has saved its
        // state. Executing pending transactions right away makes the fragment findable by tag as
        // soon as this method returns.
        fragmentTransaction.commitAllowingStateLoss();
        this.getFragmentManager().executePendingTransactions();

        fragmentTags.add(fragmentTag);
    }

    public void addToSecondary(Fragment fragment) {
        String fragmentTag = fragment.getClass().getName();
        FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        fragmentTransaction.add(this.getSecondaryContainer().getId(), fragment, fragmentTag);
        FragmentTransactionBugFixHack.reorderIndices(getFragmentManager());
        fragmentTransaction.commitAllowingStateLoss();
        this.getFragmentManager().executePendingTransactions();

        fragmentTags.add(fragmentTag);
    }

    public void addWithAnimation(Fragment fragment, int animId) {
        String fragmentTag = fragment.getClass().getName();
        FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
        // The fragment plays animId on entering, and the exit animation is 0 (none). It always
        // goes to the secondary container.
        fragmentTransaction.setCustomAnimations(animId, 0);
        fragmentTransaction.add(this.getSecondaryContainer().getId(), fragment, fragmentTag);
        FragmentTransactionBugFixHack.reorderIndices(getFragmentManager());
        fragmentTransaction.commitAllowingStateLoss();
        this.getFragmentManager().executePendingTransactions();

        fragmentTags.add(fragmentTag);
    }

    public abstract void initContent();

    protected void applyActivityFlag(boolean isActive) {
        activity.setUpNavEnabled(isActive);
    }

    protected FragmentActivity getActivity() {
        return activity;
    }

    private View getSecondaryContainer() {
        return secondaryContainer;
    }

    protected FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /**
     * Builds a new list on each call. Tags whose fragment is missing or is not a DialogHost are
     * skipped.
     */
    protected List<DialogHost> getFragments() {
        List<DialogHost> out = new LinkedList<DialogHost>();
        for(String fragmentTag : fragmentTags) {
            final Fragment next = getFragmentManager().findFragmentByTag(fragmentTag);
            if(next instanceof DialogHost) {
                out.add((DialogHost) next);
            }
        }
        return out;
    }

    @SuppressLint("NewApi")
    protected void refreshOptionsMenu() {
        activity.invalidateOptionsMenu();
    }

    public boolean canGoBack() {
         return false;
    }

    public boolean handleBack() {
        return false;
    }

    public void onShow() {
        //NO-OP
    }

    /**
     * The first host in add order to return a non-null dialog wins. A null result means no host
     * knows the id.
     */
    public Dialog createDialog(int id) {
        for(DialogHost aware : getFragments()) {
            final Dialog possible = aware.createDialog(id);
            if(possible != null)
                return possible;
        }
        return null;
    }

    public Dialog createDialogWithArgs(int id, Bundle args) {
        for(DialogHost aware : getFragments()) {
            final Dialog possible = aware.createDialogWithArgs(id, args);
            if(possible != null)
                return possible;
        }
        return null;
    }

    public boolean onCreateMenu(Menu menu, int flags) {
        return false;
    }

    public void onHide() {
        //NO-OP
    }

    public void onActivate() {
        //NO-OP
    }

    public void invalidateMenu() {
        getActivity().supportInvalidateOptionsMenu();
    }

    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Unlike createDialog, this does not stop at a match: every tracked host receives the dialog
     * for id e.
     */
    public void prepareDialog(int e, Dialog dialog) {
        for(DialogHost step : getFragments()) {
            step.setDialog(e, dialog);
        }
    }

    private static final String FRAGMENT_TAGS_KEY = "fragment_tags";
    private static final String ZIPIT_TAGS_KEY = "zipit_fragment_tags";
    private static final String SAVED_STATES_KEY = "zipit_saved_instance_states";
    /**
     * A null bundle changes nothing. Otherwise the saved tag list replaces the current one, and
     * each saved host is looked up by tag and given the bundle at the same index, because
     * saveState adds tags and bundles in step.
     */
    public void restoreState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            ArrayList<String> fragments = savedInstanceState.getStringArrayList(FRAGMENT_TAGS_KEY);
            if(fragments != null)
                this.fragmentTags = fragments;

            ArrayList<String> zipitFragments = savedInstanceState.getStringArrayList(ZIPIT_TAGS_KEY);
            if(zipitFragments != null) {
                ArrayList<Bundle> states = savedInstanceState.getParcelableArrayList(SAVED_STATES_KEY);
                for(int i = 0; i < zipitFragments.size(); i++) {
                    DialogHost host = (DialogHost)getFragmentManager().findFragmentByTag(zipitFragments.get(i));
                    host.initDialogs(states.get(i));
                }
            }
        }
    }

    /**
     * For example, tags [A, B] where only B is a DialogHost save hostTags [B] and states [B's
     * bundle]. restoreState then hands index 0 of each list to B.
     */
    public void saveState(Bundle outState) {
        outState.putStringArrayList(FRAGMENT_TAGS_KEY, fragmentTags);
        ArrayList<String> hostTags = new ArrayList<String>();
        ArrayList<Bundle> states = new ArrayList<Bundle>();

        for(String fragmentTag : fragmentTags) {
            final Fragment next = getFragmentManager().findFragmentByTag(fragmentTag);
            if(next instanceof DialogHost) {
                Bundle nextBundle = new Bundle();
                next.onSaveInstanceState(nextBundle);
                states.add(nextBundle);
                hostTags.add(fragmentTag);
            }
        }
        outState.putStringArrayList(ZIPIT_TAGS_KEY, hostTags);
        outState.putParcelableArrayList(SAVED_STATES_KEY, states);
    }

    public boolean isExclusive() {
        return false;
    }

    /**
     * Removes each tracked fragment in its own transaction, executed at once, then empties the tag
     * list.
     */
    protected void clearFragments() {
        for(String fragmentTag : fragmentTags) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            transaction.remove(getFragmentManager().findFragmentByTag(fragmentTag));
            FragmentTransactionBugFixHack.reorderIndices(getFragmentManager());
            transaction.commitAllowingStateLoss();
            getFragmentManager().executePendingTransactions();
        }
        fragmentTags.clear();
    }

    /**
     * Nothing happens while the activity is finishing, not even the tag bookkeeping. The animation
     * is used only for the exit.
     */
    protected void removeWithAnimation(Fragment fragment, int animId) {
        if(!getActivity().isFinishing()) {
            FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(0, animId);
            fragmentTransaction.remove(fragment);
            FragmentTransactionBugFixHack.reorderIndices(getFragmentManager());
            fragmentTransaction.commitAllowingStateLoss();
            this.getFragmentManager().executePendingTransactions();
            fragmentTags.remove(fragment.getTag());
        }
    }

    /**
     * An unknown tag is ignored.
     */
    protected void removeByTag(String tag, int animationId) {
        Fragment found = getFragmentManager().findFragmentByTag(tag);
        if(found != null) {
            removeWithAnimation(found, animationId);
        }
    }

    protected void showDialog(int i) {
        getActivity().showDialog(i);
    }

    protected void showDialogWithArgs(int i, Bundle b) {
        getActivity().showDialog(i, b);
    }
}
