/*
 * Error result reported when a network request fails to return data.
 */
package com.torvatec.connride.feature.dirc

import com.torvatec.connride.data.ErrorResult

class DataFetchingError : ErrorResult("Failed to fetch data from network request")
