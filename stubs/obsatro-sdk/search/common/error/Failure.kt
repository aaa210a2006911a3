// Stand-in for the navigation SDK's search failure (com.obsatro.sdk.search.common.error).
package com.obsatro.sdk.search.common.error

data class SearchFailure(val message: String)
