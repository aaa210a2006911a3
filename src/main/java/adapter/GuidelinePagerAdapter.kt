/*
 * Binds a fixed list of guide pages to a RecyclerView, one item per page in list order; each
 * holder looks up its title and text views once, and binding fills both from the page at that
 * position.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.R
import com.torvatec.connride.feature.conhub.fragment.settings.jacket.GuidelinePage

/** Shows each page of a guide (the jacket's features, a device's connection) in the guide's pager. */
class GuidelinePagerAdapter(private val pages: List<GuidelinePage>) : RecyclerView.Adapter<GuidelinePagerAdapter.PageHolder>() {

    class PageHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes a layout without these ids fail when the holder is made rather than when a
         * page is bound.
         */
        val title: TextView = view.findViewById(R.id.page_title)!!
        val text: TextView = view.findViewById(R.id.page_text)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PageHolder(LayoutInflater.from(parent.context).inflate(R.layout.guideline_page, parent, false))

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        holder.title.setText(pages[position].titleRes)
        holder.text.setText(pages[position].textRes)
    }

    override fun getItemCount() = pages.size
}
