/*
 * Holds the views of a developer settings screen. These include buttons for clearing stored data
 * and resetting push state, check boxes and radio groups for feature toggles, mocking, demo mode
 * and trip recording, seek bars, and two text inputs. The interaction handler and the view model
 * reach the layout only through the two abstract setters, which a concrete subclass implements.
 * Callers interact with the screen solely through the public final fields listed here.
 */
package com.torvatec.connride.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.albatros.AlbatrosViewModel;
import com.torvatec.connride.ui.more.developer.DeveloperFragment;
import com.torvatec.connride.ui.widget.loading.LoadingWidget;

/**
 * Every view field is public and final and is assigned exactly once in the constructor, from the
 * argument of the same name.
 */
public abstract class DeveloperFragmentBinding extends ViewDataBinding {
  /**
   * Typed as CheckBox, so it carries checked state like the other check boxes and is read with
   * isChecked.
   */
  public final CheckBox buttonAlbatrosActive;

  public final Button buttonChangeEatServerAndRestart;

  public final Button buttonChooseIcon;

  public final Button buttonClearAppData;

  public final Button buttonClearCameraData;

  public final Button buttonClearCameraFavoritesDetails;

  public final Button buttonClearCameraSystemDetails;

  public final Button buttonClearIconSelectionPreferenceData;

  public final Button buttonClearPremiumData;

  public final Button buttonClearRecentTrips;

  public final Button buttonClearWelcomeScreenData;

  public final Button buttonCleanPastNewNetworkVersionEnabledSyncLog;

  public final Button buttonMockAddRemoteMessage;

  public final Button buttonResetPushNotificationCategoriesToDefault;

  public final Button buttonResetPushRegistrationAfterNextAppStart;

  /**
   * A RadioGroup: the chosen option is read through its checked radio button id, because the
   * option buttons are not kept as fields.
   */
  public final RadioGroup buttonSelectBaseUrl;

  public final CheckBox checkBox;

  public final CheckBox checkBoxAlbatrosActive;

  /**
   * Despite the checkBox prefix this is a RadioGroup, so it has one checked id rather than a
   * checked state.
   */
  public final RadioGroup checkBoxAlbatrosCache;

  public final CheckBox checkBoxAlbatrosFetchSyncOnStart;

  public final CheckBox checkBoxDebugMapRendering;

  public final CheckBox checkBoxDoNotClearSettings;

  public final CheckBox checkBoxForgotMyRideBackground;

  public final CheckBox checkBoxForgotMyRideHistory;

  public final CheckBox checkBoxForgotMyRideLocale;

  public final CheckBox checkBoxShowExceptionInToast;

  /**
   * Another RadioGroup whose selection is read by checked id.
   */
  public final RadioGroup choiceMock;

  public final CheckBox chooseDemoMode;

  public final CheckBox debugLogAlbatrosDataChanges;

  public final TextView developerValue;

  public final LinearLayout formatLabelAndInputNonScrollable;

  public final TextView isGoogleAvailable;

  public final LinearLayout linearLayoutSubitemRecordSystemData;

  /**
   * Plain EditText inputs. Their text is neither parsed nor checked here, so code that reads
   * numbers from them must handle empty or non-numeric text itself.
   */
  public final EditText mockLatitude;

  public final EditText mockLongitude;

  public final RadioGroup preferMockLocation;

  public final TextView recordTimeIntervalLabel;

  public final CheckBox recordTrack;

  public final LinearLayout recordTrackPointIntervalLayout;

  /**
   * A SeekBar's progress runs from 0 to the bar's max. This class sets no range or listener, so
   * both come from the layout or from the code that uses these fields.
   */
  public final SeekBar recordTrackTimeIntervalSeekbar;

  public final TextView recordTrackTimeIntervalValue;

  public final TextView recordTripAccuracyFineLabel;

  public final CheckBox recordTripBestAvailAccuracy;

  public final CheckBox recordTripCyclicBuffer;

  public final SeekBar recordTripIntervalSeekbar;

  public final LinearLayout recordTripStorageInterval;

  public final TextView recordTripValue;

  public final CheckBox recordTripWifiLocationMatching;

  /**
   * secondaryLabel is a RadioGroup, secondaryLabelButton a CheckBox and secondaryLabelButtonValue
   * a SeekBar. They are three different widget types despite the shared prefix.
   */
  public final RadioGroup secondaryLabel;

  public final CheckBox secondaryLabelButton;

  public final SeekBar secondaryLabelButtonValue;

  public final TextView secondaryLabelButtonValueLabel;

  public final CheckBox simulateConnectivity;

