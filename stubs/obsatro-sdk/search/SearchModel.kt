// Stand-in for the navigation SDK's search model (com.obsatro.sdk.search.model...).
package com.obsatro.sdk.search.model

enum class SearchResultType { Poi, Address, Street, Geography, PointAddress }
