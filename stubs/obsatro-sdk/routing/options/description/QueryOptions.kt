// Stand-in for the navigation SDK's route description options (com.obsatro.sdk.routing.options.description).
package com.obsatro.sdk.routing.options.description

data class QueryOptions(val sectionTypes: Set<String> = emptySet())
