/*
 * Abstract binding for a layout containing one RadioButton, with selected, enabled, visible and
 * label variables. Getters read protected fields that the subclass's setter implementations
 * assign. The static inflate methods create a detached instance from CradleLayoutIds.radioLayout.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.CradleLayoutIds;

public abstract class CradleRadioBinding extends ViewDataBinding {
    public final RadioButton radioButton;
    
    protected boolean selected;
    
    public boolean isSelected() { return selected; }
    protected boolean enabled;
    public boolean isEnabled() { return enabled; }
    protected boolean visible;
    public boolean isVisible() { return visible; }
    protected String label;
    public String getLabel() { return label; }
    /**
     * highlighted and dimmed have neither a getter nor a setter here, so only subclasses and
     * classes in this package can reach them.
     */
    protected boolean highlighted;
    protected boolean dimmed;

    protected CradleRadioBinding(Object component, View root, int localFieldCount, RadioButton radioButton) {
        super(component, root, localFieldCount);
        this.radioButton = radioButton;
    }

    public abstract void setSelected(boolean selected);

    public abstract void setEnabled(boolean enabled);

    public abstract void setVisible(boolean visible);

    public abstract void setLabel(String label);

    /**
     * Supplies DataBindingUtil's default component, so a caller needs only a LayoutInflater.
     */
    public static CradleRadioBinding inflate(LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with a null parent and attachToParent false. The cast throws if the layout does not
     * produce a CradleRadioBinding.
     */
    @Deprecated
    public static CradleRadioBinding inflateWithComponent(LayoutInflater inflater, Object component) {
        return (CradleRadioBinding) ViewDataBinding.inflateInternal(inflater, CradleLayoutIds.radioLayout, null, false, component);
    }
}
