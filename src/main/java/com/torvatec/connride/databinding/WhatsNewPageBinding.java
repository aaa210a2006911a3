/*
 * Binds one "what's new" page, a LinearLayout root with an image and a description view. It has no
 * variables and observes nothing; the dirty flags only mark the first, empty, executeBindings.
 * Unlike the other bindings, inflate builds the binding directly from the inflated view.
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
 * Binding of one "what's new" page (whats_new_page): its image and its description.
 */
public class WhatsNewPageBinding extends ViewDataBinding {
    /**
     * Slot index for each view id; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image_view, 1);
        sViewsWithIds.put(R.id.description_view, 2);
    }

    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView descriptionView;

    private long mDirtyFlags = -1L;

    public WhatsNewPageBinding(DataBindingComponent bindingComponent, View root) {
        // 3 slots: the root, the image and the description.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private WhatsNewPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields: nothing is observed.
        super(bindingComponent, root, 0);
        this.imageView = (ImageView) bindings[1];
        this.descriptionView = (TextView) bindings[2];
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static WhatsNewPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Not in the app's binder mapper: inflated and bound here.
        View view = inflater.inflate(R.layout.whats_new_page, root, attachToRoot);
        // When attaching, inflate returns the parent, so the page is taken as the parent's last
        // child. For example, a parent that already had 2 children now has 3, and index 2 is the
        // new page. Otherwise the inflated view itself is the root.
        return new WhatsNewPageBinding(DataBindingUtil.getDefaultComponent(), attachToRoot && root != null ? root.getChildAt(root.getChildCount() - 1) : view);
    }

    @NonNull
    public static WhatsNewPageBinding inflate(@NonNull LayoutInflater inflater) {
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
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable id exists for this layout, so every generic setter call returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change is handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
