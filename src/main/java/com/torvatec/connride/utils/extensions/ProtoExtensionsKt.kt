/*
 * Reads optional LogisticBikeData fields as nullable values, checking each has-flag so that an
 * unset field gives null instead of its default. Those readers feed a one-line bracketed
 * description, with versions printed as major.minor.patch. The file also turns a DateTime into a
 * java.util.Date, maps Language values to Locale and compares two MenuStatus values.
 */
@file:JvmName("ProtoExtensionsKt")

package com.torvatec.connride.utils.extensions

import WelviTix.ClusterType
import WelviTix.DateTime
import WelviTix.Language
import WelviTix.LogisticBikeData
import WelviTix.MenuStatus
import WelviTix.Version
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Unset fields print as null, for example a bike with no VIN shows vin17=null.
 */
fun LogisticBikeData.toDescription(): String = "[cluster=${clusterOrNull()?.name}" +
        ", typeKey=${typeKeyOrNull()}" +
        ", colorCode=${colorCodeOrNull()}" +
        ", vin17=${vin17OrNull()}" +
        ", iccVersionSwp=${iccVersionSwpOrNull()?.versionToString()}" +
        ", iccVersionIce=${iccVersionIceOrNull()?.versionToString()}" +
        ", timeCriteria=${timeCriteriaOrNull()}" +
        ", saCodes=${saCodesOrNull()}]"

fun Version.versionToString(): String = "${MajorVersion.toInt()}.${MinorVersion.toInt()}.${PatchVersion.toInt()}"

fun LogisticBikeData.clusterOrNull(): ClusterType? = if (hasCluster()) cluster else null

fun LogisticBikeData.colorCodeOrNull(): String? = if (hasColorCode()) colorCode else null

fun LogisticBikeData.iccVersionIceOrNull(): Version? = if (hasIccVersionIce()) iccVersionIce else null

fun LogisticBikeData.iccVersionSwpOrNull(): Version? = if (hasIccVersionSwp()) iccVersionSwp else null

/**
 * Only the title and the item count are compared, so any other MenuStatus fields are ignored.
 */
fun MenuStatus.isSameMenuStatus(other: MenuStatus): Boolean {
    return menuTitle == other.menuTitle && totalNumberOfMenuItems == other.totalNumberOfMenuItems
}

fun LogisticBikeData.saCodesOrNull(): String? = if (hasSACodes()) saCodes else null

fun LogisticBikeData.timeCriteriaOrNull(): String? = if (hasTimeCriteria()) timeCriteria else null

fun DateTime.toDate(): Date {
    // A year of zero yields the epoch, Date(0), instead of a calendar date.
    if (date.year.toInt() == 0) return Date(0)
    val calendar = Calendar.getInstance()
    // Calendar months start at 0, so month 3 becomes 2, which is March; the fields are read in the
    // default time zone.
    calendar.set(date.year.toInt(), date.month - 1, date.day.toInt(), time.hour.toInt(), time.minute.toInt(), time.second.toInt())
    // getInstance starts from the current time, so without this its milliseconds would carry into
    // the result.
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar.time
}

fun LogisticBikeData.typeKeyOrNull(): String? = if (hasTypeKey()) typeKey else null

fun LogisticBikeData.vin17OrNull(): String? = if (hasVIN17()) vin17 else null

/**
 * Languages not listed fall back to Locale.ENGLISH, which has no country.
 */
fun Language.toLocale(): Locale = when (this) {
    Language.Language_de_DE -> Locale.GERMANY
    Language.Language_en_US -> Locale.US
    Language.Language_en_UK -> Locale.UK
    Language.Language_sp_SP -> Locale("es", "ES")
    Language.Language_it_IT -> Locale.ITALY
    Language.Language_fr_FR -> Locale.FRANCE
    Language.Language_zh_CN -> Locale.CHINA
    Language.Language_ru_RU -> Locale("ru", "RU")
    Language.Language_nl_NL -> Locale("nl", "NL")
    Language.Language_uk_UA -> Locale("uk", "UA")
    Language.Language_tr_TR -> Locale("tr", "TR")
    Language.Language_pl_PL -> Locale("pl", "PL")
    Language.Language_ko_KR -> Locale.KOREA
    Language.Language_th_TH -> Locale("th", "TH")
    Language.Language_ja_JA -> Locale.JAPAN
    Language.Language_bp_BP -> Locale("pt", "BR")
    Language.Language_pt_PT -> Locale("pt", "PT")
    else -> Locale.ENGLISH
}
