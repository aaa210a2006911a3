// Stand-ins for AWS SDK types that the app's cloud client names (com.amazonaws:aws-android-sdk-core and
// -appsync, not served): the region and the response fetchers (b: network only), called members only.
package com.amazonaws.mobileconnectors.appsync.fetcher

object AppSyncResponseFetchers {
    /** Network only: the stand-in keeps no cache. */
    @JvmField val b: Any = "NETWORK_ONLY"
}
