package com.torvatec.connride.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The concrete binding of labeled_value.xml (a popup's text, PopupDialogFragment.addText): the
 * root TextView shows the text with the gravity given. Nothing shows the int value.
 */
public class LabeledValueBindingImpl extends LabeledValueBinding {

  public LabeledValueBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setIntValue(int intValue) {
    mIntValue = intValue;
  }

  @Override
  public void setText(CharSequence text) {
    mText = text;
    requestRebind();
  }

  @Override
  public void setGravity(int gravity) {
    mGravity = gravity;
    requestRebind();
  }

  @Override
  public void invalidateAll() {
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    TextView text = (TextView) getRoot();
    text.setText(mText);
    text.setGravity(mGravity);
  }
}
