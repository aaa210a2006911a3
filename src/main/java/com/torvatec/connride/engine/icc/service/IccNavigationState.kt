package com.torvatec.connride.engine.icc.service

import com.torvatec.connride.engine.icc.IccSessionState

/** The navigation state that the head unit's navigation view is given for one bike session. */
class IccNavigationState(val sessionState: IccSessionState?)
