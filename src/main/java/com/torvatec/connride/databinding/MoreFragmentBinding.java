/*
 * Binds the More tab's menu by hand in the shape of a generated binding: the constructor maps the
 * tagged views and those with ids, wraps each included row in its own binding, then marks a full
 * rebind. Two LiveData of the view model are watched, the username and the login status; any
 * change to them, like either setter, sets the single dirty bit. executeBindings ignores which
 * change it was and redoes everything each pass: the profile header from the login state, the row
 * titles from string resources, and one shared click listener on the rows, header buttons and
 * footer parts.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.feature.dirc.LoginStatusUseCase;
import com.torvatec.connride.ui.more.MoreViewModel;

/**
 * Binding of the more_fragment layout (the More tab's menu), written by hand as the generated ones:
 * its views found by id, the included layouts bound by their own binding classes, and the variables
 * the screen sets.
 */
public class MoreFragmentBinding extends ViewDataBinding {
  /**
   * Slot numbers index the mapBindings array; slot 0 is the root, so 22 slots cover ids 1 to 21,
   * and with no included layouts passed, the include roots come back as plain views.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.version_text, 1);
    sViewsWithIds.put(R.id.website_button, 2);
    sViewsWithIds.put(R.id.feedback_button, 3);
    sViewsWithIds.put(R.id.more_footer, 4);
    sViewsWithIds.put(R.id.more_profile_header, 5);
    sViewsWithIds.put(R.id.more_content, 6);
    sViewsWithIds.put(R.id.more_item_profile, 7);
    sViewsWithIds.put(R.id.more_item_account, 8);
    sViewsWithIds.put(R.id.more_item_vehicles, 9);
    sViewsWithIds.put(R.id.more_item_download_maps, 10);
    sViewsWithIds.put(R.id.more_item_map_settings, 11);
    sViewsWithIds.put(R.id.more_item_navigation_settings, 12);
    sViewsWithIds.put(R.id.more_item_app_settings, 13);
    sViewsWithIds.put(R.id.more_item_permission_settings, 14);
    sViewsWithIds.put(R.id.more_item_conhub, 15);
    sViewsWithIds.put(R.id.more_item_developer, 16);
    sViewsWithIds.put(R.id.more_item_privacy, 17);
    sViewsWithIds.put(R.id.more_item_terms_of_use, 18);
    sViewsWithIds.put(R.id.more_item_licenses, 19);
    sViewsWithIds.put(R.id.more_item_imprint, 20);
    sViewsWithIds.put(R.id.more_item_notification_center, 21);
  }

  @NonNull
  public final TextView versionText;
  @NonNull
  public final TextView websiteButton;
  @NonNull
  public final TextView feedbackButton;
  @NonNull
  public final LinearLayout moreFooter;
  /**
   * The login header has a binding of its own, built over slot 5's view in the constructor.
   */
  @NonNull
  public final MoreMenuItemLoginBinding moreProfileHeader;
  @NonNull
  public final MoreMenuItemHeaderBinding moreContent;
  @NonNull
  public final MoreMenuItemHeaderBinding moreItemProfile;
  @NonNull
  public final MoreMenuItemHeaderBinding moreItemAccount;
  @NonNull
  public final MoreMenuItemHeaderBinding moreItemVehicles;
  @NonNull
  public final MoreMenuItemHeaderBinding moreItemDownloadMaps;
  @NonNull
  public final MoreMenuItemHeaderBinding moreItemMapSettings;
  @NonNull
  public final MoreMenuItemHeaderBinding moreItemNavigationSettings;
  @NonNull
  public final MoreMenuItemHeaderBinding moreItemAppSettings;
  @NonNull
  public final MoreMenuItemHeaderBinding moreItemPermissionSettings;
  @NonNull
  public final MoreMenuItemHeaderBinding moreItemConhub;
  @NonNull
  public final MoreMenuItemHeaderBinding moreItemDeveloper;
  @NonNull
  public final MoreMenuItemHeaderBinding moreItemPrivacy;
  @NonNull
  public final MoreMenuItemHeaderBinding moreItemTermsOfUse;
  @NonNull
  public final MoreMenuItemHeaderBinding moreItemLicenses;
  @NonNull
  public final MoreMenuItemHeaderBinding moreItemImprint;
  @NonNull
  public final MoreMenuItemBellBinding moreItemNotificationCenter;
  /**
   * One listener serves every clickable part; it is set only through setClickListener, since
   * setVariable has no case for it.
   */
  @Nullable
  protected OnClickListener mClickListener;
  @Nullable
  protected MoreViewModel mViewModel;

