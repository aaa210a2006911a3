/*
 * Maps the weather side menu's fourteen views by id so the menu code can drive them. These are the
 * list with its up and down buttons and arrows, an indicator, the close and open buttons, and the
 * label text with its arrow. No variable is bound. The constructor stores each view from the array
 * mapBindings fills, clears the root's tag, stores the binding on the root and marks it dirty, and
 * executeBindings only clears that mark. inflate can optionally attach the new root to the given
 * parent.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torvatec.cnrd.feature.cradle.R;

/**
 * Binding of cradle_weather, the cradle's weather side menu (CradleWeatherSideMenu): the targets'
 * list, its arrows, indicator, text box and the close and open buttons. The layout has no
 * variables.
 */
public class CradleWeatherBinding extends ViewDataBinding {
    /**
     * Maps the thirteen non-root ids to array slots 1 to 13; slot 0 is kept for the root
     * FrameLayout.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.weather_menu_left_container, 1);
        sViewsWithIds.put(R.id.weather_menu_left_bar, 2);
        sViewsWithIds.put(R.id.weather_menu_up_button, 3);
        sViewsWithIds.put(R.id.weather_menu_up_arrow, 4);
        sViewsWithIds.put(R.id.weather_menu_list, 5);
        sViewsWithIds.put(R.id.weather_menu_indicator, 6);
        sViewsWithIds.put(R.id.weather_menu_down_button, 7);
        sViewsWithIds.put(R.id.weather_menu_down_arrow, 8);
        sViewsWithIds.put(R.id.weather_menu_close_button, 9);
        sViewsWithIds.put(R.id.weather_menu_text_container, 10);
        sViewsWithIds.put(R.id.weather_menu_text, 11);
        sViewsWithIds.put(R.id.weather_menu_label_arrow, 12);
        sViewsWithIds.put(R.id.weather_menu_open_button, 13);
    }

    public final FrameLayout menuRoot;
    public final LinearLayout menuLeftContainer;
    public final View menuLeftBar;
    public final FrameLayout upButton;
    public final ImageView upArrow;
    public final RecyclerView menuList;
    public final View menuIndicator;
    public final FrameLayout downButton;
    public final ImageView downArrow;
    public final Button menuCloseButton;
    public final LinearLayout menuTextContainer;
    public final TextView menuText;
    public final ImageView menuLabelArrow;
    public final Button menuOpenButton;

    /**
     * -1 marks the binding pending until the first executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    public CradleWeatherBinding(DataBindingComponent bindingComponent, View root) {
        // Fourteen slots: the root plus the thirteen mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
    }

    private CradleWeatherBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Each cast relies on the slot numbers in sViewsWithIds; renumbering one there without
        // changing it here throws ClassCastException.
        this.menuRoot = (FrameLayout) bindings[0];
        this.menuLeftContainer = (LinearLayout) bindings[1];
        this.menuLeftBar = (View) bindings[2];
        this.upButton = (FrameLayout) bindings[3];
        this.upArrow = (ImageView) bindings[4];
        this.menuList = (RecyclerView) bindings[5];
        this.menuIndicator = (View) bindings[6];
        this.downButton = (FrameLayout) bindings[7];
        this.downArrow = (ImageView) bindings[8];
        this.menuCloseButton = (Button) bindings[9];
        this.menuTextContainer = (LinearLayout) bindings[10];
        this.menuText = (TextView) bindings[11];
        this.menuLabelArrow = (ImageView) bindings[12];
        this.menuOpenButton = (Button) bindings[13];
        // Removes the layout's own tag from the root so setRootTag can store this binding there.
        this.menuRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static CradleWeatherBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflated unattached so the root view itself is returned; the parent only provides
        // layout parameters.
        View root = inflater.inflate(R.layout.cradle_weather, parent, false);
        if (attachToParent) {
            // Because attaching is done by hand, attachToParent true needs a non-null parent, or
            // addView throws NullPointerException.
            parent.addView(root);
        }
        // The default component is used whether or not the root was attached.
        return new CradleWeatherBinding(DataBindingUtil.getDefaultComponent(), root);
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
            // With no variables a rebind has nothing to set; the views are driven from outside.
            mDirtyFlags = 0L;
        }
    }
}
