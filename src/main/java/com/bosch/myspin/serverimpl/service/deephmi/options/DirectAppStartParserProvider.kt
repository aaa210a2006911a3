/*
 * Implements ParserProvider by forwarding both calls to one shared NavigateToDestinationParser.
 * Its null results pass through for DirectAppStartOptionParser to replace with empty options.
 */
package com.bosch.myspin.serverimpl.service.deephmi.options

internal class DirectAppStartParserProvider : DirectAppStartOptionParser.ParserProvider {

    private val navigateToDestinationParser = NavigateToDestinationParser()

    override fun parsePlaceMarkOnly(options: Map<String, String>): NavigateToPlaceMarkOnlyOptions? =
        navigateToDestinationParser.parsePlaceMarkOnly(options)

    override fun parsePositionOnly(options: Map<String, String>): NavigateToPositionOnlyOptions? =
        navigateToDestinationParser.parsePositionOnly(options)
}
