/*
 * Holds one compile-time constant, a batch size of 50, for the importer package.
 */
package com.torvatec.connride.importer

object ImportBatchSize {
    const val batchSize = 50
}
