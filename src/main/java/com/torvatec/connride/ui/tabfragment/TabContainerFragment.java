package com.torvatec.connride.ui.tabfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvatec.connride.AnimRes;
import com.torvatec.connride.LayoutIds;
import com.torvatec.connride.ResIdTable;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * {@code TabContainerFragment} is the {@link Fragment} containing the content of a tab
 * and the back stack of its {@link TabChildFragment children}.
 */
public class TabContainerFragment extends Fragment {
    private static final Logger logger = Logger.getLogger("TabFragment");
    private FragmentManager.OnBackStackChangedListener backStackListener;
    private TabChildFragment currentChild;
    private TabChildFragment rootFragment;
    private boolean visible;
    private final List<PendingTransaction> pendingTransactions = new ArrayList<>();

    /**
     * MIN_VALUE means the root push has not yet been run through pushChild. clearAboveRoot does
     * nothing until this is set.
     */
    private int rootTransactionIndex = Integer.MIN_VALUE;

    /**
     * Updates the current child when the back stack changes.
     */
    private void onBackStackChanged() {
        FragmentManager fragmentManager = getChildFragmentManager();
        int backStackCount = fragmentManager.getBackStackEntryCount();
        // With an empty back stack, currentChild keeps its previous value.
        if (backStackCount == 0) {
            return;
        }

        // The old child is hidden before the switch and the new one shown after it. Both happen
        // only while visible, so onTabShown and onTabHidden calls pair up.
        if (visible) {
            // Hide current child
            hideCurrentChild();
        }

        // Update current child
        int index = backStackCount - 1;
        // The top entry's name equals the tag given at push time, which is how the child fragment
        // is found again.
        String name = fragmentManager.getBackStackEntryAt(index).getName();
        currentChild = (TabChildFragment) fragmentManager.findFragmentByTag(name);

        if (visible) {
            // show new current child
            showCurrentChild();
        }
    }

    private void showCurrentChild() {
        if (currentChild == null) {
            return;
        }
        TabFragmentContainer fragmentContainer = currentChild.getTabContainer();
        if (fragmentContainer != null) {
            fragmentContainer.setListener(currentChild);
        }
        logger.info("ChildFragment " + currentChild + " appear");
        currentChild.onTabShown();
    }

    private void hideCurrentChild() {
        if (currentChild == null) {
            return;
        }

        logger.info("ChildFragment " + currentChild + " disappear");
        currentChild.onTabHidden();
    }

    public void goBack() {
        popChildInternal(true);
    }

    /**
     * Pops the current {@link TabChildFragment}.
     */
    public void popChildInternal(boolean animated) {
        if (!getChildFragmentManager().isStateSaved()) {
            // The flag is static, so it is set just around this call and reset right after. It
            // then cannot leak into later transitions.
            TabChildFragment.disableAnimation = !animated;
            getChildFragmentManager().popBackStackImmediate();
            TabChildFragment.disableAnimation = false;
        }
    }

