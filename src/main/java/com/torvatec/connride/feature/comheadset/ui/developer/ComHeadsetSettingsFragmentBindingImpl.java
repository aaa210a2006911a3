/*
 * Connects a ComSettingsViewModel to a scrolling headset settings screen. The screen shows
 * connection status, the last sent and received command bytes and times, text dumps of the headset
 * properties and the mesh controls. Button clicks and switch toggles become view-model calls.
 * Every change source (the view model, each observed LiveData, each included child binding) owns
 * one bit in mDirtyFlags, and a change sets its bit and asks for a rebind. executeBindings takes
 * and clears the bits, recomputes only the values whose mask matches, re-registers LiveData
 * observers, writes the views and then runs the included bindings. Input returns through numbered
 * callbacks into two switch dispatchers.
 */
package com.torvatec.connride.feature.comheadset.ui.developer;


import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.torvatec.connride.LayoutResources;
import com.torvatec.connride.feature.comheadset.BR;
import com.torvatec.connride.feature.comheadset.R;
import com.torvatec.connride.lib.comheadset.ComHeadsetProperties;
import com.torvatec.connride.lib.comheadset.BluetoothIntercomProperties;
import com.torvatec.connride.lib.comheadset.constants.status.ComConnectionStatus;

import java.util.List;

/**
 * Holds the view references and the dirty-bit bookkeeping for one inflated layout, and is also the
 * target of every click and checked-change callback. One instance therefore both renders the view
 * model and forwards input to it. Bits 0x1 to 0x10000 match observed slots 0 to 16, 0x20000 marks
 * a new view model, and 0x40000 marks a full refresh that also runs the one-time listener setup.
 */
@SuppressWarnings("all")
public class ComHeadsetSettingsFragmentBindingImpl extends ComHeadsetSettingsFragmentBinding implements com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener.Listener, com.torvatec.connride.feature.comheadset.generated.callback.OnCheckedChangeListener.Listener {

    /**
     * Describes which slots of the 94-entry bindings array are filled by included layouts. It is
     * built once in the static block and shared by every instance.
     */
    @Nullable
    private static final IncludedLayouts sIncludes;
    /**
     * Maps view ids that carry no binding expression to their slot in the bindings array (77 to
     * 93). This lets mapBindings still hand those views to the base class as typed fields.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Cached device-name watcher. It is created on the first pass that has a non-null view model
     * and is reused after that, with only its target swapped through setValue. The EditText
     * therefore does not receive a fresh watcher object on every rebind.
     */
    @Nullable
    private OnTextChangedImpl1 mViewModelOnDeviceNameTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged;
    /**
     * Cached user-name watcher, kept and retargeted the same way as the device-name watcher above.
     */
    @Nullable
    private OnTextChangedImpl mViewModelOnUserNameTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged;
    /**
     * Pending-change bits, always read and written inside synchronized(this) so that a bit set
     * while a pass is running is not lost. The field starts with every bit set, but the
     * constructor's invalidateAll overwrites it with 0x40000 before any pass can run.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * Views reached only through their slot number. Slot 0 is the root ScrollView and slot 1 is
     * the container into which the paired-intercom layout is included.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * Slot 19 is visible only while the mesh is off. Its visibility is always the inverse of the
     * push-to-talk button, the mode toggle and tPtt.
     */
    @NonNull
    private final android.widget.TextView mboundView19;
    /**
     * Slots 28 and 29 show the last sent command's time and bytes. They are formatted with the
     * same string resources as the received side, so both halves read alike.
     */
    @NonNull
    private final android.widget.TextView mboundView28;
    @NonNull
    private final android.widget.TextView mboundView29;
    /**
     * Slots 30 to 56, together with slots 4 and 6, are plain buttons with no data-driven state.
     * Each gets one fixed click callback in the one-time setup pass and is never touched again.
     */
    @NonNull
    private final android.widget.Button mboundView30;
    @NonNull
    private final android.widget.Button mboundView31;
    @NonNull
    private final android.widget.Button mboundView32;
    @NonNull
    private final android.widget.Button mboundView33;
    @NonNull
    private final android.widget.Button mboundView34;
    @NonNull
    private final android.widget.Button mboundView35;
    @NonNull
    private final android.widget.Button mboundView36;
    @NonNull
    private final android.widget.Button mboundView37;
    @NonNull
    private final android.widget.Button mboundView38;
    @NonNull
    private final android.widget.Button mboundView39;
    @NonNull
    private final android.widget.Button mboundView4;
    @NonNull
    private final android.widget.Button mboundView40;
    @NonNull
    private final android.widget.Button mboundView41;
    @NonNull
    private final android.widget.Button mboundView42;
    @NonNull
    private final android.widget.Button mboundView43;
    @NonNull
    private final android.widget.Button mboundView44;
    @NonNull
    private final android.widget.Button mboundView45;
    @NonNull
    private final android.widget.Button mboundView46;
    @NonNull
    private final android.widget.Button mboundView47;
    @NonNull
    private final android.widget.Button mboundView48;
    @NonNull
    private final android.widget.Button mboundView49;
    @NonNull
    private final android.widget.Button mboundView50;
    @NonNull
    private final android.widget.Button mboundView51;
    @NonNull
    private final android.widget.Button mboundView52;
    @NonNull
    private final android.widget.Button mboundView53;
    @NonNull
    private final android.widget.Button mboundView54;
    @NonNull
    private final android.widget.Button mboundView55;
    @NonNull
    private final android.widget.Button mboundView56;
    /**
     * Slots 57 to 71 are read-only text dumps of the headset property object. All of them are
     * rewritten together whenever that one LiveData changes.
     */
    @NonNull
    private final android.widget.TextView mboundView57;
    @NonNull
    private final android.widget.TextView mboundView58;
    @NonNull
    private final android.widget.TextView mboundView59;
    @NonNull
    private final android.widget.Button mboundView6;
    @NonNull
    private final android.widget.TextView mboundView60;
    @NonNull
    private final android.widget.TextView mboundView61;
    @NonNull
    private final android.widget.TextView mboundView62;
    @NonNull
    private final android.widget.TextView mboundView63;
    @NonNull
    private final android.widget.TextView mboundView64;
    @NonNull
    private final android.widget.TextView mboundView65;
    @NonNull
    private final android.widget.TextView mboundView66;
    @NonNull
    private final android.widget.TextView mboundView67;
    @NonNull
    private final android.widget.TextView mboundView68;
    @NonNull
    private final android.widget.TextView mboundView69;
    @NonNull
    private final android.widget.TextView mboundView70;
    @NonNull
    private final android.widget.TextView mboundView71;
    // listeners
    private final View.OnClickListener mCallback27;
    /**
     * One listener per interactive view. Each wraps this instance and a source id that is always
     * two less than the number in its field name: mCallback27 carries 25 and mCallback3 carries 1.
     * The dispatch switches at the end branch on that id.
     */
    private final View.OnClickListener mCallback39;
    private final View.OnClickListener mCallback15;
    private final View.OnClickListener mCallback16;
    private final View.OnClickListener mCallback28;
    private final View.OnClickListener mCallback9;
    private final View.OnClickListener mCallback25;
    private final View.OnClickListener mCallback37;
    /**
     * The three checked-change listeners (ids 11, 4 and 1) pass the new checked state on to the
     * view model. Every click callback ignores its view argument.
     */
    private final CompoundButton.OnCheckedChangeListener mCallback13;
    private final View.OnClickListener mCallback8;
    private final View.OnClickListener mCallback38;
    private final View.OnClickListener mCallback14;
    private final View.OnClickListener mCallback26;
    private final View.OnClickListener mCallback7;
    private final View.OnClickListener mCallback23;
    private final View.OnClickListener mCallback35;
    private final View.OnClickListener mCallback11;
    private final View.OnClickListener mCallback36;
    private final View.OnClickListener mCallback12;
    private final View.OnClickListener mCallback24;
    private final View.OnClickListener mCallback21;
    private final View.OnClickListener mCallback33;
    private final View.OnClickListener mCallback20;
    private final View.OnClickListener mCallback34;
    private final View.OnClickListener mCallback10;
    private final View.OnClickListener mCallback22;
    private final View.OnClickListener mCallback30;
    private final View.OnClickListener mCallback32;
    private final View.OnClickListener mCallback31;
    private final View.OnClickListener mCallback40;
    private final View.OnClickListener mCallback19;
    private final CompoundButton.OnCheckedChangeListener mCallback6;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback17;
    private final View.OnClickListener mCallback29;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback18;
    private final CompoundButton.OnCheckedChangeListener mCallback3;

