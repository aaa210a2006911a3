/*
 * Declares a paged layout binding that exposes its root, content and empty containers and a
 * ViewPager2. inflate loads ConHubLayouts.pager without a parent. Accessor methods return the
 * inflated root, the pager and two step buttons. The buttons are looked up by id on every call
 * rather than kept as fields, and the image view and last relative layout given to the constructor
 * are not stored.
 */
package com.torvatec.cnrd.feature.conhub.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.torvatec.cnrd.feature.conhub.ConHubLayouts;

public abstract class ConHubPagerBinding extends ViewDataBinding {
    public final RelativeLayout rootLayout;
    public final ConstraintLayout contentLayout;
    public final RelativeLayout emptyLayout;
    public final ViewPager2 pager;

    protected ConHubPagerBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout rootLayout, android.widget.ImageView imageView, ConstraintLayout contentLayout, RelativeLayout emptyLayout, ViewPager2 pager, RelativeLayout relativeLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.emptyLayout = emptyLayout;
        this.pager = pager;
    }

    @NonNull
    public static ConHubPagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ConHubPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With a null parent and attachToRoot false, the returned root has no parent, and the
        // caller must add it to a container.
        return ViewDataBinding.inflateInternal(inflater, ConHubLayouts.pager, null, false, bindingComponent);
    }


    // The views as the quick-settings fragments name them: the root, the pager and the two step
    // buttons, which this binding does not map (they are found by id).
    public View getContainer() {
        // Returns the inflated root from getRoot, which is a different view from the rootLayout
        // field.
        return getRoot();
    }

    public ViewPager2 getViewPager() {
        return pager;
    }

    public View getBtnPrevious() {
        // findViewById searches the tree on each call and returns null when the layout has no view
        // with this id.
        return getRoot().findViewById(com.torvatec.cnrd.feature.conhub.R.id.btnPrevious);
    }

    public View getBtnNext() {
        // Uses the same lookup as getBtnPrevious, so it also returns null when the layout lacks
        // the id.
        return getRoot().findViewById(com.torvatec.cnrd.feature.conhub.R.id.btnNext);
    }
}
