/*
 * Maps the guide's root layout and five views with ids into fields through one mapBindings walk
 * over a six-slot array. This binding keeps no dirty flags: invalidateAll does nothing and
 * hasPendingBindings always reports false, so no rebind is ever scheduled. Callers build the view
 * tree themselves and pass it to the public constructor.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.torvatec.cnrd.feature.cradle.R;

/**
 * Binding of guideline_activity: the cradle's connection guide, its pager with the page dots, the
 * next button and the arrow hints of the handlebar controller's left and right keys.
 */
public class GuidelineActivityBinding extends ViewDataBinding {
  /**
   * Id-to-slot map for mapBindings; slot 0 is the root.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tabLayout, 1);
    sViewsWithIds.put(R.id.pager, 2);
    sViewsWithIds.put(R.id.leftArrow, 3);
    sViewsWithIds.put(R.id.nextButton, 4);
    sViewsWithIds.put(R.id.arrowRight, 5);
  }

  public final TabLayout tabLayout;
  public final ViewPager2 pager;
  public final TextView leftArrow;
  public final Button nextButton;
  public final TextView arrowRight;

  public GuidelineActivityBinding(DataBindingComponent bindingComponent, View root) {
    // Six slots: the root LinearLayout at 0, and tabLayout, pager, leftArrow, nextButton and
    // arrowRight at 1 to 5.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }

  private GuidelineActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.tabLayout = (TabLayout) bindings[1];
    this.pager = (ViewPager2) bindings[2];
    this.leftArrow = (TextView) bindings[3];
    this.nextButton = (Button) bindings[4];
    this.arrowRight = (TextView) bindings[5];
    ((LinearLayout) bindings[0]).setTag(null);
    // Stores this binding on the root once the root's tag has been cleared.
    setRootTag(root);
    // This calls the empty invalidateAll, so construction schedules no rebind.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    // No flags are kept, so no work is ever reported as pending.
    return false;
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
