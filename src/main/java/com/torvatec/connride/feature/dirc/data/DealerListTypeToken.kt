/*
 * Captures the full List<Dealer> type so Gson can rebuild stored dealer lists.
 */
package com.torvatec.connride.feature.dirc.data

import com.torvatec.connride.feature.dirc.data.model.Dealer
import com.google.gson.reflect.TypeToken

class DealerListTypeToken : TypeToken<List<Dealer>>()
