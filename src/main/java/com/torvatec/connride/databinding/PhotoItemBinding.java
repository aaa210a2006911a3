/*
 * Gives a photo grid cell direct access to its image, its selection mark and its more-photos
 * label. It declares no variables, so the code that inflates it sets those views itself, and
 * executeBindings only clears the pending flag.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * Binding of one photo of the photo grid (recycler_view_image_item): the photo, its selection mark and the "more photos" mark.
 */
public class PhotoItemBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Three views by id plus the FrameLayout root at slot 0 make the 4 slots mapped in the
        // constructor.
        sViewsWithIds.put(R.id.photo_image, 1);
        sViewsWithIds.put(R.id.selection_indicator, 2);
        sViewsWithIds.put(R.id.more_photos_indicator, 3);
    }

    @NonNull
    public final ImageView photoImage;
    @NonNull
    public final ImageView selectionIndicator;
    @NonNull
    public final TextView morePhotosIndicator;

    private long mDirtyFlags = -1L;

    public PhotoItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private PhotoItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.photoImage = (ImageView) bindings[1];
        this.selectionIndicator = (ImageView) bindings[2];
        this.morePhotosIndicator = (TextView) bindings[3];
        ((FrameLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static PhotoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.recycler_view_image_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PhotoItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and no attach, the view comes back detached for the caller to add; with
        // no parent, the inflater builds no layout params for the root.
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
            // Any nonzero value means a bind pass is owed; 1 is the only nonzero value set after
            // construction.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout has no variables, so every id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
