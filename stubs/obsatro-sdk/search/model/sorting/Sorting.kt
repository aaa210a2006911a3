// Stand-in for the navigation SDK's search sort orders (com.obsatro.sdk.search.model.sorting).
package com.obsatro.sdk.search.model.sorting

enum class SortOrder { ByDistance, ByDetourOffset }
