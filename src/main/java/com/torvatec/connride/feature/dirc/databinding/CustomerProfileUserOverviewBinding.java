package com.torvatec.connride.feature.dirc.databinding;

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
import com.torvatec.connride.feature.dirc.R;

/**
 * The binding that the mapper makes for customer_profile_user_overview.xml: the views that its screen looks up, and the
 * rider's name, which the login screen's binding sets. The screen sets the values on its views itself, so the bindings
 * run no expressions.
 */
public class CustomerProfileUserOverviewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatarProfilePicture;
  @NonNull
  public final TextView userName;

  public CustomerProfileUserOverviewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    this.avatarProfilePicture = root.findViewById(R.id.avatarProfilePicture);
    this.userName = root.findViewById(R.id.userName);
    root.setTag(null);
    setRootTag(root);
  }

  @NonNull
  public static CustomerProfileUserOverviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.customer_profile_user_overview, parent, attachToParent);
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
