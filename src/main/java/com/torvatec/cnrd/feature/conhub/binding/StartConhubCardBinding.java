/*
 * A card binding without a generated layout map. inflate and the public constructor both map the
 * root plus three child views into the icon, title and subtitle. setViewModel stores the model and
 * asks for a rebind. executeBindings then registers the model's three LiveData values in slots 0
 * to 2 and copies their current values into the views. A change in any of them marks the binding
 * dirty again.
 */
package com.torvatec.cnrd.feature.conhub.binding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.torvatec.cnrd.feature.conhub.R;
import com.torvatec.connride.ui.status.cards.m.RidersGearCardViewModel;

/**
 * The ConHub status card (layout start_conhub_card), which ConHubCardHolder inflates and binds, and the conhub
 * mapper creates; declared
 * nowhere in the tree. It shows the view model's icon, title colour and subtitle, and a click on the
 * card opens ConHub through the view model's refresh.
 */
public class StartConhubCardBinding extends ViewDataBinding {
    public final ImageView icon;
    public final TextView title;
    public final TextView subtitle;

    @Nullable
    private RidersGearCardViewModel viewModel;
    private boolean mDirty = true;

    private StartConhubCardBinding(@Nullable DataBindingComponent component, @NonNull View root, Object[] views) {
        // Three local fields, one for each LiveData registration in executeBindings.
        super(component, root, 3);
        icon = (ImageView) views[1];
        title = (TextView) views[2];
        subtitle = (TextView) views[3];
        // Reads the view model when the card is clicked, so a later setViewModel takes effect
        // without a new listener. A click with no model does nothing.
        root.setOnClickListener(v -> {
            if (viewModel != null) viewModel.refresh();
        });
        setRootTag(root);
    }

    /** The conhub mapper's way in, for a start_conhub_card view that DataBindingUtil inflated. */
    public StartConhubCardBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // Four slots: the root and the three children at indexes 1 to 3.
        this(component, root, mapBindings(component, root, 4, null, null));
    }

    @NonNull
    public static StartConhubCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Not in the app's binder mapper: inflated and bound here.
        View view = inflater.inflate(R.layout.start_conhub_card, root, attachToRoot);
        // With attachToRoot, LayoutInflater returns the parent, so the new card is taken as the
        // parent's last child.
        if (attachToRoot && root != null) view = root.getChildAt(root.getChildCount() - 1);
        DataBindingComponent component = DataBindingUtil.getDefaultComponent();
        return new StartConhubCardBinding(component, view, mapBindings(component, view, 4, null, null));
    }

    public void setViewModel(@Nullable RidersGearCardViewModel viewModel) {
        synchronized (this) {
            this.viewModel = viewModel;
            mDirty = true;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        RidersGearCardViewModel model;
        // The model is read under the lock, and the views are bound outside it.
        synchronized (this) {
            model = viewModel;
            mDirty = false;
        }
        LiveData<String> text = model == null ? null : model.getSubtitle();
        LiveData<Drawable> drawable = model == null ? null : model.getIconDrawable();
        LiveData<Integer> color = model == null ? null : model.getTitleResId();
        // Passing null drops the slot's earlier registration. LiveData is observed only once a
        // lifecycle owner is set on the binding.
        updateLiveDataRegistration(0, text);
        updateLiveDataRegistration(1, drawable);
        updateLiveDataRegistration(2, color);
        // With no model, the views keep the values they had before.
        if (text != null) subtitle.setText(text.getValue());
        if (drawable != null) icon.setImageDrawable(drawable.getValue());
        // A null colour is skipped, because unboxing it for setTextColor would throw.
        if (color != null && color.getValue() != null) title.setTextColor(color.getValue());
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirty;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any registered LiveData change marks the binding dirty. Returning true lets
        // ViewDataBinding schedule the rebind.
        synchronized (this) {
            mDirty = true;
        }
        return true;
    }
}
