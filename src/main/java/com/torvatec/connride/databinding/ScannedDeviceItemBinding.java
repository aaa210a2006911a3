package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * Binding of the scanned_device_item layout (a device that the com headset's intercom scan found,
 * picked by its check box), written by hand as the generated ones.
 */
public class ScannedDeviceItemBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox cbDevices;

  public ScannedDeviceItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    this.cbDevices = root.findViewById(R.id.cb_devices);
    root.setTag(null);
    setRootTag(root);
  }

  @NonNull
  public static ScannedDeviceItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Not in the app's binder mapper: inflated and bound here.
    View view = inflater.inflate(R.layout.scanned_device_item, root, attachToRoot);
    return new ScannedDeviceItemBinding(DataBindingUtil.getDefaultComponent(), attachToRoot && root != null ? root.getChildAt(root.getChildCount() - 1) : view);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
