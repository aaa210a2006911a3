package com.bosch.myspin;

import android.hardware.display.DisplayManager;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Factory which creates new instances of {@link DisplayPresentation}
 */
public class DisplayPresentationFactory implements PresentationManager.PresentationFactory {
    /**
     * A weak reference, so the factory does not keep the listener alive. Once the listener is
     * collected, new presentations get null.
     */
    private final WeakReference<PresentationListener> listener;
    final DisplayManager displayManager;
    private final Handler handler;

    /**
     * Creates new instance of the factory.
     * 
     * @param displayManager
     *            The display manager, must not be null
     * @param listener
     *            The listener for the Presentation events
     * @param handler
     *            Handler passed to the created presentations.
     */
    public DisplayPresentationFactory(DisplayManager displayManager, final PresentationListener listener, final Handler handler) {
        super();
        // A null display manager is rejected at construction, so the field is always non-null.
        if (displayManager == null) {
            throw new IllegalStateException("Dispaly manager shouldn't be null");
        }
        this.listener = new WeakReference<PresentationListener>(listener);
        this.handler = handler;
        this.displayManager = displayManager;
    }

    /**
     * Create a new instance of {@link DisplayPresentation}
     */
    public DisplayPresentation createPresentation(final Marker2 config) {
        // Each call creates a new presentation, and the listener passed may be null.
        return new DisplayPresentation(config, this.listener.get(), this.handler);
    }
}
