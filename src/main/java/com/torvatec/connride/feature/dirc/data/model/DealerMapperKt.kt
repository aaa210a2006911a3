/*
 * Converts network dealer records into Dealer, and Dealer into a stored Place. DealerInfo maps
 * straight across. For DealerMainInfo, the main info supplies the ids and the main-dealer flag,
 * and the matched response entry supplies the address and contacts.
 */
package com.torvatec.connride.feature.dirc.data.model

import com.torvatec.connride.feature.dirc.network.n.DealerInfo
import com.torvatec.connride.feature.dirc.network.n.DealerInfoResponse
import com.torvatec.connride.feature.dirc.network.n.DealerMainInfo
import com.torvatec.connride.persistence.room.entity.Place

/**
 * dealerGUID is always null here, and isMainDealer keeps its false default. All attribute-based
 * fields become null when attributes is null.
 */
fun DealerInfo.toDealer(): Dealer {
    return Dealer(
        partnerId = attributes?.distributionPartnerId,
        outletId = attributes?.outletId,
        name = name,
        dealerGUID = null,
        key = key,
        countryCode = countryCode,
        country = country,
        city = city,
        postalCode = postalCode,
        street = street,
        lat = lat,
        lng = lng,
        homepage = attributes?.homepage,
        phone = attributes?.phone,
        fax = attributes?.fax,
        mail = attributes?.mail,
        portfolioCode = attributes?.portfolioCode,
    )
}

/**
 * Uses only the first entry whose portfolio code equals the fixed string. Returns null when data,
 * dealers or every entry fails that match. A null isMainDealer becomes false.
 */
fun DealerMainInfo.toDealerFromResponse(dealerInfoResponse: DealerInfoResponse): Dealer? {
    return dealerInfoResponse.data?.dealers
        ?.firstOrNull { it?.attributes?.portfolioCode == "BMW Motorrad" }
        ?.let { dealerInfo ->
            Dealer(
                isMainDealer = isMainDealer ?: false,
                partnerId = distributionPartnerId,
                outletId = outletId,
                name = dealerInfo.name,
                dealerGUID = dealerGUID,
                key = dealerInfo.key,
                countryCode = dealerInfo.countryCode,
                country = dealerInfo.country,
                city = dealerInfo.city,
                postalCode = dealerInfo.postalCode,
                street = dealerInfo.street,
                lat = dealerInfo.lat,
                lng = dealerInfo.lng,
                homepage = dealerInfo.attributes?.homepage,
                phone = dealerInfo.attributes?.phone,
                fax = dealerInfo.attributes?.fax,
                mail = dealerInfo.attributes?.mail,
                portfolioCode = dealerInfo.attributes?.portfolioCode
            )
        }
}

/**
 * Empty or null address parts are dropped with their separators. Street Main St, postal 12345 and
 * city Town give Main St, 12345 Town. A null postal code gives Main St, Town.
 */
fun Dealer.toPlace(): Place {
    return Place(
        title = name,
        address = "${if (street.isNullOrEmpty()) "" else "$street, "}${if (postalCode.isNullOrEmpty()) "" else "$postalCode "}${city
            ?: ""}",
        latitude = lat,
        longitude = lng,
        street = street,
        postalCode = postalCode,
        city = city,
        country = country
    ).apply {
        // Homepage, phone and mail are stored in referenceId, shortName and note, and the type is
        // set to DEALER.
        referenceId = this@toPlace.homepage
        shortName = this@toPlace.phone
        note = this@toPlace.mail
        locationType = Place.Type.DEALER
    }
}
