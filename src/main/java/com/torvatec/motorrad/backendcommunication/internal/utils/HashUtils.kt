/*
 * SHA-256 of a text, as lower-case hex.
 */
package com.torvatec.motorrad.backendcommunication.internal.utils

import java.security.MessageDigest

fun String.sha256(): String =
    MessageDigest.getInstance("SHA-256").digest(toByteArray()).joinToString("", transform = ByteHexFormatter::format)
