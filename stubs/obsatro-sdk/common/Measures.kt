// Stand-in for the navigation SDK's unit systems (com.obsatro.sdk.common.measures).
package com.obsatro.sdk.common.measures

enum class UnitSystem { Metric, US, UK }
