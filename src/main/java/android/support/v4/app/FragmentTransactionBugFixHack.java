package android.support.v4.app;

/**
 * Lives in the support package to reach FragmentManagerImpl's package-private state. Older support
 * libraries reused freed fragment indices in an order that could restore fragments wrongly, and
 * this reordered the free list first. Support 28.0.0 gives every fragment a new index
 * (mNextFragmentIndex) and keeps no free list, so there is nothing left to reorder.
 */
public final class FragmentTransactionBugFixHack {
    private FragmentTransactionBugFixHack() {
    }

    public static void reorderIndices(FragmentManager fragmentManager) {
    }
}
