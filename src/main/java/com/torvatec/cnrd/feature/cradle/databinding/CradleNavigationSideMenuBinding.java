/*
 * Holds the navigation side menu's views, found by id under a FrameLayout root. inflate builds the
 * layout against the given parent, adds it to that parent and wraps it. The constructor then looks
 * up the container, the list of entries and the label.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvatec.cnrd.feature.cradle.R;

/**
 * View binding of view_cradle_navigation_side_menu: the menu's column, its list of entries and the
 * label of the highlighted entry.
 */
public final class CradleNavigationSideMenuBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final LinearLayout menuContainer;
    @NonNull
    public final RecyclerView menuList;
    @NonNull
    public final TextView menuText;

    /**
     * Each lookup searches the whole tree under the root, once, when the binding is built.
     */
    private CradleNavigationSideMenuBinding(@NonNull FrameLayout rootLayout) {
        this.rootLayout = rootLayout;
        this.menuContainer = rootLayout.findViewById(R.id.nav_side_menu_container);
        this.menuList = rootLayout.findViewById(R.id.nav_side_menu_list);
        this.menuText = rootLayout.findViewById(R.id.nav_side_menu_text);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static CradleNavigationSideMenuBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.view_cradle_navigation_side_menu, parent, false);
        // Inflated with attachToParent false so the root itself is returned, then added by hand.
        // The parent must be non-null and the layout's root a FrameLayout, or the call throws.
        parent.addView(root);
        return new CradleNavigationSideMenuBinding((FrameLayout) root);
    }
}
