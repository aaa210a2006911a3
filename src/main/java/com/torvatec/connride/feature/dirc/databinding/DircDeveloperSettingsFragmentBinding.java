/*
 * Wraps the developer settings layout, takes its 24 views with ids from mapBindings, and keeps
 * them in step with the view model. setViewModel sets a dirty bit and schedules a rebind. The
 * rebind passes thirteen values through observed slots 0 to 12 into texts and switch states, and
 * when a model is set it attaches the click listeners that hand presses back to the model. A
 * change reported through onFieldChange sets another bit and schedules the next rebind, which
 * rebuilds every line because one pass covers all slots.
 */
package com.torvatec.connride.feature.dirc.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.feature.dirc.R;
import com.torvatec.connride.feature.dirc.ui.developer.DircDeveloperSettingsViewModel;
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.UserInformation;

/**
 * The binding that the mapper makes for dirc_developer_settings_fragment.xml, bound to the page's view model: the
 * rider's name and GCID and whether the access token has expired; the cloud switches (backup, sync, pictures
 * download), checked as the settings hold them, and the login bypass; the sync's counters; and the buttons of the
 * view model's actions on the login, the sync and the local data. Each value is observed.
 */
public class DircDeveloperSettingsFragmentBinding extends ViewDataBinding {
  /**
   * Maps each view id to its index in the mapBindings array. Index 0 is left for the root, so the
   * numbers run from 1 to 24.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.dirc_user, 1);
    sViewsWithIds.put(R.id.dirc_token_expired, 2);
    sViewsWithIds.put(R.id.dirc_login_bypass, 3);
    sViewsWithIds.put(R.id.dirc_refresh_token, 4);
    sViewsWithIds.put(R.id.dirc_logout, 5);
    sViewsWithIds.put(R.id.dirc_clear_customer, 6);
    sViewsWithIds.put(R.id.dirc_enabled, 7);
    sViewsWithIds.put(R.id.dirc_cloud_sync, 8);
    sViewsWithIds.put(R.id.dirc_download_pictures, 9);
    sViewsWithIds.put(R.id.dirc_syncs, 10);
    sViewsWithIds.put(R.id.dirc_downloads, 11);
    sViewsWithIds.put(R.id.dirc_uploads, 12);
    sViewsWithIds.put(R.id.dirc_deletions, 13);
    sViewsWithIds.put(R.id.dirc_failures, 14);
    sViewsWithIds.put(R.id.dirc_pictures_found, 15);
    sViewsWithIds.put(R.id.dirc_pictures_to_download, 16);
    sViewsWithIds.put(R.id.dirc_listed_items, 17);
    sViewsWithIds.put(R.id.dirc_check_updates, 18);
    sViewsWithIds.put(R.id.dirc_sync, 19);
    sViewsWithIds.put(R.id.dirc_upload, 20);
    sViewsWithIds.put(R.id.dirc_unlink, 21);
    sViewsWithIds.put(R.id.dirc_delete_local, 22);
    sViewsWithIds.put(R.id.dirc_reset_counters, 23);
    sViewsWithIds.put(R.id.dirc_reset_last_sync, 24);
  }

  @NonNull
  public final TextView dircUser;
  @NonNull
  public final TextView dircTokenExpired;
  @NonNull
  public final CompoundButton dircLoginBypass;
  @NonNull
  public final Button dircRefreshToken;
  @NonNull
  public final Button dircLogout;
  @NonNull
  public final Button dircClearCustomer;
  @NonNull
  public final CompoundButton dircEnabled;
  @NonNull
  public final CompoundButton dircCloudSync;
  @NonNull
  public final CompoundButton dircDownloadPictures;
  @NonNull
  public final TextView dircSyncs;
  @NonNull
  public final TextView dircDownloads;
  @NonNull
  public final TextView dircUploads;
  @NonNull
  public final TextView dircDeletions;
  @NonNull
  public final TextView dircFailures;
  @NonNull
  public final TextView dircPicturesFound;
  @NonNull
  public final TextView dircPicturesToDownload;
  @NonNull
  public final TextView dircListedItems;
  @NonNull
  public final Button dircCheckUpdates;
  @NonNull
  public final Button dircSync;
  @NonNull
  public final Button dircUpload;
  @NonNull
  public final Button dircUnlink;
  @NonNull
  public final Button dircDeleteLocal;
  @NonNull
  public final Button dircResetCounters;
  @NonNull
  public final Button dircResetLastSync;
  @Nullable
  protected DircDeveloperSettingsViewModel mViewModel;

  /**
   * All ones at first, so hasPendingBindings is true from construction; the constructor's
   * invalidateAll then narrows it to bit 1.
   */
  private long mDirtyFlags = -1L;

