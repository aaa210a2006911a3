/*
 * Declares the bound views of the bike colour screen's layout and its two variables, an activity
 * and a view model, while leaving both setters to a subclass. The constructor only stores the ten
 * views it is handed, in parameter order, and passes the component, root and local field count on
 * to ViewDataBinding. setVariable sends a variable to the matching abstract setter by its BR id,
 * so the generic API and the typed setters end in the same code.
 */
package com.torvatec.connride.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.ui.more.vehicles.BikeColorSelectionActivity;
import com.torvatec.connride.ui.more.vehicles.BikeColorSelectionViewModel;
import com.torvatec.connride.ui.widget.BikeColorPicker;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * The abstract data-binding class for the bike_color_selection_activity layout: the bike's model
 * name, its colour picker and preview, and the save button. BikeColorSelectionBindingImpl binds it.
 */
public abstract class BikeColorSelectionBinding extends ViewDataBinding {
  @NonNull
  public final Button button;

  @NonNull
  public final BikeColorPicker colorPicker;

  @NonNull
  public final LinearLayout colorPreview;

  @NonNull
  public final ImageView bikeImage;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final CenteredToolbar toolbar;

  @NonNull
  public final TextView modelName;

  @NonNull
  public final TextView colorName;

  @NonNull
  public final TextView colorLabel;

  /**
   * getActivity reads this field, but this class never writes it, so it stays null until a
   * subclass's setActivity stores a value.
   */
  @Nullable
  protected BikeColorSelectionActivity mActivity;

  @Nullable
  protected BikeColorSelectionViewModel mViewModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding, which uses it as the number of observable
   * fields this binding can track; none of the views is checked for null here.
   */
  protected BikeColorSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button, BikeColorPicker colorPicker, LinearLayout colorPreview, ImageView bikeImage,
      ScrollView scrollView, TextView subtitle, CenteredToolbar toolbar, TextView modelName,
      TextView colorName, TextView colorLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.colorPicker = colorPicker;
    this.colorPreview = colorPreview;
    this.bikeImage = bikeImage;
    this.scrollView = scrollView;
    this.subtitle = subtitle;
    this.toolbar = toolbar;
    this.modelName = modelName;
    this.colorName = colorName;
    this.colorLabel = colorLabel;
  }

  public abstract void setActivity(@Nullable BikeColorSelectionActivity activity);

  @Nullable
  public BikeColorSelectionActivity getActivity() {
    return mActivity;
  }

  public abstract void setViewModel(@Nullable BikeColorSelectionViewModel viewModel);

  @Nullable
  public BikeColorSelectionViewModel getViewModel() {
    return mViewModel;
  }

  /** Sets the layout's variables by their BR ids: the activity and the view model. */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // A variable of the wrong type fails at the cast with a ClassCastException. An unknown id
    // returns false and changes nothing.
    if (com.torvatec.connride.BR.activity == variableId) {
      setActivity((BikeColorSelectionActivity) variable);
    } else if (com.torvatec.connride.BR.viewModel == variableId) {
      setViewModel((BikeColorSelectionViewModel) variable);
    } else {
      return false;
    }
    return true;
  }
}
