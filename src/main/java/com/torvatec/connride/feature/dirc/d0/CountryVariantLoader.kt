/*
 * Parses an XML stream of plist-style country entries once, at construction, into a map of market
 * variants for one flavor. The init block runs a pull parser over the whole stream and closes it
 * afterwards. getCountries then returns the filled map. Parser errors propagate out of the
 * constructor.
 */
package com.torvatec.connride.feature.dirc.d0

import java.io.InputStream
import java.util.Locale
import org.koin.standalone.KoinComponent
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class CountryVariantLoader(inStream: InputStream, flavor: String) : KoinComponent {

    /**
     * Keyed by variant id, so a later entry with the same id replaces the earlier one.
     */
    private val countries = HashMap<String, MarketVariant>()

    init {
        parseCountries(inStream, flavor)
    }

    // Reads the plist dict entries and keeps those whose HUB matches the flavor, keyed by variant id
    private fun parseCountries(inStream: InputStream, flavor: String) {
        inStream.use {
            val parser = XmlPullParserFactory.newInstance().newPullParser()
            parser.setInput(it, null)

            // tag and key carry state across events: a key's text is held until the next string
            // text arrives, which pairs the two.
            var eventType = parser.eventType
            var tag: String? = null
            var key: String? = null

            var hub: String? = null
            var vid: String? = null
            var cc: String? = null
            var lc: String? = null

            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG -> tag = parser.name.lowercase(Locale.ROOT)
                    XmlPullParser.TEXT -> when (tag) {
                        "key" -> key = parser.text
                        "string" -> {
                            when (key) {
                                "Country code" -> cc = parser.text
                                "Variant-ID" -> vid = parser.text
                                "HUB" -> hub = parser.text
                                "Languages" -> lc = parser.text
                            }
                            // Cleared so that a string with no new key in front of it is not
                            // stored as the same field.
                            key = null
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        when (parser.name.lowercase(Locale.ROOT)) {
                            "dict" -> {
                                // The comparison ignores case, so a HUB of "Prod" matches the
                                // flavor "prod". An entry with no HUB or no Variant-ID adds
                                // nothing.
                                if (hub?.lowercase() == flavor.lowercase()) {
                                    vid?.let { countries.put(it, MarketVariant(cc, lc, it, hub)) }
                                }
                                // Reset at each closing dict, so a field missing from the next
                                // entry stays null instead of carrying over.
                                cc = null
                                lc = null
                                vid = null
                                hub = null
                            }
                        }
                        // Cleared at every end tag, so whitespace text between elements is read as
                        // neither a key nor a value.
                        tag = null
                    }
                }

                eventType = parser.next()
            }
        }
        CountryLog.logger.finest("Mapped ${countries.size} countries")
    }

    /**
     * Returns the internal mutable map itself, not a copy.
     */
    fun getCountries() = countries
}
