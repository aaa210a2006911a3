package com.torvatec.connride.feature.dirc.domain

/**
 * The issuer (market hub) this build serves: the one whose markets the picker offers from app/Markets.xml
 * (see the CountryVariantLoader in customerLoginModule) and whose rules countryForLanguage follows.
 */
const val ISSUER = "NA"
