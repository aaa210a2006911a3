/*
 * Maps a network policy document into a Policy, turning each entry into one PolicyText keyed by
 * the entry id and built from the entry's first detail and first code.
 */
package com.torvatec.connride.feature.dirc.utils.extensions

import com.torvatec.connride.feature.dirc.data.model.Policy
import com.torvatec.connride.feature.dirc.data.model.PolicyText
import com.torvatec.connride.feature.dirc.network.n.PolicyDocument

/**
 * Converts a [PolicyDocument] coming from the network gateway to a [Policy] entity.
 */
fun PolicyDocument.toEntity(): Policy {
    val localText = mutableMapOf<String, PolicyText>()

    entries.forEach { entry ->
        val textId = entry.id
        // Only the first detail is read, so an entry with empty details or codes throws
        // IndexOutOfBoundsException.
        val textPrimary = entry.details[0].textPrimary
        val textSecondary = entry.details[0].textSecondary
        val textHeader = entry.codes[0].text
        val textLegal = entry.details[0].legalEntities.map { it.value }
        val textPurpose = entry.details[0].purposes.map { it.ref.text }
        val textUsage = entry.details[0].usages.map { it.code.text }
        // putIfAbsent keeps the first entry for a repeated id and drops later duplicates.
        localText.putIfAbsent(
            textId,
            PolicyText(
                textPrimary,
                textSecondary,
                textHeader,
                textLegal,
                textPurpose,
                textUsage
            )
        )
    }

    return Policy(
        country,
        majorVersion,
        minorVersion,
        name,
        localText
    )
}
