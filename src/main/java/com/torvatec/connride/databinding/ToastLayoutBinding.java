package com.torvatec.connride.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.ui.widget.ToastMessageService.ToastContent;
import com.torvatec.connride.ui.widget.ToastMessageService.ToastMessageType;

/**
 * Base of the toast banner's binding: the banner text and the variables that BaseActivity sets
 * (whether it shows, its content and its type).
 */
public abstract class ToastLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView toastText;

    @Nullable
    protected Boolean mVisible;
    @Nullable
    protected ToastContent mToastContent;
    @Nullable
    protected ToastMessageType mToastType;

    protected ToastLayoutBinding(Object bindingComponent, View root, int localFieldCount, TextView toastText) {
        super(bindingComponent, root, localFieldCount);
        this.toastText = toastText;
    }

    public abstract void setVisible(@Nullable Boolean visible);

    public abstract void setToastContent(@Nullable ToastContent toastContent);

    public abstract void setToastType(@Nullable ToastMessageType toastType);
}
