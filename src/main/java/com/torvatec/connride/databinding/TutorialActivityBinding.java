/*
 * Gives the tutorial screen typed access to its toolbar, step container, action button and option
 * check box, which are found by id when the layout is inflated. The layout binds no variables:
 * setVariable accepts no id, nothing is observed, and executeBindings only clears the pending
 * flag. Callers therefore fill and wire these views themselves.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * Binding of the tutorial screen (activity_tutorial): its toolbar, the list of steps and the action button.
 */
public class TutorialActivityBinding extends ViewDataBinding {
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is the root, which has no id.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.steps_container, 2);
        sViewsWithIds.put(R.id.action_button, 3);
        sViewsWithIds.put(R.id.option_check_box, 4);
    }

    @NonNull
    public final CenteredToolbar toolbar;
    @NonNull
    public final LinearLayout stepsContainer;
    @NonNull
    public final Button actionButton;
    @NonNull
    public final CheckBox optionCheckBox;

    private long mDirtyFlags = -1L;

    public TutorialActivityBinding(DataBindingComponent bindingComponent, View root) {
        // 5 is the size of the bindings array: the root plus four id'd views; null means no
        // included layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private TutorialActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed local fields, so onFieldChange has nothing to handle.
        super(bindingComponent, root, 0);
        this.toolbar = (CenteredToolbar) bindings[1];
        this.stepsContainer = (LinearLayout) bindings[2];
        this.actionButton = (Button) bindings[3];
        this.optionCheckBox = (CheckBox) bindings[4];
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static TutorialActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates activity_tutorial through the framework, which returns the binding made for
        // that layout with the default component.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_tutorial, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TutorialActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's own layout parameters from the XML are not applied; the
        // caller attaches the root.
        return inflate(inflater, null, false);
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
            // One bit for the whole layout; it stays set until executeBindings runs.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // False reports that no variable id belongs to this layout.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flag, since no view values come from bindings.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
