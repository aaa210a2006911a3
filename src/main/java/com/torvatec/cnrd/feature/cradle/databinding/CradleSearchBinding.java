/*
 * Abstract base for an address search screen. It exposes the results container, the RecyclerView
 * and the search EditText as public fields. The static inflate overloads create a binding from
 * R.layout.fragment_cradle_address_input and cast it to this type.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torvatec.cnrd.feature.cradle.R;

public abstract class CradleSearchBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final EditText searchInput;

    /**
     * Receives eight views from the subclass in this parameter order and stores container,
     * recyclerView and searchInput as public fields.
     */
    protected CradleSearchBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imageView
        , RecyclerView recyclerView
        , EditText searchInput
        , RelativeLayout searchInputLayout
        , LinearLayout container
        , View space2
        , TextView titleTextView
        , ImageView backButton
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.recyclerView = recyclerView;
        this.searchInput = searchInput;
    }
    @NonNull
    public static CradleSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses DataBindingUtil's default binding component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CradleSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The null parent and false for attach leave the root detached, so the caller must add it
        // to a container. The cast throws ClassCastException if the binding built for this layout
        // does not extend CradleSearchBinding.
        return (CradleSearchBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_cradle_address_input, null, false, component);
    }
}
