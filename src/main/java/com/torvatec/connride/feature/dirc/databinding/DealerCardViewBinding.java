/*
 * Wraps the dealer card layout and copies a DealerCardViewModel's values into the card the moment
 * setViewModel is called. There is no dirty flag and no observation. executeBindings reads the
 * model once, so later changes inside the model reach the card only through another setViewModel
 * call.
 */
package com.torvatec.connride.feature.dirc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.feature.dirc.R;
import com.torvatec.connride.feature.dirc.ui.dealer.DealerCardViewModel;

/**
 * The binding that the mapper makes for dealer_card_view.xml: the views that its screen looks up, and the variables it sets;
 * the card shows its dealer's name, address and whether it is the preferred one, and in a selection mode whether it is selected.
 */
public class DealerCardViewBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout dealerCardSelectArea;
  @NonNull
  public final CardView dealerCardView;
  @NonNull
  public final CheckBox dealerCardSelected;
  @NonNull
  public final TextView dealerCardName;
  @NonNull
  public final TextView dealerCardStreet;
  @NonNull
  public final TextView dealerCardCity;
  @NonNull
  public final TextView dealerCardMainDealer;
  @Nullable
  protected DealerCardViewModel mViewModel;

  public DealerCardViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // No observed-field slots, because the card reads its model's values directly.
    super(bindingComponent, root, 0);
    this.dealerCardSelectArea = root.findViewById(R.id.dealerCardSelectArea);
    this.dealerCardView = root.findViewById(R.id.dealerCardView);
    this.dealerCardSelected = root.findViewById(R.id.dealerCardSelected);
    this.dealerCardName = root.findViewById(R.id.dealerCardName);
    this.dealerCardStreet = root.findViewById(R.id.dealerCardStreet);
    this.dealerCardCity = root.findViewById(R.id.dealerCardCity);
    this.dealerCardMainDealer = root.findViewById(R.id.dealerCardMainDealer);
    root.setTag(null);
    setRootTag(root);
  }

  @NonNull
  public static DealerCardViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.dealer_card_view, parent, attachToParent);
  }

  public void setViewModel(@Nullable DealerCardViewModel viewModel) {
    this.mViewModel = viewModel;
    // Binds synchronously on the calling thread instead of scheduling a rebind, so the caller must
    // be on the thread that owns the views, as Android requires for any view change.
    executeBindings();
  }

  @Nullable
  public DealerCardViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    // Always false, because setViewModel applies every value at once and leaves nothing pending.
    return false;
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    final DealerCardViewModel viewModel = mViewModel;
    // A null model blanks the name, street and city lines, since null text shows as empty.
    dealerCardName.setText(viewModel == null ? null : viewModel.getName());
    dealerCardStreet.setText(viewModel == null ? null : viewModel.getStreet());
    dealerCardCity.setText(viewModel == null ? null : viewModel.getCityAndZipCode());
    // The preferred-dealer marker shows only when the model's isMainDealer is true. In every other
    // case it is GONE and frees its space.
    dealerCardMainDealer.setVisibility(viewModel != null && viewModel.isMainDealer() ? View.VISIBLE : View.GONE);
    // Outside selection mode, or with no model, the check box is GONE. Its checked state is still
    // set on the next line, so the box is correct when it reappears.
    dealerCardSelected.setVisibility(viewModel != null && viewModel.isSelectable() ? View.VISIBLE : View.GONE);
    // setChecked also notifies any checked-change listener on the box, and with no model the box
    // ends up unchecked.
    dealerCardSelected.setChecked(viewModel != null && viewModel.isSelected());
  }
}
