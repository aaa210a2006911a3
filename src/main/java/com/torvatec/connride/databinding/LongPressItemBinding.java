package com.torvatec.connride.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.torvatec.connride.R;

/**
 * The binding of one row of the jacket switch page (a function of the jacket's switch): its radio
 * button, shown checked while the function is chosen, and the note that the function has nothing
 * to work on, which also disables the row.
 */
public final class LongPressItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton selectableItem;

  @NonNull
  public final TextView emptyText;

  private LongPressItemBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.selectableItem = rootView.findViewById(R.id.long_press_item_button);
    this.emptyText = rootView.findViewById(R.id.long_press_item_empty);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  public void setSwitchChecked(boolean checked) {
    selectableItem.setChecked(checked);
  }

  public void setItemVisibility(int visibility) {
    rootView.setVisibility(visibility);
  }

  public void setEmpty(boolean empty) {
    selectableItem.setEnabled(!empty);
    emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
  }

  @NonNull
  public static LongPressItemBinding bind(@NonNull View root) {
    return new LongPressItemBinding((LinearLayout) root);
  }
}