    static {
        // A slot count of 94 covers indices 0 to 93. These hold the bound views, the five included
        // child bindings in slots 72 to 76, and the id-only views in slots 77 to 93.
        sIncludes = new IncludedLayouts(
            94);
        // The LinearLayout in slot 1 includes the paired-intercom layout. Its binding lands in
        // slot 76 and becomes intercomView.
        sIncludes.setIncludes(1,
            new String[] {"intercom_paired_device_view"},
            new int[] {76},
            new int[] {com.torvatec.connride.feature.comheadset.R.layout.intercom_paired_device_view});
        // The layout in slot 18 includes four button layouts in slots 72 to 75. Slot 73 uses the
        // numbered variant, which the constructor casts to the with-number binding type used for
        // meshChannel.
        sIncludes.setIncludes(18,
            new String[] {"custom_com_button", "custom_com_button_with_number", "custom_com_button", "custom_com_button"},
            new int[] {72, 73, 74, 75},
            new int[] {com.torvatec.connride.feature.comheadset.R.layout.custom_com_button,
                LayoutResources.CUSTOM_COM_BUTTON_WITH_NUMBER,
                com.torvatec.connride.feature.comheadset.R.layout.custom_com_button,
                com.torvatec.connride.feature.comheadset.R.layout.custom_com_button});
        // Each entry pairs a resource id with a slot. For example, mesh_card goes to slot 81 and
        // is passed on to the base class as the CardView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.torvatec.connride.feature.comheadset.R.id.bd_address, 77);
        sViewsWithIds.put(com.torvatec.connride.feature.comheadset.R.id.comheadset_battery_status, 78);
        sViewsWithIds.put(com.torvatec.connride.feature.comheadset.R.id.divider_view, 79);
        sViewsWithIds.put(com.torvatec.connride.feature.comheadset.R.id.divider_view2, 80);
        sViewsWithIds.put(com.torvatec.connride.feature.comheadset.R.id.mesh_card, 81);
        sViewsWithIds.put(com.torvatec.connride.feature.comheadset.R.id.mesh_layout, 82);
        sViewsWithIds.put(com.torvatec.connride.feature.comheadset.R.id.mesh_title, 83);
        sViewsWithIds.put(com.torvatec.connride.feature.comheadset.R.id.view_radio, 84);
        sViewsWithIds.put(com.torvatec.connride.feature.comheadset.R.id.view_music_player, 85);
        sViewsWithIds.put(com.torvatec.connride.feature.comheadset.R.id.polledStatusCommandsButton, 86);
        sViewsWithIds.put(com.torvatec.connride.feature.comheadset.R.id.volume_phone_slider_container, 87);
        sViewsWithIds.put(com.torvatec.connride.feature.comheadset.R.id.volume_music_slider_container, 88);
        sViewsWithIds.put(com.torvatec.connride.feature.comheadset.R.id.volume_fmradio_slider_container, 89);
        sViewsWithIds.put(com.torvatec.connride.feature.comheadset.R.id.volume_intercom_slider_container, 90);
        sViewsWithIds.put(com.torvatec.connride.feature.comheadset.R.id.volume_mix_slider_container, 91);
        sViewsWithIds.put(com.torvatec.connride.feature.comheadset.R.id.volume_aux_slider_container, 92);
        sViewsWithIds.put(com.torvatec.connride.feature.comheadset.R.id.volume_ambient_slider_container, 93);
    }

