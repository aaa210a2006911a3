package com.torvatec.connride.ui.more.downloadmaps

import java.text.Normalizer
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.min

/**
 * An object that implements methods for fuzzy matching.
 */
object FuzzyMatcher {
    /**
     * Computes the substitution cost (between two characters) for the generalized Levenshtein distance.
     */
    private fun substitutionCost(ch1: Char, ch2: Char): Int {
        // Any mismatch costs 1, so the distance counts edits and gives no weight to how alike two
        // characters are.
        return if (ch1 == ch2) 0 else 1
    }

    /**
     * Returns the minimum of three integers.
     */
    private fun minOf3(a: Int, b: Int, c: Int): Int {
        if (a < b) {
            return if (a < c) a else c
        }
        return if (b < c) b else c
    }

    /**
     * Calculates the smallest Levenshtein distance between [s1] and any substring of [s2].
     */
    private fun levenshtein(s1: String, s2: String): Int {
        // Initialize empty matrix
        val matrix = Array(s1.length + 1) { IntArray(s2.length + 1) }

        // Fill matrix; the zero first row lets a match start anywhere in s2
        for (i in 0..s1.length) {
            for (j in 0..s2.length) {
                if (i == 0) {
                    matrix[i][j] = 0
                    continue
                } else if (j == 0) {
                    // Column zero costs i because the first i needle characters must all be
                    // deleted when no haystack character has been used.
                    matrix[i][j] = i
                    continue
                } else {
                    val del = matrix[i - 1][j] + 1
                    val ins = matrix[i][j - 1] + 1
                    val sub = matrix[i - 1][j - 1] + substitutionCost(s1[i - 1], s2[j - 1])
                    matrix[i][j] = minOf3(sub, del, ins)
                }
            }
        }
        // The last row's minimum is the cheapest match of the whole needle ending anywhere in the
        // haystack. For example, "ab" in "xaby" gives 0. The row always has at least one entry, so
        // the fallback is never reached.
        return matrix[s1.length].minOrNull() ?: Int.MAX_VALUE
    }

    /**
     * Replaces accents in a string.
     */
    private fun stripAccents(s: String): String {
        return ACCENTS_PATTERN.matcher(Normalizer.normalize(s, Normalizer.Form.NFD)).replaceAll("")
    }

    /**
     * Returns the fuzzy match distance of the needle in the haystack, ignoring letter cases
     * and, at a penalty of one, accents.
     */
    fun distance(haystack: String, needle: String, locale: Locale): Int {
        val normalizedNeedle = needle.lowercase(locale)
        val normalizedHaystack = haystack.lowercase(locale)

        val strippedIgnoreCase = stripAccents(normalizedHaystack)
        val strippedNeedle = stripAccents(normalizedNeedle)

        // A needle with accents is scored both as typed and without accents plus 1. So "é" scores
        // 0 against "é" but 1 against "e". A needle without accents matches accented haystack
        // letters at no cost.
        if (strippedNeedle != normalizedNeedle) {
            // We have ignored accents in the search - adjust for this
            return min(levenshtein(normalizedNeedle, normalizedHaystack), levenshtein(strippedNeedle, strippedIgnoreCase) + 1)
        }
        return levenshtein(strippedNeedle, strippedIgnoreCase)
    }

    /** The combining marks that [Normalizer.Form.NFD] splits off accented letters. */
    private val ACCENTS_PATTERN = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
}
