package com.torvatec.connride.feature.dirc.utils

/** The name that the login repository gives the AES-GCM cipher of the stored tokens. */
typealias EncryptionUtil = AesGcmCipher