    /**
     * Public entry point. mapBindings walks the inflated root once and fills a 94-slot array from
     * the layout tags, the include table and the id table; the private constructor then only has
     * to cast slots.
     */
    public ComHeadsetSettingsFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 94, sIncludes, sViewsWithIds));
    }
    /**
     * Takes the pre-filled slot array, which must agree with sIncludes and sViewsWithIds. Every
     * cast below is by fixed index, so a view in the wrong slot throws ClassCastException here
     * rather than failing later.
     */
    private ComHeadsetSettingsFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 17 is the number of observable slots, 0 to 16, that onFieldChange handles. The remaining
        // arguments hand typed views to the base class in the order it declares its fields, which
        // is why the slot numbers jump around.
        super(bindingComponent, root, 17
            , (android.widget.TextView) bindings[77]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[78]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[3]
            , (android.widget.EditText) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[79]
            , (android.view.View) bindings[80]
            , (android.widget.Switch) bindings[20]
            , (android.widget.Switch) bindings[12]
            , (android.widget.Switch) bindings[2]
            , (android.widget.RadioButton) bindings[14]
            , (com.torvatec.connride.feature.comheadset.databinding.IntercomPairedDeviceViewBinding) bindings[76]
            , (androidx.cardview.widget.CardView) bindings[81]
            , (com.torvatec.connride.databinding.CustomComButtonWithNumberBinding) bindings[73]
            , (com.torvatec.connride.feature.comheadset.databinding.CustomComButtonBinding) bindings[75]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[82]
            , (com.torvatec.connride.feature.comheadset.databinding.CustomComButtonBinding) bindings[72]
            , (android.widget.RadioGroup) bindings[13]
            , (com.torvatec.connride.feature.comheadset.databinding.CustomComButtonBinding) bindings[74]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (com.google.android.material.button.MaterialButton) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[83]
            , (android.widget.RadioButton) bindings[15]
            , (android.widget.Button) bindings[86]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (com.torvatec.connride.feature.comheadset.ui.developer.views.MusicPlayerView) bindings[85]
            , (com.torvatec.connride.feature.comheadset.ui.developer.views.RadioView) bindings[84]
            , (com.torvatec.connride.ui.activity.settings.slidingbar.SlidingBar) bindings[27]
            , (android.widget.LinearLayout) bindings[93]
            , (com.torvatec.connride.ui.activity.settings.slidingbar.SlidingBar) bindings[26]
            , (android.widget.LinearLayout) bindings[92]
            , (com.torvatec.connride.ui.activity.settings.slidingbar.SlidingBar) bindings[23]
            , (android.widget.LinearLayout) bindings[89]
            , (com.torvatec.connride.ui.activity.settings.slidingbar.SlidingBar) bindings[24]
            , (android.widget.LinearLayout) bindings[90]
            , (com.torvatec.connride.ui.activity.settings.slidingbar.SlidingBar) bindings[25]
            , (android.widget.LinearLayout) bindings[91]
            , (com.torvatec.connride.ui.activity.settings.slidingbar.SlidingBar) bindings[22]
            , (android.widget.LinearLayout) bindings[88]
            , (com.torvatec.connride.ui.activity.settings.slidingbar.SlidingBar) bindings[21]
            , (android.widget.LinearLayout) bindings[87]
            );
        // Clearing each tag removes the marker that was used to find the view during mapping, so
        // the tag is free again for other code.
        this.buttonMeshPushToTalk.setTag(null);
        this.bytes.setTag(null);
        this.comheadsetDeviceName.setTag(null);
        this.comheadsetUserName.setTag(null);
        this.connectionStatus.setTag(null);
        this.enableDisableAudioSwitch.setTag(null);
        this.enableDisableCallPrivacySwitch.setTag(null);
        this.enableQueueCommandsSwitch.setTag(null);
        this.group.setTag(null);
        // Links each included binding to this parent. The child's changes can then mark this
        // binding dirty through its slot, and its passes are driven by executeBindingsOn.
        setContainedBinding(this.intercomView);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView19 = (android.widget.TextView) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView28 = (android.widget.TextView) bindings[28];
        this.mboundView28.setTag(null);
        this.mboundView29 = (android.widget.TextView) bindings[29];
        this.mboundView29.setTag(null);
        this.mboundView30 = (android.widget.Button) bindings[30];
        this.mboundView30.setTag(null);
        this.mboundView31 = (android.widget.Button) bindings[31];
        this.mboundView31.setTag(null);
        this.mboundView32 = (android.widget.Button) bindings[32];
        this.mboundView32.setTag(null);
        this.mboundView33 = (android.widget.Button) bindings[33];
        this.mboundView33.setTag(null);
        this.mboundView34 = (android.widget.Button) bindings[34];
        this.mboundView34.setTag(null);
        this.mboundView35 = (android.widget.Button) bindings[35];
        this.mboundView35.setTag(null);
        this.mboundView36 = (android.widget.Button) bindings[36];
        this.mboundView36.setTag(null);
        this.mboundView37 = (android.widget.Button) bindings[37];
        this.mboundView37.setTag(null);
        this.mboundView38 = (android.widget.Button) bindings[38];
        this.mboundView38.setTag(null);
        this.mboundView39 = (android.widget.Button) bindings[39];
        this.mboundView39.setTag(null);
        this.mboundView4 = (android.widget.Button) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView40 = (android.widget.Button) bindings[40];
        this.mboundView40.setTag(null);
        this.mboundView41 = (android.widget.Button) bindings[41];
        this.mboundView41.setTag(null);
        this.mboundView42 = (android.widget.Button) bindings[42];
        this.mboundView42.setTag(null);
        this.mboundView43 = (android.widget.Button) bindings[43];
        this.mboundView43.setTag(null);
        this.mboundView44 = (android.widget.Button) bindings[44];
        this.mboundView44.setTag(null);
        this.mboundView45 = (android.widget.Button) bindings[45];
        this.mboundView45.setTag(null);
        this.mboundView46 = (android.widget.Button) bindings[46];
        this.mboundView46.setTag(null);
        this.mboundView47 = (android.widget.Button) bindings[47];
        this.mboundView47.setTag(null);
        this.mboundView48 = (android.widget.Button) bindings[48];
        this.mboundView48.setTag(null);
        this.mboundView49 = (android.widget.Button) bindings[49];
        this.mboundView49.setTag(null);
        this.mboundView50 = (android.widget.Button) bindings[50];
        this.mboundView50.setTag(null);
        this.mboundView51 = (android.widget.Button) bindings[51];
        this.mboundView51.setTag(null);
        this.mboundView52 = (android.widget.Button) bindings[52];
        this.mboundView52.setTag(null);
        this.mboundView53 = (android.widget.Button) bindings[53];
        this.mboundView53.setTag(null);
        this.mboundView54 = (android.widget.Button) bindings[54];
        this.mboundView54.setTag(null);
        this.mboundView55 = (android.widget.Button) bindings[55];
        this.mboundView55.setTag(null);
        this.mboundView56 = (android.widget.Button) bindings[56];
        this.mboundView56.setTag(null);
        this.mboundView57 = (android.widget.TextView) bindings[57];
        this.mboundView57.setTag(null);
        this.mboundView58 = (android.widget.TextView) bindings[58];
        this.mboundView58.setTag(null);
        this.mboundView59 = (android.widget.TextView) bindings[59];
        this.mboundView59.setTag(null);
        this.mboundView6 = (android.widget.Button) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView60 = (android.widget.TextView) bindings[60];
        this.mboundView60.setTag(null);
        this.mboundView61 = (android.widget.TextView) bindings[61];
        this.mboundView61.setTag(null);
        this.mboundView62 = (android.widget.TextView) bindings[62];
        this.mboundView62.setTag(null);
        this.mboundView63 = (android.widget.TextView) bindings[63];
        this.mboundView63.setTag(null);
        this.mboundView64 = (android.widget.TextView) bindings[64];
        this.mboundView64.setTag(null);
        this.mboundView65 = (android.widget.TextView) bindings[65];
        this.mboundView65.setTag(null);
        this.mboundView66 = (android.widget.TextView) bindings[66];
        this.mboundView66.setTag(null);
        this.mboundView67 = (android.widget.TextView) bindings[67];
        this.mboundView67.setTag(null);
        this.mboundView68 = (android.widget.TextView) bindings[68];
        this.mboundView68.setTag(null);
        this.mboundView69 = (android.widget.TextView) bindings[69];
        this.mboundView69.setTag(null);
        this.mboundView70 = (android.widget.TextView) bindings[70];
        this.mboundView70.setTag(null);
        this.mboundView71 = (android.widget.TextView) bindings[71];
        this.mboundView71.setTag(null);
        setContainedBinding(this.meshChannel);
        setContainedBinding(this.meshGrouping);
        setContainedBinding(this.meshMic);
        this.meshModeToggle.setTag(null);
        setContainedBinding(this.meshMusicSharing);
        this.meshOptions.setTag(null);
        this.meshStartButton.setTag(null);
        this.meshStatus.setTag(null);
        this.open.setTag(null);
        this.tPtt.setTag(null);
        this.time.setTag(null);
        this.volumeAmbientSlider.setTag(null);
        this.volumeAuxSlider.setTag(null);
        this.volumeFmradioSlider.setTag(null);
        this.volumeIntercomSlider.setTag(null);
        this.volumeMixSlider.setTag(null);
        this.volumeMusicSlider.setTag(null);
        this.volumePhoneSlider.setTag(null);
        // Stores this binding on the root view so it can be looked up again from that view.
        setRootTag(root);
        // listeners
        mCallback27 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 25);
        // Listeners are built after every view field is set and before invalidateAll. The first
        // pass installs them in the 0x40000 block, and it needs them to exist by then.
        mCallback39 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 37);
        mCallback15 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 13);
        mCallback16 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 14);
        mCallback28 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 26);
        mCallback9 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 7);
        mCallback25 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 23);
        mCallback37 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 35);
        mCallback13 = new com.torvatec.connride.feature.comheadset.generated.callback.OnCheckedChangeListener(this, 11);
        mCallback8 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 6);
        mCallback38 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 36);
        mCallback14 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 12);
        mCallback26 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 24);
        mCallback7 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 5);
        mCallback23 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 21);
        mCallback35 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 33);
        mCallback11 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 9);
        mCallback36 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 34);
        mCallback12 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 10);
        mCallback24 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 22);
        mCallback21 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 19);
        mCallback33 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 31);
        mCallback20 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 18);
        mCallback34 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 32);
        mCallback10 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 8);
        mCallback22 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 20);
        mCallback30 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 28);
        mCallback32 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 30);
        mCallback31 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 29);
        mCallback40 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 38);
        mCallback19 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 17);
        mCallback6 = new com.torvatec.connride.feature.comheadset.generated.callback.OnCheckedChangeListener(this, 4);
        mCallback5 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 3);
        mCallback17 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 15);
        mCallback29 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 27);
        mCallback4 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 2);
        mCallback18 = new com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener(this, 16);
        mCallback3 = new com.torvatec.connride.feature.comheadset.generated.callback.OnCheckedChangeListener(this, 1);
        // Schedules the first full pass. Until that pass runs, no text, checked state or listener
        // is on the views.
        invalidateAll();
    }

    /**
     * Replaces the pending bits with 0x40000 instead of ORing them in. Every mask in
     * executeBindings includes that bit, so one full pass covers all earlier changes anyway. It
     * then invalidates each included binding and requests a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40000L;
        }
        meshMic.invalidateAll();
        meshChannel.invalidateAll();
        meshMusicSharing.invalidateAll();
        meshGrouping.invalidateAll();
        intercomView.invalidateAll();
        requestRebind();
    }

    /**
     * Reports work as pending if this binding has any dirty bit or any of the five included
     * bindings does. Its own bits are read under the lock; the children are asked outside it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (meshMic.hasPendingBindings()) {
            return true;
        }
        if (meshChannel.hasPendingBindings()) {
            return true;
        }
        if (meshMusicSharing.hasPendingBindings()) {
            return true;
        }
        if (meshGrouping.hasPendingBindings()) {
            return true;
        }
        if (intercomView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Only BR.viewModel is accepted, and the value is cast, so an object of another type throws
     * ClassCastException. Any other id returns false so the caller can tell that the variable was
     * not taken.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((ComSettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x20000, which every view-model mask in executeBindings includes (for example
     * 0x60008 for the connection status). The next pass therefore re-reads every value from the
     * new object but does not repeat the one-time 0x40000 setup. Null is allowed: that pass drops
     * all LiveData observers and binds the defaults.
     */
    @Override
    public void setViewModel(@Nullable ComSettingsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20000L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * Forwards the owner to all five included bindings as well. Each binding observes its own
     * LiveData only through the lifecycle owner it was given.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        meshMic.setLifecycleOwner(lifecycleOwner);
        meshChannel.setLifecycleOwner(lifecycleOwner);
        meshMusicSharing.setLifecycleOwner(lifecycleOwner);
        meshGrouping.setLifecycleOwner(lifecycleOwner);
        intercomView.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * localFieldId is the slot an observable was registered under, and each case sends it to a
     * handler that sets bit 1 << slot. Slots 2, 4, 9, 12 and 15 are included bindings; the rest
     * are LiveData from the view model. An unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsMusicSharingEnabled((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelIsMusicSharingOn((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeMeshGrouping((com.torvatec.connride.feature.comheadset.databinding.CustomComButtonBinding) object, fieldId);
            case 3 :
                return onChangeViewModelConnectionStatus((androidx.lifecycle.MutableLiveData<com.torvatec.connride.lib.comheadset.constants.status.ComConnectionStatus>) object, fieldId);
            case 4 :
                return onChangeMeshMic((com.torvatec.connride.feature.comheadset.databinding.CustomComButtonBinding) object, fieldId);
            case 5 :
                return onChangeViewModelLastReceivedCommandBytes((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelLastReceivedCommandTime((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelIsMicOn((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeViewModelComHeadsetBleModelProperties((androidx.lifecycle.LiveData<ComHeadsetProperties>) object, fieldId);
            case 9 :
                return onChangeIntercomView((com.torvatec.connride.feature.comheadset.databinding.IntercomPairedDeviceViewBinding) object, fieldId);
            case 10 :
                return onChangeViewModelIsMeshOn((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 11 :
                return onChangeViewModelLastSentCommandTime((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeMeshChannel((com.torvatec.connride.databinding.CustomComButtonWithNumberBinding) object, fieldId);
            case 13 :
                return onChangeViewModelIsOpenMesh((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 14 :
                return onChangeViewModelLastSentCommandBytes((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 15 :
                return onChangeMeshMusicSharing((com.torvatec.connride.feature.comheadset.databinding.CustomComButtonBinding) object, fieldId);
            case 16 :
                return onChangeViewModelMeshChannel((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * Slot 0 sets bit 0x1. Only BR._all is handled, which is the id LiveData changes arrive with;
     * any other field id returns false and marks nothing. Every handler below follows this pattern
     * with its own bit.
     */
    private boolean onChangeViewModelIsMusicSharingEnabled(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsMusicSharingEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsMusicSharingOn(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsMusicSharingOn, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Included-binding bits (0x4 here, and also 0x10, 0x200, 0x1000 and 0x8000) are not in the
     * 0x76deb gate of executeBindings. A change in a child alone recomputes nothing here and only
     * reaches the final executeBindingsOn calls.
     */
    private boolean onChangeMeshGrouping(com.torvatec.connride.feature.comheadset.databinding.CustomComButtonBinding MeshGrouping, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 is the connection status. Its bit 0x8 lines up with the 0x60008 mask that rebuilds
     * the status text and nothing else.
     */
    private boolean onChangeViewModelConnectionStatus(androidx.lifecycle.MutableLiveData<com.torvatec.connride.lib.comheadset.constants.status.ComConnectionStatus> ViewModelConnectionStatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMeshMic(com.torvatec.connride.feature.comheadset.databinding.CustomComButtonBinding MeshMic, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLastReceivedCommandBytes(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelLastReceivedCommandBytes, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLastReceivedCommandTime(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelLastReceivedCommandTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsMicOn(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsMicOn, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8, bit 0x100, drives the largest block. A single property change rewrites the device
     * name, the user name and every property text view at once.
     */
    private boolean onChangeViewModelComHeadsetBleModelProperties(androidx.lifecycle.LiveData<ComHeadsetProperties> ViewModelComHeadsetBleModelProperties, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIntercomView(com.torvatec.connride.feature.comheadset.databinding.IntercomPairedDeviceViewBinding IntercomView, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400 appears in both the 0x60400 and 0x62400 masks. The mesh-on state sets the colours
     * and visibilities, and it also gates the mesh channel visibility.
     */
    private boolean onChangeViewModelIsMeshOn(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsMeshOn, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLastSentCommandTime(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelLastSentCommandTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMeshChannel(com.torvatec.connride.databinding.CustomComButtonWithNumberBinding MeshChannel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2000 appears in both 0x62000 and 0x62400. The open-mesh state sets the grouping icon
     * and the two checked states, and it also gates the channel visibility.
     */
    private boolean onChangeViewModelIsOpenMesh(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsOpenMesh, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLastSentCommandBytes(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelLastSentCommandBytes, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMeshMusicSharing(com.torvatec.connride.feature.comheadset.databinding.CustomComButtonBinding MeshMusicSharing, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 16 is the highest, bit 0x10000, which matches the 17 slots given to the base
     * constructor.
     */
    private boolean onChangeViewModelMeshChannel(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelMeshChannel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs one binding pass. It snapshots and clears the dirty bits, recomputes each value whose
     * mask meets the snapshot, writes the views in a second round of mask checks, and finally runs
     * the included bindings. Every mask contains 0x40000 and 0x20000, so a full refresh or a new
     * view model touches everything.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under the lock means a change reported during this pass
        // sets a fresh bit and causes another pass, instead of being wiped by this one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so the whole pass works on one view model, even if setViewModel
        // runs in the meantime.
        ComSettingsViewModel viewModel = mViewModel;
        // The initial values below are what the views receive when the view model or a LiveData is
        // null: false, null or 0.
        boolean viewModelIsMusicSharingEnabledValue = false;
        Drawable musicSharingIcon = null;
        boolean viewModelComNavigationAudioPromptsStatus = false;
        boolean viewModelIsBluetoothIntercomEnabled = false;
        boolean viewModelComCallsPrivacyStatus = false;
        OnTextChangedImpl viewModelOnUserNameTextChanged = null;
        OnTextChangedImpl1 viewModelOnDeviceNameTextChanged = null;
        String audioPromptsText = null;
        String connectionStatusText = null;
        String lastReceivedCommandBytesText = null;
        String lastReceivedCommandTimeText = null;
        Drawable micIcon = null;
        String deviceName = null;
        String userName = null;
        String volumeLevelsText = null;
        String connectionInfoText = null;
        String deviceStatusText = null;
        String basicConfigurationText = null;
        String pairingFlagsText = null;
        String meshInfoText = null;
        String productInfoText = null;
        String serialNumberText = null;
        String bdAddressText = null;
        String otaItemsText = null;
        String profileInfoText = null;
        String firmwareVersionText = null;
        String batteryLevelText = null;
        boolean viewModelIsMeshOnValue = false;
        int meshStatusColor = 0;
        int meshOnVisibility = 0;
        int meshOffVisibility = 0;
        String meshStatusText = null;
        int meshStartButtonColor = 0;
        String lastSentCommandTimeText = null;
        LiveData<Boolean> viewModelIsOpenMesh = null;
        Boolean viewModelIsOpenMeshGetValue = null;
        boolean viewModelIsOpenMeshValue = false;
        boolean notOpenMesh = false;
        boolean notOpenMeshValue = false;
        Drawable groupingIcon = null;
        String lastSentCommandBytesText = null;
        Integer viewModelMeshChannelValue = null;

        // 0x76deb is the union of the view-model bits (0x1, 0x2, 0x8, 0x20, 0x40, 0x80, 0x100,
        // 0x400, 0x800, 0x2000, 0x4000 and 0x10000) with 0x20000 and 0x40000. It leaves out the
        // included-binding bits, so changes in a child skip all computation here.
        if ((dirtyFlags & 0x76debL) != 0) {

            if ((dirtyFlags & 0x60001L) != 0) {
                LiveData<Boolean> viewModelIsMusicSharingEnabled = null;
                if (viewModel != null) {
                    viewModelIsMusicSharingEnabled = viewModel.isMusicSharingEnabled();
                }
                // Registering under slot 0 replaces any earlier observer in that slot, so the
                // current view model's LiveData is watched and the previous one is dropped. A null
                // LiveData just clears the slot, and safeUnbox turns a null value into false.
                updateLiveDataRegistration(0, viewModelIsMusicSharingEnabled);
                viewModelIsMusicSharingEnabledValue = safeUnbox(viewModelIsMusicSharingEnabled != null ? viewModelIsMusicSharingEnabled.getValue() : null);
            }
            if ((dirtyFlags & 0x60002L) != 0) {
                LiveData<Boolean> viewModelIsMusicSharingOn = null;
                if (viewModel != null) {
                    viewModelIsMusicSharingOn = viewModel.isMusicSharingOn();
                }
                updateLiveDataRegistration(1, viewModelIsMusicSharingOn);
                boolean viewModelIsMusicSharingOnValue = safeUnbox(viewModelIsMusicSharingOn != null ? viewModelIsMusicSharingOn.getValue() : null);
                if ((dirtyFlags & 0x60002L) != 0) {
                    if (viewModelIsMusicSharingOnValue) {
                        dirtyFlags |= 0x40000000L;
                    }
                    else {
                        dirtyFlags |= 0x20000000L;
                    }
                }
                // The icon is resolved against the root's context each time the music-sharing
                // state changes. True picks the "on" drawable and false the "off" one.
                musicSharingIcon = AppCompatResources.getDrawable(getRoot().getContext(), viewModelIsMusicSharingOnValue ? R.drawable.mesh_music_sharing_on_settings : R.drawable.mesh_music_sharing_off_settings);
            }
            // 0x60000 means only a full refresh or a new view model. These values come from plain
            // getters rather than LiveData, so later changes inside the view model reach the
            // switches and watchers only after setViewModel or invalidateAll.
            if ((dirtyFlags & 0x60000L) != 0) {
                if (viewModel != null) {
                    viewModelComNavigationAudioPromptsStatus = viewModel.getComNavigationAudioPromptsStatus();
                    // Inside this branch the view model is non-null, so setValue always returns
                    // the cached watcher. When the view model is null, the local stays null and a
                    // null watcher is passed on further down.
                    viewModelOnUserNameTextChanged = (((mViewModelOnUserNameTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged == null) ? (mViewModelOnUserNameTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged = new OnTextChangedImpl()) : mViewModelOnUserNameTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged).setValue(viewModel));
                    viewModelIsBluetoothIntercomEnabled = viewModel.isBluetoothIntercomEnabled();
                    viewModelComCallsPrivacyStatus = viewModel.getComCallsPrivacyStatus();
                    viewModelOnDeviceNameTextChanged = (((mViewModelOnDeviceNameTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged == null) ? (mViewModelOnDeviceNameTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged = new OnTextChangedImpl1()) : mViewModelOnDeviceNameTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged).setValue(viewModel));
                }
                if ((dirtyFlags & 0x60000L) != 0) {
                    if (viewModelComNavigationAudioPromptsStatus) {
                        dirtyFlags |= 0x1000000000L;
                    }
                    else {
                        dirtyFlags |= 0x800000000L;
                    }
                }
                // The switch label flips between the enabled and disabled strings using the same
                // boolean that sets its checked state, so label and state cannot disagree after a
                // pass.
                audioPromptsText = enableDisableAudioSwitch.getResources().getString(viewModelComNavigationAudioPromptsStatus ? R.string.audio_prompt_enabled : R.string.audio_prompt_disabled);
            }
            if ((dirtyFlags & 0x60008L) != 0) {
                LiveData<ComConnectionStatus> viewModelConnectionStatus = null;
                if (viewModel != null) {
                    viewModelConnectionStatus = viewModel.getConnectionStatus();
                }
                // Observes slot 3. The status value is the format argument of the connection_status
                // string; before a status comes, "not connected" stands in its place.
                updateLiveDataRegistration(3, viewModelConnectionStatus);
                ComConnectionStatus viewModelConnectionStatusValue = viewModelConnectionStatus != null ? viewModelConnectionStatus.getValue() : null;
                connectionStatusText = connectionStatus.getResources().getString(R.string.connection_status, viewModelConnectionStatusValue != null ? viewModelConnectionStatusValue : connectionStatus.getResources().getString(R.string.not_connected));
            }
            if ((dirtyFlags & 0x60020L) != 0) {
                LiveData<String> viewModelLastReceivedCommandBytes = null;
                if (viewModel != null) {
                    viewModelLastReceivedCommandBytes = viewModel.getLastReceivedCommandBytes();
                }
                updateLiveDataRegistration(5, viewModelLastReceivedCommandBytes);
                String viewModelLastReceivedCommandBytesValue = viewModelLastReceivedCommandBytes != null ? viewModelLastReceivedCommandBytes.getValue() : null;
                // The byte string is not parsed here; the LiveData text is dropped into the bytes
                // format string as it is. The received time below follows the same pattern with
                // the time string.
                lastReceivedCommandBytesText = bytes.getResources().getString(R.string.bytes, viewModelLastReceivedCommandBytesValue);
            }
            if ((dirtyFlags & 0x60040L) != 0) {
                LiveData<String> viewModelLastReceivedCommandTime = null;
                if (viewModel != null) {
                    viewModelLastReceivedCommandTime = viewModel.getLastReceivedCommandTime();
                }
                updateLiveDataRegistration(6, viewModelLastReceivedCommandTime);
                String viewModelLastReceivedCommandTimeValue = viewModelLastReceivedCommandTime != null ? viewModelLastReceivedCommandTime.getValue() : null;
                lastReceivedCommandTimeText = time.getResources().getString(R.string.time, viewModelLastReceivedCommandTimeValue);
            }
            if ((dirtyFlags & 0x60080L) != 0) {
                LiveData<Boolean> viewModelIsMicOn = null;
                if (viewModel != null) {
                    viewModelIsMicOn = viewModel.isMicOn();
                }
                updateLiveDataRegistration(7, viewModelIsMicOn);
                boolean viewModelIsMicOnValue = safeUnbox(viewModelIsMicOn != null ? viewModelIsMicOn.getValue() : null);
                if ((dirtyFlags & 0x60080L) != 0) {
                    if (viewModelIsMicOnValue) {
                        dirtyFlags |= 0x4000000L;
                    }
                    else {
                        dirtyFlags |= 0x2000000L;
                    }
                }
                // The mic icon follows isMicOn in the same way as the music-sharing icon, and it
                // is pushed only when bit 0x80 or a full/view-model change is present.
                micIcon = AppCompatResources.getDrawable(getRoot().getContext(), viewModelIsMicOnValue ? R.drawable.mesh_mic_on_settings : R.drawable.mesh_mic_off_settings);
            }
            if ((dirtyFlags & 0x60100L) != 0) {
                LiveData<ComHeadsetProperties> viewModelComHeadsetBleModelProperties = null;
                if (viewModel != null) {
                    viewModelComHeadsetBleModelProperties = viewModel.getComHeadsetBleModelProperties();
                }
                updateLiveDataRegistration(8, viewModelComHeadsetBleModelProperties);
                // properties is null when there is no view model, no LiveData or no value yet.
                // Every extracted field then keeps its default, so deviceName and userName are
                // written as null text.
                ComHeadsetProperties properties = null;
                if (viewModelComHeadsetBleModelProperties != null) {
                    properties = viewModelComHeadsetBleModelProperties.getValue();
                }
                BluetoothIntercomProperties otaStatus = null;
                String serialNumber = null;
                String firmwareVersion = null;
                String bdAddress = null;
                ComHeadsetProperties.ProductInfo productInfo = null;
                int batteryLevel = 0;
                ComHeadsetProperties.DeviceStatus deviceStatus = null;
                ComHeadsetProperties.VolumeLevels volumeLevels = null;
                ComHeadsetProperties.ConnectionInfo connectionInfo = null;
                ComHeadsetProperties.MeshInfo meshInfo = null;
                ComHeadsetProperties.ProfileInfo profileInfo = null;
                ComHeadsetProperties.BasicConfiguration basicConfiguration = null;
                if (properties != null) {
                    otaStatus = properties.getOtaStatus();
                    serialNumber = properties.getSerialNumber();
                    firmwareVersion = properties.getFirmwareVersion();
                    bdAddress = properties.getBdAddress();
                    productInfo = properties.getProductInfo();
                    batteryLevel = properties.getBatteryLevel();
                    deviceStatus = properties.getDeviceStatus();
                    volumeLevels = properties.getVolumeLevels();
                    deviceName = properties.getDeviceName();
                    userName = properties.getUserName();
                    connectionInfo = properties.getConnectionInfo();
                    meshInfo = properties.getMeshInfo();
                    profileInfo = properties.getProfileInfo();
                    basicConfiguration = properties.getBasicConfiguration();
                }
                List<?> otaItems = null;
                BluetoothIntercomProperties.PairingFlags pairingFlags = null;
                // OTA items and pairing flags come from a nested status object. A missing OTA
                // status leaves both of them null even when properties itself is present.
                if (otaStatus != null) {
                    otaItems = otaStatus.getItems();
                    pairingFlags = otaStatus.getPairingFlags();
                }
                // values the headset has not reported are shown as "Not reported"
                String notReported = getRoot().getResources().getString(R.string.com_headset_not_reported);
                serialNumberText = serialNumber != null ? serialNumber.toString() : notReported;
                firmwareVersionText = firmwareVersion != null ? firmwareVersion.toString() : notReported;
                bdAddressText = bdAddress != null ? bdAddress.toString() : notReported;
                productInfoText = productInfo != null ? productInfo.toString() : notReported;
                // batteryLevel is a primitive, so it never prints as null. With no properties it
                // shows "0".
                batteryLevelText = String.valueOf(batteryLevel);
                deviceStatusText = deviceStatus != null ? deviceStatus.toString() : notReported;
                volumeLevelsText = volumeLevels != null ? volumeLevels.toString() : notReported;
                connectionInfoText = connectionInfo != null ? connectionInfo.toString() : notReported;
                meshInfoText = meshInfo != null ? meshInfo.toString() : notReported;
                profileInfoText = profileInfo != null ? profileInfo.toString() : notReported;
                basicConfigurationText = basicConfiguration != null ? basicConfiguration.toString() : notReported;
                otaItemsText = otaItems != null ? otaItems.toString() : notReported;
                pairingFlagsText = pairingFlags != null ? pairingFlags.toString() : notReported;
            }
            // 0x62400 adds the open-mesh bit, so this block also runs when only the open-mesh
            // state changes. The channel visibility further down needs the mesh-on value in that
            // case too.
            if ((dirtyFlags & 0x62400L) != 0) {
                LiveData<Boolean> viewModelIsMeshOn = null;
                if (viewModel != null) {
                    viewModelIsMeshOn = viewModel.isMeshOn();
                }
                updateLiveDataRegistration(10, viewModelIsMeshOn);
                viewModelIsMeshOnValue = safeUnbox(viewModelIsMeshOn != null ? viewModelIsMeshOn.getValue() : null);
                // The inner 0x60400 check narrows to changes that affect the mesh-on visuals. A
                // pure open-mesh change reads isMeshOn but skips rebuilding the colours and texts.
                if ((dirtyFlags & 0x60400L) != 0) {
                    if (viewModelIsMeshOnValue) {
                        dirtyFlags |= 0x411100000L;
                    }
                    else {
                        dirtyFlags |= 0x208880000L;
                    }
                }
                // mesh on requests the open mesh state again below
                if ((dirtyFlags & 0x62400L) != 0) {
                    if (viewModelIsMeshOnValue) {
                        // 0x400000 is the only derived bit read later in the pass. It forces the
                        // isOpenMesh read at the bottom of the compute section, even when the
                        // open-mesh block did not run.
                        dirtyFlags |= 0x400000L;
                    }
                    else {
                        dirtyFlags |= 0x200000L;
                    }
                }
                if ((dirtyFlags & 0x60400L) != 0) {
                    // The status text colour and the start-button tint share one choice:
                    // mesh_open_color when the mesh is on and mesh_closed_color when it is off.
                    meshStatusColor = getColorFromResource(meshStatus, viewModelIsMeshOnValue ? R.color.mesh_open_color : R.color.mesh_closed_color);
                    // The two visibilities are always complementary. Mesh on shows the
                    // push-to-talk button, the mode toggle and tPtt and hides slot 19; mesh off
                    // does the reverse. GONE is used, so hidden views take no space.
                    meshOnVisibility = viewModelIsMeshOnValue ? View.VISIBLE : View.GONE;
                    meshStartButtonColor = getColorFromResource(meshStartButton, viewModelIsMeshOnValue ? R.color.mesh_open_color : R.color.mesh_closed_color);
                    meshStatusText = meshStatus.getResources().getString(viewModelIsMeshOnValue ? R.string.mesh_on : R.string.mesh_off);
                    if (!viewModelIsMeshOnValue) {
                        dirtyFlags |= 0x100000000L;
                    }
                    else {
                        dirtyFlags |= 0x80000000L;
                    }
                    meshOffVisibility = !viewModelIsMeshOnValue ? View.VISIBLE : View.GONE;
                }
            }
            if ((dirtyFlags & 0x60800L) != 0) {
                LiveData<String> viewModelLastSentCommandTime = null;
                if (viewModel != null) {
                    viewModelLastSentCommandTime = viewModel.getLastSentCommandTime();
                }
                updateLiveDataRegistration(11, viewModelLastSentCommandTime);
                String viewModelLastSentCommandTimeValue = viewModelLastSentCommandTime != null ? viewModelLastSentCommandTime.getValue() : null;
                // The last sent time reuses the received side's time format, resolved through slot
                // 28's resources.
                lastSentCommandTimeText = mboundView28.getResources().getString(R.string.time, viewModelLastSentCommandTimeValue);
            }
            if ((dirtyFlags & 0x62000L) != 0) {
                if (viewModel != null) {
                    viewModelIsOpenMesh = viewModel.isOpenMesh();
                }
                updateLiveDataRegistration(13, viewModelIsOpenMesh);
                if (viewModelIsOpenMesh != null) {
                    viewModelIsOpenMeshGetValue = viewModelIsOpenMesh.getValue();
                }
                viewModelIsOpenMeshValue = safeUnbox(viewModelIsOpenMeshGetValue);
                if ((dirtyFlags & 0x62000L) != 0) {
                    if (viewModelIsOpenMeshValue) {
                        dirtyFlags |= 0x4000000000L;
                    }
                    else {
                        dirtyFlags |= 0x2000000000L;
                    }
                }
                // notOpenMesh and notOpenMeshValue hold the same boolean. The second only feeds
                // the checked state of open, while notOpenMesh is also read by the channel
                // visibility rule.
                notOpenMesh = !viewModelIsOpenMeshValue;
                // The grouping icon is "on" for an open mesh and "off" otherwise, and it is pushed
                // in the same block as the two checked states.
                groupingIcon = AppCompatResources.getDrawable(getRoot().getContext(), viewModelIsOpenMeshValue ? R.drawable.mesh_grouping_on_settings : R.drawable.mesh_grouping_off_settings);
                notOpenMeshValue = safeUnbox(notOpenMesh);
            }
            if ((dirtyFlags & 0x64000L) != 0) {
                LiveData<String> viewModelLastSentCommandBytes = null;
                if (viewModel != null) {
                    viewModelLastSentCommandBytes = viewModel.getLastSentCommandBytes();
                }
                updateLiveDataRegistration(14, viewModelLastSentCommandBytes);
                String viewModelLastSentCommandBytesValue = viewModelLastSentCommandBytes != null ? viewModelLastSentCommandBytes.getValue() : null;
                lastSentCommandBytesText = mboundView29.getResources().getString(R.string.bytes, viewModelLastSentCommandBytesValue);
            }
            // 0x70000 combines the full, view-model and channel bits. The channel number stays a
            // boxed Integer, so a missing value reaches setText as null.
            if ((dirtyFlags & 0x70000L) != 0) {
                LiveData<Integer> viewModelMeshChannel = null;
                if (viewModel != null) {
                    viewModelMeshChannel = viewModel.getMeshChannel();
                }
                updateLiveDataRegistration(16, viewModelMeshChannel);
                if (viewModelMeshChannel != null) {
                    viewModelMeshChannelValue = viewModelMeshChannel.getValue();
                }
            }
        }
        // Reached when the mesh is on (bit 0x400000). Example: the mesh turns on while open mesh
        // stays false, so only 0x400 is dirty and the 0x62000 block above was skipped. This read
        // then supplies notOpenMesh = true for the channel visibility.
        if ((dirtyFlags & 0x400000L) != 0) {
            if (viewModel != null) {
                viewModelIsOpenMesh = viewModel.isOpenMesh();
            }
            updateLiveDataRegistration(13, viewModelIsOpenMesh);
            if (viewModelIsOpenMesh != null) {
                viewModelIsOpenMeshGetValue = viewModelIsOpenMesh.getValue();
            }
            viewModelIsOpenMeshValue = safeUnbox(viewModelIsOpenMeshGetValue);
            if ((dirtyFlags & 0x62000L) != 0) {
                if (viewModelIsOpenMeshValue) {
                    dirtyFlags |= 0x4000000000L;
                }
                else {
                    dirtyFlags |= 0x2000000000L;
                }
            }
            notOpenMesh = !viewModelIsOpenMeshValue;
        }
        // the mesh channel is only shown while the mesh is on and not open
        boolean meshChannelVisibilityDirty = (dirtyFlags & 0x62400L) != 0;
        // Traced cases: mesh on with open mesh false gives true, and mesh on with open mesh true
        // gives false. Mesh off gives false without looking at open mesh, so a notOpenMesh left at
        // its default by a skipped read cannot leak through.
        boolean meshChannelVisible = meshChannelVisibilityDirty ? (viewModelIsMeshOnValue ? notOpenMesh : false) : false;
        // batch finished
        if ((dirtyFlags & 0x60400L) != 0) {
            // Each write block repeats the mask of its compute block, so a setter runs only when
            // its value was recomputed and untouched views are not reset to the defaults.
            this.buttonMeshPushToTalk.setVisibility(meshOnVisibility);
            this.mboundView19.setVisibility(meshOffVisibility);
            // The grouping, mic and music-sharing buttons follow mesh-on directly. The channel
            // button has its own rule and is set further down.
            this.meshGrouping.setIsVisible(viewModelIsMeshOnValue);
            this.meshMic.setIsVisible(viewModelIsMeshOnValue);
            this.meshModeToggle.setVisibility(meshOnVisibility);
            this.meshMusicSharing.setIsVisible(viewModelIsMeshOnValue);
            TextViewBindingAdapter.setText(this.meshStatus, meshStatusText);
            this.meshStatus.setTextColor(meshStatusColor);
            this.tPtt.setVisibility(meshOnVisibility);
            // setBackgroundTintList exists only from API 21. On older devices the start button
            // keeps its default background, while the status text colour still changes.
            if (getBuildSdkInt() >= 21) {
                this.meshStartButton.setBackgroundTintList(Converters.convertColorToColorStateList(meshStartButtonColor));
            }
        }
        if ((dirtyFlags & 0x60020L) != 0) {
            TextViewBindingAdapter.setText(this.bytes, lastReceivedCommandBytesText);
        }
        if ((dirtyFlags & 0x60100L) != 0) {
            // TextViewBindingAdapter.setText skips text that is already equal. A property update
            // with a different name still replaces whatever is in these editable fields at that
            // moment.
            TextViewBindingAdapter.setText(this.comheadsetDeviceName, deviceName);
            TextViewBindingAdapter.setText(this.comheadsetUserName, userName);
            TextViewBindingAdapter.setText(this.mboundView57, volumeLevelsText);
            TextViewBindingAdapter.setText(this.mboundView58, connectionInfoText);
            TextViewBindingAdapter.setText(this.mboundView59, deviceStatusText);
            TextViewBindingAdapter.setText(this.mboundView60, basicConfigurationText);
            TextViewBindingAdapter.setText(this.mboundView61, pairingFlagsText);
            TextViewBindingAdapter.setText(this.mboundView62, meshInfoText);
            TextViewBindingAdapter.setText(this.mboundView63, productInfoText);
            TextViewBindingAdapter.setText(this.mboundView64, meshInfoText);
            TextViewBindingAdapter.setText(this.mboundView65, serialNumberText);
            TextViewBindingAdapter.setText(this.mboundView66, bdAddressText);
            TextViewBindingAdapter.setText(this.mboundView67, otaItemsText);
            TextViewBindingAdapter.setText(this.mboundView68, profileInfoText);
            TextViewBindingAdapter.setText(this.mboundView69, firmwareVersionText);
            TextViewBindingAdapter.setText(this.mboundView70, batteryLevelText);
            TextViewBindingAdapter.setText(this.mboundView71, batteryLevelText);
        }
        if ((dirtyFlags & 0x60000L) != 0) {
            // Only the on-text-changed slot is filled; the before and after slots are null. Each
            // edit calls the view model's onDeviceNameTextChanged or onUserNameTextChanged with
            // the standard TextWatcher arguments.
            TextViewBindingAdapter.setTextWatcher(this.comheadsetDeviceName, null, viewModelOnDeviceNameTextChanged, null, null);
            TextViewBindingAdapter.setTextWatcher(this.comheadsetUserName, null, viewModelOnUserNameTextChanged, null, null);
            TextViewBindingAdapter.setText(this.enableDisableAudioSwitch, audioPromptsText);
            // This block runs before the 0x40000 block installs the checked-change listeners, so
            // on the first pass these setChecked calls cannot reach the view model. On later
            // passes, a value that differs from the switch fires its listener and calls back into
            // the view model.
            CompoundButtonBindingAdapter.setChecked(this.enableDisableAudioSwitch, viewModelComNavigationAudioPromptsStatus);
            CompoundButtonBindingAdapter.setChecked(this.enableDisableCallPrivacySwitch, viewModelComCallsPrivacyStatus);
            // The queue-commands switch shows isBluetoothIntercomEnabled, and through callback id
            // 1 it calls enableBluetoothIntercom.
            CompoundButtonBindingAdapter.setChecked(this.enableQueueCommandsSwitch, viewModelIsBluetoothIntercomEnabled);
            // The included intercom view receives the same view model, null included, only on a
            // full refresh or a new view model.
            this.intercomView.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x60008L) != 0) {
            TextViewBindingAdapter.setText(this.connectionStatus, connectionStatusText);
        }
        // Runs only after invalidateAll. It installs every listener and fixed setting once;
        // setViewModel alone never reaches it, so listeners survive view-model swaps and route
        // through mViewModel at click time.
        if ((dirtyFlags & 0x40000L) != 0) {
            // The null argument leaves the inverse-binding listener unset, so a switch's state
            // reaches the view model only through the checked-change callbacks.
            CompoundButtonBindingAdapter.setListeners(this.enableDisableAudioSwitch, mCallback13, null);
            CompoundButtonBindingAdapter.setListeners(this.enableDisableCallPrivacySwitch, mCallback6, null);
            CompoundButtonBindingAdapter.setListeners(this.enableQueueCommandsSwitch, mCallback3, null);
            // group and open both send changeModeMeshIntercom (ids 5 and 6), and so does slot 49
            // (id 31).
            this.group.setOnClickListener(mCallback7);
            // For slots 30 to 56, the source id is always the slot number minus 18. For example,
            // slot 30 is id 12 (getConfiguration), slot 42 is id 24 (startFMRadio) and slot 56 is
            // id 38 (getMeshReachOut).
            this.mboundView30.setOnClickListener(mCallback14);
            this.mboundView31.setOnClickListener(mCallback15);
            this.mboundView32.setOnClickListener(mCallback16);
            this.mboundView33.setOnClickListener(mCallback17);
            this.mboundView34.setOnClickListener(mCallback18);
            this.mboundView35.setOnClickListener(mCallback19);
            this.mboundView36.setOnClickListener(mCallback20);
            this.mboundView37.setOnClickListener(mCallback21);
            this.mboundView38.setOnClickListener(mCallback22);
            this.mboundView39.setOnClickListener(mCallback23);
            // Slot 4 carries id 2 (updateDeviceName) and slot 6 carries id 3 (updateUserName).
            this.mboundView4.setOnClickListener(mCallback4);
            this.mboundView40.setOnClickListener(mCallback24);
            this.mboundView41.setOnClickListener(mCallback25);
            this.mboundView42.setOnClickListener(mCallback26);
            this.mboundView43.setOnClickListener(mCallback27);
            this.mboundView44.setOnClickListener(mCallback28);
            this.mboundView45.setOnClickListener(mCallback29);
            this.mboundView46.setOnClickListener(mCallback30);
            this.mboundView47.setOnClickListener(mCallback31);
            this.mboundView48.setOnClickListener(mCallback32);
            this.mboundView49.setOnClickListener(mCallback33);
            this.mboundView50.setOnClickListener(mCallback34);
            this.mboundView51.setOnClickListener(mCallback35);
            this.mboundView52.setOnClickListener(mCallback36);
            this.mboundView53.setOnClickListener(mCallback37);
            this.mboundView54.setOnClickListener(mCallback38);
            this.mboundView55.setOnClickListener(mCallback39);
            this.mboundView56.setOnClickListener(mCallback40);
            this.mboundView6.setOnClickListener(mCallback5);
            // The channel button is always enabled. Music sharing is not enabled here because its
            // enabled state comes from isMusicSharingEnabled near the end of the pass.
            this.meshChannel.getRoot().setEnabled(true);
            // Titles are set once from string resources. Icons are per-state and are pushed in the
            // later blocks.
            this.meshGrouping.setTitle(getRoot().getResources().getString(R.string.mesh_grouping));
            this.meshGrouping.setEnabled(true);
            // The included buttons take clicks on their root view: grouping is id 10
            // (toggleGrouping), mic is id 8 (toggleMicStatus) and music sharing is id 9
            // (toggleMusicSharing).
            this.meshGrouping.getRoot().setOnClickListener(mCallback12);
            this.meshMic.setTitle(getRoot().getResources().getString(R.string.mesh_mic));
            this.meshMic.setEnabled(true);
            this.meshMic.getRoot().setOnClickListener(mCallback10);
            this.meshMusicSharing.setTitle(getRoot().getResources().getString(R.string.mesh_music_share));
            this.meshMusicSharing.getRoot().setOnClickListener(mCallback11);
            // The start button is id 7 (toggleMeshStatus); its tint, not its listener, changes
            // with the mesh state.
            this.meshStartButton.setOnClickListener(mCallback9);
            this.open.setOnClickListener(mCallback8);
            // All seven volume sliders get the same fixed style, with coloured progress on and
            // follow text off. Nothing binds their values here.
            this.volumeAmbientSlider.setHasColoredProgress(true);
            this.volumeAmbientSlider.setHasFollowText(false);
            this.volumeAuxSlider.setHasColoredProgress(true);
            this.volumeAuxSlider.setHasFollowText(false);
            this.volumeFmradioSlider.setHasColoredProgress(true);
            this.volumeFmradioSlider.setHasFollowText(false);
            this.volumeIntercomSlider.setHasColoredProgress(true);
            this.volumeIntercomSlider.setHasFollowText(false);
            this.volumeMixSlider.setHasColoredProgress(true);
            this.volumeMixSlider.setHasFollowText(false);
            this.volumeMusicSlider.setHasColoredProgress(true);
            this.volumeMusicSlider.setHasFollowText(false);
            this.volumePhoneSlider.setHasColoredProgress(true);
            this.volumePhoneSlider.setHasFollowText(false);
        }
        if ((dirtyFlags & 0x62000L) != 0) {
            // group is checked for an open mesh and open for the opposite case. Both come from one
            // value, so they always show complementary states.
            CompoundButtonBindingAdapter.setChecked(this.group, viewModelIsOpenMeshValue);
            this.meshGrouping.setIcon(groupingIcon);
            CompoundButtonBindingAdapter.setChecked(this.open, notOpenMeshValue);
        }
        if ((dirtyFlags & 0x60800L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView28, lastSentCommandTimeText);
        }
        if ((dirtyFlags & 0x64000L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView29, lastSentCommandBytesText);
        }
        if ((dirtyFlags & 0x70000L) != 0) {
            // The number is passed straight to the numbered button, null included when the
            // LiveData is missing or empty.
            this.meshChannel.setText(viewModelMeshChannelValue);
        }
        // Uses the 0x62400 test captured before the write blocks, so visibility is pushed only
        // when mesh-on or open-mesh could have changed.
        if (meshChannelVisibilityDirty) {
            this.meshChannel.setIsVisible(meshChannelVisible);
        }
        if ((dirtyFlags & 0x60080L) != 0) {
            this.meshMic.setIcon(micIcon);
        }
        if ((dirtyFlags & 0x60002L) != 0) {
            this.meshMusicSharing.setIcon(musicSharingIcon);
        }
        if ((dirtyFlags & 0x60001L) != 0) {
            // The enabled state follows isMusicSharingEnabled, and false when that LiveData or its
            // value is null.
            this.meshMusicSharing.setEnabled(viewModelIsMusicSharingEnabledValue);
        }
        if ((dirtyFlags & 0x60040L) != 0) {
            TextViewBindingAdapter.setText(this.time, lastReceivedCommandTimeText);
        }
        // Included bindings run last, after this pass has pushed their titles, icons, visibility
        // and view model. Their own passes then see the new values in the same frame.
        executeBindingsOn(meshMic);
        executeBindingsOn(meshChannel);
        executeBindingsOn(meshMusicSharing);
        executeBindingsOn(meshGrouping);
        executeBindingsOn(intercomView);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        ComSettingsViewModel viewModel = mViewModel;

        // Dispatches a click by source id. A null view model, before setViewModel or after setting
        // null, turns every click into a no-op, and an id with no case is ignored.
        switch(sourceId) {
            case 2: {
                if (viewModel != null) {
                    viewModel.updateDeviceName();
                }
                break;
            }
            case 3: {
                if (viewModel != null) {
                    viewModel.updateUserName();
                }
                break;
            }
            // Ids 5, 6 and 31 all call changeModeMeshIntercom, so three different views trigger
            // the same action.
            case 5: {
                if (viewModel != null) {
                    viewModel.changeModeMeshIntercom();
                }
                break;
            }
            case 6: {
                if (viewModel != null) {
                    viewModel.changeModeMeshIntercom();
                }
                break;
            }
            case 7: {
                if (viewModel != null) {
                    viewModel.toggleMeshStatus();
                }
                break;
            }
            case 8: {
                if (viewModel != null) {
                    viewModel.toggleMicStatus();
                }
                break;
            }
            case 9: {
                if (viewModel != null) {
                    viewModel.toggleMusicSharing();
                }
                break;
            }
            case 10: {
                if (viewModel != null) {
                    viewModel.toggleGrouping();
                }
                break;
            }
            // The get calls in ids 12 to 15, id 17 and id 38 are made for their effect; nothing
            // they return is read here.
            case 12: {
                if (viewModel != null) {
                    viewModel.getConfiguration();
                }
                break;
            }
            case 13: {
                if (viewModel != null) {
                    viewModel.getUserName();
                }
                break;
            }
            case 14: {
                if (viewModel != null) {
                    viewModel.getDeviceName();
                }
                break;
            }
            case 15: {
                if (viewModel != null) {
                    viewModel.getBasicConfiguration();
                }
                break;
            }
            case 16: {
                if (viewModel != null) {
                    viewModel.setBasicConfiguration();
                }
                break;
            }
            case 17: {
                if (viewModel != null) {
                    viewModel.getFMRadioConfiguration();
                }
                break;
            }
            case 18: {
                if (viewModel != null) {
                    viewModel.setFMRadioConfiguration();
                }
                break;
            }
            case 19: {
                if (viewModel != null) {
                    viewModel.playMusic();
                }
                break;
            }
            case 20: {
                if (viewModel != null) {
                    viewModel.stopMusic();
                }
                break;
            }
            case 21: {
                if (viewModel != null) {
                    viewModel.endPhoneCall();
                }
                break;
            }
            case 22: {
                if (viewModel != null) {
                    viewModel.changeMusicBackward();
                }
                break;
            }
            case 23: {
                if (viewModel != null) {
                    viewModel.changeMusicForward();
                }
                break;
            }
            case 24: {
                if (viewModel != null) {
                    viewModel.startFMRadio();
                }
                break;
            }
            case 25: {
                if (viewModel != null) {
                    viewModel.stopFMRadio();
                }
                break;
            }
            case 26: {
                if (viewModel != null) {
                    viewModel.tuneFMRadio();
                }
                break;
            }
            case 27: {
                if (viewModel != null) {
                    viewModel.startScanFMRadio();
                }
                break;
            }
            case 28: {
                if (viewModel != null) {
                    viewModel.stopScanFMRadio();
                }
                break;
            }
            case 29: {
                if (viewModel != null) {
                    viewModel.seekForwardFMRadio();
                }
                break;
            }
            case 30: {
                if (viewModel != null) {
                    viewModel.seekBackwardFMRadio();
                }
                break;
            }
            case 31: {
                if (viewModel != null) {
                    viewModel.changeModeMeshIntercom();
                }
                break;
            }
            case 32: {
                if (viewModel != null) {
                    viewModel.scanBluetoothIntercomDevices();
                }
                break;
            }
            case 33: {
                if (viewModel != null) {
                    viewModel.inviteMeshIntercomMusicSharing();
                }
                break;
            }
            case 34: {
                if (viewModel != null) {
                    viewModel.acceptInvitationOfMusicSharing();
                }
                break;
            }
            case 35: {
                if (viewModel != null) {
                    viewModel.rejectInvitationOfMusicSharing();
                }
                break;
            }
            case 36: {
                if (viewModel != null) {
                    viewModel.startMeshIntercomGrouping();
                }
                break;
            }
            case 37: {
                if (viewModel != null) {
                    viewModel.cancelMeshIntercomGrouping();
                }
                break;
            }
            case 38: {
                if (viewModel != null) {
                    viewModel.getMeshReachOut();
                }
                break;
            }
        }
    }

    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        // viewModel
        ComSettingsViewModel viewModel = mViewModel;

        // Passes the new state, callbackArg_1, straight to the view model and ignores the button
        // argument. Id 11 is audio prompts, id 4 is calls privacy and id 1 is
        // enableBluetoothIntercom.
        switch(sourceId) {
            case 11: {
                if (viewModel != null) {
                    viewModel.enableDisabledAudioPrompts(callbackArg_1);
                }
                break;
            }
            case 4: {
                if (viewModel != null) {
                    viewModel.enableDisabledCallsPrivacy(callbackArg_1);
                }
                break;
            }
            case 1: {
                if (viewModel != null) {
                    viewModel.enableBluetoothIntercom(callbackArg_1);
                }
                break;
            }
        }
    }
    // Listener Stub Implementations
    public static class OnTextChangedImpl implements TextViewBindingAdapter.OnTextChanged {
        /**
         * Adapts the text-changed callback to the view model's user-name handler. setValue returns
         * null for a null target, so a watcher is installed only when there is a view model to
         * call.
         */
        private ComSettingsViewModel value;
        public OnTextChangedImpl setValue(ComSettingsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            // Forwards all four arguments unchanged. value is not checked here; setValue's null
            // return keeps a watcher without a target off the view.
            this.value.onUserNameTextChanged(arg0, arg1, arg2, arg3);
        }
    }
    public static class OnTextChangedImpl1 implements TextViewBindingAdapter.OnTextChanged {
        /**
         * Same adapter shape as OnTextChangedImpl, but aimed at the device-name handler and held
         * in the other cached field.
         */
        private ComSettingsViewModel value;
        public OnTextChangedImpl1 setValue(ComSettingsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            // Forwards the device-name edit with the same four arguments and the same reliance on
            // setValue having seen a non-null view model.
            this.value.onDeviceNameTextChanged(arg0, arg1, arg2, arg3);
        }
    }
}
