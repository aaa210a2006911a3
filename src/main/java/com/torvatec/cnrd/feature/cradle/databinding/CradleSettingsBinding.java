/*
 * Binding for a settings screen holding eleven switches and seven buttons, exposed as public final
 * fields in the order the constructor receives them. The two-argument inflate builds the view tree
 * itself and returns an anonymous subclass whose binding callbacks all do nothing, so the fields
 * act only as direct view handles. The one-argument inflate supplies the default component and
 * delegates to it.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.CradleLayoutIds;

public abstract class CradleSettingsBinding extends ViewDataBinding {
    public final Switch firstSwitch;
    public final Switch secondSwitch;
    public final Switch thirdSwitch;
    public final Switch fourthSwitch;
    public final Switch fifthSwitch;
    public final Switch sixthSwitch;
    public final Switch seventhSwitch;
    public final Switch eighthSwitch;
    public final Switch ninthSwitch;
    public final Switch tenthSwitch;
    public final Button firstButton;
    public final Button secondButton;
    public final Button thirdButton;
    public final Button fourthButton;
    public final Switch eleventhSwitch;
    public final Button fifthButton;
    public final Button sixthButton;
    public final Button seventhButton;

    /**
     * This parameter order is the contract for inflate below, which passes array slots 1 to 18 in
     * sequence. Reordering either side changes which view each field refers to, or fails a cast
     * where a Switch and a Button trade places.
     */
    protected CradleSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Switch firstSwitch
        , Switch secondSwitch
        , Switch thirdSwitch
        , Switch fourthSwitch
        , Switch fifthSwitch
        , Switch sixthSwitch
        , Switch seventhSwitch
        , Switch eighthSwitch
        , Switch ninthSwitch
        , Switch tenthSwitch
        , Button firstButton
        , Button secondButton
        , Button thirdButton
        , Button fourthButton
        , Switch eleventhSwitch
        , Button fifthButton
        , Button sixthButton
        , Button seventhButton
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstSwitch = firstSwitch;
        this.secondSwitch = secondSwitch;
        this.thirdSwitch = thirdSwitch;
        this.fourthSwitch = fourthSwitch;
        this.fifthSwitch = fifthSwitch;
        this.sixthSwitch = sixthSwitch;
        this.seventhSwitch = seventhSwitch;
        this.eighthSwitch = eighthSwitch;
        this.ninthSwitch = ninthSwitch;
        this.tenthSwitch = tenthSwitch;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.eleventhSwitch = eleventhSwitch;
        this.fifthButton = fifthButton;
        this.sixthButton = sixthButton;
        this.seventhButton = seventhButton;
    }
    /**
     * Delegates with the process-wide default component.
     */
    public static CradleSettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CradleSettingsBinding inflate(LayoutInflater inflater, Object component) {
        // With a null parent and no attach, the inflated root is detached. The caller must add it
        // to a container.
        // Not in the app's binder mapper, which names no class for it: inflated and bound here; the
        // switches and buttons keep their settings themselves, so the binding binds nothing.
        View root = inflater.inflate(CradleLayoutIds.settings, null, false);
        // The array has 19 slots, and slot 0 is not passed on. With no id table, views are found
        // only through the layout's binding tags, and a slot left unfilled stays null and passes
        // through its cast as null.
        Object[] views = mapBindings((androidx.databinding.DataBindingComponent) component, root, 19, null, null);
        // The base class is abstract, so an anonymous subclass supplies the required binding
        // callbacks.
        return new CradleSettingsBinding(component, root, 0, (Switch) views[1], (Switch) views[2], (Switch) views[3],
            (Switch) views[4], (Switch) views[5], (Switch) views[6], (Switch) views[7], (Switch) views[8],
            (Switch) views[9], (Switch) views[10], (Button) views[11], (Button) views[12], (Button) views[13],
            (Button) views[14], (Switch) views[15], (Button) views[16], (Button) views[17], (Button) views[18]) {
            // Every callback does nothing or refuses: invalidateAll schedules nothing,
            // executeBindings binds nothing, hasPendingBindings always reports idle, and
            // setVariable and onFieldChange handle no id.
            @Override protected void executeBindings() {}
            @Override public void invalidateAll() {}
            @Override public boolean hasPendingBindings() { return false; }
            @Override public boolean setVariable(int variableId, Object value) { return false; }
            @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
        };
    }
}
