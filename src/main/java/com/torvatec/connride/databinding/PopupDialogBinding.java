/*
 * Binds the popup dialog's header, title, subtitle and message views from values kept in the
 * binding's own fields. Each setter stores its value, sets the single dirty bit and requests a
 * rebind. executeBindings then applies every value at once through showDrawable and showText,
 * which hide a view that has nothing to show. No LiveData or observable is watched, so a value
 * reaches the views only through a setter or invalidateAll.
 */
package com.torvatec.connride.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.dialog.PopupDialogFragment;

/**
 * Binding of the popup dialog (popup_dialog_fragment): the header icon, the title with its icon, the subtitle, the message with its icon and the holder of the dialog's elements (buttons, checkboxes).
 */
public class PopupDialogBinding extends ViewDataBinding {
    /**
     * Maps each view id to its slot in the array mapBindings returns; slot 0 is the root
     * LinearLayout, which has no entry here.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon_image, 1);
        sViewsWithIds.put(R.id.title_icon, 2);
        sViewsWithIds.put(R.id.title_text, 3);
        sViewsWithIds.put(R.id.sub_title_text, 4);
        sViewsWithIds.put(R.id.message_icon, 5);
        sViewsWithIds.put(R.id.message_text, 6);
        sViewsWithIds.put(R.id.element_holder, 7);
    }

    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final ImageView titleIcon;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subTitleText;
    @NonNull
    public final ImageView messageIcon;
    @NonNull
    public final TextView messageText;
    @NonNull
    public final LinearLayout elementHolder;
    @Nullable
    protected PopupDialogFragment mFragment;
    @Nullable
    protected Drawable mIcon;
    @Nullable
    protected boolean mHeaderVisible;
    @Nullable
    protected java.lang.CharSequence mTitle;
    @Nullable
    protected Drawable mTitleIcon;
    @Nullable
    protected java.lang.CharSequence mSubTitle;
    @Nullable
    protected java.lang.CharSequence mMessage;
    @Nullable
    protected Drawable mMessageIcon;

    private long mDirtyFlags = -1L;

    public PopupDialogBinding(DataBindingComponent bindingComponent, View root) {
        // 8 slots: the root plus the seven ids above; null for included layouts means the layout
        // includes none.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private PopupDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields: nothing is registered for observation.
        super(bindingComponent, root, 0);
        this.iconImage = (ImageView) bindings[1];
        this.titleIcon = (ImageView) bindings[2];
        this.titleText = (TextView) bindings[3];
        this.subTitleText = (TextView) bindings[4];
        this.messageIcon = (ImageView) bindings[5];
        this.messageText = (TextView) bindings[6];
        this.elementHolder = (LinearLayout) bindings[7];
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Sets the dirty bit, so the first pass hides all six image and text views while their
        // values are still null and mHeaderVisible is false.
        invalidateAll();
    }

    @NonNull
    public static PopupDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.popup_dialog_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PopupDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public void setFragment(@Nullable PopupDialogFragment fragment) {
        this.mFragment = fragment;
        synchronized (this) {
            // Every setter sets the same bit 1 because executeBindings rewrites all views whatever
            // changed. Several setter calls before a frame lead to one pass, as requestRebind
            // posts only once while a rebind is pending.
            mDirtyFlags |= 1L;
        }
        requestRebind();
    }

    @Nullable
    public PopupDialogFragment getFragment() {
        return mFragment;
    }

    public void setIcon(@Nullable Drawable icon) {
        this.mIcon = icon;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        requestRebind();
    }

    @Nullable
    public Drawable getIcon() {
        return mIcon;
    }

    public void setHeaderVisible(@Nullable boolean headerVisible) {
        // The header flag gates only iconImage; the title, subtitle and message are shown or
        // hidden by their own values.
        this.mHeaderVisible = headerVisible;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        requestRebind();
    }

    @Nullable
    public boolean getHeaderVisible() {
        return mHeaderVisible;
    }

    public void setTitle(@Nullable java.lang.CharSequence title) {
        this.mTitle = title;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        requestRebind();
    }

    @Nullable
    public java.lang.CharSequence getTitle() {
        return mTitle;
    }

    public void setTitleIcon(@Nullable Drawable titleIcon) {
        this.mTitleIcon = titleIcon;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        requestRebind();
    }

    @Nullable
    public Drawable getTitleIcon() {
        return mTitleIcon;
    }

    public void setSubTitle(@Nullable java.lang.CharSequence subTitle) {
        this.mSubTitle = subTitle;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        requestRebind();
    }

    @Nullable
    public java.lang.CharSequence getSubTitle() {
        return mSubTitle;
    }

    public void setMessage(@Nullable java.lang.CharSequence message) {
        this.mMessage = message;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        requestRebind();
    }

    @Nullable
    public java.lang.CharSequence getMessage() {
        return mMessage;
    }

    public void setMessageIcon(@Nullable Drawable messageIcon) {
        this.mMessageIcon = messageIcon;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        requestRebind();
    }

    @Nullable
    public Drawable getMessageIcon() {
        return mMessageIcon;
    }

    /**
     * Shows the view only for a non-null drawable; for null the view is GONE rather than
     * INVISIBLE, so it takes no space.
     */
    private static void showDrawable(ImageView view, @Nullable Drawable drawable) {
        view.setImageDrawable(drawable);
        view.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
    }

    private static void showText(TextView view, @Nullable CharSequence text) {
        view.setText(text);
        // Text of length 0 hides the view just as null does; a single space has length 1 and
        // leaves it VISIBLE.
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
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
        // Only the fragment and title ids are set through this path; any other id, including icon
        // and message, returns false and leaves the binding unchanged.
        if (BR.fragment == variableId) {
            setFragment((PopupDialogFragment) variable);
            return true;
        }
        if (BR.title == variableId) {
            setTitle((java.lang.CharSequence) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Flags are cleared before the views are written, so a setter called during this pass
            // marks the binding dirty again.
            mDirtyFlags = 0L;
        }
        // Example: with mHeaderVisible false and an icon set, null is passed and iconImage is
        // GONE; with true and no icon it is GONE too. elementHolder is not written by this pass.
        showDrawable(iconImage, mHeaderVisible ? mIcon : null);
        showDrawable(titleIcon, mTitleIcon);
        showText(titleText, mTitle);
        showText(subTitleText, mSubTitle);
        showDrawable(messageIcon, mMessageIcon);
        showText(messageText, mMessage);
    }
}
