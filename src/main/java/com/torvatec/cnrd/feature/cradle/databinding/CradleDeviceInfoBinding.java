/*
 * Binds a device-info screen to a CradleInfoViewModel. Five LiveData values from the view model
 * fill the second text of eleven included device_info_row bindings and toggle two images: device
 * info, a display name, two visibility integers and extended info. A LiveData change, a new view
 * model or invalidateAll sets bits in mDirtyFlags and requests a rebind. executeBindings then
 * takes a copy of those bits and clears them, re-reads only the LiveData whose bits are set, and
 * pushes the results into the rows before running each row's own bindings. Row captions come from
 * string resources and are set only on a full rebind.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.torvatec.connride.feature.cradle.model.ble.communication.deviceinfo.ChargingState;
import com.torvatec.connride.feature.cradle.model.ble.communication.deviceinfo.CradleDeviceExtendedInfo;
import com.torvatec.connride.feature.cradle.model.ble.communication.deviceinfo.CradleDeviceInfo;
import com.torvatec.connride.feature.cradle.viewmodels.CradleInfoViewModel;
import com.torvatec.cnrd.feature.cradle.CradleBindingIds;
import com.torvatec.cnrd.feature.cradle.CradleLayoutIds;
import com.torvatec.cnrd.feature.cradle.CradleResourceIds2;
import com.torvatec.cnrd.feature.cradle.LayoutRes;

public class CradleDeviceInfoBinding extends CradleIconsBinding2 {

    /**
     * Describes the included layouts for the 18-slot bindings array that mapBindings fills in the
     * public constructor.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(18);
        // All eleven includes hang off slot 1, the rowsLayout, and take slots 4 to 14 in order.
        // The row casts in the private constructor depend on this exact slot order.
        sIncludes.setIncludes(1, new String[]{"device_info_row", "device_info_row", "device_info_row", "device_info_row", "device_info_row", "device_info_row", "device_info_row", "device_info_row", "device_info_row", "device_info_row", "device_info_row"}, new int[]{4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14}, new int[]{CradleLayoutIds.device_info_row, CradleLayoutIds.device_info_row, CradleLayoutIds.device_info_row, CradleLayoutIds.device_info_row, CradleLayoutIds.device_info_row, CradleLayoutIds.device_info_row, CradleLayoutIds.device_info_row, CradleLayoutIds.device_info_row, CradleLayoutIds.device_info_row, CradleLayoutIds.device_info_row, CradleLayoutIds.device_info_row});
        SparseIntArray viewsWithIds = new SparseIntArray();
        // Views that carry an id but no binding expression go into the last three slots, 15 to 17.
        // The constructor hands them to the superclass as header, icon and separator.
        viewsWithIds.put(LayoutRes.deviceInfoHeader, 15);
        viewsWithIds.put(LayoutRes.icon, 16);
        viewsWithIds.put(LayoutRes.titleSeparator, 17);
        sViewsWithIds = viewsWithIds;
    }

    @NonNull
    private final LinearLayout containerLayout;
    @NonNull
    private final LinearLayout rowsLayout;
    /**
     * Each row field is a child binding for one included device_info_row. This class sets its
     * first text (caption) and second text (value). That is why invalidateAll, hasPendingBindings,
     * setLifecycleOwner and executeBindings each walk all eleven rows.
     */
    @NonNull
    private final CradleTextBinding2 chargingStateRow;
    @NonNull
    private final CradleTextBinding2 capacityRow;
    @NonNull
    private final CradleTextBinding2 cycleRow;
    @NonNull
    private final CradleTextBinding2 labelRow;
    @NonNull
    private final CradleTextBinding2 valueRow;
    @NonNull
    private final CradleTextBinding2 detailRow;
    @NonNull
    private final CradleTextBinding2 timeRow;
    @NonNull
    private final CradleTextBinding2 countRow;
    @NonNull
    private final CradleTextBinding2 levelRow;
    @NonNull
    private final CradleTextBinding2 temperatureRow;
    @NonNull
    private final CradleTextBinding2 statusRow;
    // Bits 0x1-0x10 mark the observed LiveData fields, 0x20 the view model, 0x40 a full rebind.
    private long mDirtyFlags = -1L;

    public CradleDeviceInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The slots are: 0 and 1 for the two LinearLayouts, 2 and 3 for the bound images, 4 to 14
        // for the included rows, and 15 to 17 for the id-only views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private CradleDeviceInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five is the count of observable local fields. It matches indices 0 to 4, which
        // executeBindings registers and onFieldChange dispatches on.
        super(bindingComponent, root, 5
            , (ImageView) bindings[16]
            , (TextView) bindings[15]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (View) bindings[17]
            );
        // Bound views carry layout tags that mapBindings uses to locate them. Once the views are
        // found, those tags are reset to null.
        this.secondImage.setTag(null);
        this.thirdImage.setTag(null);
        this.containerLayout = (LinearLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.rowsLayout = (LinearLayout) bindings[1];
        this.rowsLayout.setTag(null);
        // Slots 4 to 12 hold the rows from chargingState through status, and slots 13 and 14 hold
        // capacity and cycle. setContainedBinding ties each child to this parent binding.
        this.chargingStateRow = (CradleTextBinding2) bindings[4];
        setContainedBinding(this.chargingStateRow);
        this.capacityRow = (CradleTextBinding2) bindings[13];
        setContainedBinding(this.capacityRow);
        this.cycleRow = (CradleTextBinding2) bindings[14];
        setContainedBinding(this.cycleRow);
        this.labelRow = (CradleTextBinding2) bindings[5];
        setContainedBinding(this.labelRow);
        this.valueRow = (CradleTextBinding2) bindings[6];
        setContainedBinding(this.valueRow);
        this.detailRow = (CradleTextBinding2) bindings[7];
        setContainedBinding(this.detailRow);
        this.timeRow = (CradleTextBinding2) bindings[8];
        setContainedBinding(this.timeRow);
        this.countRow = (CradleTextBinding2) bindings[9];
        setContainedBinding(this.countRow);
        this.levelRow = (CradleTextBinding2) bindings[10];
        setContainedBinding(this.levelRow);
        this.temperatureRow = (CradleTextBinding2) bindings[11];
        setContainedBinding(this.temperatureRow);
        this.statusRow = (CradleTextBinding2) bindings[12];
        setContainedBinding(this.statusRow);
        setRootTag(root);
        // Replaces the initial -1 with exactly 64. With 64, every mask in executeBindings matches
        // (0x7f, 0x61, 0x62, 0x64, 0x68, 0x70, 0x40), so the first pass runs every block once and
        // sets every caption.
        invalidateAll();
    }

    /**
     * @return true if the binding may have not-completed bindings
     */
    @Override public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (chargingStateRow.hasPendingBindings()) {
            return true;
        }
        if (labelRow.hasPendingBindings()) {
            return true;
        }
        if (valueRow.hasPendingBindings()) {
            return true;
        }
        if (detailRow.hasPendingBindings()) {
            return true;
        }
        if (timeRow.hasPendingBindings()) {
            return true;
        }
        if (countRow.hasPendingBindings()) {
            return true;
        }
        if (levelRow.hasPendingBindings()) {
            return true;
        }
        if (temperatureRow.hasPendingBindings()) {
            return true;
        }
        if (statusRow.hasPendingBindings()) {
            return true;
        }
        if (capacityRow.hasPendingBindings()) {
            return true;
        }
        if (cycleRow.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override public void invalidateAll() {
        synchronized(this) {
            // Assigning 64 instead of OR-ing drops any finer dirty bits. No update is lost,
            // because 0x40 alone satisfies every mask in executeBindings.
            mDirtyFlags = 64;
        }
        // Every child is invalidated before the single requestRebind, so captions, values and the
        // children's own views are refreshed in the same pass.
        chargingStateRow.invalidateAll();
        labelRow.invalidateAll();
        valueRow.invalidateAll();
        detailRow.invalidateAll();
        timeRow.invalidateAll();
        countRow.invalidateAll();
        levelRow.invalidateAll();
        temperatureRow.invalidateAll();
        statusRow.invalidateAll();
        capacityRow.invalidateAll();
        cycleRow.invalidateAll();
        requestRebind();
    }

    /**
     * Handles local field 4, which executeBindings registers to the view model's first-visibility
     * LiveData. A whole-object change (_all) sets bit 0x10, and the 0x70 mask turns that into a
     * secondImage visibility update. Any other field id returns false and marks nothing.
     */
    private boolean onPercentChanged(androidx.lifecycle.MutableLiveData<Integer> PercentLiveData, int fieldId) {
        switch (fieldId) {
            case CradleBindingIds._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Handles local field 2, the second-visibility LiveData. Bit 0x4 drives only the thirdImage
     * visibility block, through mask 0x64.
     */
    private boolean onCountChanged(androidx.lifecycle.MutableLiveData<Integer> CountLiveData, int fieldId) {
        switch (fieldId) {
            case CradleBindingIds._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Handles local field 0, the device-info LiveData. Bit 0x1 re-reads part number, hardware and
     * software versions and charging state for four rows.
     */
    private boolean onDeviceInfoChanged(androidx.lifecycle.MutableLiveData<CradleDeviceInfo> DeviceInfoLiveData, int fieldId) {
        switch (fieldId) {
            case CradleBindingIds._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Handles local field 1, the display-name LiveData. Bit 0x2 updates only timeRow's value.
     */
    private boolean onStringChanged(androidx.lifecycle.MutableLiveData<String> StringLiveData, int fieldId) {
        switch (fieldId) {
            case CradleBindingIds._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Handles local field 3, the extended-info LiveData. Bit 0x8 refreshes the six rows from
     * capacity through status.
     */
    private boolean onExtendedInfoChanged(androidx.lifecycle.MutableLiveData<CradleDeviceExtendedInfo> ExtendedInfoLiveData, int fieldId) {
        switch (fieldId) {
            case CradleBindingIds._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, so the generic variable API cannot set the view model. It
        // can only be set through setViewModel.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change by the local index under which executeBindings registered the LiveData:
        // 0→0x1, 1→0x2, 2→0x4, 3→0x8, 4→0x10. A true result tells the framework a rebind is
        // needed. An unknown index returns false.
        switch (localFieldId) {
            case 0 :
                return onDeviceInfoChanged((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1 :
                return onStringChanged((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 2 :
                return onCountChanged((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 3 :
                return onExtendedInfoChanged((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 4 :
                return onPercentChanged((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Without a lifecycle owner on this binding, the LiveData registered in executeBindings is
        // not observed and updates never reach onFieldChange. The same owner goes to each of the
        // eleven rows so any LiveData they observe follows the same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        chargingStateRow.setLifecycleOwner(lifecycleOwner);
        labelRow.setLifecycleOwner(lifecycleOwner);
        valueRow.setLifecycleOwner(lifecycleOwner);
        detailRow.setLifecycleOwner(lifecycleOwner);
        timeRow.setLifecycleOwner(lifecycleOwner);
        countRow.setLifecycleOwner(lifecycleOwner);
        levelRow.setLifecycleOwner(lifecycleOwner);
        temperatureRow.setLifecycleOwner(lifecycleOwner);
        statusRow.setLifecycleOwner(lifecycleOwner);
        capacityRow.setLifecycleOwner(lifecycleOwner);
        cycleRow.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setViewModel(@Nullable CradleInfoViewModel ViewModel) {
        // Bit 0x20 is part of every LiveData mask, so the next pass re-registers all five LiveData
        // against the new model. Captions are not re-read, because 0x40 stays clear. With null,
        // all five registrations are dropped, the rows receive null values and both images get
        // visibility 0.
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x20;
        }
        notifyPropertyChanged(CradleBindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking a copy and clearing under the lock means changes that arrive during binding set
        // fresh bits. Those bits cause another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CradleInfoViewModel viewModel = this.viewModel;
        String chargingStateText = null;
        String labelText = null;
        String valueText = null;
        String detailText = null;
        String timeText = null;
        String capacityText = null;
        String cycleText = null;
        String countText = null;
        String levelText = null;
        String temperatureText = null;
        String statusText = null;
        // Zero is View.VISIBLE. The images get this value when their LiveData, or its value, is
        // null.
        int secondImageVisibility = 0;
        int thirdImageVisibility = 0;

        // 0x7f covers every dirty bit. Each inner block combines one LiveData bit with 0x20 and
        // 0x40, so a new view model or a full rebind refreshes all of them.
        if ((dirtyFlags & 0x7fL) != 0) {
            // Example: if only extended info changed, dirtyFlags is 0x8. Only the 0x68 block here
            // and the 0x68 setter block below then run, and the device-info rows and captions keep
            // their current text.
            if ((dirtyFlags & 0x61L) != 0) {
                LiveData viewModelDeviceInfo = null;
                if (viewModel != null) {
                    viewModelDeviceInfo = viewModel.getDeviceInfoLiveData();
                }
                // Registering a null LiveData under index 0 still drops any previous observer, so
                // an old view model's data stops triggering rebinds.
                updateLiveDataRegistration(0, viewModelDeviceInfo);

                CradleDeviceInfo viewModelDeviceInfoValue = null;
                if (viewModelDeviceInfo != null) {
                    viewModelDeviceInfoValue = (CradleDeviceInfo) viewModelDeviceInfo.getValue();
                }

                ChargingState chargingState = null;
                if (viewModelDeviceInfoValue != null) {
                    detailText = viewModelDeviceInfoValue.getSwVersion();
                    valueText = viewModelDeviceInfoValue.getHwVersion();
                    chargingState = viewModelDeviceInfoValue.getChargingState();
                    labelText = viewModelDeviceInfoValue.getPartNumber();
                }

                // The charging row shows the enum constant's name. It stays null when device info
                // or its charging state is absent.
                if (chargingState != null) {
                    chargingStateText = chargingState.name();
                }
            }
            if ((dirtyFlags & 0x62L) != 0) {
                LiveData viewModelTime = null;
                if (viewModel != null) {
                    viewModelTime = viewModel.getDisplayNameLiveData();
                }
                // The display name lands in timeText, so it is shown by timeRow.
                updateLiveDataRegistration(1, viewModelTime);

                if (viewModelTime != null) {
                    timeText = (String) viewModelTime.getValue();
                }
            }
            if ((dirtyFlags & 0x64L) != 0) {
                LiveData viewModelThirdImageVisibility = null;
                if (viewModel != null) {
                    viewModelThirdImageVisibility = viewModel.getSecondVisibilityLiveData();
                }
                // Index 2 holds the second-visibility LiveData, and its value sets thirdImage
                // below.
                updateLiveDataRegistration(2, viewModelThirdImageVisibility);

                // safeUnbox turns a null Integer into 0, so a missing LiveData or value leaves
                // thirdImage visible.
                thirdImageVisibility = ViewDataBinding.safeUnbox(viewModelThirdImageVisibility != null ? (Integer) viewModelThirdImageVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x68L) != 0) {
                LiveData viewModelExtendedInfo = null;
                if (viewModel != null) {
                    viewModelExtendedInfo = viewModel.getExtendedInfoLiveData();
                }
                updateLiveDataRegistration(3, viewModelExtendedInfo);

                CradleDeviceExtendedInfo viewModelExtendedInfoValue = null;
                if (viewModelExtendedInfo != null) {
                    viewModelExtendedInfoValue = (CradleDeviceExtendedInfo) viewModelExtendedInfo.getValue();
                }

                // When extended info is absent, all six texts stay null and the rows are set to
                // null values below.
                if (viewModelExtendedInfoValue != null) {
                    levelText = viewModelExtendedInfoValue.getQiId();
                    cycleText = viewModelExtendedInfoValue.getOperatingTime();
                    capacityText = viewModelExtendedInfoValue.getPower();
                    countText = viewModelExtendedInfoValue.getQiCpuTemp();
                    temperatureText = viewModelExtendedInfoValue.getQiCoilTemp();
                    statusText = viewModelExtendedInfoValue.getLogConfig();
                }
            }
            if ((dirtyFlags & 0x70L) != 0) {
                LiveData viewModelSecondImageVisibility = null;
                if (viewModel != null) {
                    viewModelSecondImageVisibility = viewModel.getFirstVisibilityLiveData();
                }
                // Index 4 holds the first-visibility LiveData, and its value sets secondImage.
                updateLiveDataRegistration(4, viewModelSecondImageVisibility);

                secondImageVisibility = ViewDataBinding.safeUnbox(viewModelSecondImageVisibility != null ? (Integer) viewModelSecondImageVisibility.getValue() : null);
            }
        }

        // Each view write repeats the mask of the block that computed its value. A default null or
        // 0 is therefore never written to a view whose source did not change.
        if ((dirtyFlags & 0x70L) != 0) {
            this.secondImage.setVisibility(secondImageVisibility);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            this.thirdImage.setVisibility(thirdImageVisibility);
        }
        // Captions come from fixed string resources, so they are read only when invalidateAll has
        // set bit 0x40.
        if ((dirtyFlags & 0x40L) != 0) {
                this.chargingStateRow.setFirstText(getRoot().getResources().getString(CradleResourceIds2.device_info_charging_state));
                this.capacityRow.setFirstText(getRoot().getResources().getString(CradleResourceIds2.device_info_capacity));
                this.cycleRow.setFirstText(getRoot().getResources().getString(CradleResourceIds2.device_info_cycles));
                this.labelRow.setFirstText(getRoot().getResources().getString(CradleResourceIds2.device_info_label));
                this.valueRow.setFirstText(getRoot().getResources().getString(CradleResourceIds2.device_info_value));
                this.detailRow.setFirstText(getRoot().getResources().getString(CradleResourceIds2.device_info_detail));
                this.timeRow.setFirstText(getRoot().getResources().getString(CradleResourceIds2.device_info_time));
                this.countRow.setFirstText(getRoot().getResources().getString(CradleResourceIds2.device_info_count));
                this.levelRow.setFirstText(getRoot().getResources().getString(CradleResourceIds2.device_info_level));
                this.temperatureRow.setFirstText(getRoot().getResources().getString(CradleResourceIds2.device_info_temperature));
                this.statusRow.setFirstText(getRoot().getResources().getString(CradleResourceIds2.device_info_status));
        }
        if ((dirtyFlags & 0x61L) != 0) {
                this.chargingStateRow.setSecondText(chargingStateText);
                this.labelRow.setSecondText(labelText);
                this.valueRow.setSecondText(valueText);
                this.detailRow.setSecondText(detailText);
        }
        if ((dirtyFlags & 0x68L) != 0) {
                this.capacityRow.setSecondText(capacityText);
                this.cycleRow.setSecondText(cycleText);
                this.countRow.setSecondText(countText);
                this.levelRow.setSecondText(levelText);
                this.temperatureRow.setSecondText(temperatureText);
                this.statusRow.setSecondText(statusText);
        }
        if ((dirtyFlags & 0x62L) != 0) {
                this.timeRow.setSecondText(timeText);
        }
        // The children run after their texts are set, so the values pushed above reach the child
        // views in this same pass.
        ViewDataBinding.executeBindingsOn(this.chargingStateRow);
        ViewDataBinding.executeBindingsOn(this.labelRow);
        ViewDataBinding.executeBindingsOn(this.valueRow);
        ViewDataBinding.executeBindingsOn(this.detailRow);
        ViewDataBinding.executeBindingsOn(this.timeRow);
        ViewDataBinding.executeBindingsOn(this.countRow);
        ViewDataBinding.executeBindingsOn(this.levelRow);
        ViewDataBinding.executeBindingsOn(this.temperatureRow);
        ViewDataBinding.executeBindingsOn(this.statusRow);
        ViewDataBinding.executeBindingsOn(this.capacityRow);
        ViewDataBinding.executeBindingsOn(this.cycleRow);
    }
}
