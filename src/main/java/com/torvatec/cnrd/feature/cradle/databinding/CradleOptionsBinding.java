/*
 * Abstract base for the options panel. It holds public handles to its radio groups and buttons,
 * two switches, a spinner, an expand image and a pause button. Subclasses locate the views and
 * pass them to the protected constructor. The static inflate overloads create a binding from
 * R.layout.cradle_options and return it cast to this type.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.R;

public abstract class CradleOptionsBinding extends ViewDataBinding {
    @NonNull
    public final RadioButton displayMode1;
    @NonNull
    public final RadioButton displayMode2;
    @NonNull
    public final RadioButton displayMode3;
    @NonNull
    public final RadioGroup displayModeMode;
    @NonNull
    public final RadioButton displayModeType;
    @NonNull
    public final ImageView expand;
    @NonNull
    public final Button pause;
    @NonNull
    public final Switch streetView;
    @NonNull
    public final RadioButton upcomingRoadsMode1;
    @NonNull
    public final RadioButton upcomingRoadsMode2;
    @NonNull
    public final RadioGroup upcomingRoadsMode;
    @NonNull
    public final RadioButton upcomingRoadsType;
    @NonNull
    public final Spinner upcomingRoadsNumber;
    @NonNull
    public final Switch zoom;

    /**
     * Subclasses must pass the views in this exact parameter order. Seven parameters are
     * RadioButtons and two are Switches, so a swapped argument still compiles and binds the wrong
     * view.
     */
    protected CradleOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RadioButton displayMode1
        , RadioButton displayMode2
        , RadioButton displayMode3
        , RadioGroup displayModeMode
        , RadioButton displayModeType
        , ImageView expand
        , Button pause
        , TextView remainingTime
        , Switch streetView
        , RadioButton upcomingRoadsMode1
        , RadioButton upcomingRoadsMode2
        , RadioGroup upcomingRoadsMode
        , RadioButton upcomingRoadsType
        , Spinner upcomingRoadsNumber
        , Switch zoom
        , View headerDivider
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.displayMode1 = displayMode1;
        this.displayMode2 = displayMode2;
        this.displayMode3 = displayMode3;
        this.displayModeMode = displayModeMode;
        this.displayModeType = displayModeType;
        this.expand = expand;
        this.pause = pause;
        this.streetView = streetView;
        this.upcomingRoadsMode1 = upcomingRoadsMode1;
        this.upcomingRoadsMode2 = upcomingRoadsMode2;
        this.upcomingRoadsMode = upcomingRoadsMode;
        this.upcomingRoadsType = upcomingRoadsType;
        this.upcomingRoadsNumber = upcomingRoadsNumber;
        this.zoom = zoom;
    }
    @NonNull
    public static CradleOptionsBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses DataBindingUtil's default binding component, which avoids calling the deprecated
        // overload directly.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CradleOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false for attach, so the root is not added to any container;
        // the caller must add it. The cast throws ClassCastException if the binding built for this
        // layout does not extend CradleOptionsBinding.
        return (CradleOptionsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.cradle_options, null, false, component);
    }
}
