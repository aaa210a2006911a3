/*
 * Stores the text and gravity of a labeled value and writes both into the root TextView on the
 * next pass. Each setter for a shown value sets a single boolean and requests a rebind, and
 * executeBindings clears it first.
 */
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

  /**
   * Starts true, so the binding is pending from the moment it is built.
   */
  private boolean mDirty = true;

  public LabeledValueBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Passes 0 local fields, so no observable is tracked and onFieldChange is never relevant.
    super(bindingComponent, root, 0);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setIntValue(int intValue) {
    // Only stores the value. It sets no dirty mark, so on its own it never causes a bind pass.
    mIntValue = intValue;
  }

  @Override
  public void setText(CharSequence text) {
    mText = text;
    mDirty = true;
    // A burst of calls before the next frame leads to a single pass, which shows the latest text.
    requestRebind();
  }

  @Override
  public void setGravity(int gravity) {
    mGravity = gravity;
    mDirty = true;
    requestRebind();
  }

  @Override
  public void invalidateAll() {
    mDirty = true;
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Read without a lock, unlike the long-flag bindings in this package.
    return mDirty;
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
    // Cleared before the views are written, so a setter called during the pass marks the binding
    // dirty again.
    mDirty = false;
    // The root of labeled_value is the TextView itself, so the cast relies on that layout's root
    // type.
    TextView text = (TextView) getRoot();
    text.setText(mText);
    text.setGravity(mGravity);
  }
}
