/*
 * Gives one tutorial step row typed access to its icon and text views, which are found by id at
 * inflation. Nothing is bound: setVariable accepts no id, nothing is observed, and executeBindings
 * only clears the pending flag. Callers set the icon and text directly on the exposed views.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * Binding of one step of a tutorial (item_tutorial): its icon and its text.
 */
public class TutorialStepBinding extends ViewDataBinding {
    /**
     * Maps each id to its slot in the bindings array; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.step_icon, 1);
        sViewsWithIds.put(R.id.step_text, 2);
    }

    @NonNull
    public final ImageView stepIcon;
    @NonNull
    public final TextView stepText;

    private long mDirtyFlags = -1L;

    public TutorialStepBinding(DataBindingComponent bindingComponent, View root) {
        // 3 is the size of the bindings array: the root plus the icon and the text; null means no
        // included layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private TutorialStepBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed local fields.
        super(bindingComponent, root, 0);
        this.stepIcon = (ImageView) bindings[1];
        this.stepText = (TextView) bindings[2];
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static TutorialStepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates item_tutorial through the framework with the default binding component.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_tutorial, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TutorialStepBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout parameters from the XML are not applied; the caller
        // adds the root to a parent.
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
            // One bit for the whole layout, cleared by the next executeBindings.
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
        // Only clears the flag; no view values come from bindings.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
