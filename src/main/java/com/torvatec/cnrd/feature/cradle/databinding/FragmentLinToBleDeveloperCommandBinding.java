/*
 * Gives the gateway command page typed access to its two switches and sixteen buttons. Each is
 * looked up by id once, in a freshly inflated tree, and the fields never change after that.
 * inflate is the only way in, since the constructor is private: it builds the tree without a
 * parent and hands the root to the constructor. No binding state is kept, so the ViewDataBinding
 * hooks below do nothing.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.R;

/**
 * The views of the cradle developer page's LIN2BLE gateway commands (layout fragment_lin_to_ble_developer_command),
 * which LinToBleDeveloperCommandFragment sets. Nothing is bound: the fragment sets the views itself.
 */
public class FragmentLinToBleDeveloperCommandBinding extends ViewDataBinding {
    public final Button backButton;
    public final Switch firstSwitch;
    public final Switch secondSwitch;
    public final Button allOnButton;
    public final Button allOffButton;
    public final Button resetButton;
    public final Button readButton;
    public final Button writeButton;
    public final Button pingButton;
    public final Button versionButton;
    public final Button option6Button;
    public final Button option7Button;
    public final Button option8Button;
    public final Button option9Button;
    public final Button option10Button;
    public final Button option11Button;
    public final Button option12Button;
    public final Button stopButton;

    private FragmentLinToBleDeveloperCommandBinding(@NonNull View root) {
        // A null component and zero local fields mean the base class watches no observables for
        // this binding.
        super(null, root, 0);
        // findViewById searches the whole inflated tree and yields null for an id it does not
        // find, so a field can be null if the layout lacks that id. The view type is checked only
        // by the cast that the assignment implies.
        backButton = root.findViewById(R.id.backButton);
        firstSwitch = root.findViewById(R.id.firstSwitch);
        secondSwitch = root.findViewById(R.id.secondSwitch);
        allOnButton = root.findViewById(R.id.allOnButton);
        allOffButton = root.findViewById(R.id.allOffButton);
        resetButton = root.findViewById(R.id.resetButton);
        readButton = root.findViewById(R.id.readButton);
        writeButton = root.findViewById(R.id.writeButton);
        pingButton = root.findViewById(R.id.pingButton);
        versionButton = root.findViewById(R.id.versionButton);
        option6Button = root.findViewById(R.id.option6Button);
        option7Button = root.findViewById(R.id.option7Button);
        option8Button = root.findViewById(R.id.option8Button);
        option9Button = root.findViewById(R.id.option9Button);
        option10Button = root.findViewById(R.id.option10Button);
        option11Button = root.findViewById(R.id.option11Button);
        option12Button = root.findViewById(R.id.option12Button);
        stopButton = root.findViewById(R.id.stopButton);
    }

    @NonNull
    public static FragmentLinToBleDeveloperCommandBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the layout's root comes back with no
        // LayoutParams from a container. Whoever adds getRoot() to a parent supplies them.
        return new FragmentLinToBleDeveloperCommandBinding(inflater.inflate(R.layout.fragment_lin_to_ble_developer_command, null, false));
    }

    /**
     * There are no expressions to run. setVariable accepts no variable id, and no field is
     * observed. invalidateAll never calls requestRebind, so hasPendingBindings can report false
     * throughout.
     */
    @Override protected void executeBindings() {}
    @Override public void invalidateAll() {}
    @Override public boolean hasPendingBindings() { return false; }
    @Override public boolean setVariable(int variableId, Object value) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
