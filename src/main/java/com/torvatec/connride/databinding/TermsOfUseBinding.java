/*
 * Binds the terms of use onboarding step to its fragment. The constructor takes the scroll view
 * and accept checkbox from the mapped slots and wraps each legal item's text view in a LegalItem.
 * Setting the fragment, directly or through setVariable with BR.fragment, marks the binding dirty.
 * executeBindings then makes the fragment the click listener of both items. Nothing is observed,
 * so a rebind follows only a new fragment or a full invalidation.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.onboarding.termsofuse.TermsOfUseOnboardingFragment;

/**
 * Binding of the onboarding's terms of use step (fragment_onboarding_terms_of_use): the scrolling text with the items that open the terms of use and the privacy policy, and the accept checkbox; the fragment handles the items' clicks.
 */
public class TermsOfUseBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scroll_view, 1);
        sViewsWithIds.put(R.id.terms_of_use_item, 2);
        sViewsWithIds.put(R.id.privacy_policy_item, 3);
        sViewsWithIds.put(R.id.accept_check_box, 4);
    }

    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final LegalItem termsOfUseItem;
    @NonNull
    public final LegalItem privacyPolicyItem;
    @NonNull
    public final CheckBox acceptCheckBox;
    @Nullable
    protected TermsOfUseOnboardingFragment mFragment;

    private long mDirtyFlags = -1L;

    public TermsOfUseBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots: the ids fill slots 1 to 4, and the root layout is read from slot 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private TermsOfUseBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed fields, so onFieldChange has nothing to accept.
        super(bindingComponent, root, 0);
        this.scrollView = (ScrollView) bindings[1];
        this.termsOfUseItem = new LegalItem((TextView) bindings[2]);
        this.privacyPolicyItem = new LegalItem((TextView) bindings[3]);
        this.acceptCheckBox = (CheckBox) bindings[4];
        ((LinearLayout) bindings[0]).setTag(null);
        // The root's tag was cleared just above; setRootTag puts this binding on it so the binding
        // can be found from the view.
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static TermsOfUseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_onboarding_terms_of_use, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TermsOfUseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The new fragment reaches the items only at the next binding pass; until then they keep the
     * previous listener.
     */
    public void setFragment(@Nullable TermsOfUseOnboardingFragment fragment) {
        this.mFragment = fragment;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        requestRebind();
    }

    @Nullable
    public TermsOfUseOnboardingFragment getFragment() {
        return mFragment;
    }

    /** An item of the legal texts: a row that opens one document. */
    public static final class LegalItem {
        private final TextView root;

        /**
         * Package-private, so this binding creates the items around the views from slots 2 and 3.
         */
        LegalItem(TextView root) {
            this.root = root;
        }

        @NonNull
        public TextView getRoot() {
            return root;
        }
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
        if (BR.fragment == variableId) {
            // The cast throws ClassCastException for an object of another type; null passes
            // through and clears both listeners at the next pass.
            setFragment((TermsOfUseOnboardingFragment) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flag is cleared before the listeners are set, so a setFragment during this pass
        // marks the binding again for another one.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
        // The fragment itself is the listener, so its type implements View.OnClickListener; one
        // listener serves both items, and a null fragment removes it from both.
        termsOfUseItem.getRoot().setOnClickListener(mFragment);
        privacyPolicyItem.getRoot().setOnClickListener(mFragment);
    }
}
