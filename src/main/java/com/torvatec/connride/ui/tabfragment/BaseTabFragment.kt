package com.torvatec.connride.ui.tabfragment

/**
 * The name under which the notification, ConHub and weather screens know [TabChildFragment].
 */
typealias BaseTabFragment = TabChildFragment
