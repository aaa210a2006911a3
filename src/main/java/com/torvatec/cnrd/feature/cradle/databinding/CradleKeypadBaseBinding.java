/*
 * Holds the views of a six-key keypad layout: a title, buttons for up, down, left, right and the
 * long left and right keys, each button's RelativeLayout container, and the root ConstraintLayout.
 * The MmcInputController field is set only through the abstract setInput. CradleKeypadBinding
 * implements setInput and reads the controller on each click.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.cradle.model.input.MmcInputController;

public abstract class CradleKeypadBaseBinding extends ViewDataBinding {
    // text views
    @NonNull
    public final TextView titleText;
    // buttons
    @NonNull
    public final Button downButton;
    @NonNull
    public final Button leftLongButton;
    @NonNull
    public final Button leftButton;
    @NonNull
    public final Button rightButton;
    @NonNull
    public final Button rightLongButton;
    @NonNull
    public final Button upButton;

    @NonNull
    public final ConstraintLayout rootLayout;
    // button containers
    @Nullable
    public final RelativeLayout downLayout;
    @Nullable
    public final RelativeLayout leftLongLayout;
    @Nullable
    public final RelativeLayout leftLayout;
    @Nullable
    public final RelativeLayout rightLayout;
    @Nullable
    public final RelativeLayout rightLongLayout;
    @Nullable
    public final RelativeLayout upLayout;
    /**
     * Read by subclasses when a key is clicked; in CradleKeypadBinding a null value means clicks
     * send nothing.
     */
    @Nullable
    protected MmcInputController cradleInput;

    /**
     * Buttons and their containers arrive interleaved in one fixed order, so a subclass must pass
     * each slot at the matching position. The LinearLayout argument is accepted but not stored.
     */
    protected CradleKeypadBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView titleText
            , Button downButton
            , RelativeLayout downLayout
            , LinearLayout unused
            , Button leftLongButton
            , RelativeLayout leftLongLayout
            , ConstraintLayout rootLayout
            , Button leftButton
            , RelativeLayout leftLayout
            , Button rightButton
            , RelativeLayout rightLayout
            , Button rightLongButton
            , RelativeLayout rightLongLayout
            , Button upButton
            , RelativeLayout upLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.downButton = downButton;
        this.downLayout = downLayout;
        this.leftLongButton = leftLongButton;
        this.leftLongLayout = leftLongLayout;
        this.rootLayout = rootLayout;
        this.leftButton = leftButton;
        this.leftLayout = leftLayout;
        this.rightButton = rightButton;
        this.rightLayout = rightLayout;
        this.rightLongButton = rightLongButton;
        this.rightLongLayout = rightLongLayout;
        this.upButton = upButton;
        this.upLayout = upLayout;
    }

    /**
     * In CradleKeypadBinding the new controller takes effect on the next click, without attaching
     * the listeners again.
     */
    public abstract void setInput(@Nullable MmcInputController input);

}
