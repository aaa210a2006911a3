/*
 * Holds the LIN simulator connection page's views. These are the host, port and token fields, the
 * cradle or lin2ble choice, the connect, disconnect and send-token buttons, and three status
 * texts. The private constructor finds each view by id under the root, and inflate is the only way
 * to build one. Every data binding hook is empty, so the class serves as a plain holder of views.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.R;

/**
 * The views of the cradle developer page's LIN simulator link (layout fragment_cradle_simulator_connection), which
 * CradleSimulatorConnectionFragment reads and sets. Nothing is bound: the fragment sets the views itself.
 */
public class FragmentCradleSimulatorConnectionBinding extends ViewDataBinding {
    /**
     * Public final fields, each set once in the constructor and read directly by callers.
     */
    public final EditText hostInput;
    public final EditText portInput;
    public final RadioButton cradleRadioButton;
    public final RadioButton lin2bleRadioButton;
    public final Button connectButton;
    public final Button disconnectButton;
    public final EditText tokenInput;
    public final Button sendTokenButton;
    public final TextView lscStateText;
    public final TextView lscRegistrationStatusText;
    public final TextView lscMappingStatusText;

    private FragmentCradleSimulatorConnectionBinding(@NonNull View root) {
        // No binding component and no observed fields are passed; the views are found with
        // findViewById rather than through mapBindings.
        super(null, root, 0);
        hostInput = root.findViewById(R.id.hostInput);
        portInput = root.findViewById(R.id.portInput);
        cradleRadioButton = root.findViewById(R.id.cradleRadioButton);
        lin2bleRadioButton = root.findViewById(R.id.lin2bleRadioButton);
        connectButton = root.findViewById(R.id.connectButton);
        disconnectButton = root.findViewById(R.id.disconnectButton);
        tokenInput = root.findViewById(R.id.tokenInput);
        sendTokenButton = root.findViewById(R.id.sendTokenButton);
        lscStateText = root.findViewById(R.id.lscStateText);
        lscRegistrationStatusText = root.findViewById(R.id.lscRegistrationStatusText);
        lscMappingStatusText = root.findViewById(R.id.lscMappingStatusText);
    }

    @NonNull
    public static FragmentCradleSimulatorConnectionBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent and left unattached; the caller adds the returned root itself.
        return new FragmentCradleSimulatorConnectionBinding(inflater.inflate(R.layout.fragment_cradle_simulator_connection, null, false));
    }

    @Override protected void executeBindings() {}
    @Override public void invalidateAll() {}
    /**
     * Always false, since no binding here can become pending.
     */
    @Override public boolean hasPendingBindings() { return false; }
    @Override public boolean setVariable(int variableId, Object value) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
