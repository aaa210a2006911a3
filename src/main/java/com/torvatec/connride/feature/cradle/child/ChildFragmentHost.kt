package com.torvatec.connride.feature.cradle.child

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.torvatec.cnrd.feature.cradle.R
import com.torvatec.connride.feature.cradle.ui.view.CradleTouchController

/**
 * Each pushed child is added to R.id.childContainer beside this host, in the host's own fragment
 * manager, which holds the host at STARTED (so without MMC keys) until the child is popped. Its
 * class name is used as both its tag and its back-stack name, which is the name the pop and lookup
 * methods take.
 */
open class ChildFragmentHost : Fragment() {

    override fun onResume() {
        super.onResume()
        // Every resume clears the shared swiping flag on CradleTouchController.
        CradleTouchController.setSwiping(false)
    }

    /**
     * Whether this fragment handles the back key itself; by default it does not.
     */
    open fun isBackHandled(): Boolean = false

    /**
     * Immediately pops the topmost child fragment
     */
    fun popAllChildFragments() {
        parentFragmentManager.popBackStackImmediate()
    }

    /**
     * Pops the child back stack down to the entry with the given [fragmentTag]
     */
    fun popChildFragmentsUntil(fragmentTag: String, immediate: Boolean = false): Unit {
        // This checks the fragment tag, not the back-stack name. For children pushed here, the two
        // are the same class name.
        if (hasChildFragment(fragmentTag).not()) {
            return
        }

        if (immediate) {
            // Flag 0 keeps the named entry and pops only the entries above it. If the name occurs
            // more than once, the most recent entry is the one kept.
            parentFragmentManager.popBackStackImmediate(fragmentTag, 0)
        } else {
            // Queued pop. It runs on a later frame, not before this method returns.
            parentFragmentManager.popBackStack(fragmentTag, 0)
        }
    }

    /**
     * @param childFragment to commit using supplied parameters
     */
    fun pushChildFragment(childFragment: Fragment, enter: Int = 0, exit: Int = 0, popEnter: Int = 0, popExit: Int = 0): Unit {
        val transaction = parentFragmentManager.beginTransaction()
        transaction.setCustomAnimations(enter, exit, popEnter, popExit)
        transaction.add(R.id.childContainer, childFragment, childFragment.javaClass.name)
        transaction.addToBackStack(childFragment.javaClass.name)
        transaction.setMaxLifecycle(this, Lifecycle.State.STARTED)

        transaction.commit()
    }

    /**
     * Pushes [childFragment] and adds it to the backstack
     * Note that Cradle uses its own Animations by default
     */
    fun pushChildFragment(childFragment: Fragment, animated: Boolean = true): Unit {
        if (animated) {
            pushChildFragment(childFragment, R.anim.cradle_enter, R.anim.cradle_exit, R.anim.cradle_pop_enter, R.anim.cradle_pop_exit)
        } else {
            // Without animation only the enter animations are zeroed. Exit and pop-exit still
            // animate the fragments leaving.
            pushChildFragment(childFragment, 0, R.anim.cradle_exit, 0, R.anim.cradle_pop_exit)
        }
    }

    /**
     * Pushes [childFragment] with the cradle animations.
     */
    fun addChildFragment(childFragment: Fragment) = pushChildFragment(childFragment)

    fun navigateTo(childFragment: Fragment) = pushChildFragment(childFragment)

    fun commitChildFragment(childFragment: Fragment, enter: Int, exit: Int, popEnter: Int, popExit: Int) =
        pushChildFragment(childFragment, enter, exit, popEnter, popExit)

    fun replaceChildFragment(childFragment: Fragment) = pushChildFragment(childFragment)

    fun openChildFragment(fragmentTag: String) = navigateTo(fragmentTag)

    fun popChildFragment(fragmentTag: String) = navigateTo(fragmentTag)

    fun popToFragment(fragmentTag: String) = navigateTo(fragmentTag)

    fun switchToFragment(fragmentTag: String) = navigateTo(fragmentTag)

    fun addFragment(childFragment: Fragment) = pushChildFragment(childFragment)

    fun showFragment(childFragment: Fragment) = pushChildFragment(childFragment)

    /**
     * Goes back to the screen named [fragmentTag] (its class name): the screens pushed after it
     * are popped. Nothing happens when no pushed screen has that name.
     */
    fun navigateTo(fragmentTag: String) {
        parentFragmentManager.popBackStack(fragmentTag, 0)
    }

    /**
     * @returns true if child Fragment with given [fragmentTag] is present. False otherwise.
     */
    fun hasChildFragment(fragmentTag: String): Boolean {
        return (parentFragmentManager.findFragmentByTag(fragmentTag) != null)
    }

    companion object {
        /** Pushes [childFragment] onto [host] with the cradle animations. */
        fun showChild(host: ChildFragmentHost, childFragment: Fragment) = host.pushChildFragment(childFragment)
    }
}