  public DircDeveloperSettingsFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 25 slots: the root at index 0 plus the 24 ids above. No includes are passed.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 25, null, sViewsWithIds));
  }

  private DircDeveloperSettingsFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 13 observed-field slots, matching the slot numbers 0 to 12 used in executeBindings.
    super(bindingComponent, root, 13);
    this.dircUser = (TextView) bindings[1];
    this.dircTokenExpired = (TextView) bindings[2];
    this.dircLoginBypass = (CompoundButton) bindings[3];
    this.dircRefreshToken = (Button) bindings[4];
    this.dircLogout = (Button) bindings[5];
    this.dircClearCustomer = (Button) bindings[6];
    this.dircEnabled = (CompoundButton) bindings[7];
    this.dircCloudSync = (CompoundButton) bindings[8];
    this.dircDownloadPictures = (CompoundButton) bindings[9];
    this.dircSyncs = (TextView) bindings[10];
    this.dircDownloads = (TextView) bindings[11];
    this.dircUploads = (TextView) bindings[12];
    this.dircDeletions = (TextView) bindings[13];
    this.dircFailures = (TextView) bindings[14];
    this.dircPicturesFound = (TextView) bindings[15];
    this.dircPicturesToDownload = (TextView) bindings[16];
    this.dircListedItems = (TextView) bindings[17];
    this.dircCheckUpdates = (Button) bindings[18];
    this.dircSync = (Button) bindings[19];
    this.dircUpload = (Button) bindings[20];
    this.dircUnlink = (Button) bindings[21];
    this.dircDeleteLocal = (Button) bindings[22];
    this.dircResetCounters = (Button) bindings[23];
    this.dircResetLastSync = (Button) bindings[24];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    // Schedules the first rebind, so the views show their no-model states, such as the signed-out
    // text and "--" counters, before any model is set.
    invalidateAll();
  }

  @NonNull
  public static DircDeveloperSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.dirc_developer_settings_fragment, parent, attachToParent);
  }

  public void setViewModel(@Nullable DircDeveloperSettingsViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // Bit 1 marks a model change. OR keeps a pending bit 2 from onFieldChange, and any non-zero
      // value counts as pending.
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public DircDeveloperSettingsViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Every id is refused, so the model can only be given through setViewModel.
    return false;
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
      // Unlike setViewModel this overwrites the flags and drops bit 2. The rebind that follows
      // rereads every value anyway.
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      // Bit 2 marks a change in any observed value, and returning true makes the base class
      // schedule the rebind.
      mDirtyFlags |= 2L;
    }
    return true;
  }

  /**
   * Stands in "--" for a missing value, so null becomes "--" and 7 becomes "7"; the result fills
   * each counter line's format string.
   */
  private static String count(@Nullable Integer value) {
    return value == null ? "--" : String.valueOf(value);
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Flags are cleared before the reads, so a change that arrives during this pass sets a bit
      // again and schedules another pass.
      mDirtyFlags = 0L;
    }
    final DircDeveloperSettingsViewModel viewModel = mViewModel;
    // All strings come from the root view's resources, so they follow that view's configuration.
    final Resources resources = getRoot().getResources();
    // Slot 0. With no model, null goes through, which selects the signed-out text below.
    UserInformation user = observed(0, viewModel != null ? viewModel.getCustomerLoginState() : null);
    // The signed-in text needs a user with a non-null user name. A missing GCID shows as "--", so
    // a user with a name but no GCID shows the name beside "--".
    dircUser.setText(user != null && user.getUsername() != null
        ? resources.getString(R.string.dirc_signed_in, user.getUsername(), user.getGcid() != null ? user.getGcid() : "--")
        : resources.getString(R.string.dirc_not_signed_in));
    Boolean expired = observed(1, viewModel != null ? viewModel.getLoggedInState() : null);
    // Three outcomes: null gives "--", true gives the yes string and false gives the no string,
    // each placed into the token-expired format.
    dircTokenExpired.setText(resources.getString(R.string.dirc_token_expired,
        expired == null ? "--" : resources.getString(expired ? R.string.dirc_yes : R.string.dirc_no)));
    // Slots 2 to 4: safeUnbox maps a null value, or no model, to false, so each switch shows off
    // until a true arrives.
    dircEnabled.setChecked(safeUnbox(observed(2, viewModel != null ? viewModel.getSettingFlagA() : null)));
    dircCloudSync.setChecked(safeUnbox(observed(3, viewModel != null ? viewModel.getDeveloperFlag() : null)));
    dircDownloadPictures.setChecked(safeUnbox(observed(4, viewModel != null ? viewModel.getSettingFlagB() : null)));
    // Slots 5 to 12 feed the counter lines in order, and each null, including the no-model case,
    // shows "--".
    dircSyncs.setText(resources.getString(R.string.dirc_syncs, count(observed(5, viewModel != null ? viewModel.getRetryCountSetting() : null))));
    dircDownloads.setText(resources.getString(R.string.dirc_downloads, count(observed(6, viewModel != null ? viewModel.getPendingUploadCount() : null))));
    dircUploads.setText(resources.getString(R.string.dirc_uploads, count(observed(7, viewModel != null ? viewModel.getFailedUploadCount() : null))));
    dircDeletions.setText(resources.getString(R.string.dirc_deletions, count(observed(8, viewModel != null ? viewModel.getDeletedObjectCount() : null))));
    dircFailures.setText(resources.getString(R.string.dirc_failures, count(observed(9, viewModel != null ? viewModel.getSyncIntervalSetting() : null))));
    dircPicturesFound.setText(resources.getString(R.string.dirc_pictures_found, count(observed(10, viewModel != null ? viewModel.getLastSyncSetting() : null))));
    dircPicturesToDownload.setText(resources.getString(R.string.dirc_pictures_to_download, count(observed(11, viewModel != null ? viewModel.getUploadIntervalSetting() : null))));
    dircListedItems.setText(resources.getString(R.string.dirc_listed_items, count(observed(12, viewModel != null ? viewModel.getPendingObjectCount() : null))));
    // Without a model the texts and switches get the empty states above, but no listener is
    // attached, and any listener set earlier stays.
    if (viewModel == null) {
      return;
    }
    // Each switch hands its new state on when the rider presses it; switching the backup on asks the page for the
    // storage permission first.
    dircLoginBypass.setOnClickListener(v -> viewModel.setLoginBypass(dircLoginBypass.isChecked()));
    dircEnabled.setOnClickListener(v -> viewModel.onSettingToggled(dircEnabled.isChecked()));
    dircCloudSync.setOnClickListener(v -> viewModel.setDeveloperFlag(dircCloudSync.isChecked()));
    dircDownloadPictures.setOnClickListener(v -> viewModel.setSettingFlagB(dircDownloadPictures.isChecked()));
    // These buttons pass no value; each tap calls the matching action. The lambdas hold this
    // pass's model, so each rebind with a model replaces them.
    dircRefreshToken.setOnClickListener(v -> viewModel.onRefreshAccessTokenClicked());
    dircLogout.setOnClickListener(v -> viewModel.onLogoutClicked());
    dircClearCustomer.setOnClickListener(v -> viewModel.onClearCustomerData());
    dircCheckUpdates.setOnClickListener(v -> viewModel.onCheckForUpdatesClicked());
    dircSync.setOnClickListener(v -> viewModel.onSyncPlacesClicked());
    dircUpload.setOnClickListener(v -> viewModel.onUploadNowClicked());
    dircUnlink.setOnClickListener(v -> viewModel.onUnlinkDataClicked());
    dircDeleteLocal.setOnClickListener(v -> viewModel.onDeleteDataClicked());
    dircResetCounters.setOnClickListener(v -> viewModel.onResetDeveloperSettings());
    dircResetLastSync.setOnClickListener(v -> viewModel.resetLastSyncTime());
  }
}
