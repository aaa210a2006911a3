/*
 * Holds typed references to the settings page's views: an image, a button, two switches, two radio
 * groups, seven radio buttons and a spinner. All are resolved by id once, when inflate builds the
 * tree. The private constructor leaves inflate as the only entry: it inflates without a parent and
 * passes the root in. Nothing is watched or bound, so the page's code reads and writes these views
 * directly.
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

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.R;

/**
 * The views of the cradle's own settings page (layout fragment_manage_cradle_settings), which
 * CradleManageSettingsFragment reads; the tree names only CradleOptionsBinding, whose fields are those of the map
 * options form. Nothing is bound: the fragment sets the views itself.
 */
public class FragmentManageCradleSettingsBinding extends ViewDataBinding {
    public final ImageView imageView;
    public final Button button;
    public final Switch switch1;
    public final Switch switch2;
    public final RadioGroup radioGroup1;
    public final RadioGroup radioGroup2;
    public final RadioButton radioButton1;
    public final RadioButton radioButton2;
    public final RadioButton radioButton3;
    public final RadioButton radioButton4;
    public final RadioButton radioButton5;
    public final RadioButton radioButton6;
    public final RadioButton radioButton7;
    public final Spinner spinner;

    private FragmentManageCradleSettingsBinding(@NonNull View root) {
        // Null component and zero observable fields, so the base class registers no listeners for
        // this binding.
        super(null, root, 0);
        // Each lookup is a plain findViewById on the inflated root. An id the layout does not have
        // leaves its field null rather than failing here.
        imageView = root.findViewById(R.id.imageView);
        button = root.findViewById(R.id.button);
        switch1 = root.findViewById(R.id.switch1);
        switch2 = root.findViewById(R.id.switch2);
        radioGroup1 = root.findViewById(R.id.radioGroup1);
        radioGroup2 = root.findViewById(R.id.radioGroup2);
        radioButton1 = root.findViewById(R.id.radioButton1);
        radioButton2 = root.findViewById(R.id.radioButton2);
        radioButton3 = root.findViewById(R.id.radioButton3);
        radioButton4 = root.findViewById(R.id.radioButton4);
        radioButton5 = root.findViewById(R.id.radioButton5);
        radioButton6 = root.findViewById(R.id.radioButton6);
        radioButton7 = root.findViewById(R.id.radioButton7);
        spinner = root.findViewById(R.id.spinner);
    }

    @NonNull
    public static FragmentManageCradleSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root carries no container LayoutParams until it is added to
        // one.
        return new FragmentManageCradleSettingsBinding(inflater.inflate(R.layout.fragment_manage_cradle_settings, null, false));
    }

    /**
     * The hooks are inert: executeBindings has nothing to evaluate, and invalidateAll requests no
     * rebind, so hasPendingBindings stays false. setVariable returns false to say that no variable
     * id is known.
     */
    @Override protected void executeBindings() {}
    @Override public void invalidateAll() {}
    @Override public boolean hasPendingBindings() { return false; }
    @Override public boolean setVariable(int variableId, Object value) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
