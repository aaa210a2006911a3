/*
 * Binds fragment_onboarding_whats_new, a LinearLayout root holding a pager and a tab layout, and
 * carries a WhatsNewState under the viewModel variable. Setting that variable sets dirty bit 1 and
 * requests a rebind, but executeBindings writes nothing to the views and only clears the flags.
 * The pager and the indicator are exposed as they were found.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.onboarding.whatsnew.WhatsNewOnboardingFragment.WhatsNewState;

/**
 * Binding of the onboarding's "what's new" pages (fragment_onboarding_whats_new): the pager and its page indicator.
 */
public class WhatsNewBinding extends ViewDataBinding {
    /**
     * Slot index for each view id; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_pager, 1);
        sViewsWithIds.put(R.id.page_indicator, 2);
    }

    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final TabLayout pageIndicator;
    @Nullable
    protected WhatsNewState mViewModel;

    /**
     * All bits are set until the constructor's invalidateAll sets it to 1, so the binding is
     * pending from creation.
     */
    private long mDirtyFlags = -1L;

    public WhatsNewBinding(DataBindingComponent bindingComponent, View root) {
        // 3 slots: the root, the pager and the indicator.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private WhatsNewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields: this binding observes nothing.
        super(bindingComponent, root, 0);
        this.viewPager = (ViewPager) bindings[1];
        this.pageIndicator = (TabLayout) bindings[2];
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static WhatsNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_onboarding_whats_new, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static WhatsNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public void setViewModel(@Nullable WhatsNewState viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        requestRebind();
    }

    @Nullable
    public WhatsNewState getViewModel() {
        return mViewModel;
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
        // Only the viewModel id is accepted; any other id returns false, and a value of another
        // type fails the cast.
        if (BR.viewModel == variableId) {
            setViewModel((WhatsNewState) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no local fields there is nothing to react to, so false is returned.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
