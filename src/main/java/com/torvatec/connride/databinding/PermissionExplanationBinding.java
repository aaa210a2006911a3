/*
 * Fills the explanation screen from a PermissionExplanationViewModel. setViewModel or setVariable
 * marks value 1, and invalidateAll marks value 2. On either, executeBindings rewrites every view
 * from the model at once and hides each part the model leaves empty. The continue button's
 * listener is attached once in the constructor and reads the model when clicked. With no model,
 * all texts, the icon and the button are cleared and hidden.
 */
package com.torvatec.connride.databinding;

import android.content.res.ColorStateList;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.BR;
import com.torvatec.connride.ColorRes;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.permissions.PermissionExplanationViewModel;

/**
 * Binding of permission_explanation, the content of an explanation screen: the title, the icon
 * with its subtext, two texts in a scroll view and the continue button, which runs the view model's
 * close callback. Bit 1 is the view model, bit 2 a full rebind.
 */
public class PermissionExplanationBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Views 1 to 5 have no id and are found through the layout's binding tags. Only the scroll
    // view and the button are looked up by id, at slots 6 and 7, which with the root at 0 makes 8
    // slots.
    sViewsWithIds.put(R.id.scrollView, 6);
    sViewsWithIds.put(R.id.continueButton, 7);
  }

  public final ScrollView scrollView;

  public final Button continueButton;

  private final LinearLayout mboundView0;

  private final TextView mboundView1;

  private final ImageView mboundView2;

  private final TextView mboundView3;

  private final TextView mboundView4;

  private final TextView mboundView5;

  protected PermissionExplanationViewModel mViewModel;

  /**
   * Starts with every bit set, so a bind is pending from creation; the constructor's invalidateAll
   * narrows the value to 2.
   */
  private long mDirtyFlags = -1L;

  public PermissionExplanationBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private PermissionExplanationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.scrollView = (ScrollView) bindings[6];
    this.continueButton = (Button) bindings[7];
    this.mboundView0 = (LinearLayout) bindings[0];
    // Each tag is cleared of its binding marker now that the view is held in a field.
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (ImageView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (TextView) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (TextView) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView5 = (TextView) bindings[5];
    this.mboundView5.setTag(null);
    this.continueButton.setOnClickListener(v -> {
      // The field is read at click time, so a model set later is used without re-attaching the
      // listener; with no model set, the click does nothing.
      PermissionExplanationViewModel viewModel = mViewModel;
      if (viewModel != null) {
        viewModel.runCloseCallback();
      }
    });
    setRootTag(root);
    invalidateAll();
  }

  public static PermissionExplanationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.permission_explanation, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  public PermissionExplanationViewModel getViewModel() {
    return mViewModel;
  }

  public void setViewModel(@Nullable PermissionExplanationViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    notifyPropertyChanged(BR.viewModel);
    requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (BR.viewModel == variableId) {
      setViewModel((PermissionExplanationViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  private static void setOptionalText(TextView view, String text) {
    view.setText(text);
    // Visibility depends only on null: an empty string stays visible as a blank line.
    view.setVisibility(text == null ? View.GONE : View.VISIBLE);
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Neither the model bit nor the full-rebind bit is set, so no view changes.
    if ((dirtyFlags & 3L) == 0) {
      return;
    }
    PermissionExplanationViewModel viewModel = mViewModel;
    setOptionalText(mboundView1, viewModel != null ? viewModel.getTitle() : null);
    int icon = viewModel != null ? viewModel.getIcon() : 0;
    // Zero means no icon: the previous drawable is cleared and the view is hidden, so a reused
    // screen shows no stale image.
    if (icon != 0) {
      mboundView2.setImageResource(icon);
    } else {
      mboundView2.setImageDrawable(null);
    }
    mboundView2.setVisibility(icon != 0 ? View.VISIBLE : View.GONE);
    // A null list removes any tint, so an untinted icon shows its own colours.
    mboundView2.setImageTintList(viewModel != null && viewModel.getTintIcon()
        ? ColorStateList.valueOf(ContextCompat.getColor(mboundView2.getContext(), ColorRes.menu_icon_tint)) : null);
    setOptionalText(mboundView3, viewModel != null ? viewModel.getIconSubtext() : null);
    setOptionalText(mboundView4, viewModel != null ? viewModel.getText1() : null);
    setOptionalText(mboundView5, viewModel != null ? viewModel.getText2() : null);
    continueButton.setText(viewModel != null ? viewModel.getButtonText() : null);
    // The button is hidden when the model gives no button text, which leaves this screen no way to
    // run the close callback.
    continueButton.setVisibility(viewModel != null && viewModel.getButtonText() != null ? View.VISIBLE : View.GONE);
  }
}
