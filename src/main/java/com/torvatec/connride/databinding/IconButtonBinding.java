/*
 * Hand-built binding for a popup button layout. The constructor collects the FrameLayout root and
 * its row, icon and text views from mapBindings. The inflate overloads inflate the layout
 * themselves and build the binding from the inflated view. The layout binds nothing, so the dirty
 * flag exists only to satisfy the ViewDataBinding contract; the popup fills the icon and text
 * through the public view fields.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
 * Binding of a popup dialog's button with an icon (popup_icon_button): the row, its icon and its text.
 */
public class IconButtonBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.button_layout, 1);
        sViewsWithIds.put(R.id.icon_view, 2);
        sViewsWithIds.put(R.id.text_view, 3);
    }

    @NonNull
    public final LinearLayout buttonLayout;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView textView;

    private long mDirtyFlags = -1L;

    public IconButtonBinding(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root at 0 and the three id'd views at the indices registered above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private IconButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields; every view update comes from code outside the binding.
        super(bindingComponent, root, 0);
        this.buttonLayout = (LinearLayout) bindings[1];
        this.iconView = (ImageView) bindings[2];
        this.textView = (TextView) bindings[3];
        ((FrameLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static IconButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflated and bound here, as the app's binder mapper does for popup_icon_button.
        View view = inflater.inflate(R.layout.popup_icon_button, root, attachToRoot);
        // When the view is attached, LayoutInflater.inflate returns the parent, so the new view is
        // taken as root's last child, where it was just added. Otherwise the returned view is the
        // inflated layout itself.
        return new IconButtonBinding(DataBindingUtil.getDefaultComponent(), attachToRoot && root != null ? root.getChildAt(root.getChildCount() - 1) : view);
    }

    @NonNull
    public static IconButtonBinding inflate(@NonNull LayoutInflater inflater) {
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
            // A single bit, cleared by executeBindings, keeps hasPendingBindings true until the
            // first bind has run.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions to evaluate; the button's content is set directly on iconView and
        // textView.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
