/*
 * Holds observable state for a tutorial prompt (its visibility, body text and accept-button label)
 * plus the action run on accept, with hand-written equals, hashCode and toString over all four.
 */
package com.torvatec.connride.ui.viewmodel

import androidx.lifecycle.NonNullMutableLiveData
import com.torvatec.connride.livedata.newNonNullMutableLiveData

/**
 * Defaults give a hidden prompt with empty texts and an action that does nothing;
 * onAcceptButtonClicked is a var, so reassigning it changes what equals and hashCode return.
 */
class TutorialViewModel(
    val isVisible: NonNullMutableLiveData<Boolean> = newNonNullMutableLiveData(false),
    val content: NonNullMutableLiveData<CharSequence> = newNonNullMutableLiveData(""),
    val acceptButtonText: NonNullMutableLiveData<CharSequence> = newNonNullMutableLiveData(""),
    var onAcceptButtonClicked: () -> Unit = {}
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TutorialViewModel) return false

        if (isVisible != other.isVisible) return false
        if (content != other.content) return false
        if (acceptButtonText != other.acceptButtonText) return false
        // The callback is compared with its own equals, so two models built with separately
        // written lambdas need not match.
        if (onAcceptButtonClicked != other.onAcceptButtonClicked) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same four properties as equals, in the same order, multiplying by 31 at each
        // step, so equal models give equal hashes.
        var result = isVisible.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + acceptButtonText.hashCode()
        result = 31 * result + onAcceptButtonClicked.hashCode()
        return result
    }

    override fun toString(): String {
        return "TutorialViewModel(isVisible=${isVisible}, content=$content, " +
            "acceptButtonText=$acceptButtonText, " +
            "onAcceptButtonClicked=$onAcceptButtonClicked)"
    }
}
