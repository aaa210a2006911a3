/*
 * Binds the jacket feature guide layout: the constructor maps seven tagged views under the root
 * LinearLayout, setTabTitle stores a title and sets bit 1 of mDirtyFlags, and executeBindings
 * clears the flags and writes the title into tabTitleText. Callers can store and read the view
 * model through setViewModel and getViewModel, but no binding reads it.
 */
package com.torvatec.cnrd.feature.conhub.fragment.settings.jacket.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.torvatec.cnrd.feature.conhub.R;
import com.torvatec.connride.feature.conhub.fragment.settings.jacket.JacketFeatureGuidelineViewModel;

/**
 * Binding of jacket_feature_guideline: the jacket's feature guide, its pager, progress and buttons;
 * the page's tab title is shown as it is set.
 */
public class JacketFeatureGuidelineBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot numbers follow sViewsWithIds, with the root at slot 0, so tab_title lands in
    // bindings[2].
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.progressBar, 1);
    sViewsWithIds.put(R.id.tab_title, 2);
    sViewsWithIds.put(R.id.tabLayout, 3);
    sViewsWithIds.put(R.id.viewPager, 4);
    sViewsWithIds.put(R.id.cancelButton, 5);
    sViewsWithIds.put(R.id.skipTutorial, 6);
    sViewsWithIds.put(R.id.nextButton, 7);
  }

  public final ProgressBar progressBar;
  public final TextView tabTitleText;
  public final TabLayout tabLayout;
  public final ViewPager2 viewPager;
  public final Button cancelButton;
  public final Button skipTutorial;
  public final Button nextButton;

  protected JacketFeatureGuidelineViewModel mViewModel;
  protected String mTabTitle;

  private long mDirtyFlags = -1L;

  public JacketFeatureGuidelineBinding(DataBindingComponent bindingComponent, View root) {
    // Eight slots: the root plus seven views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
  }

  private JacketFeatureGuidelineBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observed fields, so no value here is watched for changes.
    super(bindingComponent, root, 0);
    this.progressBar = (ProgressBar) bindings[1];
    this.tabTitleText = (TextView) bindings[2];
    this.tabLayout = (TabLayout) bindings[3];
    this.viewPager = (ViewPager2) bindings[4];
    this.cancelButton = (Button) bindings[5];
    this.skipTutorial = (Button) bindings[6];
    this.nextButton = (Button) bindings[7];
    ((LinearLayout) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public JacketFeatureGuidelineViewModel getViewModel() {
    return mViewModel;
  }

  public void setViewModel(JacketFeatureGuidelineViewModel viewModel) {
    // Only stores the value; no flag is set and no rebind is requested, since executeBindings
    // never reads it.
    this.mViewModel = viewModel;
  }

  public String getTabTitle() {
    return mTabTitle;
  }

  public void setTabTitle(String tabTitle) {
    this.mTabTitle = tabTitle;
    synchronized (this) {
      // Bit 1 is the only flag, and it stays set until executeBindings runs, so hasPendingBindings
      // returns true in between.
      mDirtyFlags |= 1L;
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
  public void invalidateAll() {
    synchronized (this) {
      // Uses the same bit as setTabTitle, so invalidating only rewrites the title.
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns false for every id, so the tab title can be set only through setTabTitle.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    // A null title is passed to setText as it is; for example, setTabTitle(null) followed by a
    // rebind leaves the view with no text.
    tabTitleText.setText(mTabTitle);
  }
}
