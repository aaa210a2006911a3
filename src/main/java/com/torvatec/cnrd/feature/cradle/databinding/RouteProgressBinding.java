/*
 * Exposes the root, progress bar and message text of the route progress popup, which is created as
 * an included child of the route overlay. The constructor also receives an icon and a title view
 * but keeps only those three as fields.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class RouteProgressBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView messageText;

    /**
     * bindingIndex goes to ViewDataBinding; iconImage and title_permissions are not stored.
     */
    protected RouteProgressBinding(@Nullable final Object bindingComponent, @NonNull final View view,
                                    final int bindingIndex, ImageView iconImage, ConstraintLayout rootLayout,
                                    ProgressBar progressBar, TextView messageText,
                                    TextView title_permissions) {
        super(bindingComponent, view, bindingIndex);
        this.rootLayout = rootLayout;
        this.progressBar = progressBar;
        this.messageText = messageText;
    }
}
