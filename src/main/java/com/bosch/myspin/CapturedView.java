package com.bosch.myspin;

import android.view.View;

import java.util.Objects;

/**
 * Container class, which is holding original View to be captured, with additional captured View Type.
 */
public class CapturedView {
    public enum ViewType {
        ACTIVITY_VIEW,
        KEYBOARD_VIEW,
        DIALOG_VIEW
    }
    private final View view;
    /**
     * Type of captured view.
     */
    private ViewType viewType;

    /**
     * Constructor with view to be captured, without a view type.
     *
     * @param view view to be added to cursor capturer
     */
    CapturedView(final View view) {
        this.view = view;
    }

    /**
     * Constructor of view with view type.
     *
     * @param view view to be added to cursor capturer
     * @param type type of the added view. (See {@link ViewType} for details)
     */
    public CapturedView(final View view, final ViewType type) {
        this(view);
        this.viewType = type;
    }

    /**
     * @return view type of this view.
     */
    public ViewType getViewType() {
        return viewType;
    }

    /**
     * @return view
     */
    public View getView() {
        return view;
    }

    public boolean isKeyboardView() {
        return viewType != null && viewType == ViewType.KEYBOARD_VIEW;
    }

    /**
     * Checks, if view type of this view is properly set.
     */
    void checkViewType() {
        if (viewType == null) {
            throw new IllegalArgumentException("View that will be captured must "
                    + "provide its type, otherwise it cannot be added.");
        }
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }

        if (object == null || CapturedView.class != object.getClass()) {
            return false;
        }

        CapturedView that = (CapturedView) object;

        return Objects.equals(view, that.view);
    }

    @Override
    public int hashCode() {
        return Objects.hash(view);
    }
}
