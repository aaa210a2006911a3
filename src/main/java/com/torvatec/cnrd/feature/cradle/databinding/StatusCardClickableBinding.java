/*
 * Makes the CardView of the status card open the card model's trips when clicked. The click
 * listener is created once in the constructor and attached during the first executeBindings.
 * Because it reads the card field only at click time, setCard just stores the model and schedules
 * a rebind. No LiveData is observed and setVariable accepts no id.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.CradleBindingIds;
import com.torvatec.cnrd.feature.cradle.LayoutRes;
import com.torvatec.cnrd.feature.cradle.click.IndexedClickListener;

public class StatusCardClickableBinding extends StatusCardBinding implements IndexedClickListener.ItemClickHandler {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    @NonNull
    private final FrameLayout container;

    @NonNull
    private final View.OnClickListener callback;

    static {
        StatusCardClickableBinding.sViewsWithIds.put(LayoutRes.title_row, 2);
        StatusCardClickableBinding.sViewsWithIds.put(LayoutRes.like_icon, 3);
        StatusCardClickableBinding.sViewsWithIds.put(LayoutRes.subtitle, 4);
        StatusCardClickableBinding.sViewsWithIds.put(LayoutRes.cradle_icon, 5);
        StatusCardClickableBinding.sViewsWithIds.put(LayoutRes.title, 6);
    }

    private long dirtyFlags = -1L;

    public StatusCardClickableBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View view) {
        // Seven slots: the root, the card and the five ids above.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7,
            StatusCardClickableBinding.sIncludes, StatusCardClickableBinding.sViewsWithIds));
    }

    private StatusCardClickableBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View view,
                                       @NonNull final Object[] bindings) {
        // The field count 0 means no observed fields, which matches onFieldChange always returning
        // false.
        super(bindingComponent, view, 0, (TextView) bindings[4], (ConstraintLayout) bindings[2],
            (TextView) bindings[6], (CardView) bindings[1], (ImageView) bindings[5], (ImageView) bindings[3]);
        this.cardView.setTag(null);
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(view);
        // The listener gets this binding as handler and 1 as its index; onItemClick ignores both
        // the position and the view.
        this.callback = new IndexedClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void onItemClick(final int position, final View view) {
        com.torvatec.connride.ui.status.cards.j.CradleModeCardViewModel cardModel = this.card;
        // Without a card, no trips are shown; with one, showTrips receives the root view's
        // context.
        if ((cardModel != null ? 1 : 0) != 0) {
            cardModel.showTrips(this.getRoot().getContext());
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlagsCopy;
        synchronized(this) {
            dirtyFlagsCopy = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Only bit 0x2, set by invalidateAll, re-attaches the listener. For example, after setCard
        // alone the copied flags are 0x1, and 0x1 & 0x2 is 0, so nothing is set.
        if ((dirtyFlagsCopy & 0x2L) != 0) {
            this.cardView.setOnClickListener(this.callback);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(final int bindingIndex, final Object viewModelObject, final int bindingIdentifier) {
        return false;
    }

    @Override
    public void setCard(@Nullable com.torvatec.connride.ui.status.cards.j.CradleModeCardViewModel card) {
        this.card = card;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(CradleBindingIds.viewModel);
        super.requestRebind();
    }
}
