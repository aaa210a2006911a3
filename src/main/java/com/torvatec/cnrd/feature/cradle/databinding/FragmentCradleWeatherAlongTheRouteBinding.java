/*
 * Maps the weather-along-route screen's list, progress bar and error text by id; the layout binds
 * no variables, so the screen sets them from code. The constructor takes the views from the array
 * mapBindings fills, ties the binding to the root and marks it dirty. executeBindings only clears
 * that mark. inflate optionally attaches the new root to a parent.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torvatec.cnrd.feature.cradle.R;

/**
 * Binding of fragment_cradle_weather_along_the_route, the cradle's weather along the route: the
 * list of points ahead, the progress bar and the error text. The layout has no variables.
 */
public class FragmentCradleWeatherAlongTheRouteBinding extends ViewDataBinding {
    /**
     * Maps the three named ids to slots 1 to 3; slot 0 is kept for the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cradle_weather_list, 1);
        sViewsWithIds.put(R.id.cradle_weather_progress_bar, 2);
        sViewsWithIds.put(R.id.cradle_weather_error_text, 3);
    }

    public final RecyclerView weatherList;
    public final ProgressBar progressBar;
    public final TextView errorText;

    private long mDirtyFlags = -1L;

    public FragmentCradleWeatherAlongTheRouteBinding(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root FrameLayout at 0, which is not kept as a field, and the three ids
        // at 1 to 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private FragmentCradleWeatherAlongTheRouteBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Slot numbers follow sViewsWithIds; changing one there but not here casts the wrong view.
        this.weatherList = (RecyclerView) bindings[1];
        this.progressBar = (ProgressBar) bindings[2];
        this.errorText = (TextView) bindings[3];
        ((FrameLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks the binding pending and asks for a rebind, which only clears the flag.
        invalidateAll();
    }

    public static FragmentCradleWeatherAlongTheRouteBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the root itself is returned; the parent, if any, only supplies
        // layout parameters.
        View root = inflater.inflate(R.layout.fragment_cradle_weather_along_the_route, parent, false);
        if (attachToParent) {
            // With attachToParent true the parent must be non-null, or addView throws
            // NullPointerException.
            parent.addView(root);
        }
        return new FragmentCradleWeatherAlongTheRouteBinding(DataBindingUtil.getDefaultComponent(), root);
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
        // The layout declares no variables, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No view is set here; the reset flag is what hasPendingBindings reads.
            mDirtyFlags = 0L;
        }
    }
}
