/*
 * Binds a settings row made of a check box and a caption, and the layout declares no variables.
 * The setters write straight to the views instead of going through executeBindings, which only
 * clears the dirty flag. Two separate booleans are kept: isChecked drives the box's ticked state
 * and checked drives the row's activated state, so a row can be highlighted without its value
 * changing. inflate builds the row from the layout, and the constructor maps the views by id and
 * ties the binding to the root.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.R;

/**
 * Binding of cradle_settings_item_checkbox: a settings row whose check box shows the label and
 * the setting's state (isChecked), with a caption below; checked is the row's highlight.
 */
public class CradleCheckboxBinding extends ViewDataBinding {
    /**
     * Maps the two named ids to their slots in the array that mapBindings returns; slot 0 is kept
     * for the root row.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.checkBox, 1);
        sViewsWithIds.put(R.id.caption, 2);
    }

    public final LinearLayout row;
    public final CheckBox checkBox;
    public final TextView caption;
    protected String label;
    protected boolean isChecked;
    protected boolean checked;

    /**
     * Starts at -1, with all bits set, so the binding counts as pending until the first
     * executeBindings clears it to 0.
     */
    private long mDirtyFlags = -1L;

    public CradleCheckboxBinding(DataBindingComponent bindingComponent, View root) {
        // Size 3 covers the root plus the two mapped views; a smaller size would leave no slot for
        // index 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private CradleCheckboxBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.row = (LinearLayout) bindings[0];
        this.checkBox = (CheckBox) bindings[1];
        this.caption = (TextView) bindings[2];
        // Clears the tag the layout put on the root, so setRootTag can store this binding on the
        // root view.
        this.row.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static CradleCheckboxBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so layout attributes on the layout's root are not turned into
        // layout parameters.
        return new CradleCheckboxBinding(DataBindingUtil.getDefaultComponent(),
                inflater.inflate(R.layout.cradle_settings_item_checkbox, null, false));
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
        checkBox.setText(label);
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    /** The check box's state: the setting the row shows. */
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
        // The box is updated at once; the stored copy is what getIsChecked returns.
        checkBox.setChecked(isChecked);
    }

    /** The row's highlight, as the wheel selects it; the check box keeps its state. */
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Sets the row's activated state, not the box's checked state. For example,
        // setChecked(true) with isChecked false gives a highlighted row with an empty box.
        row.setActivated(checked);
    }

    /** Shows or hides the caption. */
    public void setSubtitleVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden caption takes no space in the row.
        caption.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound here; clearing the flags is all that makes hasPendingBindings
            // report false after a rebind.
            mDirtyFlags = 0L;
        }
    }
}
