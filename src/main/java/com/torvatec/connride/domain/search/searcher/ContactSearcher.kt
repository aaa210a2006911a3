/*
 * Finds places in the device contacts whose name or postal address contains the search string,
 * with one place for each name and address pair of a matching raw contact. searchLocations checks
 * the contacts permission. searchContacts then runs one query over the Data table for name and
 * address rows and walks the rows through addContacts and addContact. A name hit runs a second
 * query for that contact's addresses, and an address hit runs one for its names. PlaceFactory
 * builds each place into one shared list, and a positive maxResults is checked after each
 * addition.
 */
package com.torvatec.connride.domain.search.searcher

import android.Manifest
import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract.CommonDataKinds
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal
import android.provider.ContactsContract.Data
import com.torvatec.connride.domain.search.SearchCategory
import com.torvatec.connride.domain.search.SearchRequest
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.persistence.factory.PlaceFactory
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.utils.PermissionsUtil

/**
 * Searches contacts for a specified search string in Android contact list.
 *
 * Reads the contact list for matching name or address.
 */
class ContactSearcher(private val context: Context) : LocationSearcher {

    override suspend fun searchLocations(searchRequest: SearchRequest, maxResults: Int)
            : List<Place> {
        // When READ_CONTACTS is not granted, no query is made and an empty list is returned.
        return if (!PermissionsUtil.isPermissionStringGranted(Manifest.permission.READ_CONTACTS)) {
            ContactSearcherLogger.logger.fine("Permission to read contacts not granted, skipping contact search")
            emptyList()
        } else {
            searchContacts(searchRequest, maxResults)
        }
    }

    override val category = SearchCategory.CONTACTS
    /**
     * Reports the companion flag, which is false.
     */
    override val isAvailable = CONTACT_SEARCH_SUPPORTED

    private suspend fun searchContacts(searchRequest: SearchRequest, maxResults: Int)
            : List<Place> {
        val places = mutableListOf<Place>()
        // Keeps name rows and postal rows whose data1 column contains the search string, because
        // the argument is wrapped in % wildcards: for "Berg", both a contact named "Anna Berg" and
        // one living on "Bergweg 3" match.
        val filter = "(" +
                "${CommonDataKinds.StructuredName.MIMETYPE}" +
                "='${CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}'" +
                " OR " +
                "${CommonDataKinds.StructuredPostal.MIMETYPE}" +
                "='${CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE}'" +
                ") AND ${CommonDataKinds.StructuredPostal.DATA}" +
                " LIKE ?"
        try {
            // Sorting by raw contact id keeps each contact's rows together, which the lastId check
            // in addContact relies on. A null cursor leaves the list empty.
            context.contentResolver.query(
                Data.CONTENT_URI, arrayOf(
                    Data.RAW_CONTACT_ID,
                    Data.MIMETYPE,
                    StructuredPostal.DATA
                ), filter, arrayOf("%${searchRequest.searchString}%"),
                "${Data.RAW_CONTACT_ID} ASC"
            )?.use {
                addContacts(it, places, maxResults)
                // Each place is tagged as coming from contacts only after all places have been
                // collected.
                places.forEach {place ->
                    place.locationSource = AnalyticsContext.LocationSource.CONTACT
                }
            }
        } catch (e: Exception) {
            // The failure is logged, and the places gathered before it are still returned.
            ContactSearcherLogger.logger.warning("Failed to search contacts with search request: $searchRequest")
        }
        return places
    }

    /**
     * Data table has two rows for a contact. At first the name row than the address row
     */
    private suspend fun addContacts(
        contacts: Cursor,
        places: MutableList<Place>, maxResults: Int
    ) {
        // -1 stands for no name row seen yet, so the first address row is not skipped.
        var lastId = -1L
        while (contacts.moveToNext()) {
            lastId =
                addContact(contacts, places, maxResults, lastId)
            // A maxResults of zero or below means no limit.
            if (maxResults > 0 && places.size >= maxResults) break
        }
    }

    private suspend fun addContact(
        contacts: Cursor, places: MutableList<Place>,
        maxResults: Int, lastId: Long
    ): Long {
        val mimeType = getContactMimeType(contacts)
        val value = getContactValue(contacts)
        val id = getContactId(contacts)
        // On a name hit, every address of this contact is added and its id becomes the new lastId.
        if (mimeType == CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE) {
            addContactsByName(id, value, places, maxResults)
            return id
        } else if (id != lastId) {
            if (mimeType == CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE) {
                addContactsByAddress(id, value, places, maxResults)
            }
        }
        // For address rows, lastId passes through unchanged.
        return lastId
    }

    /**
     * Returns null when the provider gives no cursor, and the callers then add nothing.
     */
    private fun queryContacts(
        projection: Array<String>,
        selection: String,
        args: Array<String>?,
        orderBy: String?
    ) = context.contentResolver.query(Data.CONTENT_URI, projection,
        selection,
        args,
        orderBy)

    private fun getContactId(contacts: Cursor) =
        contacts.getLong(contacts.getColumnIndex(Data.RAW_CONTACT_ID))

    /**
     * DATA1 holds the display name on name rows and the formatted address on postal rows, which is
     * the same column the search filter matches.
     */
    private fun getContactValue(contacts: Cursor) =
        contacts.getString(contacts.getColumnIndex(Data.DATA1))

    private fun getContactMimeType(contacts: Cursor): String? {
        return contacts.getString(contacts.getColumnIndex(Data.MIMETYPE))
    }

    /**
     * Pairs the matched address with each name row of the same raw contact.
     */
    private suspend fun addContactsByAddress(
        id: Long, address: String,
        places: MutableList<Place>, maxResults: Int
    ) {
        queryContacts(arrayOf(Data.MIMETYPE, Data.DATA1),
            Data.RAW_CONTACT_ID + "=?" +
                    " AND " + Data.MIMETYPE + "='" + CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'",
            arrayOf(id.toString()), null)?.use {
            while (it.moveToNext()) {
                if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE == getContactMimeType(it)) {
                    val name = getContactValue(it)
                    places.add(PlaceFactory.getInstance().syncPlaceByAddress(name, address))
                    // Stops as soon as the limit is reached. A limit of zero or below never stops
                    // the loop.
                    if (maxResults <= 0 || places.size < maxResults) continue
                    break
                }
            }
        }
    }

    /**
     * Adds one place per address, so a contact with a home and a work address gives two places
     * with the same name.
     */
    private suspend fun addContactsByName(
        id: Long, name: String,
        places: MutableList<Place>, maxResults: Int
    ) {
        queryContacts(
            arrayOf(Data.MIMETYPE, Data.DATA1),
            Data.RAW_CONTACT_ID + "=?" +
                    " AND " + Data.MIMETYPE + "='"
                    + CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE + "'",
            arrayOf(id.toString()),
            null)?.use { it ->
            var address: String
            while (it.moveToNext()) {
                if (CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE == getContactMimeType(it)) {
                    address = getContactValue(it)
                    places.add(PlaceFactory.getInstance().syncPlaceByAddress(name, address))
                    if (maxResults <= 0 || places.size < maxResults) continue
                    break
                }
            }
        }
    }

    companion object {
        /**
         * Contact search is switched off.
         */
        private const val CONTACT_SEARCH_SUPPORTED = false
    }
}
