/*
 * Binds one colour picker tile. The constructor maps the root frame and four image views by id,
 * and the tile exposes them as fields for its owner to set directly. There are no variables and no
 * observed fields, so a rebind only clears the dirty flag. The colour, the selection frame and the
 * spinner state all come from calls made on the views themselves.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * Binding of one tile of the bike colour picker (color_picker_item): the colour, its selection frame and the loading and finished spinners.
 */
public class ColorTileBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 4 go to the background, frame, loading and finished views. Slot 0 is the
        // root, hence the count of 5 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bike_color_picker_tile_background, 1);
        sViewsWithIds.put(R.id.bike_color_picker_tile_frame, 2);
        sViewsWithIds.put(R.id.color_spinner_loading, 3);
        sViewsWithIds.put(R.id.color_spinner_finished, 4);
    }

    @NonNull
    public final ImageView bikeColorPickerTileBackground;
    @NonNull
    public final ImageView bikeColorPickerTileFrame;
    @NonNull
    public final ImageView colorSpinnerLoading;
    @NonNull
    public final ImageView colorSpinnerFinished;

    private long mDirtyFlags = -1L;

    public ColorTileBinding(DataBindingComponent bindingComponent, View root) {
        // No included layouts are passed, as null, because the tile nests none.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ColorTileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.bikeColorPickerTileBackground = (ImageView) bindings[1];
        this.bikeColorPickerTileFrame = (ImageView) bindings[2];
        this.colorSpinnerLoading = (ImageView) bindings[3];
        this.colorSpinnerFinished = (ImageView) bindings[4];
        ((FrameLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ColorTileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true and a non-null parent, the tile is added to that parent.
        // Otherwise the caller attaches the returned root.
        return ViewDataBinding.inflateInternal(inflater, R.layout.color_picker_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ColorTileBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the root gets no layout params from one, and the caller must attach it
        // later.
        return inflate(inflater, null, false);
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from invalidateAll until the next executeBindings. The field starts at
            // -1, all bits set, before the constructor narrows it to bit 1.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough because executeBindings has no per-view work to select.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Rejects every variable id, since the tile declares none.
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
