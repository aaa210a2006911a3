package com.torvatec.connride.ui.tabfragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.torvatec.connride.ColorRes;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.torvatec.connride.AnimRes;
import com.torvatec.connride.ResIdTable;
import com.torvatec.connride.event.Event;
import com.torvatec.connride.event.EventBus;
import com.torvatec.connride.event.EventType;
import com.torvatec.connride.event.events.AppInfo;
import com.torvatec.connride.event.events.AppMessage;
import com.torvatec.connride.utils.StyleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link Fragment} that can be contained inside a {@link TabContainerFragment}.
 */
public abstract class TabChildFragment extends Fragment implements TabFragmentContainer.TabBackPressListener, EventBus.EventListener {
    // When set, fragment transitions run without animation.
    public static boolean disableAnimation;

    private boolean showsTabBar;
    /**
     * Keeps onAppMessagesReady from the event path to at most one call.
     */
    private boolean messageHandled;
    protected List<EventType> eventTypes = new ArrayList<>();
    /**
     * Cleared by a push through the container and set again only in onTabShown, so rapid taps push
     * a single child.
     */
    private boolean transitionAllowed = true;

    /**
     * Pushes a new {@link TabChildFragment child}.
     *
     * @param child The child to show.
     */
    public void pushChild(TabChildFragment child) {
        pushChildFragment(child, true, false);
    }

    /**
     * The name under which the feature screens push a child: the same as {@link #pushChild}.
     */
    public void pushChildFragment(TabChildFragment child) {
        pushChild(child);
    }

    public void pushChildFragment(TabChildFragment child, boolean animate, boolean replace) {
        // The direct path below never clears the flag, so only pushes through a container are
        // blocked.
        if (!transitionAllowed) {
            return;
        }
        TabContainerFragment containerFragment = getTabContainerFragment();
        if (containerFragment != null) {
            transitionAllowed = false;
            containerFragment.pushChild(child, animate, replace);
            return;
        }
        performFragmentTransaction(child, animate, replace);
    }

    /**
     * Opens the given {@link TabChildFragment} and marks it as showing the tabBar.
     *
     * @param child The child to show.
     */
    public void pushTabChild(TabChildFragment child) {
        pushChild(child);
        // The flag is set even when pushChild dropped the push because a transition was still in
        // flight.
        child.setShowsTabBar(true);
    }

    /**
     * Opens the given {@link TabChildFragment} and marks it as showing the tabBar.
     *
     * @param child The {@link TabChildFragment} to show.
     * @param animate If set, the transition is animated.
     * @param replace If set, the replace animations are used.
     */
    public void pushChildKeepingBar(TabChildFragment child, boolean animate, boolean replace) {
        pushChildFragment(child, animate, replace);
        child.setShowsTabBar(true);
    }

    public void performFragmentTransaction(TabChildFragment child, boolean animate, boolean replace) {
        int enter = replace ? AnimRes.enterAlt : AnimRes.enter;
        int exit = replace ? AnimRes.exitAlt : AnimRes.exit;

        int popEnter = replace ? AnimRes.enterAlt : AnimRes.popEnter;
        int popExit = replace ? AnimRes.exitAlt : AnimRes.popExit;

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

        // animate only zeroes the two enter animations. Exit and pop-exit always keep theirs. A
        // zero reaches onCreateAnimation as nextAnim 0 and uses the default.
        transaction.setCustomAnimations(animate ? enter : 0, exit, animate ? popEnter : 0, popExit);

        // The class name is both the tag and the back stack entry name. TabContainerFragment finds
        // the current child by that name, so two instances of one class share it.
        transaction.add(ResIdTable.fragmentContainer, child, child.getFragmentTag());

        // Attach to backstack
        transaction.addToBackStack(child.getFragmentTag());
        transaction.commit();
    }

