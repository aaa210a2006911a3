/*
 * Declares the view references and two variables, a jacket view model and a boxed enabled flag,
 * for the conhub_fragment_jacket_settings layout. How the variables reach the views is left to a
 * concrete subclass such as ColorPickerContentBinding. A caller inflates through either inflate
 * method, which runs data binding inflation with no parent view, and then supplies the variables
 * through setJacket and setEnabled. The getters only return what those setters stored.
 */
package com.torvatec.cnrd.feature.conhub.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torvatec.cnrd.feature.conhub.R;
import com.torvatec.connride.databinding.SettingsItemBinding;
import com.torvatec.connride.feature.conhub.fragment.settings.jacket.ConHubJacketSettingsViewModel;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;

public abstract class ColorPickerBinding extends ViewDataBinding {

    public final BrightnessSlideBar brightnessSlideBar;
    public final RecyclerView firstList;
    public final RecyclerView secondList;
    public final ColorPickerView colorPickerView;
    public final LinearLayout colorLayout;
    public final SettingsItemBinding switchItem;
    public final RelativeLayout toolbarLayout;
    public final Button button;
    public final CenteredToolbar toolbar;
    /**
     * Null until a subclass's setJacket stores a view model; subclasses read it directly.
     */
    protected ConHubJacketSettingsViewModel jacket;
    /**
     * Boxed, so it may be null; getEnabled returns it as stored and does not default it to false.
     */
    protected Boolean enabled;

    protected ColorPickerBinding(Object bindingComponent, View root, int localFieldCount, BrightnessSlideBar brightnessSlideBar, RecyclerView firstList, RecyclerView secondList, ColorPickerView colorPickerView, LinearLayout secondContainer, TextView secondText, LinearLayout firstContainer, TextView firstText, LinearLayout colorLayout, SettingsItemBinding switchItem, RelativeLayout toolbarLayout, Button button, CenteredToolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.brightnessSlideBar = brightnessSlideBar;
        this.firstList = firstList;
        this.secondList = secondList;
        this.colorPickerView = colorPickerView;
        this.colorLayout = colorLayout;
        this.switchItem = switchItem;
        this.toolbarLayout = toolbarLayout;
        this.button = button;
        this.toolbar = toolbar;
    }

    /**
     * Delegates with DataBindingUtil's default binding component.
     */
    public static ColorPickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ColorPickerBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        // Inflates with a null parent and attachToParent false, so the caller must attach the
        // returned root view itself. The cast throws ClassCastException if the binding created for
        // this layout is not a ColorPickerBinding.
        return (ColorPickerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.conhub_fragment_jacket_settings, null, false, bindingComponent);
    }

    public abstract void setEnabled(Boolean enabled);

    public abstract void setJacket(ConHubJacketSettingsViewModel jacket);

    public Boolean getEnabled() {
        return enabled;
    }

    public ConHubJacketSettingsViewModel getJacket() {
        return jacket;
    }

}
