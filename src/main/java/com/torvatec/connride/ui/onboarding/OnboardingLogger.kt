package com.torvatec.connride.ui.onboarding

import java.util.logging.Logger

// This logger is used for the onboarding itself.
val logger: Logger = Logger.getLogger("OnboardingActivity")