    public void pushChild(TabChildFragment child, boolean animate, boolean replace) {
        // Pushes that arrive while this check fails are queued, and o2() replays them in order (the root first).
        if (!isResumed()) {
            // Pushed once this fragment is resumed; the root first, below pushes queued before its view existed (a deep link's).
            synchronized (pendingTransactions) {
                pendingTransactions.add(child == rootFragment ? 0 : pendingTransactions.size(), new PendingTransaction(child, animate, replace));
            }
            return;
        }
        int enter = replace ? AnimRes.enterAlt : AnimRes.enter;
        int exit = replace ? AnimRes.exitAlt : AnimRes.exit;

        int popEnter = replace ? AnimRes.enterAlt : AnimRes.popEnter;
        int popExit = replace ? AnimRes.exitAlt : AnimRes.popExit;

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        transaction.setCustomAnimations(animate ? enter : 0, exit, animate ? popEnter : 0, popExit);

        transaction.add(ResIdTable.fragmentContainer, child, child.getFragmentTag());

        // Attach to backStack
        transaction.addToBackStack(child.getFragmentTag());
        // This value is kept only for the root push. clearAboveRoot passes it to K0().
        int transactionId = transaction.commit();

        // Save reference to root transaction.
        if (child == rootFragment) {
            rootTransactionIndex = transactionId;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forward the result to the current child.
        if (currentChild != null) {
            currentChild.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.tabContainer, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getChildFragmentManager().removeOnBackStackChangedListener(backStackListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (visible) {
            hideCurrentChild();
        }
    }

    @Override
    public void setUserVisibleHint(final boolean visible) {
        // The flag is stored before showing or hiding, so onBackStackChanged sees the latest
        // state.
        this.visible = visible;
        if (visible) {
            showCurrentChild();
        }
        else {
            hideCurrentChild();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (visible) {
            showCurrentChild();
        }
        // Queued pushes are replayed in the order they were added, then the queue is cleared.
        synchronized (pendingTransactions) {
            for (PendingTransaction pending : pendingTransactions) {
                pushChild(pending.fragment(), pending.isAnimated(), pending.isReplace());
            }
            pendingTransactions.clear();
        }
    }

    public TabChildFragment getCurrentChild() {
        return currentChild;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Add first fragment to this Tab
        FragmentManager fragmentManager = getChildFragmentManager();
        // An empty back stack means first creation, so the root is pushed without animation.
        // Otherwise the existing stack is kept and the root is not pushed again.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            pushChild(rootFragment, false, false);
        }
        else {
            // A back stack already exists, so the root fragment is not pushed again.
            if (currentChild == null) {
                String name = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
                currentChild = (TabChildFragment) fragmentManager.findFragmentByTag(name);
            }
            if (currentChild != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.show(currentChild);
                transaction.commit();
            }
        }
        // The listener is added on every view creation and removed in a2().
        getChildFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    public TabChildFragment getRootChild() {
        return rootFragment;
    }

    /**
     * Sets the first child and creates the listener for back stack changes.
     *
     * @param rootFragment The first child that is open in this instance.
     */
    public void setRootChild(TabChildFragment rootFragment) {
        this.rootFragment = rootFragment;
        // Until this runs, backStackListener is null, and onViewCreated would register null. Call
        // this before the view is created.
        backStackListener = this::onBackStackChanged;
    }

    /**
     * Pops the back stack if there is more than one entry.
     *
     * @return True if the pop happened, otherwise false.
     */
    public final boolean tryPopBack() {
        // The root entry alone counts as 1, so this never pops the tab root.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            // If the fragment has more entrances to backstack pop latest entry.
            goBack();
            return true;
        }
        return false;
    }

    /**
     * Clears the navigation stack above root view.
     */
    /** Whether this tab is the one the pager shows. */
    public boolean isTabFragmentVisible() {
        return visible;
    }

    public void clearAboveRoot(boolean animated) {

        // Pop backstack above root fragment
        if (rootTransactionIndex == Integer.MIN_VALUE) {
            return;
        }

        if (!getChildFragmentManager().isStateSaved()) {
            TabChildFragment.disableAnimation = !animated;
            getChildFragmentManager().popBackStackImmediate(rootTransactionIndex, 0);
            TabChildFragment.disableAnimation = false;
        }
        else {
            // State is already saved, so all fragments except the root are handled in one transaction.
            List<Fragment> fragments = new ArrayList<>(getChildFragmentManager().getFragments());
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment == rootFragment) {
                    continue;
                }
                transaction.remove(fragment);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    private class PendingTransaction {
        final TabChildFragment fragment;
        final boolean animated;
        final boolean replace;

        PendingTransaction(TabChildFragment fragment, boolean animated, boolean replace) {
            this.fragment = fragment;
            this.animated = animated;
            this.replace = replace;
        }

        TabChildFragment fragment() {
            return fragment;
        }

        boolean isAnimated() {
            return animated;
        }

        boolean isReplace() {
            return replace;
        }
    }
}
