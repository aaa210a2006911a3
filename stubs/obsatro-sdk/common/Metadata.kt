// Stand-in for the navigation SDK's metadata provider (com.obsatro.sdk.common.metadata): keeps
// the (hashed) user id that the SDK would attach to its requests.
package com.obsatro.sdk.common.metadata

object MetadataProvider {
    @Volatile
    var userId: String? = null
        private set

    fun setUserId(id: String?) {
        userId = id
    }
}
