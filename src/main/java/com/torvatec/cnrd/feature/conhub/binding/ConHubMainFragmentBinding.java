/*
 * Binds the main hub screen to a ConHubMainFragment by wiring two buttons to it through click
 * listeners made once in the constructor. Both buttons route clicks through onClick with source id
 * 1 or 2, and onClick reads the fragment field at click time, so setFragment may come before or
 * after the listeners are attached. executeBindings attaches the listeners only when the
 * invalidate bit 0x2 is set. setFragment sets bit 0x1, which triggers a rebind but changes no
 * view. The other mapped views go to ConHubMainBinding as plain references.
 */
package com.torvatec.cnrd.feature.conhub.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.conhub.BR;
import com.torvatec.cnrd.feature.conhub.R;
import com.torvatec.cnrd.feature.conhub.generated.callback.ConHubClickListener;
import com.torvatec.connride.feature.conhub.fragment.main.ConHubMainFragment;

public class ConHubMainFragmentBinding extends ConHubMainBinding implements ConHubClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // These ids fill slots 3 to 15 of the bindings array. Slots 1 and 2 hold the two buttons
        // without ids that receive the click listeners.
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.primaryListTitle, 4);
        sViewsWithIds.put(R.id.primaryList, 5);
        sViewsWithIds.put(R.id.secondaryListTitle, 6);
        sViewsWithIds.put(R.id.secondaryList, 7);
        sViewsWithIds.put(R.id.actionContainer, 8);
        sViewsWithIds.put(R.id.actionButton, 9);
        sViewsWithIds.put(R.id.contentContainer, 10);
        sViewsWithIds.put(R.id.infoImage, 11);
        sViewsWithIds.put(R.id.infoText, 12);
        sViewsWithIds.put(R.id.bannerContainer, 13);
        sViewsWithIds.put(R.id.bannerFrame, 14);
        sViewsWithIds.put(R.id.bannerText, 15);
    }

    // Views
    @NonNull
    private final android.widget.LinearLayout layoutRoot;
    /**
     * Reports clicks with source id 2; executeBindings attaches it to secondButton.
     */
    @Nullable
    private final View.OnClickListener mClickListener2;
    /**
     * Reports clicks with source id 1; executeBindings attaches it to thirdButton.
     */
    @Nullable
    private final View.OnClickListener mClickListener1;
    // Values
    private long mDirtyFlags = -1L;

    public ConHubMainFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Sixteen slots: the root at 0, the two id-less buttons at 1 and 2, and the thirteen ids
        // above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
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
            // 0x2 is the only bit executeBindings tests, so a full invalidation is what attaches
            // the listeners.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, fragment included, so callers must use setFragment directly.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Both source ids call openAddDevice. A click before setFragment, or after it was set to
        // null, does nothing.
        switch (sourceId) {
            case 1: {
                ConHubMainFragment fragment = this.fragment;
                boolean fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {
                    fragment.openAddDevice();
                }
                break;
            }
            case 2: {
                ConHubMainFragment fragment = this.fragment;
                boolean fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {
                    fragment.openAddDevice();
                }
                break;
            }
        }
    }

    @Override
    public void setFragment(@Nullable ConHubMainFragment fragment) {
        this.fragment = fragment;
        synchronized (this) {
            // Bit 0x1 falls outside the 0x2 mask, so this rebind re-attaches no listener. New
            // clicks still reach the new fragment because onClick reads the field.
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.fragment);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The bits are copied and cleared under the lock, so a setter running during the pass
            // leaves its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // True only after invalidateAll, such as the call at the end of the constructor.
        if ((dirtyFlags & 0x2L) != 0) {
            this.secondButton.setOnClickListener(mClickListener2);
            this.thirdButton.setOnClickListener(mClickListener1);
        }
    }

    private ConHubMainFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[9]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[1]
            , (com.torvatec.connride.ui.widget.toolbar.CenteredToolbar) bindings[3]
            , (android.widget.FrameLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.TextView) bindings[15]
            );
        this.layoutRoot = (android.widget.LinearLayout) bindings[0];
        this.layoutRoot.setTag(null);
        // Clears the layout tags of the two buttons because the binding writes to them.
        this.secondButton.setTag(null);
        this.thirdButton.setTag(null);
        setRootTag(root);
        // The listeners are created before invalidateAll, so the first pass attaches non-null
        // listeners.
        this.mClickListener2 = new ConHubClickListener(this, 2);
        this.mClickListener1 = new ConHubClickListener(this, 1);
        invalidateAll();
    }

}
