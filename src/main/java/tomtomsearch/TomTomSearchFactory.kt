/*
 * Keeps a context, NDS store, connection mode, map key and endpoint, set through the companion's
 * create because the constructor is private; createSearch returns a search made by the search
 * library's own Search.create().
 */
package tomtomsearch

import android.content.Context
import com.torvatec.connride.navigation.tomtom.go.ConnectionMode
import com.obsatro.sdk.datamanagement.nds.NdsStore
import com.obsatro.sdk.search.Search

/** Builds the navigation library's search for the store, connection mode, key and endpoint. */
class TomTomSearchFactory private constructor(
    private val context: Context,
    private val ndsStore: NdsStore,
    private val mode: ConnectionMode,
    private val mapKey: String,
    private val endpoint: String
) {
    fun createSearch(): Search = Search.create()

    companion object {
        fun create(context: Context, ndsStore: NdsStore, mode: ConnectionMode, mapKey: String, endpoint: String) =
            TomTomSearchFactory(context, ndsStore, mode, mapKey, endpoint)
    }
}
