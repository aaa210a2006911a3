/*
 * Gson shapes of a policy document. A document holds entries, each entry holds details and codes,
 * and each detail holds its legal entities, purposes and usages.
 */
package com.torvatec.connride.feature.dirc.network.n

import com.google.gson.annotations.SerializedName

/** A policy (terms, privacy) in one version for one country, with its texts per language. */
data class PolicyDocument(
    @SerializedName("country") val country: String,
    @SerializedName("majorVersion") val majorVersion: Int,
    @SerializedName("minorVersion") val minorVersion: Int,
    @SerializedName("name") val name: String,
    @SerializedName("entries") val entries: List<Entry> = emptyList()
) {
    data class Entry(
        @SerializedName("id") val id: String,
        @SerializedName("details") val details: List<Detail>,
        @SerializedName("codes") val codes: List<Text>
    )

    /**
     * Only the two texts here are nullable, so a detail may lack either one.
     */
    data class Detail(
        @SerializedName("textPrimary") val textPrimary: String?,
        @SerializedName("textSecondary") val textSecondary: String?,
        @SerializedName("legalEntities") val legalEntities: List<Value> = emptyList(),
        @SerializedName("purposes") val purposes: List<Ref> = emptyList(),
        @SerializedName("usages") val usages: List<Code> = emptyList()
    )

    data class Text(@SerializedName("text") val text: String)
    data class Value(@SerializedName("value") val value: String)
    /**
     * Ref and Code wrap a Text rather than a string, so a purpose's string is read as ref.text and
     * a usage's as code.text.
     */
    data class Ref(@SerializedName("ref") val ref: Text)
    data class Code(@SerializedName("code") val code: Text)
}
