package com.torvatec.connride.importer

import android.net.Uri
import com.torvatec.connride.data.DataResult
import com.torvatec.connride.data.ErrorResult
import com.torvatec.connride.importer.datamodel.CandidateSelector
import com.torvatec.connride.importer.datamodel.IRouteImportCandidate
import com.torvatec.connride.persistence.room.entity.PlannedTrack

/**
 * Implementers supply listCandidates, importTrack and importTrackPair; importSelected is built on
 * importTrack.
 */
interface IRouteImporter {

    /**
     * List all route import candidates found in the given Uri.
     *
     * @param uri The Uri to read data from
     * @return [DataResult.Success] with a list of [IRouteImportCandidate]s if importable candidates were found;
     *   [DataResult.Failure] if the input stream cannot be provided or no importable candidates were found.
     */
    fun listCandidates(uri: Uri): DataResult<List<IRouteImportCandidate>>

    /**
     * Import the _selected_ candidate.
     *
     * Store the candidate into the corresponding database and return the
     * identifier to this new database entry.
     *
     * The candidate is selected by the given selector.
     *
     * @param candidates a list of candidates to select from
     * @param selector The strategy to use for selection of the target candidate.
     * @return [DataResult.Success] with the provided identifier; [DataResult.Failure] if no candidates can be imported.
     */
    suspend fun importSelected(
        candidates: List<IRouteImportCandidate>?,
        selector: CandidateSelector
    ): DataResult<Long> = importSelectedInternal(candidates, selector)

    /**
     * Each step returns a Failure at the first missing piece, so later steps always see a non-null
     * value.
     */
    private suspend fun importSelectedInternal(
        candidates: List<IRouteImportCandidate>?,
        selector: CandidateSelector
    ): DataResult<Long> {
        // Only a null list is rejected here. An empty list still reaches the selector, which
        // decides whether anything is picked.
        val nonNullCandidates = candidates ?: return DataResult.Failure(
            RouteImporterError.NoImportableContent("No candidates found")
        )

        // A selector that picks nothing also yields NoImportableContent, so callers can tell the
        // two cases apart only by the message.
        val selectedCandidate = selector.selectCandidate(nonNullCandidates) ?: return DataResult.Failure(
            RouteImporterError.NoImportableContent("No candidate selected")
        )

        // Only the new track's id is kept. A new Failure is built to change the result type to
        // Long, and it carries the same error object.
        return when (val result = importTrack(selectedCandidate)) {
            is DataResult.Success -> DataResult.Success(result.value.id)
            is DataResult.Failure -> DataResult.Failure(result.error)
        }
    }

    /**
     * Import the _provided_ candidate.
     *
     * Store the candidate into the corresponding database and return the
     * new database entry.
     *
     * @param candidate The candidate to import
     *
     * @return [DataResult.Success] with the imported [PlannedTrack];
     *   [DataResult.Failure] if the given candidate cannot be imported.
     */
    suspend fun importTrack(candidate: IRouteImportCandidate): DataResult<PlannedTrack>

    /**
     * Import two candidates into one [PlannedTrack].
     *
     * @param trackCandidate The track candidate
     * @param wayPointCandidate The waypoint candidate
     *
     * @return [DataResult.Success] with the created [PlannedTrack]; [DataResult.Failure]
     * if the candidates cannot be imported or converted.
     */
    suspend fun importTrackPair(
        trackCandidate: IRouteImportCandidate,
        wayPointCandidate: IRouteImportCandidate
    ): DataResult<PlannedTrack>

    /**
     * This class is sealed, so a when over these errors with no else branch must cover every
     * subtype below. Each subtype takes an optional message, which is null by default.
     */
    sealed class RouteImporterError(message: String? = null) : ErrorResult(message) {
        /**
         * Thrown when the requested data format is not supported by the respective importer.
         */
        class UnsupportedFormat(message: String? = null) : RouteImporterError(message)

        /**
         * Thrown when a permission required for the import is missing.
         */
        class MissingPermission(message: String? = null) : RouteImporterError(message)

        /**
         * Thrown when an I/O error was encountered during file reading.
         */
        class FileReadError(message: String? = null) : RouteImporterError(message)

        /**
         * Thrown when data cannot be parsed from the input stream.
         */
        class ParseError(message: String? = null) : RouteImporterError(message)

        /**
         * Thrown when no valid data found
         */
        class NoImportableContent(message: String? = null) : RouteImporterError(message)

        /**
         * Thrown when an error occurs during conversion of data
         */
        class ConversionError(message: String? = null) : RouteImporterError(message)

        /**
         * Thrown when the import is interrupted by the user or system.
         */
        class Interrupted(message: String? = null) : RouteImporterError(message)
    }
}
