package com.torvatec.connride.feature

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.R
import com.torvatec.connride.ui.more.MoreFragment
import com.torvatec.connride.ui.tabfragment.TabContainerFragment
import com.torvatec.connride.waitFor
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * A feature's settings page as the rider reaches it: the More tab (a tab container with MoreFragment
 * at its root, as MainTabLayout builds it), its developer item, "Features", then the feature's row
 * ([switchOn]: after its switch).
 */
fun openFeatureSettings(featureName: String, switchOn: Boolean = false): Fragment {
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    val tab = TabContainerFragment().apply { setRootChild(MoreFragment()) }
    val host = FrameLayout(activity).apply { id = View.generateViewId() }
    activity.setContentView(host)
    activity.supportFragmentManager.beginTransaction().add(host.id, tab).commitNow()
    tab.setUserVisibleHint(true)
    fun shown(id: Int): View {
        shadowOf(Looper.getMainLooper()).idle()
        return tab.currentChild!!.requireView().findViewById(id)!!
    }
    shown(R.id.more_item_developer).let { it.findViewById<View>(R.id.main_layout) ?: it.findViewById<View>(R.id.row) ?: it }.performClick()
    shown(R.id.button_features).performClick()
    val list = shown(R.id.recyclerView) as RecyclerView
    fun rows() = featureRows(list)
    waitFor("the feature rows") { rows().isNotEmpty() }
    fun row() = rows().first { it.findViewById<TextView>(R.id.feature_name)!!.text == featureName }
    if (switchOn) row().findViewById<View>(R.id.feature_switch)!!.performClick()
    row().performClick()
    shadowOf(Looper.getMainLooper()).idle()
    return tab.currentChild!!
}

/** The rows of the feature list, laid out on a phone-sized screen. */
fun featureRows(list: RecyclerView): List<View> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 1920)
    return (0 until list.childCount).map { list.getChildAt(it) }
}
