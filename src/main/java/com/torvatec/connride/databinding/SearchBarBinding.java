/*
 * Binds the search bar layout, which has no variables, by finding its six views by id. mapBindings
 * fills a seven-slot array: slot 0 is the root LinearLayout, and slots 1 to 6 are the icons, the
 * collapsed text, the input and the buttons, in the order that sViewsWithIds gives them. The
 * constructor copies the slots into public fields, ties the binding to the root and schedules a
 * first pass, which only clears the dirty flag.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
 * Binding of the search bar (search_bar): the collapsed text, the input with its icons and the edit and clear buttons.
 */
public class SearchBarBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to its slot in the bindings array; the constructor casts by these same
        // numbers, so a change here must be matched there.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.searchview_search_icon, 1);
        sViewsWithIds.put(R.id.searchview_active_icon, 2);
        sViewsWithIds.put(R.id.searchview_collapsed_view, 3);
        sViewsWithIds.put(R.id.searchview_content_input, 4);
        sViewsWithIds.put(R.id.searchview_edit_button, 5);
        sViewsWithIds.put(R.id.searchview_clear_button, 6);
    }

    @NonNull
    public final ImageView searchviewSearchIcon;
    @NonNull
    public final ImageView searchviewActiveIcon;
    @NonNull
    public final TextView searchviewCollapsedView;
    @NonNull
    public final EditText searchviewContentInput;
    @NonNull
    public final ImageView searchviewEditButton;
    @NonNull
    public final ImageView searchviewClearButton;

    /**
     * Starts with all bits set so a pass is pending before the first bind; the constructor's
     * invalidateAll then sets it to 1.
     */
    private long mDirtyFlags = -1L;

    public SearchBarBinding(DataBindingComponent bindingComponent, View root) {
        // 7 is the slot count, the root plus the six views with an id; null means no included
        // layouts are mapped.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private SearchBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // A slot that holds a view of another type would fail here with a ClassCastException at
        // construction.
        this.searchviewSearchIcon = (ImageView) bindings[1];
        this.searchviewActiveIcon = (ImageView) bindings[2];
        this.searchviewCollapsedView = (TextView) bindings[3];
        this.searchviewContentInput = (EditText) bindings[4];
        this.searchviewEditButton = (ImageView) bindings[5];
        this.searchviewClearButton = (ImageView) bindings[6];
        ((LinearLayout) bindings[0]).setTag(null);
        // Stores this binding on the root so it can be found from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static SearchBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.search_bar, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SearchBarBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach, so the caller must add the returned root
        // view itself.
        return inflate(inflater, null, false);
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from construction until the first executeBindings runs.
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No bound expressions exist, so a pass only marks the binding clean.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
