package com.torvatec.connride.engine.icc

/** The state of the ICC engine's link to the head unit, created when the engine starts. */
class IccSessionState
