/*
 * Keeps three switches in step with the toggles of a RecordingSettingsViewModel and sends the
 * rider's changes back to it. Setting the view model marks bit 0x1 and schedules a rebind, and
 * when an observed toggle emits, onFieldChange marks that toggle's own bit. Each binding pass
 * registers the three LiveData toggles again, copies their current values into the switches and
 * installs listeners that call the model's setters. After every rebind the switches therefore
 * follow the model that was current at that pass.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.activity.settings.RecordingSettingsViewModel;

/**
 * Binding of the onboarding step that asks for the app's authorizations (fragment_onboarding_authorizations), with its view model:
 * each switch shows its toggle of the view model and hands the rider's change to its setter.
 */
public class FragmentAuthorizationsOnboardingBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 3 hold the switches and slot 0 the root; the local field ids 0 to 2 used in
        // executeBindings are a separate numbering.
        sViewsWithIds.put(R.id.backgroundLocationSwitch, 1);
        sViewsWithIds.put(R.id.speedRecordingSwitch, 2);
        sViewsWithIds.put(R.id.autoEmbedPicturesSwitch, 3);
    }

    @NonNull
    public final SwitchCompat backgroundLocationSwitch;
    @NonNull
    public final SwitchCompat speedRecordingSwitch;
    @NonNull
    public final SwitchCompat autoEmbedPicturesSwitch;

    @Nullable
    protected RecordingSettingsViewModel mViewModel;

    /**
     * Bit 0x1 marks the view model, and bits 0x2, 0x4 and 0x8 mark toggles 0 to 2. Starting at -1
     * keeps hasPendingBindings true until the first pass.
     */
    private long mDirtyFlags = -1L;

    public FragmentAuthorizationsOnboardingBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private FragmentAuthorizationsOnboardingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields give the observer slots for the three LiveData toggles that
        // bindChecked registers.
        super(bindingComponent, root, 3);
        this.backgroundLocationSwitch = (SwitchCompat) bindings[1];
        this.speedRecordingSwitch = (SwitchCompat) bindings[2];
        this.autoEmbedPicturesSwitch = (SwitchCompat) bindings[3];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Schedules the first pass, which binds the switches even if no view model is ever set.
        invalidateAll();
    }

    @NonNull
    public static FragmentAuthorizationsOnboardingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_onboarding_authorizations, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentAuthorizationsOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public void setViewModel(@Nullable RecordingSettingsViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Or-ing keeps pending toggle bits: with 0x4 set, the flags become 0x5.
            mDirtyFlags |= 1L;
        }
        requestRebind();
    }

    @Nullable
    public RecordingSettingsViewModel getViewModel() {
        return mViewModel;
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
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the viewModel id is handled; for any other id, false tells the caller the variable
        // does not belong here.
        if (BR.viewModel == variableId) {
            setViewModel((RecordingSettingsViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The toggles are local fields 0 to 2.
        synchronized (this) {
            // Shifting past bit 0x1 keeps the toggle bits apart from the view model's bit: local
            // field 2 gives 0x2 << 2 = 0x8.
            mDirtyFlags |= 0x2L << localFieldId;
        }
        // Returning true reports that the change needs a rebind.
        return true;
    }

    @Override
    protected void executeBindings() {
        // Every pass rebinds all views whichever bits were set, so the flags are only cleared
        // here.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
        // Taken once into a final local so the lambdas below capture this model, not whatever
        // mViewModel holds when a switch is later toggled.
        final RecordingSettingsViewModel viewModel = mViewModel;
        // With no model, a null toggle drops the registration for that slot and the switch shows
        // unchecked.
        bindChecked(0, backgroundLocationSwitch, viewModel == null ? null : viewModel.getBackgroundLocationToggle());
        bindChecked(1, speedRecordingSwitch, viewModel == null ? null : viewModel.getFeatureToggle());
        bindChecked(2, autoEmbedPicturesSwitch, viewModel == null ? null : viewModel.getStorageToggle());
        // Listeners are installed after the checked states. On the first pass no listener exists
        // yet, so the initial setChecked calls do not reach the model's setters. A null model
        // removes the listeners.
        backgroundLocationSwitch.setOnCheckedChangeListener(viewModel == null ? null : (view, checked) -> viewModel.setBackgroundLocationEnabled(checked));
        speedRecordingSwitch.setOnCheckedChangeListener(viewModel == null ? null : (view, checked) -> viewModel.setFeatureEnabled(checked));
        autoEmbedPicturesSwitch.setOnCheckedChangeListener(viewModel == null ? null : (view, checked) -> viewModel.setStorageEnabled(checked));
    }

    private void bindChecked(int localFieldId, SwitchCompat view, LiveData<Boolean> toggle) {
        // Registering under the same id replaces any earlier LiveData in that slot, so a new
        // model's toggle takes over.
        updateLiveDataRegistration(localFieldId, toggle);
        // safeUnbox turns a null toggle, or a toggle with no value yet, into false.
        view.setChecked(safeUnbox(toggle == null ? null : toggle.getValue()));
    }
}
