/*
 * Error result signalling that the user's login is no longer valid.
 */
package com.torvatec.connride.feature.dirc

import com.torvatec.connride.data.ErrorResult

class NotLoggedInError : ErrorResult("User is not logged in anymore")
