/*
 * Binds a developer screen's view model to a scroll view of request buttons and result text views.
 * Each of sixteen buttons calls one view model method, and six LiveData values fill the texts.
 * Setters and LiveData callbacks record what changed as bits in mDirtyFlags and ask for a rebind.
 * executeBindings takes and clears those bits, rebuilds only the strings whose bits are set, and
 * writes them to their views. Bit 0x80 marks a full refresh and is the only bit that attaches the
 * click listeners. Until a view model is set, clicks do nothing and every text gets its default
 * value.
 */
package com.torvatec.connride.feature.comheadset.ui.developer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torvatec.connride.feature.comheadset.BR;

/**
 * Also acts as the target of its own click listeners: each OnClickListener built in the
 * constructor holds this object and a source id, and reports clicks back through
 * _internalCallbackOnClick.
 */
public class ComHeadsetPolledStatusCommandsFragmentBindingImpl extends ComHeadsetPolledStatusCommandsFragmentBinding implements com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout has no included sub-layouts, so mapBindings has no include slots to resolve.
        sIncludes = null;
        // Only the two divider views are located by resource id, and they land at slots 38 and 39
        // of the bindings array. All other slots, 0 to 37, are filled by mapBindings without an
        // entry here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.torvatec.connride.feature.comheadset.R.id.divider_view, 38);
        sViewsWithIds.put(com.torvatec.connride.feature.comheadset.R.id.divider_view2, 39);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * Buttons sit at even slots 4 to 34, and each is paired with the text view at the next odd
     * slot that shows its result. For example, button 10 requests the battery level and text view
     * 11 shows it.
     */
    @NonNull
    private final android.widget.Button mboundView10;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.Button mboundView12;
    @NonNull
    private final android.widget.TextView mboundView13;
    @NonNull
    private final android.widget.Button mboundView14;
    @NonNull
    private final android.widget.TextView mboundView15;
    @NonNull
    private final android.widget.Button mboundView16;
    @NonNull
    private final android.widget.TextView mboundView17;
    @NonNull
    private final android.widget.Button mboundView18;
    @NonNull
    private final android.widget.TextView mboundView19;
    @NonNull
    private final android.widget.Button mboundView20;
    @NonNull
    private final android.widget.TextView mboundView21;
    @NonNull
    private final android.widget.Button mboundView22;
    @NonNull
    private final android.widget.TextView mboundView23;
    @NonNull
    private final android.widget.Button mboundView24;
    @NonNull
    private final android.widget.TextView mboundView25;
    @NonNull
    private final android.widget.Button mboundView26;
    @NonNull
    private final android.widget.TextView mboundView27;
    @NonNull
    private final android.widget.Button mboundView28;
    @NonNull
    private final android.widget.TextView mboundView29;
    @NonNull
    private final android.widget.Button mboundView30;
    @NonNull
    private final android.widget.TextView mboundView31;
    @NonNull
    private final android.widget.Button mboundView32;
    @NonNull
    private final android.widget.TextView mboundView33;
    @NonNull
    private final android.widget.Button mboundView34;
    @NonNull
    private final android.widget.TextView mboundView35;
    /**
     * Shows the formatted time of the last sent command (LiveData slot 4, dirty bit 0x10).
     */
    @NonNull
    private final android.widget.TextView mboundView36;
    /**
     * Shows the formatted bytes of the last sent command (LiveData slot 2, dirty bit 0x4).
     */
    @NonNull
    private final android.widget.TextView mboundView37;
    @NonNull
    private final android.widget.Button mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.Button mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.Button mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback59;
    /**
     * Each listener field's number is its source id plus 57, so mCallback58 carries id 1 and
     * mCallback73 carries id 16. The id, not the field name, picks the branch in
     * _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback67;
    @Nullable
    private final android.view.View.OnClickListener mCallback62;
    @Nullable
    private final android.view.View.OnClickListener mCallback70;
    @Nullable
    private final android.view.View.OnClickListener mCallback68;
    @Nullable
    private final android.view.View.OnClickListener mCallback63;
    @Nullable
    private final android.view.View.OnClickListener mCallback71;
    @Nullable
    private final android.view.View.OnClickListener mCallback69;
    @Nullable
    private final android.view.View.OnClickListener mCallback65;
    @Nullable
    private final android.view.View.OnClickListener mCallback64;
    @Nullable
    private final android.view.View.OnClickListener mCallback72;
    @Nullable
    private final android.view.View.OnClickListener mCallback60;
    @Nullable
    private final android.view.View.OnClickListener mCallback58;
    @Nullable
    private final android.view.View.OnClickListener mCallback66;
    @Nullable
    private final android.view.View.OnClickListener mCallback61;
    @Nullable
    private final android.view.View.OnClickListener mCallback73;

    /**
     * The layout is scanned into an array of 40 slots (0 to 39), matching the highest divider slot
     * of 39 registered above.
     */
    public ComHeadsetPolledStatusCommandsFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
    }
    /**
     * The bindings array index is the slot number, and every cast below assumes the layout puts a
     * view of that exact type in that slot; a mismatch fails with ClassCastException here.
     */
    private ComHeadsetPolledStatusCommandsFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of observable local fields, ids 0 to 5, used by
        // updateLiveDataRegistration and onFieldChange. Slots 1, 2, 3, 38 and 39 are handed to the
        // superclass rather than kept in fields here.
        super(bindingComponent, root, 6
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[38]
            , (android.view.View) bindings[39]
            , (android.widget.TextView) bindings[2]
            );
        // Each view's tag is reset to null once the view has been taken from the bindings array.
        this.bytes.setTag(null);
        this.connectionStatus.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.Button) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.Button) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.Button) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.Button) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.widget.TextView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.widget.Button) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (android.widget.TextView) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView20 = (android.widget.Button) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView21 = (android.widget.TextView) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (android.widget.Button) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView23 = (android.widget.TextView) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView24 = (android.widget.Button) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView25 = (android.widget.TextView) bindings[25];
        this.mboundView25.setTag(null);
        this.mboundView26 = (android.widget.Button) bindings[26];
        this.mboundView26.setTag(null);
        this.mboundView27 = (android.widget.TextView) bindings[27];
        this.mboundView27.setTag(null);
        this.mboundView28 = (android.widget.Button) bindings[28];
        this.mboundView28.setTag(null);
        this.mboundView29 = (android.widget.TextView) bindings[29];
        this.mboundView29.setTag(null);
        this.mboundView30 = (android.widget.Button) bindings[30];
        this.mboundView30.setTag(null);
        this.mboundView31 = (android.widget.TextView) bindings[31];
        this.mboundView31.setTag(null);
        this.mboundView32 = (android.widget.Button) bindings[32];
        this.mboundView32.setTag(null);
        this.mboundView33 = (android.widget.TextView) bindings[33];
        this.mboundView33.setTag(null);
        this.mboundView34 = (android.widget.Button) bindings[34];
        this.mboundView34.setTag(null);
        this.mboundView35 = (android.widget.TextView) bindings[35];
        this.mboundView35.setTag(null);
        this.mboundView36 = (android.widget.TextView) bindings[36];
        this.mboundView36.setTag(null);
        this.mboundView37 = (android.widget.TextView) bindings[37];
        this.mboundView37.setTag(null);
        this.mboundView4 = (android.widget.Button) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.Button) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.Button) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.time.setTag(null);
        // Links the root view to this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // listeners
        mCallback59 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 2);
        mCallback67 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 10);
        mCallback62 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 5);
        mCallback70 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 13);
        mCallback68 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 11);
        mCallback63 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 6);
        mCallback71 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 14);
        mCallback69 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 12);
        mCallback65 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 8);
        mCallback64 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 7);
        mCallback72 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 15);
        mCallback60 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 3);
        mCallback58 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 1);
        mCallback66 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 9);
        mCallback61 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 4);
        mCallback73 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 16);
        // The field initializer set every dirty bit; this call replaces that value with 0x80
        // before the first bind, which both fills all texts and attaches the listeners.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs, so any pending bits are replaced by 0x80. Every mask tested in
     * executeBindings (0xc1, 0xc2, 0xc4, 0xc8, 0xd0, 0xe0) contains 0x80, so a full refresh runs
     * every block.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * Pending work means any dirty bit is set; there are no child bindings whose state would also
     * need checking.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the BR.viewModel id is accepted. Any other id leaves state unchanged and returns false
     * so the caller can tell it was ignored. A value of the wrong class for viewModel throws
     * ClassCastException from the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.torvatec.connride.feature.comheadset.ui.developer.ComPolledStatusCommandsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The reference is stored before bit 0x40 is raised, so the rebind that follows reads the new
     * model. Every data mask includes 0x40, so all six LiveData values are re-read and
     * re-registered against the new model. Listeners are not reattached, because they read
     * mViewModel at click time.
     */
    @Override
    public void setViewModel(@Nullable com.torvatec.connride.feature.comheadset.ui.developer.ComPolledStatusCommandsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * localFieldId is the id that executeBindings passed to updateLiveDataRegistration. Ids 0 to 5
     * map one-to-one onto dirty bits 0x1 to 0x20. A true result makes the base class schedule a
     * rebind, and an unknown id returns false so no rebind is requested.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLastReceivedCommandTime((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelComHeadsetBleModelPropertiesLiveData((androidx.lifecycle.LiveData<com.torvatec.connride.lib.comheadset.ComHeadsetProperties>) object, fieldId);
            case 2 :
                return onChangeViewModelLastSentCommandBytes((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelConnectionStatus((androidx.lifecycle.LiveData<com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus>) object, fieldId);
            case 4 :
                return onChangeViewModelLastSentCommandTime((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelLastReceivedCommandBytes((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * A LiveData change arrives with fieldId BR._all, and only that case marks the time text dirty
     * (bit 0x1); any other fieldId returns false and causes no rebind.
     */
    private boolean onChangeViewModelLastReceivedCommandTime(androidx.lifecycle.LiveData<java.lang.String> ViewModelLastReceivedCommandTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 covers all sixteen property texts at once, because they all come from one properties
     * object.
     */
    private boolean onChangeViewModelComHeadsetBleModelPropertiesLiveData(androidx.lifecycle.LiveData<com.torvatec.connride.lib.comheadset.ComHeadsetProperties> ViewModelComHeadsetBleModelPropertiesLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 refreshes only mboundView37, the last sent bytes text.
     */
    private boolean onChangeViewModelLastSentCommandBytes(androidx.lifecycle.LiveData<java.lang.String> ViewModelLastSentCommandBytes, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 refreshes only the connectionStatus text.
     */
    private boolean onChangeViewModelConnectionStatus(androidx.lifecycle.LiveData<com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus> ViewModelConnectionStatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 refreshes only mboundView36, the last sent time text.
     */
    private boolean onChangeViewModelLastSentCommandTime(androidx.lifecycle.LiveData<java.lang.String> ViewModelLastSentCommandTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 refreshes only the bytes text for the last received command.
     */
    private boolean onChangeViewModelLastReceivedCommandBytes(androidx.lifecycle.LiveData<java.lang.String> ViewModelLastReceivedCommandBytes, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in two phases, computing strings first and then writing views, and both phases use the
     * same masks so each view is written only when its string was rebuilt.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock. A change that arrives during this pass
        // sets fresh bits and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once, so a setViewModel call during the pass cannot mix values from
        // two models.
        com.torvatec.connride.feature.comheadset.ui.developer.ComPolledStatusCommandsViewModel viewModel = mViewModel;
        // Each text starts as null. A block whose mask misses leaves its text null, but its
        // setText is skipped by the same mask, so nothing stale is written.
        java.lang.String bytesText = null;
        java.lang.String timeText = null;
        java.lang.String connectionStatusText = null;
        java.lang.String lastSentCommandTimeText = null;
        java.lang.String lastSentCommandBytesText = null;
        java.lang.String productIdText = null;
        java.lang.String firmwareVersionText = null;
        java.lang.String bdAddressText = null;
        java.lang.String batteryLevelText = null;
        java.lang.String volumeLevelText = null;
        java.lang.String basicConfigurationsText = null;
        java.lang.String definedBasicConfigurationsText = null;
        java.lang.String supportedAudioSourcesText = null;
        java.lang.String activeAudioSourcesText = null;
        java.lang.String supportedControlCommandsText = null;
        java.lang.String availableControlCommandsText = null;
        java.lang.String fmRadioStatusText = null;
        java.lang.String bluetoothIntercomStatusText = null;
        java.lang.String maxVolumeLevelsText = null;
        java.lang.String generalStatusText = null;
        java.lang.String meshIntercomStatusText = null;

        // 0xff covers all eight bits, so this skips every lookup when nothing is dirty.
        if ((dirtyFlags & 0xffL) != 0) {
            // The default of 0 means that, with no properties object, the battery text reads "0"
            // while the other property texts are null.
            int batteryLevel = 0;

            // 0xc1 combines this LiveData's own bit 0x1 with 0x40 (view model replaced) and 0x80
            // (full refresh). The other blocks follow the same pattern with their own bit.
            if ((dirtyFlags & 0xc1L) != 0) {
                // read ViewModel.lastReceivedCommandTime
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelLastReceivedCommandTime = null;
                if (viewModel != null) {
                    viewModelLastReceivedCommandTime = viewModel.getLastReceivedCommandTime();
                }
                // Registers the LiveData under local id 0, so its changes return through
                // onFieldChange case 0. Passing null when there is no view model drops any earlier
                // observation under that id.
                updateLiveDataRegistration(0, viewModelLastReceivedCommandTime);

                java.lang.String viewModelLastReceivedCommandTimeGetValue = viewModelLastReceivedCommandTime != null ? viewModelLastReceivedCommandTime.getValue() : null;
                // The current value, or null if there is none, is passed as the format argument of
                // R.string.time, which is resolved through the time view's resources.
                timeText = time.getResources().getString(com.torvatec.connride.feature.comheadset.R.string.time, viewModelLastReceivedCommandTimeGetValue);
            }
            if ((dirtyFlags & 0xc2L) != 0) {
                // read ViewModel.comHeadsetBleModelPropertiesLiveData
                androidx.lifecycle.MutableLiveData<com.torvatec.connride.lib.comheadset.ComHeadsetProperties> viewModelComHeadsetBleModelPropertiesLiveData = null;
                if (viewModel != null) {
                    viewModelComHeadsetBleModelPropertiesLiveData = viewModel.getComHeadsetBleModelPropertiesLiveData();
                }
                updateLiveDataRegistration(1, viewModelComHeadsetBleModelPropertiesLiveData);

                // properties stays null when there is no view model or the LiveData holds no
                // value. In that case every property text below becomes null except
                // batteryLevelText.
                com.torvatec.connride.lib.comheadset.ComHeadsetProperties properties = null;
                if (viewModelComHeadsetBleModelPropertiesLiveData != null) {
                    properties = viewModelComHeadsetBleModelPropertiesLiveData.getValue();
                }

                com.torvatec.connride.lib.comheadset.ComHeadsetProperties.AudioSources supportedAudioSources = null;
                com.torvatec.connride.lib.comheadset.ComHeadsetProperties.ControlCommands availableControlCommands = null;
                com.torvatec.connride.lib.comheadset.ComHeadsetProperties.BasicConfigurations definedBasicConfigurations = null;
                com.torvatec.connride.lib.comheadset.ComHeadsetProperties.BasicConfigurations basicConfigurations = null;
                com.torvatec.connride.lib.comheadset.ComHeadsetProperties.GeneralStatus generalStatus = null;
                com.torvatec.connride.lib.comheadset.ComHeadsetProperties.AudioSources activeAudioSources = null;
                com.torvatec.connride.lib.comheadset.ComHeadsetProperties.MeshIntercomStatus meshIntercomStatus = null;
                com.torvatec.connride.lib.comheadset.ComHeadsetProperties.FmRadioStatus fmRadioStatus = null;
                com.torvatec.connride.lib.comheadset.ComHeadsetProperties.BluetoothIntercom bluetoothIntercom = null;
                com.torvatec.connride.lib.comheadset.ComHeadsetProperties.ControlCommands supportedControlCommands = null;
                com.torvatec.connride.lib.comheadset.ComHeadsetProperties.VolumeLevels maxVolumeLevels = null;
                com.torvatec.connride.lib.comheadset.ComHeadsetProperties.VolumeLevels volumeLevel = null;
                // All sixteen values are read from one properties snapshot, so the texts shown
                // together always describe the same object.
                if (properties != null) {
                    firmwareVersionText = properties.getFirmwareVersion();
                    supportedAudioSources = properties.getSupportedAudioSources();
                    productIdText = properties.getProductId();
                    availableControlCommands = properties.getAvailableControlCommands();
                    bdAddressText = properties.getBdAddress();
                    definedBasicConfigurations = properties.getDefinedBasicConfigurations();
                    basicConfigurations = properties.getBasicConfigurations();
                    generalStatus = properties.getGeneralStatus();
                    batteryLevel = properties.getBatteryLevel();
                    activeAudioSources = properties.getActiveAudioSources();
                    meshIntercomStatus = properties.getMeshIntercomStatus();
                    fmRadioStatus = properties.getFmRadioStatus();
                    bluetoothIntercom = properties.getBluetoothIntercom();
                    supportedControlCommands = properties.getSupportedControlCommands();
                    maxVolumeLevels = properties.getMaxVolumeLevels();
                    volumeLevel = properties.getVolumeLevel();
                }

                // Each nested object is shown by its toString; a missing object gives a null text,
                // which leaves its view empty.
                supportedAudioSourcesText = supportedAudioSources != null ? supportedAudioSources.toString() : null;
                availableControlCommandsText = availableControlCommands != null ? availableControlCommands.toString() : null;
                definedBasicConfigurationsText = definedBasicConfigurations != null ? definedBasicConfigurations.toString() : null;
                basicConfigurationsText = basicConfigurations != null ? basicConfigurations.toString() : null;
                generalStatusText = generalStatus != null ? generalStatus.toString() : null;
                // String.valueOf on an int never yields null. A battery level of 57, for example,
                // shows as "57".
                batteryLevelText = java.lang.String.valueOf(batteryLevel);
                activeAudioSourcesText = activeAudioSources != null ? activeAudioSources.toString() : null;
                meshIntercomStatusText = meshIntercomStatus != null ? meshIntercomStatus.toString() : null;
                fmRadioStatusText = fmRadioStatus != null ? fmRadioStatus.toString() : null;
                // The intercom status is two levels deep: a null intercom object or a null status
                // both give a null text.
                com.torvatec.connride.lib.comheadset.ComHeadsetProperties.BluetoothIntercom.Status bluetoothIntercomStatus = null;
                if (bluetoothIntercom != null) {
                    bluetoothIntercomStatus = bluetoothIntercom.getStatus();
                }
                supportedControlCommandsText = supportedControlCommands != null ? supportedControlCommands.toString() : null;
                maxVolumeLevelsText = maxVolumeLevels != null ? maxVolumeLevels.toString() : null;
                java.lang.String volumeLevelString = volumeLevel != null ? volumeLevel.toString() : null;
                bluetoothIntercomStatusText = bluetoothIntercomStatus != null ? bluetoothIntercomStatus.toString() : null;
                // A missing volume level is shown as "Not reported"
                volumeLevelText = volumeLevelString != null ? volumeLevelString : mboundView13.getResources().getString(com.torvatec.connride.feature.comheadset.R.string.com_headset_not_reported);
            }
            // 0xc4 combines the last-sent-bytes bit 0x4 with 0x40 and 0x80.
            if ((dirtyFlags & 0xc4L) != 0) {
                // read ViewModel.lastSentCommandBytes
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelLastSentCommandBytes = null;
                if (viewModel != null) {
                    viewModelLastSentCommandBytes = viewModel.getLastSentCommandBytes();
                }
                updateLiveDataRegistration(2, viewModelLastSentCommandBytes);

                java.lang.String viewModelLastSentCommandBytesGetValue = viewModelLastSentCommandBytes != null ? viewModelLastSentCommandBytes.getValue() : null;
                // Uses the same R.string.bytes format as the received-bytes text, so the sent and
                // received byte lines are formatted alike.
                lastSentCommandBytesText = mboundView37.getResources().getString(com.torvatec.connride.feature.comheadset.R.string.bytes, viewModelLastSentCommandBytesGetValue);
            }
            // 0xc8 combines the connection-status bit 0x8 with 0x40 and 0x80.
            if ((dirtyFlags & 0xc8L) != 0) {
                // read ViewModel.connectionStatus
                androidx.lifecycle.MutableLiveData<com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus> viewModelConnectionStatus = null;
                if (viewModel != null) {
                    viewModelConnectionStatus = viewModel.getConnectionStatus();
                }
                updateLiveDataRegistration(3, viewModelConnectionStatus);

                com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus viewModelConnectionStatusGetValue = viewModelConnectionStatus != null ? viewModelConnectionStatus.getValue() : null;
                // The status object itself, not a string, is passed as the format argument, so how
                // it appears depends on the format in R.string.connection_status; before a status
                // comes, "not connected" stands in its place.
                connectionStatusText = this.connectionStatus.getResources().getString(com.torvatec.connride.feature.comheadset.R.string.connection_status, viewModelConnectionStatusGetValue != null ? viewModelConnectionStatusGetValue : this.connectionStatus.getResources().getString(com.torvatec.connride.feature.comheadset.R.string.not_connected));
            }
            // 0xd0 combines the last-sent-time bit 0x10 with 0x40 and 0x80.
            if ((dirtyFlags & 0xd0L) != 0) {
                // read ViewModel.lastSentCommandTime
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelLastSentCommandTime = null;
                if (viewModel != null) {
                    viewModelLastSentCommandTime = viewModel.getLastSentCommandTime();
                }
                updateLiveDataRegistration(4, viewModelLastSentCommandTime);

                java.lang.String viewModelLastSentCommandTimeGetValue = viewModelLastSentCommandTime != null ? viewModelLastSentCommandTime.getValue() : null;
                // Reuses R.string.time, so sent and received times share one format.
                lastSentCommandTimeText = mboundView36.getResources().getString(com.torvatec.connride.feature.comheadset.R.string.time, viewModelLastSentCommandTimeGetValue);
            }
            // 0xe0 combines the last-received-bytes bit 0x20 with 0x40 and 0x80.
            if ((dirtyFlags & 0xe0L) != 0) {
                // read ViewModel.lastReceivedCommandBytes
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelLastReceivedCommandBytes = null;
                if (viewModel != null) {
                    viewModelLastReceivedCommandBytes = viewModel.getLastReceivedCommandBytes();
                }
                updateLiveDataRegistration(5, viewModelLastReceivedCommandBytes);

                // bytesText first holds the raw LiveData value (null if there is no LiveData) and
                // is then replaced by its formatted form.
                if (viewModelLastReceivedCommandBytes != null) {
                    bytesText = viewModelLastReceivedCommandBytes.getValue();
                }
                bytesText = bytes.getResources().getString(com.torvatec.connride.feature.comheadset.R.string.bytes, bytesText);
            }
        }

        // From here the strings built above are written to their views, each behind the same mask
        // that produced it.
        if ((dirtyFlags & 0xe0L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bytes, bytesText);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.connectionStatus, connectionStatusText);
        }
        // Listeners are attached only on a full refresh (0x80), not when the view model changes,
        // because each listener looks up mViewModel when clicked. Each even-slot button gets the
        // listener whose source id matches its request.
        if ((dirtyFlags & 0x80L) != 0) {
            this.mboundView10.setOnClickListener(mCallback61);
            this.mboundView12.setOnClickListener(mCallback62);
            this.mboundView14.setOnClickListener(mCallback63);
            this.mboundView16.setOnClickListener(mCallback64);
            this.mboundView18.setOnClickListener(mCallback65);
            this.mboundView20.setOnClickListener(mCallback66);
            this.mboundView22.setOnClickListener(mCallback67);
            this.mboundView24.setOnClickListener(mCallback68);
            this.mboundView26.setOnClickListener(mCallback69);
            this.mboundView28.setOnClickListener(mCallback70);
            this.mboundView30.setOnClickListener(mCallback71);
            this.mboundView32.setOnClickListener(mCallback72);
            this.mboundView34.setOnClickListener(mCallback73);
            this.mboundView4.setOnClickListener(mCallback58);
            this.mboundView6.setOnClickListener(mCallback59);
            this.mboundView8.setOnClickListener(mCallback60);
        }
        // The sixteen property texts are written together because they share bit 0x2.
        if ((dirtyFlags & 0xc2L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, batteryLevelText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView13, volumeLevelText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView15, basicConfigurationsText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView17, definedBasicConfigurationsText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView19, supportedAudioSourcesText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView21, activeAudioSourcesText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView23, supportedControlCommandsText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView25, availableControlCommandsText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView27, fmRadioStatusText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView29, bluetoothIntercomStatusText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView31, maxVolumeLevelsText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView33, generalStatusText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView35, meshIntercomStatusText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, productIdText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, firmwareVersionText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, bdAddressText);
        }
        // Written only when the last-sent-time LiveData or the model changed.
        if ((dirtyFlags & 0xd0L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView36, lastSentCommandTimeText);
        }
        // Written only when the last-sent-bytes LiveData or the model changed.
        if ((dirtyFlags & 0xc4L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView37, lastSentCommandBytesText);
        }
        // Written only when the last-received-time LiveData or the model changed.
        if ((dirtyFlags & 0xc1L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.time, timeText);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id fixed in the constructor. For example, button mboundView10 carries
        // mCallback61 with id 4, which calls getCurrentBatteryLevel. Each method's return value,
        // if any, is discarded here; the result texts change only through the LiveData observed in
        // executeBindings.
        switch(sourceId) {
            // Button at slot 4 (mCallback58); its result appears in text view 5.
            case 1: {
                // localize variables for thread safety
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // ViewModel
                com.torvatec.connride.feature.comheadset.ui.developer.ComPolledStatusCommandsViewModel viewModel = mViewModel;



                // The model is read at click time, so a click before setViewModel, or after it is
                // set to null, does nothing.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.getProductID();
                }
                break;
            }
            // Button at slot 6 (mCallback59); its result appears in text view 7.
            case 2: {
                // localize variables for thread safety
                // ViewModel
                com.torvatec.connride.feature.comheadset.ui.developer.ComPolledStatusCommandsViewModel viewModel = mViewModel;
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.getFirmwareVersion();
                }
                break;
            }
            // Button at slot 8 (mCallback60); its result appears in text view 9.
            case 3: {
                // localize variables for thread safety
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // ViewModel
                com.torvatec.connride.feature.comheadset.ui.developer.ComPolledStatusCommandsViewModel viewModel = mViewModel;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.getBDAddress();
                }
                break;
            }
            // Button at slot 10 (mCallback61); its result appears in text view 11.
            case 4: {
                // localize variables for thread safety
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // ViewModel
                com.torvatec.connride.feature.comheadset.ui.developer.ComPolledStatusCommandsViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.getCurrentBatteryLevel();
                }
                break;
            }
            // Button at slot 12 (mCallback62); its result appears in text view 13.
            case 5: {
                // localize variables for thread safety
                // ViewModel
                com.torvatec.connride.feature.comheadset.ui.developer.ComPolledStatusCommandsViewModel viewModel = mViewModel;
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.getCurrentVolumeLevel();
                }
                break;
            }
            // Button at slot 14 (mCallback63); its result appears in text view 15.
            case 6: {
                // localize variables for thread safety
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // ViewModel
                com.torvatec.connride.feature.comheadset.ui.developer.ComPolledStatusCommandsViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.getBasicConfigurations();
                }
                break;
            }
            // Button at slot 16 (mCallback64); its result appears in text view 17.
            case 7: {
                // localize variables for thread safety
                // ViewModel
                com.torvatec.connride.feature.comheadset.ui.developer.ComPolledStatusCommandsViewModel viewModel = mViewModel;
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.getDefinedBasicConfigurations();
                }
                break;
            }
            // Button at slot 18 (mCallback65); its result appears in text view 19.
            case 8: {
                // localize variables for thread safety
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // ViewModel
                com.torvatec.connride.feature.comheadset.ui.developer.ComPolledStatusCommandsViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.getSupportedAudioSources();
                }
                break;
            }
            // Button at slot 20 (mCallback66); its result appears in text view 21.
            case 9: {
                // localize variables for thread safety
                // ViewModel
                com.torvatec.connride.feature.comheadset.ui.developer.ComPolledStatusCommandsViewModel viewModel = mViewModel;
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.getActiveAudioSources();
                }
                break;
            }
            // Button at slot 22 (mCallback67); its result appears in text view 23.
            case 10: {
                // localize variables for thread safety
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // ViewModel
                com.torvatec.connride.feature.comheadset.ui.developer.ComPolledStatusCommandsViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.getSupportedControlCommands();
                }
                break;
            }
            // Button at slot 24 (mCallback68); its result appears in text view 25.
            case 11: {
                // localize variables for thread safety
                // ViewModel
                com.torvatec.connride.feature.comheadset.ui.developer.ComPolledStatusCommandsViewModel viewModel = mViewModel;
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.getAvailableControlCommands();
                }
                break;
            }
            // Button at slot 26 (mCallback69); its result appears in text view 27.
            case 12: {
                // localize variables for thread safety
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // ViewModel
                com.torvatec.connride.feature.comheadset.ui.developer.ComPolledStatusCommandsViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.getFMRadioStatus();
                }
                break;
            }
            // Button at slot 28 (mCallback70); its result appears in text view 29, taken from the
            // intercom's nested status.
            case 13: {
                // localize variables for thread safety
                // ViewModel
                com.torvatec.connride.feature.comheadset.ui.developer.ComPolledStatusCommandsViewModel viewModel = mViewModel;
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.getBluetoothIntercomStatus();
                }
                break;
            }
            // Button at slot 30 (mCallback71); its result appears in text view 31.
            case 14: {
                // localize variables for thread safety
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // ViewModel
                com.torvatec.connride.feature.comheadset.ui.developer.ComPolledStatusCommandsViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.getMaxVolumeLevels();
                }
                break;
            }
            // Button at slot 32 (mCallback72); its result appears in text view 33.
            case 15: {
                // localize variables for thread safety
                // ViewModel
                com.torvatec.connride.feature.comheadset.ui.developer.ComPolledStatusCommandsViewModel viewModel = mViewModel;
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.getGeneralStatus();
                }
                break;
            }
            // Button at slot 34 (mCallback73), the last of the sixteen; its result appears in text
            // view 35. Any source id outside 1 to 16 matches no case and is ignored.
            case 16: {
                // localize variables for thread safety
                // ViewModel
                com.torvatec.connride.feature.comheadset.ui.developer.ComPolledStatusCommandsViewModel viewModel = mViewModel;
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.getMeshIntercomStatus();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.lastReceivedCommandTime
        flag 1 (0x2L): viewModel.comHeadsetBleModelPropertiesLiveData
        flag 2 (0x4L): viewModel.lastSentCommandBytes
        flag 3 (0x8L): viewModel.connectionStatus
        flag 4 (0x10L): viewModel.lastSentCommandTime
        flag 5 (0x20L): viewModel.lastReceivedCommandBytes
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null
    flag mapping end*/
}
