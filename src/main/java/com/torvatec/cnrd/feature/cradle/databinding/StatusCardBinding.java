/*
 * Binds the status card layout to a CradleModeCardViewModel held in the card field and exposes
 * only the CardView. inflateWithComponent inflates the layout itself and wraps the resulting view
 * in a StatusCardClickableBinding, which implements setCard.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.CradleLayoutIds;

public abstract class StatusCardBinding extends ViewDataBinding {
    public final CardView cardView;

    /**
     * Null until setCard stores a model; while it is null a click on the card does nothing.
     */
    protected com.torvatec.connride.ui.status.cards.j.CradleModeCardViewModel card;
    public com.torvatec.connride.ui.status.cards.j.CradleModeCardViewModel getCard() { return card; }

    /**
     * Of the six views received, only cardView is stored.
     */
    protected StatusCardBinding(@Nullable final Object bindingComponent, @NonNull final View view, final int bindingIndex,
                                final TextView subtitle, final ConstraintLayout titleRow, final TextView title,
                                final CardView cardView, final ImageView cradleIcon, final ImageView likeIcon) {
        super(bindingComponent, view, bindingIndex);
        this.cardView = cardView;
    }

    public abstract void setCard(@Nullable final com.torvatec.connride.ui.status.cards.j.CradleModeCardViewModel card);

    @NonNull
    public static StatusCardBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
                                            final boolean attachToRoot) {
        return StatusCardBinding.inflateWithComponent(inflater, root, attachToRoot,
            DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static StatusCardBinding inflateWithComponent(@NonNull final LayoutInflater inflater,
                                                         @Nullable final ViewGroup root, final boolean attachToRoot,
                                                         @Nullable final Object bindingComponent) {
        // Not in the app's binder mapper: inflated and bound here.
        View view = inflater.inflate(CradleLayoutIds.status_card, root, attachToRoot);
        // With attachToRoot true and a parent, inflate returns the parent, so the newly added card
        // is taken as its last child; otherwise the inflated view itself is used. The component is
        // cast to DataBindingComponent, and a null one passes through the cast unchanged.
        return new StatusCardClickableBinding((androidx.databinding.DataBindingComponent) bindingComponent,
            attachToRoot && root != null ? root.getChildAt(root.getChildCount() - 1) : view);
    }
}
