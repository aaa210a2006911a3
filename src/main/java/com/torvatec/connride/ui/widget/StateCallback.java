/*
 * Declares two callbacks, onOpen and onClose, without arguments.
 */
package com.torvatec.connride.ui.widget;

public interface StateCallback {

    void onOpen();

    void onClose();
}
