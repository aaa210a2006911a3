/*
 * Holds the username, gcid and hashed gcid of a user, all nullable.
 */
package com.torvatec.connride.feature.dirc.ui.more.customerlogin

@Suppress("unused")
data class UserInformation(var username: String? = null,
                           var gcid: String? = null,
                           var hashedGcid: String? = null)
