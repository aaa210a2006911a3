/*
 * Renders a BODY component as HTML text: the value names a string resource, and only placeholders
 * with role bmwXqLink are substituted. For link arguments of type kmi the looked-up text is
 * wrapped in an anchor to a newsletter page whose query carries a language code and, for listed
 * regions, the country. Other types insert the looked-up text as is.
 */
package com.torvatec.connride.feature.notificationcenter.template.newsletter

import android.content.Context
import android.net.Uri
import androidx.core.text.HtmlCompat
import com.torvatec.connride.RegionTables
import com.torvatec.connride.feature.notificationcenter.data.model.NotificationComponent
import com.torvatec.connride.feature.notificationcenter.data.model.NotificationComponentType
import com.torvatec.connride.feature.notificationcenter.template.ComponentFormatter
import com.torvatec.connride.utils.extensions.android.getCurrentLocale
import com.torvatec.connride.utils.extensions.android.getStringByName
import java.util.Locale

class LinkComponentFormatter(
    context: Context
) : ComponentFormatter {

    private val context = context.applicationContext

    override fun format(component: NotificationComponent): CharSequence = when (component.type) {
        NotificationComponentType.BODY -> component.value?.let { value ->
            var s = context.getStringByName(value)
            component.placeholders
                .filter { it.role == "bmwXqLink" }
                .forEach {
                    var link = context.getStringByName(it.value ?: "")
                    val params = it.additionalArguments
                    when (params.type) {
                        "kmi" -> {
                            val language = context.getCurrentLocale().language
                            val country = context.getCurrentLocale().country
                            // The first supported entry whose Locale language equals the device's
                            // is used; with no match, fid becomes f-xq-roi-en.
                            val code = RegionTables.SUPPORTED_LANGUAGES_NEWS_RFS.firstOrNull { Locale(it).language == language } ?: "en"
                            val url = Uri.Builder()
                                .scheme("https")
                                .authority("www.newsletter-portal.example")
                                .path("en/newsletter.html")
                                .appendQueryParameter("fid", "f-xq-roi-${code}")
                                .appendQueryParameter("current", "motorrad-newsletter")
                                .appendQueryParameter("context", "app")
                            if (RegionTables.SUPPORTED_REGIONS_NEWS_RFS.contains(country)) {
                                url.appendQueryParameter("country", country)
                            }
                            link = """<a href="${url.build()}">$link</a>"""
                        }
                        "rfs" -> {
                        }
                    }
                    // Newlines become <br/> only inside this loop, so a body with no bmwXqLink
                    // placeholder keeps raw newlines, which fromHtml treats as spaces.
                    s = s.replace("%${it.key}%", link)
                        .replace("\n", "<br/>")
                }
            HtmlCompat.fromHtml(s, HtmlCompat.FROM_HTML_MODE_LEGACY)
        } ?: ""
        else -> ""
    }
}
