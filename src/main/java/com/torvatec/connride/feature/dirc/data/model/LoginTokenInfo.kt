package com.torvatec.connride.feature.dirc.data.model

/** The name that the login classes give LoginTokenInformation. */
typealias LoginTokenInfo = LoginTokenInformation
