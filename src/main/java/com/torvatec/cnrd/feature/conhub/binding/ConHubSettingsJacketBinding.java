/*
 * Binds one selectable jacket setting: a frame clicked to choose it, a divider shown when the view
 * model's brightness equals this item's index, and an icon filled with the slot colour at that
 * index. It observes two LiveData values of the view model, brightness as local field 0 and slot
 * colors as field 1, so a change to either sets a dirty bit and schedules a rebind. The bits are
 * 0x1 brightness, 0x2 slot colours, 0x4 settingIndex, 0x8 jacket and 0x10 full invalidation.
 * executeBindings recomputes only the parts whose masks meet the set bits.
 */
package com.torvatec.cnrd.feature.conhub.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.NonNullLiveData;

import com.torvatec.cnrd.feature.conhub.BR;
import com.torvatec.cnrd.feature.conhub.generated.callback.ConHubClickListener;
import com.torvatec.connride.feature.conhub.fragment.settings.jacket.ConHubJacketSettingsViewModel;

import java.util.List;

public class ConHubSettingsJacketBinding extends ConHubSettingsBinding implements ConHubClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    // Views
    @NonNull
    private final android.widget.FrameLayout frame;
    @NonNull
    private final android.view.View divider;
    @NonNull
    private final android.widget.ImageView icon;
    /**
     * Created with source id 1; onClick ignores the id.
     */
    @Nullable
    private final android.view.View.OnClickListener onClickListener;
    // Values
    private long mDirtyFlags = -1L;

    public ConHubSettingsJacketBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: frame, divider and icon. No ids are mapped because all three are tagged in
        // the layout.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    /**
     * Handles local field 0, the brightness LiveData. A whole-value change sets 0x1, so the
     * divider is recomputed.
     */
    private boolean onChangeSettingIndex(NonNullLiveData<Integer> jacketBrightness, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles local field 1, the slot colour LiveData. A whole-value change sets 0x2, so the icon
     * colour is recomputed.
     */
    private boolean onChangeItems(NonNullLiveData<List<Integer>> jacketSlotColors, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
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
            // 0x10 lies in both masks, 0x1d and 0x1e, and is also the only bit that attaches the
            // click listener and sets outline clipping.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id; callers use setSettingIndex and setJacket directly.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The casts are unchecked. Field 0 is registered only with the brightness LiveData
                // and field 1 only with the slot colours.
                return onChangeSettingIndex((NonNullLiveData<Integer>) object, fieldId);
            case 1 :
                return onChangeItems((NonNullLiveData<List<Integer>>) object, fieldId);
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Reads the index and view model at click time, and with no jacket set a click does
        // nothing. For example, clicking the item at index 2 calls setBrightness(2), and once
        // brightness becomes 2 this item's divider turns visible.
        final int settingIndex = this.settingIndex;
        final ConHubJacketSettingsViewModel jackObjectJacketSettings = this.jacket;

        boolean jackObjectJacketSettingsJavaLangObjectNull = (jackObjectJacketSettings) != (null);
        if (jackObjectJacketSettingsJavaLangObjectNull) {
            jackObjectJacketSettings.setBrightness(settingIndex);
        }
    }

    @Override
    public void setSettingIndex(int settingIndex) {
        this.settingIndex = settingIndex;
        synchronized (this) {
            // 0x4 lies in both 0x1d and 0x1e, so a new index recomputes both the divider and the
            // colour.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.settingIndex);
        super.requestRebind();
    }

    @Override
    public void setJacket(@Nullable ConHubJacketSettingsViewModel jacket) {
        this.jacket = jacket;
        synchronized (this) {
            // 0x8 also lies in both masks. The next pass therefore reads the new jacket's LiveData
            // and re-registers the observers on them.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.jacket);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock, so a LiveData change during the pass
        // sets bits for the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int settingIndex = this.settingIndex;
        com.torvatec.connride.feature.conhub.fragment.settings.jacket.ConHubJacketSettingsViewModel jacket = this.jacket;
        int dividerVISIBLEInt0Int4 = 0;
        boolean settingIndexSettingIndexJacketGetBrightnessGetSafeValue = false;
        androidx.lifecycle.NonNullLiveData<java.lang.Integer> jacketGetBrightness = null;
        java.lang.Integer jacketGetBrightnessGetSafeValue = null;
        androidx.lifecycle.NonNullLiveData<java.util.List<java.lang.Integer>> jacketGetSlotColors = null;
        java.util.List<java.lang.Integer> jacketGetSlotColorsGetSafeValue = null;
        java.lang.Integer jacketGetSlotColorsGetSafeValueSettingIndex = null;

        // 0x1f covers every bit, so any change enters this block before the narrower masks pick
        // what to recompute.
        if ((dirtyFlags & 0x1fL) != 0) {

            // 0x1d is 0x1, 0x4, 0x8 and 0x10: a brightness, index, jacket or full change. A slot
            // colour change alone (0x2) skips the divider.
            if ((dirtyFlags & 0x1dL) != 0) {
                if (jacket != null) {
                    // read jacket.brightness
                    jacketGetBrightness = jacket.getBrightness();
                }
                // Registers field 0 against the brightness LiveData read in this pass, so
                // replacing the jacket moves the observation to the new object.
                updateLiveDataRegistration(0 , jacketGetBrightness);


                if (jacketGetBrightness != null) {
                    // read jacket.brightness.getValue()
                    jacketGetBrightnessGetSafeValue = jacketGetBrightness.getValue();
                }

                // read settingIndex == jacket.brightness.getValue()
                settingIndexSettingIndexJacketGetBrightnessGetSafeValue = (settingIndex) == (ViewDataBinding.safeUnbox(jacketGetBrightnessGetSafeValue));
                if ((dirtyFlags & 0x1dL) != 0) {
                    if (settingIndexSettingIndexJacketGetBrightnessGetSafeValue) {
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }

                // read settingIndex == jacket.brightness.getValue() ? View.VISIBLE : View.INVISIBLE
                dividerVISIBLEInt0Int4 = settingIndexSettingIndexJacketGetBrightnessGetSafeValue ? View.VISIBLE : View.INVISIBLE;
            }
            // 0x1e is 0x2, 0x4, 0x8 and 0x10: a slot colour, index, jacket or full change. A
            // brightness change alone (0x1) skips the colour lookup.
            if ((dirtyFlags & 0x1eL) != 0) {
                if (jacket != null) {
                    // read jacket.slotColors
                    jacketGetSlotColors = jacket.getSlotColors();
                }
                // Registers field 1 against the current slot colour LiveData, so changes in that
                // list trigger onChangeItems.
                updateLiveDataRegistration(1 , jacketGetSlotColors);


                if (jacketGetSlotColors != null) {
                    // read jacket.slotColors.getValue()
                    jacketGetSlotColorsGetSafeValue = jacketGetSlotColors.getValue();
                }

                // read jacket.slotColors.getValue().get(settingIndex)
                if (jacketGetSlotColorsGetSafeValue != null) {
                    // settingIndex must be a valid position in the colour list; List.get throws
                    // IndexOutOfBoundsException otherwise.
                    jacketGetSlotColorsGetSafeValueSettingIndex = jacketGetSlotColorsGetSafeValue.get(settingIndex);
                }
            }
        }
        // True only after invalidateAll, such as the call at the end of the constructor.
        if ((dirtyFlags & 0x10L) != 0) {
            // a click calls jacket.setBrightness(settingIndex)
            this.frame.setOnClickListener(onClickListener);
            // Clips the icon's drawing to its outline, so the colour fill takes the outline's
            // shape.
            this.icon.setClipToOutline(true);
        }
        if ((dirtyFlags & 0x1dL) != 0) {
            // read settingIndex == jacket.brightness.getValue() ? View.VISIBLE : View.INVISIBLE
            this.divider.setVisibility(dividerVISIBLEInt0Int4);
        }
        if ((dirtyFlags & 0x1eL) != 0) {
            // read jacket.slotColors.getValue().get(settingIndex)
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.icon, androidx.databinding.adapters.Converters.convertColorToDrawable(jacketGetSlotColorsGetSafeValueSettingIndex));
        }
    }

    private ConHubSettingsJacketBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // A local field count of 2 gives one observer slot each to the brightness and slot colour
        // LiveData.
        super(bindingComponent, root, 2
            );
        this.frame = (android.widget.FrameLayout) bindings[0];
        this.frame.setTag(null);
        this.divider = (android.view.View) bindings[1];
        this.divider.setTag(null);
        this.icon = (android.widget.ImageView) bindings[2];
        this.icon.setTag(null);
        setRootTag(root);
        // Created before invalidateAll, so the first pass attaches a non-null listener to the
        // frame.
        this.onClickListener = new ConHubClickListener(this, 1);
        invalidateAll();
    }

}
