/*
 * Callback contract for picking one import candidate and for asking that the import start.
 */
package com.torvatec.connride.ui.trackimport

import com.torvatec.connride.importer.datamodel.IRouteImportCandidate

interface ImportRouteListener {
    fun onRouteSelected(candidate: IRouteImportCandidate)
    fun onImportRequested()
}
