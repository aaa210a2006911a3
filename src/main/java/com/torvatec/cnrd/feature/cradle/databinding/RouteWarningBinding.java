/*
 * Exposes only the root layout of the permissions warning included in the route overlay; the
 * container and message text passed to the constructor are not kept as fields.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class RouteWarningBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    protected RouteWarningBinding(@Nullable final Object bindingComponent, @NonNull final View view,
                                           final int bindingIndex, ConstraintLayout rootLayout,
                                           FrameLayout container, TextView messageText) {
        super(bindingComponent, view, bindingIndex);
        this.rootLayout = rootLayout;
    }
}
