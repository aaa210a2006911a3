/*
 * Names each upload and download step where a sync failure can arise, each with a fixed label, and
 * builds the error text from that label. Upload entries cover zipping, file transfer and the
 * create, update and delete mutations. Download entries cover file transfer, unzipping and two
 * queries. Each delete mutation has two entries, one named for a failure and one for the mutation
 * not happening. createMessage adds an optional HTTP code and description to the label.
 */
package com.torvatec.connride.feature.dirc.analytics

/**
 * origin is private, so the label is reached only through createMessage.
 */
enum class ProfileSyncFailedOrigin(private val origin: String) {
    UPLOAD_CREATE_PLACE_MUTATION("[Upload] Create Place Mutation"),
    UPLOAD_UPDATE_PLACE_MUTATION("[Upload] Update Place Mutation"),
    UPLOAD_DELETE_PLACE_MUTATION_FAILED("[Upload] Delete Place Mutation Failed"),
    UPLOAD_DELETE_PLACE_MUTATION_NOT_HAPPENED("[Upload] Delete Place Mutation Not Happened"),
    UPLOAD_CREATE_BIKE_MUTATION("[Upload] Create Bike Mutation"),
    UPLOAD_UPDATE_BIKE_MUTATION("[Upload] Update Bike Mutation"),
    UPLOAD_DELETE_BIKE_MUTATION_FAILED("[Upload] Delete Bike Mutation Failed"),
    UPLOAD_DELETE_BIKE_MUTATION_NOT_HAPPENED("[Upload] Delete Bike Mutation Not Happened"),

    UPLOAD_PLANNED_TRACK_FILE_ZIP("[Upload] Planned Track File Zip"),
    UPLOAD_PLANNED_TRACK_FILE("[Upload] Planned Track File"),
    UPLOAD_CREATE_PLANNED_TRACK_MUTATION("[Upload] Create Planned Track Mutation"),
    UPLOAD_UPDATE_PLANNED_TRACK_MUTATION("[Upload] Update Planned Track Mutation"),
    UPLOAD_DELETE_PLANNED_TRACK_MUTATION_FAILED("[Upload] Delete Planned Track Mutation Failed"),
    UPLOAD_DELETE_PLANNED_TRACK_MUTATION_NOT_HAPPENED("[Upload] Delete Planned Track Mutation Not Happened"),

    UPLOAD_RECORDED_TRACK_SEGMENT_FILE_ZIP("[Upload] Recorded Track Segment File Zip"),
    UPLOAD_RECORDED_TRACK_SEGMENT_FILE("[Upload] Recorded Track Segment File"),
    UPLOAD_RECORDED_TRACK_IMAGE_FILE("[Upload] Recorded Track Image File"),
    UPLOAD_CREATE_RECORDED_TRACK_IMAGE_MUTATION("[Upload] Create Recorded Track Image Mutation"),
    UPLOAD_UPDATE_RECORDED_TRACK_IMAGE_MUTATION("[Upload] Update Recorded Track Image Mutation"),
    UPLOAD_DELETE_RECORDED_TRACK_IMAGE_MUTATION_FAILED("[Upload] Delete Recorded Track Image Mutation Failed"),
    UPLOAD_DELETE_RECORDED_TRACK_IMAGE_MUTATION_NOT_HAPPENED("[Upload] Delete Recorded Track Image Mutation Not Happened"),
    UPLOAD_CREATE_RECORDED_TRACK_MUTATION("[Upload] Create Recorded Track Mutation"),
    UPLOAD_UPDATE_RECORDED_TRACK_MUTATION("[Upload] Update Recorded Track Mutation"),
    UPLOAD_DELETE_RECORDED_TRACK_MUTATION_FAILED("[Upload] Delete Recorded Track Mutation Failed"),
    UPLOAD_DELETE_RECORDED_TRACK_MUTATION_NOT_HAPPENED("[Upload] Delete Recorded Track Mutation Not Happened"),

    DOWNLOAD_PLANNED_TRACK_FILE("[Download] Planned Track File"),
    DOWNLOAD_PLANNED_TRACK_FILE_UNZIP("[Download] Planned Track File Unzip"),

    DOWNLOAD_RECORDED_TRACK_SEGMENT_FILE("[Download] Recorded Track Segment File"),
    DOWNLOAD_RECORDED_TRACK_SEGMENT_FILE_UNZIP("[Download] Recorded Track Segment File Unzip"),
    DOWNLOAD_RECORDED_TRACK_IMAGE_FILE("[Download] Recorded Track Image File"),

    DOWNLOAD_USER_DATA_TYPE_QUERY("[Download] User Data Type Query"),
    DOWNLOAD_LIST_USER_DATA_QUERY("[Download] List User Data Query");

    /**
     * Builds the label and then the optional parts in a fixed order, code first. For example,
     * DOWNLOAD_LIST_USER_DATA_QUERY.createMessage(404, "Not found") gives "[Download] List User
     * Data Query; http code 404; description: Not found". With no arguments it gives only the
     * label.
     */
    fun createMessage(
            errorCode: Int? = null,
            message: String = ""
    ) = StringBuilder(origin).apply {
        // A null code adds nothing, but a zero or negative code is still appended.
        errorCode?.let {
            append("; http code $it")
        }
        // An empty message is skipped, so no empty description part is added.
        message.takeIf { it.isNotEmpty() }?.let {
            append("; description: $it")
        }
    }.toString()
}
