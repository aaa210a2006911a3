/*
 * Turns a string map from a direct App start request into a typed options object. The OPTION_TYPE
 * entry selects which ParserProvider method runs. Any unknown type or failed parse falls back to
 * EmptyDirectAppStartOptions, so parse never returns null.
 */
package com.bosch.myspin.serverimpl.service.deephmi.options

import com.bosch.myspin.serverimpl.service.deephmi.options.DirectAppStartOptions.Type

/**
 * Parses the options map of an incoming direct
 * Direct App Start request and produces corresponding options implementations.
 */
internal class DirectAppStartOptionParser(private val parserProvider: ParserProvider) {

    /**
     * Matching is exact and case-sensitive against the constants; a missing OPTION_TYPE key yields
     * null and so Type.None.
     */
    private fun parseOptionType(options: Map<String, String>): Type = when (options[OPTION_TYPE]) {
        OPTION_POSITION_ONLY -> Type.NavigateToPositionOnly
        OPTION_PLACE_MARK_ONLY -> Type.NavigateToPlaceMarkOnly
        else -> Type.None
    }

    /**
     * Parses the given App Start options.
     *
     * @param options the options provided by NaviApp.
     * @return parsed options or [EmptyDirectAppStartOptions] if cannot parse.
     */
    fun parse(options: Map<String, String>): DirectAppStartOptions {
        val type = parseOptionType(options)
        // For example, a NavigateToPositionOnly map whose provider parse returns null still yields
        // empty options rather than null.
        return when (type) {
            Type.NavigateToPlaceMarkOnly ->
                parserProvider.parsePlaceMarkOnly(options) ?: EmptyDirectAppStartOptions()
            Type.NavigateToPositionOnly ->
                parserProvider.parsePositionOnly(options) ?: EmptyDirectAppStartOptions()
            else -> EmptyDirectAppStartOptions()
        }
    }

    interface ParserProvider {
        fun parsePlaceMarkOnly(options: Map<String, String>): NavigateToPlaceMarkOnlyOptions?
        fun parsePositionOnly(options: Map<String, String>): NavigateToPositionOnlyOptions?
    }

    companion object {
        private const val OPTION_TYPE = "OPTION_TYPE"
        private const val OPTION_PLACE_MARK_ONLY = "NavigateToPlacemarkOnly"
        private const val OPTION_POSITION_ONLY = "NavigateToPositionOnly"
    }
}
