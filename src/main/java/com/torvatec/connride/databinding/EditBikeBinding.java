/*
 * Binds the bike editor layout: mapBindings collects thirteen views by id, and the constructor
 * exposes them as public fields. The screen supplies an EditBikeFragment and an EditBikeViewModel,
 * and each setter stores its value and schedules a rebind. executeBindings then wires the arrow
 * buttons and colour picker to the fragment and fills the model name, character counter and bike
 * name from the view model. Any field change reported through onFieldChange also marks the binding
 * dirty and asks for a rebind.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.more.editbike.EditBikeFragment;
import com.torvatec.connride.ui.more.editbike.EditBikeState;
import com.torvatec.connride.ui.more.editbike.EditBikeViewModel;
import com.torvatec.connride.ui.widget.BikeColorPicker;

/**
 * Binding of the edit_bike_fragment layout (the bike editor), written by hand as the generated ones:
 * its views found by id, and the variables the screen sets.
 */
public class EditBikeBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Each number is the slot the constructor reads for that view, 1 to 13 in order. Slot 0 is the
    // root, which this binding does not keep in a field.
    sViewsWithIds.put(R.id.container, 1);
    sViewsWithIds.put(R.id.tv_bike_name, 2);
    sViewsWithIds.put(R.id.et_bike_name, 3);
    sViewsWithIds.put(R.id.tv_char_counter, 4);
    sViewsWithIds.put(R.id.bike_image, 5);
    sViewsWithIds.put(R.id.bike_image_loader, 6);
    sViewsWithIds.put(R.id.sideview_viewpager_container, 7);
    sViewsWithIds.put(R.id.vp_side_view, 8);
    sViewsWithIds.put(R.id.ibtn_left_arrow, 9);
    sViewsWithIds.put(R.id.ibtn_right_arrow, 10);
    sViewsWithIds.put(R.id.color_label, 11);
    sViewsWithIds.put(R.id.bike_colors, 12);
    sViewsWithIds.put(R.id.bike_model_name, 13);
  }

  @NonNull
  public final LinearLayout container;
  @NonNull
  public final TextView tvBikeName;
  @NonNull
  public final EditText etBikeName;
  @NonNull
  public final TextView tvCharCounter;
  @NonNull
  public final ImageView bikeImage;
  @NonNull
  public final ProgressBar bikeImageLoader;
  @NonNull
  public final FrameLayout sideviewViewpagerContainer;
  @NonNull
  public final ViewPager vpSideView;
  @NonNull
  public final ImageButton ibtnLeftArrow;
  @NonNull
  public final ImageButton ibtnRightArrow;
  @NonNull
  public final TextView colorLabel;
  @NonNull
  public final BikeColorPicker bikeColors;
  @NonNull
  public final TextView bikeModelName;
  @Nullable
  protected EditBikeFragment mFragment;
  @Nullable
  protected EditBikeViewModel mViewModel;

  private long mDirtyFlags = -1L;

  public EditBikeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Fourteen slots hold the root plus the thirteen ids above, so adding an id means raising this
    // count too.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
  }

  private EditBikeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 3 declares three observable local fields, numbered 0 to 2, the same range as the numbers
    // executeBindings passes to observed.
    super(bindingComponent, root, 3);
    this.bikeModelName = (TextView) bindings[13];
    this.container = (LinearLayout) bindings[1];
    this.tvBikeName = (TextView) bindings[2];
    this.etBikeName = (EditText) bindings[3];
    this.tvCharCounter = (TextView) bindings[4];
    this.bikeImage = (ImageView) bindings[5];
    this.bikeImageLoader = (ProgressBar) bindings[6];
    this.sideviewViewpagerContainer = (FrameLayout) bindings[7];
    this.vpSideView = (ViewPager) bindings[8];
    this.ibtnLeftArrow = (ImageButton) bindings[9];
    this.ibtnRightArrow = (ImageButton) bindings[10];
    this.colorLabel = (TextView) bindings[11];
    this.bikeColors = (BikeColorPicker) bindings[12];
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static EditBikeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.edit_bike_fragment, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static EditBikeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  public void setFragment(@Nullable EditBikeFragment fragment) {
    this.mFragment = fragment;
    synchronized (this) {
      // Both setters set the same bit, 1, so changing either variable reruns the whole of
      // executeBindings.
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public EditBikeFragment getFragment() {
    return mFragment;
  }

  public void setViewModel(@Nullable EditBikeViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public EditBikeViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // The fragment id is checked first, then viewModel. A value of the wrong type for a matched id
    // throws ClassCastException, and an unknown id returns false.
    if (BR.fragment == variableId) {
      setFragment((EditBikeFragment) variable);
      return true;
    }
    if (BR.viewModel == variableId) {
      setViewModel((EditBikeViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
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
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Every change is accepted, whichever field or property fired. Returning true lets the base
    // class schedule a rebind of all views.
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    // The arrows page through the bike's side views and a colour tile picks its colour; the name shows the stored one
    // while it is not edited, the counter its length as typed.
    final EditBikeFragment fragment = mFragment;
    // The lambdas capture these locals, so they call the fragment present at this pass even if
    // setFragment later replaces it. With no fragment, each listener is set to null, which removes
    // any listener an earlier pass installed.
    final EditBikeViewModel viewModel = mViewModel;
    ibtnLeftArrow.setOnClickListener(fragment == null ? null : v -> fragment.previousPage());
    ibtnRightArrow.setOnClickListener(fragment == null ? null : v -> fragment.nextPage());
    // This runs on every pass, not only the first, so the picker is put into edit mode again after
    // each rebind.
    bikeColors.setInBikeEditScreen(true);
    bikeColors.setOnBikeColorSelectedListener(fragment == null ? null : fragment::selectColor);
    // Each observed call gets its own number, 0, 1 or 2. When there is no view model, null is
    // passed in place of the value.
    bikeModelName.setText(observed(0, viewModel != null ? viewModel.getBikeModelName() : null));
    tvCharCounter.setText(observed(1, viewModel != null ? viewModel.getBikeNameInput() : null));
    EditBikeState state = observed(2, viewModel != null ? viewModel.getEditBikeState() : null);
    // When no state is available, setText receives null, which TextView shows as empty text, so
    // the name field is blanked.
    tvBikeName.setText(state != null ? state.getBikeName() : null);
  }
}
