/*
 * Wraps one named trip parsed from a GPX document as an import candidate whose format is always
 * GPX.
 */
package com.torvatec.connride.importer.gpx

import com.torvatec.connride.importer.datamodel.IRouteImportCandidate
import com.torvatec.connride.importer.datamodel.ImportableTrip

class GpxRouteCandidate(override val name: String, override val importableTrip: ImportableTrip) : IRouteImportCandidate {
    override val importFormat: IRouteImportCandidate.ImportFormat = IRouteImportCandidate.ImportFormat.GPX
}
