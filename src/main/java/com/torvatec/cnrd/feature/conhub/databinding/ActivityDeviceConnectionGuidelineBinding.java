/*
 * Binds the device connection guide layout: the constructor maps the eight tagged views into typed
 * fields, two typed setters store the view model and the title and mark them dirty, and
 * executeBindings writes them into the views. mDirtyFlags is the shared state and is always
 * guarded by synchronized(this); each setter ORs in its bit and asks for a rebind, and
 * executeBindings clears all bits before it reads the fields. Only the typed setters assign
 * variables, because setVariable accepts no id.
 */
package com.torvatec.cnrd.feature.conhub.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.torvatec.cnrd.feature.conhub.R;
import com.torvatec.connride.feature.conhub.device.ConHubDeviceType;

import viewmodel.GuidelineViewModel;

/**
 * Binding of activity_device_connection_guideline: ConHub's connection guide of a device type, its
 * title, the device type's icon (the view model's device type), its pager, progress and buttons.
 */
public class ActivityDeviceConnectionGuidelineBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds;

  static {
    // Each id's number is its slot in the array that mapBindings fills; slot 0 is the root, so the
    // eight views take slots 1 to 8.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.progressBar, 1);
    sViewsWithIds.put(R.id.device_icon, 2);
    sViewsWithIds.put(R.id.guideline_title, 3);
    sViewsWithIds.put(R.id.tabLayout, 4);
    sViewsWithIds.put(R.id.viewPager, 5);
    sViewsWithIds.put(R.id.cancelButton, 6);
    sViewsWithIds.put(R.id.skipTutorial, 7);
    sViewsWithIds.put(R.id.nextButton, 8);
  }

  public final ProgressBar progressBar;
  public final ImageView deviceIcon;
  public final TextView titleText;
  public final TabLayout tabLayout;
  public final ViewPager2 viewPager;
  public final Button cancelButton;
  public final Button skipTutorial;
  public final Button nextButton;

  protected GuidelineViewModel mViewModel;
  protected String mTitle;

  /**
   * Starts with every bit set, so hasPendingBindings is true until the first executeBindings; bit
   * 1 is the view model, bit 2 the title, and bit 4 a change of the observed field.
   */
  private long mDirtyFlags = -1L;

  public ActivityDeviceConnectionGuidelineBinding(DataBindingComponent bindingComponent, View root) {
    // Nine slots: the root plus the eight views listed in sViewsWithIds.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
  }

  private ActivityDeviceConnectionGuidelineBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 reserves one observed local field, id 0, which is the id executeBindings passes to
    // observed.
    super(bindingComponent, root, 1);
    this.progressBar = (ProgressBar) bindings[1];
    this.deviceIcon = (ImageView) bindings[2];
    this.titleText = (TextView) bindings[3];
    this.tabLayout = (TabLayout) bindings[4];
    this.viewPager = (ViewPager2) bindings[5];
    this.cancelButton = (Button) bindings[6];
    this.skipTutorial = (Button) bindings[7];
    this.nextButton = (Button) bindings[8];
    ((LinearLayout) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public GuidelineViewModel getViewModel() {
    return mViewModel;
  }

  public void setViewModel(GuidelineViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  public String getTitle() {
    return mTitle;
  }

  public void setTitle(String title) {
    this.mTitle = title;
    synchronized (this) {
      mDirtyFlags |= 2L;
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
      // Sets bits 1 and 2 only; it replaces the flags rather than ORing them in, so a pending bit
      // 4 is dropped, although executeBindings reads every value on each pass anyway.
      mDirtyFlags = 3L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns false for every id, so a generic setVariable call leaves mViewModel and mTitle
    // untouched.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
    synchronized (this) {
      // Sets bit 4 and returns true for any field id or value, so each notification schedules a
      // rebind.
      mDirtyFlags |= 4L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    GuidelineViewModel viewModel = mViewModel;
    // Null when there is no view model or it has no device type; for example, setViewModel(null)
    // gives a null deviceType, so the icon keeps its old image and is hidden below.
    ConHubDeviceType deviceType = observed(0, viewModel != null ? viewModel.getDeviceType() : null);
    // The title is written on every pass, whichever bit was dirty, and a null title is passed to
    // setText as it is.
    titleText.setText(mTitle);
    if (deviceType != null) {
      deviceIcon.setImageResource(deviceType.getDrawableResId());
    }
    deviceIcon.setVisibility(deviceType != null ? View.VISIBLE : View.GONE);
  }
}
