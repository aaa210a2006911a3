/*
 * Keeps a tally of app starts in the feedback store. count reads the stored value, and
 * recordFeedback adds one to it.
 */
package com.torvatec.connride.newsletter

import com.torvatec.connride.data.feedback.FeedbackStore

/**
 * Counter of app starts kept in the feedback repository.
 */
class FeedbackCounter(
        private val feedbackRepo: FeedbackStore
) {

    val count: Int
        get() = feedbackRepo.getAppStarts()

    private fun incrementCount() {
        // Reads the stored value and writes it back plus one, so 4 becomes 5.
        val count = feedbackRepo.getAppStarts()
        feedbackRepo.setAppStarts(count + 1)
    }

    fun recordFeedback() {
        incrementCount()
    }
}
