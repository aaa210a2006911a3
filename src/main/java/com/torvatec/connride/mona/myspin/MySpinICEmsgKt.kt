/*
 * Helpers for MySpinICEmsg: a readable log form, a key=value extractor for plain text, and
 * factories for outgoing messages. Every factory starts from a fresh MySpinICEmsg and fills in a
 * message id, session id and at most one payload field, so other fields keep the message's
 * defaults.
 */
package com.torvatec.connride.mona.myspin

import WelviTix.MessageID
import WelviTix.MmcFocusRequest
import WelviTix.MySpinICEmsg
import WelviTix.cltWlanError
import WelviTix.cltWlanState
import WelviTix.phWlanError
import WelviTix.phWlanState

/**
 * Returns log string for an [MySpinICEmsg]
 */
fun MySpinICEmsg.toLogString(): String {
    // For the five ids listed, val0 is decoded through the matching enum's valueOf and shown as
    // the enum name with the raw number in parentheses; any other id prints val0 as is.
    val stringVal0 = when (msgId) {
        MessageID.PhoneWlanState -> "${phWlanState.valueOf(val0.toInt())} ($val0)"
        MessageID.PhoneWlanError -> "${phWlanError.valueOf(val0.toInt())} ($val0)"
        MessageID.ClusterWlanState -> "${cltWlanState.valueOf(val0.toInt())} ($val0)"
        MessageID.ClusterWlanError -> "${cltWlanError.valueOf(val0.toInt())} ($val0)"
        MessageID.MmcFocus -> "${MmcFocusRequest.valueOf(val0.toInt())} ($val0)"
        else -> val0.toString()
    }
    return "MySpinICEmsg(${msgId}, session=${sessionId}: val0=${stringVal0}, val1=${val1}, val2=${val2}, val3=${val3}, val4=${val4}," +
            " str0=${str0}, str1=${str1}, str2=${str2}, str3=${str3}, str4=${str4})"
}

/**
 * Returns the text following `name=` up to the next space.
 */
fun String.extractValue(name: String): String {
    // Uses the first occurrence of "name=": "ssid=Home pin=12" with "ssid" gives "Home"; if
    // "name=" is absent, substringAfter returns the whole text, so "a b" gives "a".
    return substringAfter("$name=")
        .substringBefore(" ")
}

/**
 * The extension and this function would otherwise share the JVM signature extractValue(String,
 * String).
 */
@JvmName("extractValueOf")
fun extractValue(text: String, name: String): String = text.extractValue(name)

fun createWlanCredentialsApMsg(sessionId: String): MySpinICEmsg {
    val msg = MySpinICEmsg()
    msg.msgId = MessageID.WlanCredentialsAP
    msg.sessionId = sessionId
    return msg
}

fun createCountryCodeMsg(sessionId: String, countryCode: String): MySpinICEmsg {
    val msg = MySpinICEmsg()
    msg.msgId = MessageID.CountryCode
    msg.sessionId = sessionId
    msg.str0 = countryCode
    return msg
}

fun createPhoneTypeMsg(sessionId: String, phoneType: String): MySpinICEmsg {
    val msg = MySpinICEmsg()
    msg.str0 = sessionId
    msg.str1 = phoneType
    return msg
}

fun createMmcFocusMsg(sessionId: String, mmcFocusRequest: MmcFocusRequest): MySpinICEmsg {
    val msg = MySpinICEmsg()
    msg.msgId = MessageID.MmcFocus
    msg.sessionId = sessionId
    // Stores the enum's numeric value, which toLogString decodes back for MmcFocus.
    msg.val0 = mmcFocusRequest.value()
    return msg
}

fun createWlanCredentialsP2pMsg(sessionId: String): MySpinICEmsg {
    val msg = MySpinICEmsg()
    msg.msgId = MessageID.WlanCredentialsP2P
    msg.sessionId = sessionId
    return msg
}

fun createPhoneWlanErrorMsg(sessionId: String, phoneWlanError: phWlanError): MySpinICEmsg {
    val msg = MySpinICEmsg()
    msg.msgId = MessageID.PhoneWlanError
    msg.sessionId = sessionId
    // The error is sent as its numeric value in val0.
    msg.val0 = phoneWlanError.value()
    return msg
}

fun createPhoneWlanStateMsg(sessionId: String, phoneWlanState: phWlanState): MySpinICEmsg {
    val msg = MySpinICEmsg()
    msg.msgId = MessageID.PhoneWlanState
    msg.sessionId = sessionId
    // The state is sent as its numeric value in val0.
    msg.val0 = phoneWlanState.value()
    return msg
}
