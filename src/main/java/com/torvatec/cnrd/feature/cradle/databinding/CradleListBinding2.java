/*
 * Looks up the views of the cradle_list layout by id and exposes the icon, title, list and action
 * button, with the root returned by getRoot. bind requires six ids and checks them one at a time.
 * If one is absent it fails with a NullPointerException naming the first absent id. inflate
 * creates the view tree and then calls bind.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.torvatec.cnrd.feature.cradle.CradleLayoutIds;
import com.torvatec.cnrd.feature.cradle.LayoutRes;

public final class CradleListBinding2 implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final Button actionButton;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final RecyclerView recyclerView;

    private CradleListBinding2(@NonNull ConstraintLayout rootLayout, @NonNull ImageView iconView, @NonNull TextView titleText, TextView options, RecyclerView recyclerView, Button buttonAction, View titleSeparator) {
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.titleText = titleText;
        this.recyclerView = recyclerView;
        this.actionButton = buttonAction;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static CradleListBinding2 inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CradleListBinding2 inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // The inflater always gets false for attach, so it uses parent only for layout params.
        // Attaching is done by addView, which needs a non-null parent whenever attachToParent is
        // true.
        android.view.View root = inflater.inflate(CradleLayoutIds.cradle_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CradleListBinding2 bind(@NonNull android.view.View rootView) {
        int id;
        // The labeled block gives every lookup one shared failure path: a missing view breaks out
        // while id still holds its resource id. Example: if icon and title exist but options does
        // not, id equals LayoutRes.options at the break and the message names that resource.
        missingId: {
            id = LayoutRes.icon;
            final ImageView iconView_ = (ImageView) rootView.findViewById(id);
            if (iconView_ == null) {
                break missingId;
            }
            id = LayoutRes.title;
            final TextView titleText_ = (TextView) rootView.findViewById(id);
            if (titleText_ == null) {
                break missingId;
            }
            id = LayoutRes.options;
            final TextView options_ = (TextView) rootView.findViewById(id);
            if (options_ == null) {
                break missingId;
            }
            id = LayoutRes.recyclerView;
            final RecyclerView recyclerView_ = (RecyclerView) rootView.findViewById(id);
            if (recyclerView_ == null) {
                break missingId;
            }
            id = LayoutRes.actionButton;
            final Button buttonAction_ = (Button) rootView.findViewById(id);
            if (buttonAction_ == null) {
                break missingId;
            }
            id = LayoutRes.titleSeparator;
            final View titleSeparator_ = rootView.findViewById(id);
            if (titleSeparator_ == null) {
                break missingId;
            }
            // rootView must itself be a ConstraintLayout, or this cast throws ClassCastException.
            return new CradleListBinding2((ConstraintLayout) rootView, iconView_, titleText_, options_, recyclerView_, buttonAction_, titleSeparator_);
        }
        // getResourceName throws Resources.NotFoundException if the id does not resolve to a
        // resource.
        final String missingId_ = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId_));
    }
}
