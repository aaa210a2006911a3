/*
 * The concrete binding for the intercom device card. Setters for the name, number, connection
 * state and swipe listener store their value, set a dirty bit, notify observers and request a
 * rebind. executeBindings then derives strings and an icon drawable for the changed parts only.
 * Two OnClickListener callbacks, created once with ids 1 and 2, route clicks on the container and
 * on an unnamed image back into _internalCallbackOnClick. That method calls the swipe listener
 * current at click time. Bit 0x20 marks a full rebind, set by invalidateAll. It is the only
 * condition that attaches the click listeners.
 */
package com.torvatec.connride.feature.comheadset.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torvatec.connride.feature.comheadset.BR;
import com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds;
import com.torvatec.connride.feature.comheadset.generated.callback.OnClickListener;
import com.torvatec.connride.feature.comheadset.ui.developer.ComSettingsViewModel;
import com.torvatec.connride.feature.comheadset.ui.developer.views.SwipeLayoutButtonListener;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public class IntercomDeviceItemBindingImpl extends IntercomDeviceItemBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The table maps swipe_layout to slot 6, since no bound expression reaches that view.
        sViewsWithIds.put(ComHeadsetResourceIds.id.swipe_layout, 6);
    }
    // views
    @NonNull
    private final ImageView mboundView5;
    // listeners
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;

    public IntercomDeviceItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are seven slots: 0 is the card, 1 the container, 2 the number text, 3 the address
        // text, 4 the icon, 5 an image that gets a click listener and 6 the swipe layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private IntercomDeviceItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (TextView) bindings[3]
            , (CardView) bindings[0]
            , (ImageView) bindings[4]
            , (TextView) bindings[2]
            , (SwipeLayout) bindings[6]
            );
        this.container.setTag(null);
        this.intercomAddress.setTag(null);
        this.intercomCardview.setTag(null);
        this.intercomIcon.setTag(null);
        this.intercomNumber.setTag(null);
        this.mboundView5 = (ImageView) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Ids 1 and 2 come back as sourceId in _internalCallbackOnClick and decide which listener
        // method runs.
        mCallback2 = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the full-rebind bit is set. Every mask in executeBindings includes 0x20, so
                // all views are refreshed.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false. A null for isConnected fails when unboxed to boolean.
        if (BR.swipeButtonListener == variableId) {
            setSwipeButtonListener((SwipeLayoutButtonListener) variable);
        }
        else if (BR.deviceNumber == variableId) {
            setDeviceNumber((Integer) variable);
        }
        else if (BR.isConnected == variableId) {
            setIsConnected((Boolean) variable);
        }
        else if (BR.deviceName == variableId) {
            setDeviceName((String) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((ComSettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSwipeButtonListener(@Nullable SwipeLayoutButtonListener SwipeButtonListener) {
        this.mSwipeButtonListener = SwipeButtonListener;
        synchronized(this) {
            // The bit 0x1 is set, but no mask in executeBindings tests it alone. The listener
            // takes effect because clicks read the field directly.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.swipeButtonListener);
        super.requestRebind();
    }
    @Override
    public void setDeviceNumber(@Nullable Integer DeviceNumber) {
        this.mDeviceNumber = DeviceNumber;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.deviceNumber);
        super.requestRebind();
    }
    @Override
    public void setIsConnected(boolean IsConnected) {
        this.mIsConnected = IsConnected;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isConnected);
        super.requestRebind();
    }
    @Override
    public void setDeviceName(@Nullable String DeviceName) {
        this.mDeviceName = DeviceName;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.deviceName);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable ComSettingsViewModel ViewModel) {
        // This setter only stores the value. It sets no dirty bit, sends no notification and
        // requests no rebind.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock keeps bits set during this pass for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer deviceNumber = mDeviceNumber;
        boolean isConnected = mIsConnected;
        java.lang.String deviceName = mDeviceName;

        java.lang.String deviceNumberString = null;
        android.graphics.drawable.Drawable isConnectedIntercomIntercomIconIntercomIntercomBluetoothIconIntercomIconGetContextGetDrawableIntercomIconIntercomBluetoothConnectedIcon = null;
        java.lang.String deviceNameString = null;
        // The mask 0x22 is the number bit or full. A null number leaves the string null, and that
        // null is still written to the text view.
        if ((dirtyFlags & 0x22L) != 0) {
            if(deviceNumber != null) {
                // read deviceNumber.toString()
                deviceNumberString = deviceNumber.toString();
            }
        }
        if ((dirtyFlags & 0x24L) != 0) {
                // Bits 0x80 and 0x40 go into the local copy only. When connected is true,
                // intercom_bluetooth_icon is loaded from the icon view's context; when it is
                // false, intercom_bluetooth_connected_icon is loaded.
                if(isConnected) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
                // read isConnected ? @drawable/intercom_bluetooth_icon : @drawable/intercom_bluetooth_connected_icon
                isConnectedIntercomIntercomIconIntercomIntercomBluetoothIconIntercomIconGetContextGetDrawableIntercomIconIntercomBluetoothConnectedIcon = ((isConnected) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(intercomIcon.getContext(), ComHeadsetResourceIds.drawable.intercom_bluetooth_icon)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(intercomIcon.getContext(), ComHeadsetResourceIds.drawable.intercom_bluetooth_connected_icon)));
        }
        if ((dirtyFlags & 0x28L) != 0) {
            if(deviceName != null) {
                // read deviceName
                deviceNameString = deviceName.toString();
            }
        }

        // The listener objects never change, so they are attached only on a full rebind. A later
        // change of swipeButtonListener needs no reattachment.
        if ((dirtyFlags & 0x20L) != 0) {
            this.container.setOnClickListener(mCallback1);
            this.mboundView5.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            // The mask 0x28 is the name bit or full. A null name writes null to the address text.
            TextViewBindingAdapter.setText(this.intercomAddress, deviceNameString);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.intercomIcon, isConnectedIntercomIntercomIconIntercomIntercomBluetoothIconIntercomIconGetContextGetDrawableIntercomIconIntercomBluetoothConnectedIcon);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            TextViewBindingAdapter.setText(this.intercomNumber, deviceNumberString);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        SwipeLayoutButtonListener swipeButtonListener = mSwipeButtonListener;

        // Reading the field once into a local keeps one listener for the whole dispatch. Source 1,
        // the container, calls onClick; source 2, the image in slot 5, calls onRightButtonClicked.
        switch(sourceId) {
            case 1: {
                // when swipeButtonListener != null
                boolean swipeButtonListenerJavaLangObjectNull = false;



                // With no listener set, a click does nothing.
                swipeButtonListenerJavaLangObjectNull = (swipeButtonListener) != (null);
                if (swipeButtonListenerJavaLangObjectNull) {


                    swipeButtonListener.onClick();
                }
                break;
            }
            case 2: {
                // when swipeButtonListener != null
                boolean swipeButtonListenerJavaLangObjectNull = false;



                // A null listener makes this click do nothing too.
                swipeButtonListenerJavaLangObjectNull = (swipeButtonListener) != (null);
                if (swipeButtonListenerJavaLangObjectNull) {


                    swipeButtonListener.onRightButtonClicked();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): swipeButtonListener
        flag 1 (0x2L): deviceNumber
        flag 2 (0x4L): isConnected
        flag 3 (0x8L): deviceName
        flag 5 (0x20L): null
        flag 6 (0x40L): isConnected false, @drawable/intercom_bluetooth_connected_icon
        flag 7 (0x80L): isConnected true, @drawable/intercom_bluetooth_icon
    flag mapping end*/
}
