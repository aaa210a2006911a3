package com.bosch.myspin;

/**
 * Listener implementation without any behaviour of its own.
 */
class ListenerAdapter implements PresentationController.Listener {

    /**
     * @param displayPresentation not used
     */
    ListenerAdapter(DisplayPresentationFactory displayPresentation) {
    }

}