  /**
   * Only bit 1 is used; the initial -1 is replaced by invalidateAll in the constructor.
   */
  private long mDirtyFlags = -1L;

  public MoreFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, null, sViewsWithIds));
  }

  private MoreFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two local fields: 0 for the username, 1 for the login status, matching the registrations in
    // executeBindings.
    super(bindingComponent, root, 2);
    this.versionText = (TextView) bindings[1];
    this.websiteButton = (TextView) bindings[2];
    this.feedbackButton = (TextView) bindings[3];
    this.moreFooter = (LinearLayout) bindings[4];
    // Each include's root view gets a new binding of its layout's class; the rows share one class,
    // while the header and the bell row have their own.
    this.moreProfileHeader = new MoreMenuItemLoginBinding(bindingComponent, (View) bindings[5]);
    this.moreContent = new MoreMenuItemHeaderBinding(bindingComponent, (View) bindings[6]);
    this.moreItemProfile = new MoreMenuItemHeaderBinding(bindingComponent, (View) bindings[7]);
    this.moreItemAccount = new MoreMenuItemHeaderBinding(bindingComponent, (View) bindings[8]);
    this.moreItemVehicles = new MoreMenuItemHeaderBinding(bindingComponent, (View) bindings[9]);
    this.moreItemDownloadMaps = new MoreMenuItemHeaderBinding(bindingComponent, (View) bindings[10]);
    this.moreItemMapSettings = new MoreMenuItemHeaderBinding(bindingComponent, (View) bindings[11]);
    this.moreItemNavigationSettings = new MoreMenuItemHeaderBinding(bindingComponent, (View) bindings[12]);
    this.moreItemAppSettings = new MoreMenuItemHeaderBinding(bindingComponent, (View) bindings[13]);
    this.moreItemPermissionSettings = new MoreMenuItemHeaderBinding(bindingComponent, (View) bindings[14]);
    this.moreItemConhub = new MoreMenuItemHeaderBinding(bindingComponent, (View) bindings[15]);
    this.moreItemDeveloper = new MoreMenuItemHeaderBinding(bindingComponent, (View) bindings[16]);
    this.moreItemPrivacy = new MoreMenuItemHeaderBinding(bindingComponent, (View) bindings[17]);
    this.moreItemTermsOfUse = new MoreMenuItemHeaderBinding(bindingComponent, (View) bindings[18]);
    this.moreItemLicenses = new MoreMenuItemHeaderBinding(bindingComponent, (View) bindings[19]);
    this.moreItemImprint = new MoreMenuItemHeaderBinding(bindingComponent, (View) bindings[20]);
    this.moreItemNotificationCenter = new MoreMenuItemBellBinding(bindingComponent, (View) bindings[21]);
    setRootTag(root);
    // Marks everything dirty so the first pass sets titles, header and listeners.
    invalidateAll();
  }

  @NonNull
  public static MoreFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates more_fragment and returns the binding the library makes for it, using the default
    // component.
    return ViewDataBinding.inflateInternal(inflater, R.layout.more_fragment, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MoreFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the caller to attach the root.
    return inflate(inflater, null, false);
  }

  public void setClickListener(@Nullable OnClickListener clickListener) {
    this.mClickListener = clickListener;
    synchronized (this) {
      // Same bit as every other change; the next pass puts the listener on every clickable part.
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public OnClickListener getClickListener() {
    return mClickListener;
  }

  public void setViewModel(@Nullable MoreViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public MoreViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only the view model is settable by BR id; any other id, the click listener's included,
    // returns false.
    if (BR.viewModel == variableId) {
      setViewModel((MoreViewModel) variable);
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
    synchronized (this) {
      // Either watched LiveData changing marks the one bit; the field and property ids are not
      // checked.
      mDirtyFlags |= 1L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // The bits are cleared without being read, since this pass redoes everything whatever
      // changed.
      mDirtyFlags = 0L;
    }
    final MoreViewModel viewModel = mViewModel;
    // Registered on every pass so a new view model's LiveData replace the old ones; null drops the
    // watch.
    updateLiveDataRegistration(0, viewModel == null ? null : viewModel.getUsername());
    updateLiveDataRegistration(1, viewModel == null ? null : viewModel.getLoginStatus());
    // Values are read right after registering; a missing view model or a LiveData with no value
    // yet leaves them null.
    final String username = viewModel == null ? null : viewModel.getUsername().getValue();
    final LoginStatusUseCase.LoginStatus loginStatus = viewModel == null ? null : viewModel.getLoginStatus().getValue();
    // Logged in, the header shows the rider's name and opens the profile; else it offers login and registration.
    final boolean loggedIn = loginStatus == LoginStatusUseCase.LoginStatus.LOGGED_IN || loginStatus == LoginStatusUseCase.LoginStatus.NEEDS_REFRESH;
    // A null username clears the name text.
    moreProfileHeader.profileName.setText(username);
    moreProfileHeader.profileButton.setText(loggedIn ? R.string.OPEN_PROFILE : R.string.more_login);
    moreProfileHeader.registerButton.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
    // Titles come from the root's resources and are set again on every pass, even when only the
    // login state changed.
    moreItemProfile.setTitle(getRoot().getResources().getString(R.string.more_item_profile));
    moreItemAccount.setTitle(getRoot().getResources().getString(R.string.more_item_account));
    moreItemVehicles.setTitle(getRoot().getResources().getString(R.string.more_item_vehicles));
    moreItemDownloadMaps.setTitle(getRoot().getResources().getString(R.string.mapDownloadMaps));
    moreItemMapSettings.setTitle(getRoot().getResources().getString(R.string.more_item_map_settings));
    moreItemNavigationSettings.setTitle(getRoot().getResources().getString(R.string.navigation_settings));
    moreItemAppSettings.setTitle(getRoot().getResources().getString(R.string.more_item_app_settings));
    moreItemPermissionSettings.setTitle(getRoot().getResources().getString(R.string.more_item_permission_settings));
    moreItemDeveloper.setTitle(getRoot().getResources().getString(R.string.developer_title));
    moreItemPrivacy.setTitle(getRoot().getResources().getString(R.string.SID_CE_CR_APP_LEGAL_PRIVACY));
    moreItemTermsOfUse.setTitle(getRoot().getResources().getString(R.string.TERMS_OF_USE_TITLE));
    moreItemLicenses.setTitle(getRoot().getResources().getString(R.string.SID_CE_CR_APP_MORE_LICENSE));
    moreItemImprint.setTitle(getRoot().getResources().getString(R.string.SID_CE_CR_APP_MORE_IMPRINT));
    moreItemNotificationCenter.setTitle(getRoot().getResources().getString(R.string.more_item_notification_center));
    // The same listener goes on the rows, so it must tell them apart by the view it receives;
    // before setClickListener it is null and these calls clear any listener.
    moreItemProfile.mainLayout.setOnClickListener(mClickListener);
    moreItemAccount.mainLayout.setOnClickListener(mClickListener);
    moreItemVehicles.mainLayout.setOnClickListener(mClickListener);
    moreItemDownloadMaps.mainLayout.setOnClickListener(mClickListener);
    moreItemMapSettings.mainLayout.setOnClickListener(mClickListener);
    moreItemNavigationSettings.mainLayout.setOnClickListener(mClickListener);
    moreItemAppSettings.mainLayout.setOnClickListener(mClickListener);
    moreItemPermissionSettings.mainLayout.setOnClickListener(mClickListener);
    moreItemConhub.mainLayout.setOnClickListener(mClickListener);
    moreItemDeveloper.mainLayout.setOnClickListener(mClickListener);
    moreItemPrivacy.mainLayout.setOnClickListener(mClickListener);
    moreItemTermsOfUse.mainLayout.setOnClickListener(mClickListener);
    moreItemLicenses.mainLayout.setOnClickListener(mClickListener);
    moreItemImprint.mainLayout.setOnClickListener(mClickListener);
    moreItemNotificationCenter.mainLayout.setOnClickListener(mClickListener);
    // The header's container, profile or login button and register button share it too, even while
    // the register button is hidden.
    moreProfileHeader.profileContainer.setOnClickListener(mClickListener);
    moreProfileHeader.profileButton.setOnClickListener(mClickListener);
    moreProfileHeader.registerButton.setOnClickListener(mClickListener);
    // The footer links and the footer layout itself use it as well.
    websiteButton.setOnClickListener(mClickListener);
    feedbackButton.setOnClickListener(mClickListener);
    moreFooter.setOnClickListener(mClickListener);
  }
}
