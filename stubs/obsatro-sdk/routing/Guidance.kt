// Stand-in for the navigation SDK's guidance and description options
// (com.obsatro.sdk.routing.options.guidance / .description).
package com.obsatro.sdk.routing.options.guidance

import java.util.Locale

enum class RoadShieldReferences { none, all }
enum class InstructionPhoneticsType { none, ipa, lhp }
enum class ExtendedSections { none, all }

data class GuidanceOptions(
    val language: Locale = Locale.getDefault(),
    val roadShieldReferences: RoadShieldReferences = RoadShieldReferences.none,
    val phoneticsType: InstructionPhoneticsType = InstructionPhoneticsType.none,
    val extendedSections: ExtendedSections = ExtendedSections.none
)
