/*
 * Binds the tutorial section, mapping only the layout that holds its cards. With no variables and
 * no observed fields, a binding pass does nothing beyond clearing the pending flag.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * Binding of the status_tutorial_content layout (the tutorial shown while no bike is set up), written
 * by hand as the generated ones: its views found by id.
 */
public class StatusTutorialContentBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tutorial_cards, 1);
  }

  @NonNull
  public final LinearLayout tutorialCards;

  /**
   * All bits are set at first and replaced by 1 when the constructor calls invalidateAll.
   */
  private long mDirtyFlags = -1L;

  public StatusTutorialContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Two slots: the id map puts the cards layout in slot 1, and slot 0 is left unread.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  private StatusTutorialContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields, so onFieldChange never has a change to handle and returns false.
    super(bindingComponent, root, 0);
    this.tutorialCards = (LinearLayout) bindings[1];
    setRootTag(root);
    invalidateAll();
  }

  @NonNull
  public static StatusTutorialContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.status_tutorial_content, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static StatusTutorialContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {

    // Refuses every variable id with false, since the layout declares no variables to set.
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
    return false;
  }

  /**
   * Only resets the flag, which turns hasPendingBindings false; tutorialCards is never written
   * here.
   */
  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }
}
