/*
 * Binds a navigation settings screen to a NavigationSettingsViewModel and a
 * NavigationSettingsFragment. It keeps a set of included switch, selectable and audio guidance
 * bindings in step with LiveData and ObservableBoolean values. Each observed value has a local
 * field id: a change reaches onFieldChange, sets bit 1L << id in dirtyFlags and requests a rebind,
 * and executeBindings then reads and clears the bits and updates only the controls whose mask
 * matches. Bit 32 (full refresh) and bit 29 (new view model) are in every value mask. User input
 * flows back through listeners that carry a source id, which the handle methods route to a view
 * model or fragment setter.
 */
package com.torvatec.connride.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.NonNullLiveData;

import com.torvatec.connride.BR;
import com.torvatec.connride.LayoutIds;
import com.torvatec.connride.StringResources;
import com.torvatec.connride.generated.listener.AudioGuidanceListener;
import com.torvatec.connride.generated.listener.CheckedChangeListener;
import com.torvatec.connride.generated.listener.ClickListener;
import com.torvatec.connride.persistence.SharedPreferencesLiveData;
import com.torvatec.connride.persistence.settings.AppSettings;
import com.torvatec.connride.ui.activity.settings.slidingbar.SlidingBar;
import com.torvatec.connride.ui.binding.ToolbarBindingsKt;
import com.torvatec.connride.ui.more.NavigationSettingsFragment;
import com.torvatec.connride.ui.viewmodel.NavigationSettingsViewModel;
import com.torvatec.connride.ui.viewmodel.TrialStatusViewModel;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * Implements the three Handler2 callbacks so that the listener objects built in the constructor
 * can call back into this binding with their source id. The binding then decides which view model
 * or fragment method receives the event.
 */
public class NavigationSettingsBinding extends NavigationSettingsBindingBase implements CheckedChangeListener.Handler2, ClickListener.Handler2, AudioGuidanceListener.Handler2 {

    /**
     * Describes which layouts are included inside which parent views, so mapBindings can create
     * the included bindings while it walks the view tree.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    /**
     * Null, so mapBindings has no extra table of plain view ids to consult beyond what INCLUDES
     * and the view tags describe.
     */
    private static final SparseIntArray SPARSE_INCLUDES;

    /**
     * Pending-change bits. Bit n (1L << n) stands for local field n from 0 to 28, bit 29 for a new
     * view model, bit 30 for a new fragment and bit 32 for a full refresh. Starting at -1L sets
     * every bit, so hasPendingBindings reports true before the first pass. Read and written only
     * inside synchronized (this).
     */
    private long dirtyFlags = -1L;
    /**
     * Slot 2 of the binding array and the parent of the ten rows in the first INCLUDES entry.
     */
    private final LinearLayout headerLayout;
    /**
     * Its visibility follows useDefaultSettings: it is shown when that value is true and gone when
     * it is false.
     */
    private final TextView headerTitle;
    /**
     * Slot 5 and the parent of the last three includes. It takes the same visibility value as
     * voiceGuidanceRow, so both hide together when useDefaultSettings is true.
     */
    private final LinearLayout sliderLayout;
    /**
     * Only its alpha is bound: 1.0 while voice guidance is on and 0.5 while it is off, and only on
     * API 11 and above.
     */
    private final TextView sliderValueText;
    /**
     * Each listener below wraps this binding with a fixed source id, and the handle methods switch
     * on that id. Switch rows use ids 1 to 12, the audio slider uses 13 and the button uses 14.
     * Changing an id here means changing the matching case in handleCheckedChanged.
     */
    private final CompoundButton.OnCheckedChangeListener tunnelListener;
    private final CompoundButton.OnCheckedChangeListener fragmentListener;
    private final CompoundButton.OnCheckedChangeListener ecoListener;
    private final CompoundButton.OnCheckedChangeListener highwayListener;
    private final CompoundButton.OnCheckedChangeListener tollRoadListener;
    private final CompoundButton.OnCheckedChangeListener curvyListener;
    /**
     * Built with id 14, but handleClick does not check the id and treats any click as a request
     * for the volume test audio.
     */
    private final View.OnClickListener clickListener;
    private final CompoundButton.OnCheckedChangeListener fastestOptimizationListener;
    private final CompoundButton.OnCheckedChangeListener dirtRoadListener;
    private final CompoundButton.OnCheckedChangeListener shortestOptimizationListener;
    private final CompoundButton.OnCheckedChangeListener ferryListener;
    private final CompoundButton.OnCheckedChangeListener saveSwitchListener;
    private final CompoundButton.OnCheckedChangeListener voiceGuidanceListener;
    /**
     * Written with its full name because the imported AudioGuidanceListener has the same simple
     * name. The constructor assigns an instance of that imported class, built with id 13, to this
     * field.
     */
    private final com.torvatec.connride.ui.widget.AudioGuidanceListener audioGuidanceListener;

    static {
        // 21 matches the slot count passed to mapBindings. Slots 8 to 17 and 18 to 20 are filled
        // by the includes registered below.
        INCLUDES = new ViewDataBinding.IncludedLayouts(21);
        // Registers ten includes under slot 2 (headerLayout). The layout names, the slots each
        // binding lands in and the layout ids are parallel arrays: position k of each describes
        // the same include, so the three must stay in the same order and length.
        INCLUDES.setIncludes(2,
                new String[]{"settings_item_switch", "settings_item_selectable", "settings_item_selectable", "settings_item_selectable", "settings_item_selectable", "settings_item_switch", "settings_item_switch", "settings_item_switch", "settings_item_switch", "settings_item_switch"},
                new int[]{8, 9, 10, 11, 12, 13, 14, 15, 16, 17},
                new int[]{LayoutIds.SETTINGS_ITEM_SWITCH, LayoutIds.SETTINGS_ITEM_SELECTABLE, LayoutIds.SETTINGS_ITEM_SELECTABLE, LayoutIds.SETTINGS_ITEM_SELECTABLE, LayoutIds.SETTINGS_ITEM_SELECTABLE, LayoutIds.SETTINGS_ITEM_SWITCH, LayoutIds.SETTINGS_ITEM_SWITCH, LayoutIds.SETTINGS_ITEM_SWITCH, LayoutIds.SETTINGS_ITEM_SWITCH, LayoutIds.SETTINGS_ITEM_SWITCH});
        // Registers three includes under slot 5 (sliderLayout) in slots 18 to 20. The last one is
        // the audio guidance options layout that ends up as audioGuidanceSlider.
        INCLUDES.setIncludes(5,
                new String[]{"settings_item_switch", "settings_item_switch", "settings_item_audio_guidance_options"},
                new int[]{18, 19, 20},
                new int[]{LayoutIds.SETTINGS_ITEM_SWITCH, LayoutIds.SETTINGS_ITEM_SWITCH, LayoutIds.SETTINGS_ITEM_AUDIO_GUIDANCE_OPTIONS});
        // Left null; the constructor hands it to mapBindings as is.
        SPARSE_INCLUDES = null;
    }

