/*
 * Maps the list screen's header icon, header title, RecyclerView and empty-state text by id, so
 * fragments can fill them from code; the layout binds no value. The constructor takes each view
 * from its slot, ties the binding to the root and marks it dirty, and executeBindings only clears
 * that mark. getHeaderText returns the same TextView as headerTitle.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torvatec.cnrd.feature.cradle.R;

/**
 * Binding of fragment_cradle_list, the cradle's list screens: the header's icon and title, the
 * list and the text shown when it is empty. The layout has no variables.
 */
public class CradleListBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.list_header_icon, 1);
        sViewsWithIds.put(R.id.list_header_title, 2);
        sViewsWithIds.put(R.id.list_recycler_view, 3);
        sViewsWithIds.put(R.id.list_empty_view, 4);
    }

    public final ImageView headerIcon;
    public final TextView headerTitle;
    public final RecyclerView recyclerView;
    public final TextView emptyView;

    private long mDirtyFlags = -1L;

    public CradleListBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root LinearLayout at 0 and the four ids from sViewsWithIds at 1 to 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private CradleListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Slot numbers must match the values put in sViewsWithIds; a mismatch casts the wrong view
        // and throws ClassCastException.
        this.headerIcon = (ImageView) bindings[1];
        this.headerTitle = (TextView) bindings[2];
        this.recyclerView = (RecyclerView) bindings[3];
        this.emptyView = (TextView) bindings[4];
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks the binding pending and asks for a rebind, which only clears the flag.
        invalidateAll();
    }

    public static CradleListBinding inflate(LayoutInflater inflater) {
        // No parent is given and nothing is attached, so adding the returned root to a view tree
        // is left to the caller.
        return new CradleListBinding(DataBindingUtil.getDefaultComponent(),
                inflater.inflate(R.layout.fragment_cradle_list, null, false));
    }

    /** The header's title, as the POI search screen names it. */
    public TextView getHeaderText() {
        // Same object as headerTitle, so text set through either shows on the one header view.
        return headerTitle;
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
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only resets the flag set by invalidateAll; callers fill the views, not this method.
            mDirtyFlags = 0L;
        }
    }
}
