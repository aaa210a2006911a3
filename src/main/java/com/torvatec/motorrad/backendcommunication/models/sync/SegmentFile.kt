/*
 * A protobuf file of a planned route or a recorded track segment, as it goes to the cloud: its
 * bytes and file name (both null when it could not be made).
 */
package com.torvatec.motorrad.backendcommunication.models.sync

class SegmentFile(val bytes: ByteArray?, val name: String?)