  public final TextView textView;

  public final TextView textView7;

  public final TextView textView8;

  public final TextView textView9;

  /**
   * Protected so that the concrete subclass can store the values passed to the abstract setters.
   * Both start null.
   */
  protected DeveloperFragment.InteractionHandler mInteractionHandler;

  protected AlbatrosViewModel mAlbatrosViewModel;

  /**
   * Arguments are matched by position, not by name, so views must be passed in exactly this order.
   * There are long runs of Button, CheckBox and RadioButton parameters, so a swapped pair still
   * compiles but binds the wrong view. Note that checkBoxAlbatrosCacheMinimized comes before its
   * RadioGroup.
   */
  protected DeveloperFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox buttonAlbatrosActive, Button buttonChangeEatServerAndRestart,
      Button buttonChooseIcon, Button buttonClearAppData, Button buttonClearCameraData,
      Button buttonClearCameraFavoritesDetails, Button buttonClearCameraSystemDetails,
      Button buttonClearIconSelectionPreferenceData, Button buttonClearPremiumData,
      Button buttonClearRecentTrips, Button buttonClearWelcomeScreenData,
      Button buttonCleanPastNewNetworkVersionEnabledSyncLog, Button buttonMockAddRemoteMessage,
      Button buttonResetPushNotificationCategoriesToDefault,
      Button buttonResetPushRegistrationAfterNextAppStart, RadioGroup buttonSelectBaseUrl,
      RadioButton buttonSelectBaseUrlBaseUrlCustom, RadioButton buttonSelectBaseUrlBaseUrlProd,
      RadioButton buttonSelectBaseUrlBaseUrlTest, CheckBox checkBox, CheckBox checkBoxAlbatrosActive,
      RadioButton checkBoxAlbatrosCacheMinimized, RadioGroup checkBoxAlbatrosCache,
      RadioButton checkBoxAlbatrosCacheDefault, TextView checkBoxAlbatrosCacheLabel,
      RadioButton checkBoxAlbatrosCacheOnline2Server, RadioButton checkBoxAlbatrosCacheTestData,
      CheckBox checkBoxAlbatrosFetchSyncOnStart, CheckBox checkBoxDebugMapRendering,
      CheckBox checkBoxDoNotClearSettings, CheckBox checkBoxForgotMyRideBackground,
      CheckBox checkBoxForgotMyRideHistory, CheckBox checkBoxForgotMyRideLocale,
      CheckBox checkBoxShowExceptionInToast, LinearLayout choiceMockContainer,
      RadioButton choiceMockMinusAssurance, RadioGroup choiceMock, TextView choiceMockLabel,
      RadioButton choiceMockMinusBrand, RadioButton choiceMockOff, CheckBox chooseDemoMode,
      CheckBox debugLogAlbatrosDataChanges, LoadingWidget loadingWidget, TextView developerValue,
      LinearLayout formatLabelAndInputNonScrollable, TextView isGoogleAvailable,
      LinearLayout linearLayoutSubitemRecordSystemData, LinearLayout mockLocationLayout,
      EditText mockLatitude, EditText mockLongitude, RadioGroup preferMockLocation,
      RadioButton preferMockLocationOff, RadioButton preferMockLocationOn,
      RelativeLayout recordTripContainer, TextView recordTripLabel, TextView recordTripSubLabel,
      TextView recordTimeIntervalLabel, CheckBox recordTrack,
      LinearLayout recordTrackPointIntervalLayout, SeekBar recordTrackTimeIntervalSeekbar,
      TextView recordTrackTimeIntervalValue, TextView recordTripAccuracyFineLabel,
      LinearLayout recordTripSettingsLayout, ScrollView scrollView,
      CheckBox recordTripBestAvailAccuracy, CheckBox recordTripCyclicBuffer,
      SeekBar recordTripIntervalSeekbar, LinearLayout recordTripStorageInterval,
      TextView recordTripValue, TableLayout mockTable, RadioButton secondaryLabelDefault,
      CheckBox recordTripWifiLocationMatching, RadioGroup secondaryLabel,
      TextView secondaryLabelTitle, RadioButton secondaryLabelCw,
      RadioButton secondaryLabelCwAndCcw, CheckBox secondaryLabelButton,
      SeekBar secondaryLabelButtonValue, TextView secondaryLabelButtonValueLabel,
      CheckBox simulateConnectivity, TextView textView, TextView textView7, TextView textView8,
      TextView textView9) {
    // The individual radio buttons, labels, containers, LoadingWidget, ScrollView and TableLayout
    // arguments are not stored. They remain reachable only through the view tree.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonAlbatrosActive = buttonAlbatrosActive;
    this.buttonChangeEatServerAndRestart = buttonChangeEatServerAndRestart;
    this.buttonChooseIcon = buttonChooseIcon;
    this.buttonClearAppData = buttonClearAppData;
    this.buttonClearCameraData = buttonClearCameraData;
    this.buttonClearCameraFavoritesDetails = buttonClearCameraFavoritesDetails;
    this.buttonClearCameraSystemDetails = buttonClearCameraSystemDetails;
    this.buttonClearIconSelectionPreferenceData = buttonClearIconSelectionPreferenceData;
    this.buttonClearPremiumData = buttonClearPremiumData;
    this.buttonClearRecentTrips = buttonClearRecentTrips;
    this.buttonClearWelcomeScreenData = buttonClearWelcomeScreenData;
    this.buttonCleanPastNewNetworkVersionEnabledSyncLog = buttonCleanPastNewNetworkVersionEnabledSyncLog;
    this.buttonMockAddRemoteMessage = buttonMockAddRemoteMessage;
    this.buttonResetPushNotificationCategoriesToDefault = buttonResetPushNotificationCategoriesToDefault;
    this.buttonResetPushRegistrationAfterNextAppStart = buttonResetPushRegistrationAfterNextAppStart;
    this.buttonSelectBaseUrl = buttonSelectBaseUrl;
    this.checkBox = checkBox;
    this.checkBoxAlbatrosActive = checkBoxAlbatrosActive;
    this.checkBoxAlbatrosCache = checkBoxAlbatrosCache;
    this.checkBoxAlbatrosFetchSyncOnStart = checkBoxAlbatrosFetchSyncOnStart;
    this.checkBoxDebugMapRendering = checkBoxDebugMapRendering;
    this.checkBoxDoNotClearSettings = checkBoxDoNotClearSettings;
    this.checkBoxForgotMyRideBackground = checkBoxForgotMyRideBackground;
    this.checkBoxForgotMyRideHistory = checkBoxForgotMyRideHistory;
    this.checkBoxForgotMyRideLocale = checkBoxForgotMyRideLocale;
    this.checkBoxShowExceptionInToast = checkBoxShowExceptionInToast;
    this.choiceMock = choiceMock;
    this.chooseDemoMode = chooseDemoMode;
    this.debugLogAlbatrosDataChanges = debugLogAlbatrosDataChanges;
    this.developerValue = developerValue;
    this.formatLabelAndInputNonScrollable = formatLabelAndInputNonScrollable;
    this.isGoogleAvailable = isGoogleAvailable;
    this.linearLayoutSubitemRecordSystemData = linearLayoutSubitemRecordSystemData;
    this.mockLatitude = mockLatitude;
    this.mockLongitude = mockLongitude;
    this.preferMockLocation = preferMockLocation;
    this.recordTimeIntervalLabel = recordTimeIntervalLabel;
    this.recordTrack = recordTrack;
    this.recordTrackPointIntervalLayout = recordTrackPointIntervalLayout;
    this.recordTrackTimeIntervalSeekbar = recordTrackTimeIntervalSeekbar;
    this.recordTrackTimeIntervalValue = recordTrackTimeIntervalValue;
    this.recordTripAccuracyFineLabel = recordTripAccuracyFineLabel;
    this.recordTripBestAvailAccuracy = recordTripBestAvailAccuracy;
    this.recordTripCyclicBuffer = recordTripCyclicBuffer;
    this.recordTripIntervalSeekbar = recordTripIntervalSeekbar;
    this.recordTripStorageInterval = recordTripStorageInterval;
    this.recordTripValue = recordTripValue;
    this.recordTripWifiLocationMatching = recordTripWifiLocationMatching;
    this.secondaryLabel = secondaryLabel;
    this.secondaryLabelButton = secondaryLabelButton;
    this.secondaryLabelButtonValue = secondaryLabelButtonValue;
    this.secondaryLabelButtonValueLabel = secondaryLabelButtonValueLabel;
    this.simulateConnectivity = simulateConnectivity;
    this.textView = textView;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView9 = textView9;
  }

  /**
   * Abstract: the subclass decides how the handler reaches mInteractionHandler and the views.
   */
  public abstract void setInteractionHandler(DeveloperFragment.InteractionHandler interactionHandler);

  /**
   * Abstract like the handler setter. The view model passed here is the value kept in
   * mAlbatrosViewModel by the subclass.
   */
  public abstract void setAlbatrosViewModel(AlbatrosViewModel albatrosViewModel);
}