    /**
     * Public entry point. mapBindings walks root once and fills a 21-slot array with the tagged
     * views and the included bindings; the private constructor then casts those slots into fields.
     */
    public NavigationSettingsBinding(DataBindingComponent bindingComponent, View root) {
        // Delegating lets the array be built before the final fields are assigned, since a
        // constructor call must come first.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, INCLUDES, SPARSE_INCLUDES));
    }

    private NavigationSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 29 is the number of local observable fields, matching ids 0 to 28 in onFieldChange and
        // the ids used with updateRegistration and updateLiveDataRegistration. The slot order must
        // match the base constructor's parameter order. For example, slot 20 becomes the audio
        // guidance include, slot 4 the SlidingBar and slot 1 the toolbar.
        super(bindingComponent, root, 29,
                (SettingsItemSwitchBinding) bindings[15],
                (SettingsItemSwitchBinding) bindings[16],
                (SettingsItemSwitchBinding) bindings[13],
                (SettingsItemSwitchBinding) bindings[14],
                (SettingsItemSwitchBinding) bindings[17],
                (SettingsItemSwitchBinding) bindings[19],
                (SettingsItemSwitchBinding) bindings[18],
                (Button) bindings[7],
                (Short16) bindings[20],
                (SettingsItemSwitchBinding) bindings[8],
                (LinearLayout) bindings[0],
                (BasemapItemBinding) bindings[12],
                (BasemapItemBinding) bindings[11],
                (BasemapItemBinding) bindings[9],
                (BasemapItemBinding) bindings[10],
                (CenteredToolbar) bindings[1],
                (SlidingBar) bindings[4]);
        // Marks each included binding as held by this one, so its rebinds run through this
        // binding's pass; executeBindings runs every held binding at its end.
        this.setContainedBinding(this.highwayRow);
        this.setContainedBinding(this.tollRoadRow);
        this.setContainedBinding(this.dirtRoadRow);
        this.setContainedBinding(this.ferryRow);
        this.setContainedBinding(this.tunnelRow);
        this.setContainedBinding(this.saveSwitchRow);
        this.setContainedBinding(this.fragmentRow);
        // Clearing the tag removes the marker that mapBindings used to find the view.
        this.navigationButton.setTag(null);
        this.setContainedBinding(this.audioGuidanceSlider);
        this.setContainedBinding(this.voiceGuidanceRow);
        // Plain views in the array are cast to their concrete types here; a layout change that
        // moves them to other slots must be mirrored in these indexes.
        this.headerLayout = (LinearLayout) bindings[2];
        this.headerLayout.setTag(null);
        this.headerTitle = (TextView) bindings[3];
        this.headerTitle.setTag(null);
        this.sliderLayout = (LinearLayout) bindings[5];
        this.sliderLayout.setTag(null);
        this.sliderValueText = (TextView) bindings[6];
        this.sliderValueText.setTag(null);
        this.separator.setTag(null);
        this.setContainedBinding(this.curvyRow);
        this.setContainedBinding(this.ecoRow);
        this.setContainedBinding(this.fastestRow);
        this.setContainedBinding(this.shortestRow);
        this.toolbar.setTag(null);
        this.separatedRow.setTag(null);
        // Tags the root with this binding, so the binding can be looked up from the view later.
        this.setRootTag(root);
        // listeners
        this.tunnelListener = new CheckedChangeListener(this, 10);
        // Id 11 is one of the two ids routed to the fragment rather than the view model.
        this.fragmentListener = new CheckedChangeListener(this, 11);
        this.ecoListener = new CheckedChangeListener(this, 4);
        this.highwayListener = new CheckedChangeListener(this, 8);
        this.tollRoadListener = new CheckedChangeListener(this, 9);
        this.curvyListener = new CheckedChangeListener(this, 5);
        this.clickListener = new ClickListener(this, 14);
        this.fastestOptimizationListener = new CheckedChangeListener(this, 2);
        this.dirtRoadListener = new CheckedChangeListener(this, 6);
        this.shortestOptimizationListener = new CheckedChangeListener(this, 3);
        this.ferryListener = new CheckedChangeListener(this, 7);
        // Id 12 also goes to the fragment, to saveSwitchState.
        this.saveSwitchListener = new CheckedChangeListener(this, 12);
        // Id 1 carries the voice guidance switch into setVoiceGuidanceEnabled.
        this.voiceGuidanceListener = new CheckedChangeListener(this, 1);
        this.audioGuidanceListener = new AudioGuidanceListener(this, 13);
        // Sets bit 32 on this binding and on each included row, and requests the first pass. That
        // pass runs the one-time setup block that attaches the listeners created above, so they
        // must exist before this call.
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // This binding's own flags are checked under the lock. The included rows are asked after
        // the lock is released, and the first row with work ends the search.
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        if (this.voiceGuidanceRow.hasPendingBindings()) {
            return true;
        }
        if (this.fastestRow.hasPendingBindings()) {
            return true;
        }
        if (this.shortestRow.hasPendingBindings()) {
            return true;
        }
        if (this.ecoRow.hasPendingBindings()) {
            return true;
        }
        if (this.curvyRow.hasPendingBindings()) {
            return true;
        }
        if (this.dirtRoadRow.hasPendingBindings()) {
            return true;
        }
        if (this.ferryRow.hasPendingBindings()) {
            return true;
        }
        if (this.highwayRow.hasPendingBindings()) {
            return true;
        }
        if (this.tollRoadRow.hasPendingBindings()) {
            return true;
        }
        if (this.tunnelRow.hasPendingBindings()) {
            return true;
        }
        if (this.fragmentRow.hasPendingBindings()) {
            return true;
        }
        if (this.saveSwitchRow.hasPendingBindings()) {
            return true;
        }
        if (this.audioGuidanceSlider.hasPendingBindings()) {
            return true;
        }
        // Reached only when no bit is set here and no included row has pending work.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. Bit 32 alone is enough because every block mask in
            // executeBindings includes it, so the next pass recomputes all values and reruns the
            // setup block.
            this.dirtyFlags = 4294967296L;
        }
        // Each included row is invalidated too, so its own views are rewritten when
        // executeBindingsOn runs it at the end of the pass.
        this.voiceGuidanceRow.invalidateAll();
        this.fastestRow.invalidateAll();
        this.shortestRow.invalidateAll();
        this.ecoRow.invalidateAll();
        this.curvyRow.invalidateAll();
        this.dirtRoadRow.invalidateAll();
        this.ferryRow.invalidateAll();
        this.highwayRow.invalidateAll();
        this.tollRoadRow.invalidateAll();
        this.tunnelRow.invalidateAll();
        this.fragmentRow.invalidateAll();
        this.saveSwitchRow.invalidateAll();
        this.audioGuidanceSlider.invalidateAll();
        // Schedules executeBindings instead of running it at once, so several invalidations before
        // the next frame lead to one pass.
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given when the value was registered, and each handler sets bit 1L
        // << id. For example, a change to the audio guidance amount registered as id 14 sets
        // 0x4000, which selects the block with mask 0x120004000. Unknown ids return false, so no
        // rebind is requested.
        switch (localFieldId) {
            case 0:
                return this.onChangeField0((SettingsItemSwitchBinding) object, fieldId);
            case 1:
                return this.onChangeField1((androidx.lifecycle.NonNullMediatorLiveData) object, fieldId);
            case 2:
                return this.onChangeField2((BasemapItemBinding) object, fieldId);
            case 3:
                return this.onChangeField3((SettingsItemSwitchBinding) object, fieldId);
            case 4:
                return this.onChangeField4((androidx.lifecycle.NonNullMediatorLiveData) object, fieldId);
            case 5:
                return this.onChangeField5((androidx.lifecycle.NonNullMediatorLiveData) object, fieldId);
            case 6:
                return this.onChangeGuidanceObservable((ObservableBoolean) object, fieldId);
            case 7:
                return this.onChangeEnabledFlag((Short16) object, fieldId);
            case 8:
                return this.onChangeField8((BasemapItemBinding) object, fieldId);
            case 9:
                return this.onChangeField9((androidx.lifecycle.NonNullMediatorLiveData) object, fieldId);
            case 10:
                return this.onChangeField10((androidx.lifecycle.NonNullMutableLiveData) object, fieldId);
            case 11:
                return this.onChangeField11((BasemapItemBinding) object, fieldId);
            case 12:
                return this.onChangeField12((androidx.lifecycle.NonNullMediatorLiveData) object, fieldId);
            case 13:
                return this.onChangeField13((androidx.lifecycle.NonNullMediatorLiveData) object, fieldId);
            case 14:
                return this.onChangeAudioGuidanceAmount((NonNullLiveData) object, fieldId);
            case 15:
                return this.onChangeField15((NonNullLiveData) object, fieldId);
            case 16:
                return this.onChangeField16((SharedPreferencesLiveData) object, fieldId);
            case 17:
                return this.onChangeField17((SettingsItemSwitchBinding) object, fieldId);
            case 18:
                return this.onChangeField18((androidx.lifecycle.NonNullMediatorLiveData) object, fieldId);
            case 19:
                return this.onChangeField19((SharedPreferencesLiveData) object, fieldId);
            case 20:
                return this.onChangeField20((SettingsItemSwitchBinding) object, fieldId);
            case 21:
                return this.onChangeField21((SettingsItemSwitchBinding) object, fieldId);
            case 22:
                return this.onChangeField22((SettingsItemSwitchBinding) object, fieldId);
            case 23:
                return this.onChangeField23((androidx.lifecycle.NonNullMediatorLiveData) object, fieldId);
            case 24:
                return this.onChangeField24((androidx.lifecycle.NonNullMediatorLiveData) object, fieldId);
            case 25:
                return this.onChangeSettingsFlag((SharedPreferencesLiveData) object, fieldId);
            case 26:
                return this.onChangeField26((SettingsItemSwitchBinding) object, fieldId);
            case 27:
                return this.onChangeField27((SettingsItemSwitchBinding) object, fieldId);
            case 28:
                return this.onChangeField28((BasemapItemBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeField0(SettingsItemSwitchBinding object, int fieldId) {
        // Only a whole-object change (BR._all) marks the bit. Any other property id returns false
        // and causes no rebind. The same pattern repeats for every id up to 28, each with its own
        // bit.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Id 1 holds the LiveData from getRouteAvoidanceFerriesChecked; its bit 0x2 re-runs the block
     * that sets tollRoadRow's enabled state.
     */
    private boolean onChangeField1(androidx.lifecycle.NonNullMediatorLiveData<Boolean> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField2(BasemapItemBinding object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField3(SettingsItemSwitchBinding object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField4(androidx.lifecycle.NonNullMediatorLiveData<Boolean> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField5(androidx.lifecycle.NonNullMediatorLiveData<Boolean> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Id 6 is the ObservableBoolean from getSliderEnabled; its bit 0x40 drives the toolbar close
     * icon.
     */
    private boolean onChangeGuidanceObservable(ObservableBoolean object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeEnabledFlag(Short16 object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField8(BasemapItemBinding object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField9(androidx.lifecycle.NonNullMediatorLiveData<Boolean> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Id 10 is the useDefaultSettings LiveData. Bit 0x400 re-runs the block that switches the
     * title, header and voice guidance visibility between the default and custom settings layouts.
     */
    private boolean onChangeField10(androidx.lifecycle.NonNullMutableLiveData<Boolean> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField11(BasemapItemBinding object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField12(androidx.lifecycle.NonNullMediatorLiveData<Boolean> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField13(androidx.lifecycle.NonNullMediatorLiveData<Boolean> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x4000 re-runs only the read of the audio guidance amount and the setAmount call.
     */
    private boolean onChangeAudioGuidanceAmount(NonNullLiveData<AppSettings.AudioGuidanceAmount> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Id 15 is the windingness slider LiveData; bit 0x8000 changes only separatedRow's alpha.
     */
    private boolean onChangeField15(NonNullLiveData<Boolean> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField16(SharedPreferencesLiveData<Boolean> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField17(SettingsItemSwitchBinding object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField18(androidx.lifecycle.NonNullMediatorLiveData<Boolean> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField19(SharedPreferencesLiveData<Boolean> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField20(SettingsItemSwitchBinding object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField21(SettingsItemSwitchBinding object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField22(SettingsItemSwitchBinding object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField23(androidx.lifecycle.NonNullMediatorLiveData<Boolean> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField24(androidx.lifecycle.NonNullMediatorLiveData<Boolean> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x1000000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Id 25 is registered with getVoiceGuidanceSetting's LiveData. Bit 0x2000000 updates every
     * control that follows the voice guidance switch.
     */
    private boolean onChangeSettingsFlag(SharedPreferencesLiveData<Boolean> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x2000000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField26(SettingsItemSwitchBinding object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x4000000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField27(SettingsItemSwitchBinding object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x8000000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField28(BasemapItemBinding object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x10000000L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // The super call wires this binding's own LiveData observers to the owner. Each included
        // row receives the same owner, so whatever LiveData it observes follows the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.voiceGuidanceRow.setLifecycleOwner(lifecycleOwner);
        this.fastestRow.setLifecycleOwner(lifecycleOwner);
        this.shortestRow.setLifecycleOwner(lifecycleOwner);
        this.ecoRow.setLifecycleOwner(lifecycleOwner);
        this.curvyRow.setLifecycleOwner(lifecycleOwner);
        this.dirtRoadRow.setLifecycleOwner(lifecycleOwner);
        this.ferryRow.setLifecycleOwner(lifecycleOwner);
        this.highwayRow.setLifecycleOwner(lifecycleOwner);
        this.tollRoadRow.setLifecycleOwner(lifecycleOwner);
        this.tunnelRow.setLifecycleOwner(lifecycleOwner);
        this.fragmentRow.setLifecycleOwner(lifecycleOwner);
        this.saveSwitchRow.setLifecycleOwner(lifecycleOwner);
        this.audioGuidanceSlider.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setFragment(NavigationSettingsFragment fragment) {
        // Stored before the bit is set, so a scheduled pass or a later handler sees the new
        // fragment. Bit 30 is in no block mask because the fragment is read only when switch ids
        // 11 or 12 fire.
        this.fragment = fragment;
        synchronized (this) {
            this.dirtyFlags |= 0x40000000L;
        }
        // Tells observers of this binding's fragment property about the change; requestRebind then
        // schedules a pass.
        this.notifyPropertyChanged(BR.fragment);
        super.requestRebind();
    }

    @Override
    public void setViewModel(NavigationSettingsViewModel viewModel) {
        // Bit 29 is in every value mask. A new view model therefore makes the next pass fetch
        // every LiveData again, and each updateLiveDataRegistration call moves its observer from
        // the old object to the new one.
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x20000000L;
        }
        this.notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * Accepts the argument and drops it. No bit is set and no rebind is requested, so calling it
     * has no visible effect.
     */
    @Override
    public void setTrialStatusViewModel(TrialStatusViewModel viewModel) {
        // Not bound in this layout.
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Takes a snapshot and clears under the lock. A change that arrives during this pass sets
        // a fresh bit and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read once. Every getter below is guarded by a null check, and with no view model each
        // value keeps its default of false, 0, 0f or null.
        NavigationSettingsViewModel viewModel = this.viewModel;
        boolean highwayRowEnabled = false;
        boolean tollRoadRowEnabled = false;
        boolean dirtRoadRowEnabled = false;
        boolean ferryRowEnabled = false;
        boolean tunnelRowEnabled = false;
        boolean tunnelRowChecked = false;
        boolean saveSwitchRowEnabled = false;
        boolean isVoiceGuidanceEnabled = false;
        boolean isVoiceGuidanceDisabled = false;
        boolean voiceGuidanceRowEnabled = false;
        boolean curvyRowChecked = false;
        boolean ecoRowChecked = false;
        boolean fastestRowChecked = false;
        boolean shortestRowChecked = false;
        boolean toolbarNavigationIconClose = false;
        int voiceGuidanceRowVisible = 0;
        int headerTitleVisible = 0;
        float navigationButtonAlpha = 0f;
        float optimizationSeparatorAlpha = 0f;
        AppSettings.AudioGuidanceAmount audioGuidanceAmountGetValue = null;
        String toolbarTitle = null;

        // The outer mask is the union of every value block's mask: bits 1, 4 to 6, 9, 10, 12 to
        // 16, 18, 19, 23 to 25, 29 and 32. When only an included row or the fragment changed,
        // nothing is fetched.
        if ((dirtyFlags & 0x1238df672L) != 0) {

            // Mask 0x120000002 combines bit 1 (this LiveData), bit 29 (new view model) and bit 32
            // (full refresh). Every block below has the same shape with its own field bit.
            if ((dirtyFlags & 0x120000002L) != 0) {
                NonNullLiveData<Boolean> routeAvoidanceFerriesChecked = null;
                if (viewModel != null) {
                    routeAvoidanceFerriesChecked = viewModel.getRouteAvoidanceFerriesChecked();
                }
                // Re-registering under id 1 moves the observer to whichever LiveData is current,
                // or drops it when null, so a later change reaches onChangeField1.
                this.updateLiveDataRegistration(1, routeAvoidanceFerriesChecked);
                // safeUnbox turns a null holder or a null value into false, so tollRoadRow is
                // disabled while nothing is bound.
                tollRoadRowEnabled = ViewDataBinding.safeUnbox(routeAvoidanceFerriesChecked != null ? routeAvoidanceFerriesChecked.getValue() : null);
            }
            if ((dirtyFlags & 0x120000010L) != 0) {
                NonNullLiveData<Boolean> routeOptimizationEcoChecked = null;
                if (viewModel != null) {
                    routeOptimizationEcoChecked = viewModel.getRouteOptimizationEcoChecked();
                }
                this.updateLiveDataRegistration(4, routeOptimizationEcoChecked);
                ecoRowChecked = ViewDataBinding.safeUnbox(routeOptimizationEcoChecked != null ? routeOptimizationEcoChecked.getValue() : null);
            }
            if ((dirtyFlags & 0x120000020L) != 0) {
                NonNullLiveData<Boolean> routeAvoidanceHighwayChecked = null;
                if (viewModel != null) {
                    routeAvoidanceHighwayChecked = viewModel.getRouteAvoidanceHighwayChecked();
                }
                this.updateLiveDataRegistration(5, routeAvoidanceHighwayChecked);
                // The highway avoidance value sets dirtRoadRow's enabled state.
                dirtRoadRowEnabled = ViewDataBinding.safeUnbox(routeAvoidanceHighwayChecked != null ? routeAvoidanceHighwayChecked.getValue() : null);
            }
            if ((dirtyFlags & 0x120000040L) != 0) {
                ObservableBoolean sliderEnabled = null;
                if (viewModel != null) {
                    sliderEnabled = viewModel.getSliderEnabled();
                }
                // ObservableBoolean goes through updateRegistration rather than the LiveData
                // variant. With a null view model the close icon flag stays false.
                this.updateRegistration(6, sliderEnabled);
                if (sliderEnabled != null) {
                    toolbarNavigationIconClose = sliderEnabled.get();
                }
            }
            if ((dirtyFlags & 0x120000200L) != 0) {
                NonNullLiveData<Boolean> trafficInfoSetting = null;
                if (viewModel != null) {
                    trafficInfoSetting = viewModel.getTrafficInfoSetting();
                }
                this.updateLiveDataRegistration(9, trafficInfoSetting);
                shortestRowChecked = ViewDataBinding.safeUnbox(trafficInfoSetting != null ? trafficInfoSetting.getValue() : null);
            }
            if ((dirtyFlags & 0x120000400L) != 0) {
                NonNullLiveData<Boolean> useDefaultSettings = null;
                if (viewModel != null) {
                    useDefaultSettings = viewModel.getUseDefaultSettings();
                }
                this.updateLiveDataRegistration(10, useDefaultSettings);
                // This one value drives the header, the voice guidance row, the slider layout, the
                // toolbar title and tunnelRow's checked state.
                boolean useDefaultSettingsGetValueJavaLangObjectNull = ViewDataBinding.safeUnbox(useDefaultSettings != null ? useDefaultSettings.getValue() : null);
                if ((dirtyFlags & 0x120000400L) != 0) {
                    if (useDefaultSettingsGetValueJavaLangObjectNull) {
                        dirtyFlags |= 0x400000000L;
                        dirtyFlags |= 0x1000000000L;
                        dirtyFlags |= 0x4000000000L;
                    }
                    else {
                        dirtyFlags |= 0x200000000L;
                        dirtyFlags |= 0x800000000L;
                        dirtyFlags |= 0x2000000000L;
                    }
                }
                // Worked case: true gives headerTitle 0 (View.VISIBLE), the voice guidance row and
                // slider layout 8 (View.GONE), the default title and tunnelRow unchecked. False
                // gives the reverse visibilities, the custom title and tunnelRow checked.
                if (useDefaultSettingsGetValueJavaLangObjectNull) {
                    headerTitleVisible = 0;
                }
                else {
                    headerTitleVisible = 8;
                }
                if (useDefaultSettingsGetValueJavaLangObjectNull) {
                    voiceGuidanceRowVisible = 8;
                }
                else {
                    voiceGuidanceRowVisible = 0;
                }
                boolean useDefaultSettingsGetValueNullJavaLangObject = !useDefaultSettingsGetValueJavaLangObjectNull;
                Resources resources;
                int toolbarTitleRes;
                // Both branches read resources from the toolbar; only the string id differs.
                if (useDefaultSettingsGetValueJavaLangObjectNull) {
                    resources = this.toolbar.getResources();
                    toolbarTitleRes = StringResources.DEFAULT_SETTINGS_TITLE;
                }
                else {
                    resources = this.toolbar.getResources();
                    toolbarTitleRes = StringResources.CUSTOM_SETTINGS_TITLE;
                }
                toolbarTitle = resources.getString(toolbarTitleRes);
                // tunnelRow's checked state is the negation of useDefaultSettings. The setup block
                // gives tunnelRow no fixed checked value, so this is its only source.
                tunnelRowChecked = ViewDataBinding.safeUnbox(useDefaultSettingsGetValueNullJavaLangObject);
            }
            if ((dirtyFlags & 0x120001000L) != 0) {
                NonNullLiveData<Boolean> routeAvoidanceTollRoadsChecked = null;
                if (viewModel != null) {
                    routeAvoidanceTollRoadsChecked = viewModel.getRouteAvoidanceTollRoadsChecked();
                }
                this.updateLiveDataRegistration(12, routeAvoidanceTollRoadsChecked);
                // The toll road avoidance value sets ferryRow's enabled state.
                ferryRowEnabled = ViewDataBinding.safeUnbox(routeAvoidanceTollRoadsChecked != null ? routeAvoidanceTollRoadsChecked.getValue() : null);
            }
            if ((dirtyFlags & 0x120002000L) != 0) {
                NonNullLiveData<Boolean> routeOptimizationFastestChecked = null;
                if (viewModel != null) {
                    routeOptimizationFastestChecked = viewModel.getRouteOptimizationFastestChecked();
                }
                this.updateLiveDataRegistration(13, routeOptimizationFastestChecked);
                fastestRowChecked = ViewDataBinding.safeUnbox(routeOptimizationFastestChecked != null ? routeOptimizationFastestChecked.getValue() : null);
            }
            if ((dirtyFlags & 0x120004000L) != 0) {
                NonNullLiveData<AppSettings.AudioGuidanceAmount> audioGuidanceAmount = null;
                if (viewModel != null) {
                    audioGuidanceAmount = viewModel.getAudioGuidanceAmount();
                }
                this.updateLiveDataRegistration(14, audioGuidanceAmount);
                // Without a view model or LiveData the amount stays null, and setAmount later
                // receives null.
                if (audioGuidanceAmount != null) {
                    audioGuidanceAmountGetValue = audioGuidanceAmount.getValue();
                }
            }
            if ((dirtyFlags & 0x120008000L) != 0) {
                NonNullLiveData<Boolean> windingnessSliderEnabled = null;
                if (viewModel != null) {
                    windingnessSliderEnabled = viewModel.getWindingnessSliderEnabled();
                }
                this.updateLiveDataRegistration(15, windingnessSliderEnabled);
                boolean windingnessSliderEnabledGetValue = ViewDataBinding.safeUnbox(windingnessSliderEnabled != null ? windingnessSliderEnabled.getValue() : null);
                if ((dirtyFlags & 0x120008000L) != 0) {
                    if (windingnessSliderEnabledGetValue) {
                        dirtyFlags |= 0x10000000000L;
                    }
                    else {
                        dirtyFlags |= 0x8000000000L;
                    }
                }
                // Example: a false windingness slider value gives separatedRow alpha 0.5, and true
                // gives full opacity 1.
                if (windingnessSliderEnabledGetValue) {
                    optimizationSeparatorAlpha = 1;
                }
                else {
                    optimizationSeparatorAlpha = 0.5f;
                }
            }
            if ((dirtyFlags & 0x120010000L) != 0) {
                NonNullLiveData<Boolean> routeAvoidanceDirtRoadsChecked = null;
                if (viewModel != null) {
                    routeAvoidanceDirtRoadsChecked = viewModel.getRouteAvoidanceDirtRoadsChecked();
                }
                this.updateLiveDataRegistration(16, routeAvoidanceDirtRoadsChecked);
                // The dirt road avoidance value sets voiceGuidanceRow's enabled state.
                voiceGuidanceRowEnabled = ViewDataBinding.safeUnbox(routeAvoidanceDirtRoadsChecked != null ? routeAvoidanceDirtRoadsChecked.getValue() : null);
            }
            if ((dirtyFlags & 0x120040000L) != 0) {
                NonNullLiveData<Boolean> routeAvoidanceTunnelsChecked = null;
                if (viewModel != null) {
                    routeAvoidanceTunnelsChecked = viewModel.getRouteAvoidanceTunnelsChecked();
                }
                this.updateLiveDataRegistration(18, routeAvoidanceTunnelsChecked);
                // The tunnel avoidance value sets curvyRow's checked state.
                curvyRowChecked = ViewDataBinding.safeUnbox(routeAvoidanceTunnelsChecked != null ? routeAvoidanceTunnelsChecked.getValue() : null);
            }
            if ((dirtyFlags & 0x120080000L) != 0) {
                NonNullLiveData<Boolean> routeOptimizationCurvyChecked = null;
                if (viewModel != null) {
                    routeOptimizationCurvyChecked = viewModel.getRouteOptimizationCurvyChecked();
                }
                this.updateLiveDataRegistration(19, routeOptimizationCurvyChecked);
                // The curvy optimization value sets saveSwitchRow's enabled state.
                saveSwitchRowEnabled = ViewDataBinding.safeUnbox(routeOptimizationCurvyChecked != null ? routeOptimizationCurvyChecked.getValue() : null);
            }
            if ((dirtyFlags & 0x120800000L) != 0) {
                NonNullLiveData<Boolean> windingness = null;
                if (viewModel != null) {
                    windingness = viewModel.getWindingness();
                }
                this.updateLiveDataRegistration(23, windingness);
                // The windingness value decides whether highwayRow is enabled.
                highwayRowEnabled = ViewDataBinding.safeUnbox(windingness != null ? windingness.getValue() : null);
            }
            if ((dirtyFlags & 0x121000000L) != 0) {
                NonNullLiveData<Boolean> autoRecalculateSetting = null;
                if (viewModel != null) {
                    autoRecalculateSetting = viewModel.getAutoRecalculateSetting();
                }
                this.updateLiveDataRegistration(24, autoRecalculateSetting);
                // The auto recalculate value decides whether tunnelRow is enabled.
                tunnelRowEnabled = ViewDataBinding.safeUnbox(autoRecalculateSetting != null ? autoRecalculateSetting.getValue() : null);
            }
            if ((dirtyFlags & 0x122000000L) != 0) {
                NonNullLiveData<Boolean> voiceGuidanceSetting = null;
                if (viewModel != null) {
                    voiceGuidanceSetting = viewModel.getVoiceGuidanceSetting();
                }
                this.updateLiveDataRegistration(25, voiceGuidanceSetting);
                isVoiceGuidanceEnabled = ViewDataBinding.safeUnbox(voiceGuidanceSetting != null ? voiceGuidanceSetting.getValue() : null);
                if ((dirtyFlags & 0x122000000L) != 0) {
                    if (isVoiceGuidanceEnabled) {
                        dirtyFlags |= 0x40000000000L;
                    }
                    else {
                        dirtyFlags |= 0x20000000000L;
                    }
                }
                if (isVoiceGuidanceEnabled) {
                    // Example: voice guidance off gives 0.5, so navigationButton and
                    // sliderValueText appear dimmed as well as being disabled.
                    navigationButtonAlpha = 1.0f;
                }
                else {
                    navigationButtonAlpha = 0.5f;
                }
                // Kept as a separate flag because saveSwitchRow takes a disabled state rather than
                // an enabled one.
                isVoiceGuidanceDisabled = ViewDataBinding.safeUnbox(!isVoiceGuidanceEnabled);
            }
        }

        // Bit 32 only. The fixed titles, listeners and starting checked or enabled states are
        // applied after invalidateAll or on the first pass, not on ordinary value changes. The
        // value blocks below run later in the same pass, so their values win over these starting
        // values.
        if ((dirtyFlags & 0x100000000L) != 0) {
            this.highwayRow.setChecked(true);
            this.highwayRow.setListener(this.highwayListener);
            // Titles come from the root view's resources each time the setup runs; they are not
            // tied to any observed value.
            this.highwayRow.setTitle(this.getRoot().getResources().getString(StringResources.HIGHWAY_ROW_TITLE));
            this.tollRoadRow.setChecked(true);
            this.tollRoadRow.setListener(this.tollRoadListener);
            this.tollRoadRow.setTitle(this.getRoot().getResources().getString(StringResources.TOLL_ROAD_ROW_TITLE));
            this.dirtRoadRow.setChecked(true);
            this.dirtRoadRow.setListener(this.dirtRoadListener);
            this.dirtRoadRow.setTitle(this.getRoot().getResources().getString(StringResources.DIRT_ROAD_ROW_TITLE));
            this.ferryRow.setChecked(true);
            this.ferryRow.setListener(this.ferryListener);
            this.ferryRow.setTitle(this.getRoot().getResources().getString(StringResources.FERRY_ROW_TITLE));
            this.tunnelRow.setListener(this.tunnelListener);
            this.tunnelRow.setTitle(this.getRoot().getResources().getString(StringResources.TUNNEL_ROW_TITLE));
            this.saveSwitchRow.setChecked(true);
            this.saveSwitchRow.setListener(this.saveSwitchListener);
            this.saveSwitchRow.setTitle(this.getRoot().getResources().getString(StringResources.SAVE_SWITCH_ROW_TITLE));
            this.fragmentRow.setChecked(true);
            this.fragmentRow.setListener(this.fragmentListener);
            this.fragmentRow.setTitle(this.getRoot().getResources().getString(StringResources.FRAGMENT_ROW_TITLE));
            this.navigationButton.setOnClickListener(this.clickListener);
            this.audioGuidanceSlider.setListener(this.audioGuidanceListener);
            // voiceGuidanceRow's checked state is set only here, to false; no value block changes
            // it.
            this.voiceGuidanceRow.setChecked(false);
            this.voiceGuidanceRow.setListener(this.voiceGuidanceListener);
            this.voiceGuidanceRow.setTitle(this.getRoot().getResources().getString(StringResources.VOICE_GUIDANCE_ROW_TITLE));
            this.curvyRow.setListener(this.curvyListener);
            this.curvyRow.setTitle(this.getRoot().getResources().getString(StringResources.CURVY_ROW_TITLE));
            // The three optimization rows get a fixed enabled state here, while their checked
            // states come from the view model below.
            this.ecoRow.setEnabled(true);
            this.ecoRow.setListener(this.ecoListener);
            this.ecoRow.setTitle(this.getRoot().getResources().getString(StringResources.ECO_ROW_TITLE));
            this.fastestRow.setEnabled(true);
            this.fastestRow.setListener(this.fastestOptimizationListener);
            this.fastestRow.setTitle(this.getRoot().getResources().getString(StringResources.FASTEST_ROW_TITLE));
            this.shortestRow.setEnabled(true);
            this.shortestRow.setListener(this.shortestOptimizationListener);
            this.shortestRow.setTitle(this.getRoot().getResources().getString(StringResources.SHORTEST_ROW_TITLE));
            this.separatedRow.setBottomSeparator(true);
        }
        // Each block below applies a value computed above and uses the same mask as the block that
        // computed it, so a control is written only when its value was freshly read.
        if ((dirtyFlags & 0x120800000L) != 0) {
            this.highwayRow.setEnabled(highwayRowEnabled);
        }
        if ((dirtyFlags & 0x120000002L) != 0) {
            this.tollRoadRow.setEnabled(tollRoadRowEnabled);
        }
        if ((dirtyFlags & 0x120000020L) != 0) {
            this.dirtRoadRow.setEnabled(dirtRoadRowEnabled);
        }
        if ((dirtyFlags & 0x120001000L) != 0) {
            this.ferryRow.setEnabled(ferryRowEnabled);
        }
        // The slider layout shares voiceGuidanceRow's visibility value, so both appear or
        // disappear together.
        if ((dirtyFlags & 0x120000400L) != 0) {
            this.tunnelRow.setChecked(tunnelRowChecked);
            this.voiceGuidanceRow.getRoot().setVisibility(voiceGuidanceRowVisible);
            this.headerTitle.setVisibility(headerTitleVisible);
            this.sliderLayout.setVisibility(voiceGuidanceRowVisible);
            // The toolbar title is set through the shared toolbar binding helper rather than
            // directly.
            ToolbarBindingsKt.setTitle(this.toolbar, toolbarTitle);
        }
        if ((dirtyFlags & 0x121000000L) != 0) {
            this.tunnelRow.setEnabled(tunnelRowEnabled);
        }
        if ((dirtyFlags & 0x120080000L) != 0) {
            this.saveSwitchRow.setEnabled(saveSwitchRowEnabled);
        }
        // One flag drives five controls. While voice guidance is off, fragmentRow,
        // navigationButton and the audio slider are disabled, saveSwitchRow is marked disabled,
        // and the button and value text drop to half opacity.
        if ((dirtyFlags & 0x122000000L) != 0) {
            this.saveSwitchRow.setDisabled(isVoiceGuidanceDisabled);
            this.fragmentRow.setEnabled(isVoiceGuidanceEnabled);
            this.navigationButton.setEnabled(isVoiceGuidanceEnabled);
            this.audioGuidanceSlider.setEnabled(isVoiceGuidanceEnabled);
            // api target 11
            if (ViewDataBinding.getBuildSdkInt() >= 11) {
                // setAlpha exists from API 11, so older platforms skip only the opacity change.
                this.navigationButton.setAlpha(navigationButtonAlpha);
                this.sliderValueText.setAlpha(navigationButtonAlpha);
            }
        }
        if ((dirtyFlags & 0x120004000L) != 0) {
            // Runs even when the amount is null, passing null on to the included slider binding.
            this.audioGuidanceSlider.setAmount(audioGuidanceAmountGetValue);
        }
        if ((dirtyFlags & 0x120010000L) != 0) {
            this.voiceGuidanceRow.setEnabled(voiceGuidanceRowEnabled);
        }
        if ((dirtyFlags & 0x120040000L) != 0) {
            this.curvyRow.setChecked(curvyRowChecked);
        }
        if ((dirtyFlags & 0x120000010L) != 0) {
            this.ecoRow.setChecked(ecoRowChecked);
        }
        if ((dirtyFlags & 0x120002000L) != 0) {
            this.fastestRow.setChecked(fastestRowChecked);
        }
        if ((dirtyFlags & 0x120000200L) != 0) {
            this.shortestRow.setChecked(shortestRowChecked);
        }
        if ((dirtyFlags & 0x120000040L) != 0) {
            // Uses the ObservableBoolean read above; with no view model the icon flag is false.
            this.toolbar.setNavigationIconClose(toolbarNavigationIconClose);
        }
        // api target 11
        if ((dirtyFlags & 0x120008000L) != 0 && ViewDataBinding.getBuildSdkInt() >= 11) {
            this.separatedRow.setAlpha(optimizationSeparatorAlpha);
        }
        // Runs each included row's own pending bindings now, so the values set on them above reach
        // their views in this same pass. The order matches hasPendingBindings and invalidateAll.
        ViewDataBinding.executeBindingsOn(this.voiceGuidanceRow);
        ViewDataBinding.executeBindingsOn(this.fastestRow);
        ViewDataBinding.executeBindingsOn(this.shortestRow);
        ViewDataBinding.executeBindingsOn(this.ecoRow);
        ViewDataBinding.executeBindingsOn(this.curvyRow);
        ViewDataBinding.executeBindingsOn(this.dirtRoadRow);
        ViewDataBinding.executeBindingsOn(this.ferryRow);
        ViewDataBinding.executeBindingsOn(this.highwayRow);
        ViewDataBinding.executeBindingsOn(this.tollRoadRow);
        ViewDataBinding.executeBindingsOn(this.tunnelRow);
        ViewDataBinding.executeBindingsOn(this.fragmentRow);
        ViewDataBinding.executeBindingsOn(this.saveSwitchRow);
        ViewDataBinding.executeBindingsOn(this.audioGuidanceSlider);
    }

    /**
     * Any click source plays the volume test through the view model, using the root view's
     * context. With no view model the click is ignored.
     */
    @Override
    public final void handleClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        NavigationSettingsViewModel viewModel = this.viewModel;
        // The field is read into a local once, so the null check and the call see the same object
        // even if setViewModel runs in between.
        boolean viewModelJavaLangObjectNull = (viewModel) != null;
        if (viewModelJavaLangObjectNull) {

            viewModel.playVolumeTestAudio(getRoot().getContext());
        }
    }

    /**
     * Routes a switch toggle by source id. Ids 1 to 10 call a view model setter with the new
     * checked state, ids 11 and 12 go to the fragment, and any other id does nothing. A null
     * target drops the event without error.
     */
    @Override
    public final void handleCheckedChanged(int sourceId, CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety

        switch(sourceId) {
            case 1: {
                NavigationSettingsViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != null;
                if (viewModelJavaLangObjectNull) {
                    viewModel.setVoiceGuidanceEnabled(callbackArg_1);
                }

                break;
            }
            // Ids 2 to 5 forward to the four route optimization setters on the view model:
            // fastest, shortest, eco and curvy.
            case 2: {
                NavigationSettingsViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != null;
                if (viewModelJavaLangObjectNull) {
                    viewModel.setFastestOptimization(callbackArg_1);
                }

                break;
            }
            case 3: {
                NavigationSettingsViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != null;
                if (viewModelJavaLangObjectNull) {
                    viewModel.setShortestOptimization(callbackArg_1);
                }

                break;
            }
            case 4: {
                NavigationSettingsViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != null;
                if (viewModelJavaLangObjectNull) {
                    viewModel.setEcoOptimization(callbackArg_1);
                }

                break;
            }
            case 5: {
                NavigationSettingsViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != null;
                if (viewModelJavaLangObjectNull) {
                    viewModel.setCurvyOptimization(callbackArg_1);
                }

                break;
            }
            // Ids 6 to 10 forward to the avoidance setters on the view model: dirt road, ferry,
            // highway, toll road and tunnel.
            case 6: {
                NavigationSettingsViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != null;
                if (viewModelJavaLangObjectNull) {
                    viewModel.setDirtRoadAvoidance(callbackArg_1);
                }

                break;
            }
            case 7: {
                NavigationSettingsViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != null;
                if (viewModelJavaLangObjectNull) {
                    viewModel.setFerryAvoidance(callbackArg_1);
                }

                break;
            }
            case 8: {
                NavigationSettingsViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != null;
                if (viewModelJavaLangObjectNull) {
                    viewModel.setHighwayAvoidance(callbackArg_1);
                }

                break;
            }
            case 9: {
                NavigationSettingsViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != null;
                if (viewModelJavaLangObjectNull) {
                    viewModel.setTollRoadAvoidance(callbackArg_1);
                }

                break;
            }
            case 10: {
                NavigationSettingsViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != null;
                if (viewModelJavaLangObjectNull) {
                    viewModel.setTunnelAvoidance(callbackArg_1);
                }

                break;
            }
            // Ids 11 and 12 go to the fragment instead of the view model, so setFragment must be
            // called before toggles of fragmentRow and saveSwitchRow take effect.
            case 11: {
                NavigationSettingsFragment fragment = this.fragment;
                // fragment != null
                boolean fragmentJavaLangObjectNull = (fragment) != null;
                if (fragmentJavaLangObjectNull) {
                    fragment.onSwitchChanged(callbackArg_1);
                }

                break;
            }
            case 12: {
                NavigationSettingsFragment fragment = this.fragment;
                // fragment != null
                boolean fragmentJavaLangObjectNull = (fragment) != null;
                if (fragmentJavaLangObjectNull) {
                    fragment.saveSwitchState(callbackArg_1);
                }
            }
        }
    }

    /**
     * Forwards both the chosen amount and the flag from the audio slider unchanged. sourceId is
     * not checked; the only listener of this type built here uses id 13.
     */
    @Override
    public final void handleAudioGuidanceChanged(int sourceId, AppSettings.AudioGuidanceAmount callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        NavigationSettingsViewModel viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = (viewModel) != null;
        if (viewModelJavaLangObjectNull) {

            viewModel.setAudioGuidanceAmount(callbackArg_0, callbackArg_1);
        }
    }
}
