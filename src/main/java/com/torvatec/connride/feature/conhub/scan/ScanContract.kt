/*
 * Declares an empty interface with no members, which ScanFragment implements.
 */
package com.torvatec.connride.feature.conhub.scan

interface ScanContract
