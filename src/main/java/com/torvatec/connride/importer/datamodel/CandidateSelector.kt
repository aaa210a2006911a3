package com.torvatec.connride.importer.datamodel

/**
 * Picks the candidate to import among those a file holds, or none.
 */
fun interface CandidateSelector {
    fun selectCandidate(candidates: List<IRouteImportCandidate>): IRouteImportCandidate?
}