    /**
     * Runs the provided {@link Runnable} on the main thread once the fragment is resumed.
     *
     * @param runnable The {@link Runnable} to execute.
     */
    public void runWhenResumed(final Runnable runnable) {
        if (isResumed()) {
            // Both branches post to the main looper, so the runnable never runs inside this call.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
        else {
            getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                void onResume() {
                    // The observer removes itself first, so it fires only on the first resume.
                    getLifecycle().removeObserver(this);
                    new Handler(Looper.getMainLooper()).post(runnable);
                }
            });
        }
    }

    /**
     * If this is set to true, swiping of the {@link TabFragmentContainer} is disabled
     * while this {@code TabChildFragment} is shown.
     *
     * @param showsTabBar If true, the tabBar is shown.
     */
    public void setShowsTabBar(boolean showsTabBar) {
        this.showsTabBar = showsTabBar;
    }

    /**
     * Returns the activity of the parent {@link TabContainerFragment}, if it is a {@link TabFragmentContainer}.
     *
     * @return The {@link TabFragmentContainer} or null if there is none.
     */
    public TabFragmentContainer getTabContainer() {
        TabContainerFragment parent = getTabContainerFragment();
        if (parent != null && parent.getActivity() instanceof TabFragmentContainer) {
            return (TabFragmentContainer) parent.getActivity();
        }
        return null;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // disableAnimation is static and shared by all instances. While it is set, a zero-length
        // animation replaces whatever was requested.
        if (disableAnimation) {
            Animation noAnim = new Animation() {};
            noAnim.setDuration(0);
            return noAnim;
        }

        // A nextAnim of zero or less means no custom animation was set, for example when a push
        // passed animate false.
        if (nextAnim <= 0) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }

        final Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation startedAnimation) {
            }

            @Override
            public void onAnimationEnd(Animation finishedAnimation) {
                // Clearing the listener makes onChildAnimationEnd fire once per loaded animation.
                animation.setAnimationListener(null);
                onChildAnimationEnd(enter);
            }

            @Override
            public void onAnimationRepeat(Animation repeatedAnimation) {
            }
        });

        if (enter) {
            return animation;
        }
        else {
            // Passing false to AnimationSet keeps the loaded animation's own interpolator inside
            // the set.
            AnimationSet set = new AnimationSet(false);
            set.addAnimation(animation);
            return set;
        }
    }

    /**
     * Called when the enter or exit animation of this fragment is finished.
     */
    protected void onChildAnimationEnd(boolean enter) {
        // Override if you need
    }

    @Override
    public void onDestroyView() {
        EventBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onEvent(Event event) {
        if (event.getType() == EventType.EVENT_TYPE_APP_MESSAGE) {
            // After the first ready message, later app messages are ignored.
            if (messageHandled) {
                return;
            }
            // Both conditions must hold. Otherwise this waits for the next app message.
            if (AppMessage.isAppMessage(event) && AppInfo.isMapEngineInitialized()) {
                onAppMessagesReady();
                messageHandled = true;
            }
        }
    }

    public void onAppMessagesReady() {
        // Override if needed
    }

    public String getFragmentTag() {
        return getClass().getName();
    }

    @Override
    public List<EventType> getSubscribedEvents() {
        return eventTypes;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The tab container adds each pushed screen over the one below it: the screen covers that one and takes its touches.
        if (view.getBackground() == null) {
            view.setBackgroundResource(ColorRes.backgroundColor);
        }
        view.setClickable(true);
        // If not ready yet, wait for the app message event in onEvent().
        if (AppInfo.isMapEngineInitialized()) {
            // This branch does not add the app message type. That keeps onEvent from calling
            // onAppMessagesReady a second time from this class's own subscription.
            new Handler(Looper.getMainLooper()).post(this::onAppMessagesReady);
        }
        else {
            // The type is added before register so that it is in the list when registering.
            eventTypes.add(EventType.EVENT_TYPE_APP_MESSAGE);
        }
        EventBus.getInstance().register(this);
    }

    /**
     * Returns the color the status bar appears in while this fragment is shown.
     * Defaults to {@link StyleUtil.StatusBarColor#DEFAULT}.
     */
    public StyleUtil.StatusBarColor getStatusBarColor() {
        return StyleUtil.StatusBarColor.DEFAULT;
    }

    public void onTabShown() {
        StyleUtil.applyStatusBarStyle(getActivity(), this);
        // Lets the next push go through.
        transitionAllowed = true;
        if (showsTabBar) {
            TabFragmentContainer fragment = getTabContainer();
            if (fragment != null) {
                // Inside this branch showsTabBar is true, so swiping is always turned off here.
                // onTabHidden turns it back on.
                fragment.setSwipeEnabled(!showsTabBar);
            }
        }
    }

    public void onTabHidden() {
        TabFragmentContainer fragment = getTabContainer();
        if (fragment != null) {
            fragment.setSwipeEnabled(true);
        }
    }

    /**
     * Goes back to the previous child, or lets the activity handle back navigation
     * if there is no parent {@link TabContainerFragment}.
     */
    public void navigateBack() {
        navigateBackInternal(true);
    }

    public void navigateBackInternal(boolean animated) {
        TabContainerFragment containerFragment = getTabContainerFragment();
        if (containerFragment != null) {
            containerFragment.popChildInternal(animated);
        }
        else {
            Activity activity = getActivity();
            if (activity != null) {
                // Not hosted in a TabContainerFragment
                activity.onBackPressed();
            }
        }
    }

    public TabContainerFragment getTabContainerFragment() {
        // The cast throws ClassCastException if h1() returns a fragment of any other type. A null
        // result leads callers down their fallback paths.
        return (TabContainerFragment) getParentFragment();
    }

    @Override
    public boolean handleBackPress() {
        // Override if needed
        return false;
    }

    public boolean isTabRoot() {
        // Every child counts as a tab root unless a subclass overrides this.
        return true;
    }
}
