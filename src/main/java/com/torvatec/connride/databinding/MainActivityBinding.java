/*
 * Binds the main screen layout, which has no variables. The constructor collects the toolbar,
 * pager and tab indicator from the view tree, along with the included toast layout, and then
 * schedules one bind. executeBindings only clears the dirty flags, because nothing in the layout
 * depends on data, and setVariable and onFieldChange always return false.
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
import com.torvatec.connride.R;
import com.torvatec.connride.ui.widget.MainTabLayout;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * Binding of the main screen (main_activity): the toolbar, the tab pager and the tab bar that indicates it.
 * The included toast banner (index 4) gets its own binding, which BaseActivity finds on its text view.
 */
public class MainActivityBinding extends ViewDataBinding {
    /**
     * Five slots: the root at 0, the three views at 1 to 3, and the included layout at 4.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(5);
    private static final SparseIntArray sViewsWithIds;

    static {
        // Registers one include of widget_toast_message for the layout at slot 0; mapBindings puts
        // that include's binding in slot 4.
        sIncludes.setIncludes(0, new String[] {"widget_toast_message"}, new int[] {4},
                new int[] {R.layout.widget_toast_message});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.pager, 2);
        sViewsWithIds.put(R.id.indicator, 3);
    }

    @NonNull
    public final CenteredToolbar toolbar;
    @NonNull
    public final ViewPager pager;
    @NonNull
    public final MainTabLayout indicator;

    /**
     * Starts with every bit set. The constructor's invalidateAll sets it to 1, and executeBindings
     * sets it to 0, which is when hasPendingBindings turns false.
     */
    private long mDirtyFlags = -1L;

    public MainActivityBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private MainActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, since the layout binds no variable.
        super(bindingComponent, root, 0);
        this.toolbar = (CenteredToolbar) bindings[1];
        this.pager = (ViewPager) bindings[2];
        this.indicator = (MainTabLayout) bindings[3];
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.main_activity, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and no attach, so the returned binding's root is a detached view
        // that the caller must add itself.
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
        // The layout has no variables, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to bind, so clearing the flags is all it takes to end a pending rebind.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
