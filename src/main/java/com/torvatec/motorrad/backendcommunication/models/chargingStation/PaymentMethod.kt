/*
 * Enumerates payment method codes and pairs each constant with its code string in value; toString
 * returns that string.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class PaymentMethod(
    public val value: String,
) {
    DEBIT("DEBIT"),
    /**
     * A Kotlin identifier cannot contain a hyphen, so these constant names spell it as _MINUS_.
     * For example, DEBIT_MINUS_VPAY.toString() yields "DEBIT-VPAY"; only these constants have a
     * name that differs from their value.
     */
    @SerialName("DEBIT-VPAY") DEBIT_MINUS_VPAY("DEBIT-VPAY"),
    @SerialName("DEBIT-MAESTRO") DEBIT_MINUS_MAESTRO("DEBIT-MAESTRO"),
    @SerialName("DEBIT-GIROCARD") DEBIT_MINUS_GIROCARD("DEBIT-GIROCARD"),
    CASH("CASH"),
    EUROCARD("EUROCARD"),
    CREDIT_CARD("CREDIT_CARD"),
    MOBILE_PHONE("MOBILE_PHONE"),
    @SerialName("CREDIT_CARD-AMEX") CREDIT_CARD_MINUS_AMEX("CREDIT_CARD-AMEX"),
    @SerialName("CREDIT_CARD-DINERS_CLUB") CREDIT_CARD_MINUS_DINERS_CLUB("CREDIT_CARD-DINERS_CLUB"),
    @SerialName("CREDIT_CARD-VISA") CREDIT_CARD_MINUS_VISA("CREDIT_CARD-VISA"),
    @SerialName("CREDIT_CARD-BARCLAY") CREDIT_CARD_MINUS_BARCLAY("CREDIT_CARD-BARCLAY"),
    @SerialName("CREDIT_CARD-MASTER") CREDIT_CARD_MINUS_MASTER("CREDIT_CARD-MASTER"),
    CONTRACT("CONTRACT"),
    LOYALTY_CARD("LOYALTY_CARD"),
    ONLINE("ONLINE"),
    OTHER("OTHER"),
    SMART_FUELLING("SMART_FUELLING"),
    ;

    override fun toString(): String = value
}
