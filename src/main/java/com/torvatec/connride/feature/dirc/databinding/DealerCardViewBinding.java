package com.torvatec.connride.feature.dirc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.feature.dirc.R;
import com.torvatec.connride.feature.dirc.ui.dealer.DealerCardViewModel;

/**
 * The binding that the mapper makes for dealer_card_view.xml: the views that its screen looks up, and the variables it sets.
 * The screen sets the values on its views itself, so the bindings run no expressions.
 */
public class DealerCardViewBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout dealerCardSelectArea;
  @NonNull
  public final CardView dealerCardView;
  @Nullable
  protected DealerCardViewModel mViewModel;

  public DealerCardViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    this.dealerCardSelectArea = root.findViewById(R.id.dealerCardSelectArea);
    this.dealerCardView = root.findViewById(R.id.dealerCardView);
    root.setTag(null);
    setRootTag(root);
  }

  @NonNull
  public static DealerCardViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.dealer_card_view, parent, attachToParent);
  }

  public void setViewModel(@Nullable DealerCardViewModel viewModel) {
    this.mViewModel = viewModel;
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
  }
}
