/*
 * Connects the three cloud backup buttons to a CloudBackupViewModel. Setting the model marks the
 * single dirty bit and schedules a rebind, and the binding pass gives each button a click listener
 * that calls the matching model action. Nothing is observed, so only a new model or invalidateAll
 * leads to another pass.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.BR;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.onboarding.cloudbackup.CloudBackupViewModel;

/**
 * Binding of the onboarding step that offers the cloud backup (cloud_onboaring_fragment), with its view model.
 */
public class FragmentCloudBackupOnboardingBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root LinearLayout, and slots 1 to 3 are the login, create account and
        // later buttons, in the order the constructor casts them.
        sViewsWithIds.put(R.id.cloud_backup_login_button, 1);
        sViewsWithIds.put(R.id.cloud_backup_create_account_button, 2);
        sViewsWithIds.put(R.id.cloud_backup_later_button, 3);
    }

    @NonNull
    public final Button cloudBackupLoginButton;
    @NonNull
    public final Button cloudBackupCreateAccountButton;
    @NonNull
    public final Button cloudBackupLaterButton;

    @Nullable
    protected CloudBackupViewModel mViewModel;

    /**
     * Starts with all bits set; the constructor's invalidateAll lowers it to 1.
     */
    private long mDirtyFlags = -1L;

    public FragmentCloudBackupOnboardingBinding(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root and the three buttons.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private FragmentCloudBackupOnboardingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, because the layout binds no observed values from the model.
        super(bindingComponent, root, 0);
        ((LinearLayout) bindings[0]).setTag(null);
        this.cloudBackupLoginButton = (Button) bindings[1];
        this.cloudBackupCreateAccountButton = (Button) bindings[2];
        this.cloudBackupLaterButton = (Button) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FragmentCloudBackupOnboardingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Returns the binding that data binding creates for this layout, typed as this class.
        return ViewDataBinding.inflateInternal(inflater, R.layout.cloud_onboaring_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentCloudBackupOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public void setViewModel(@Nullable CloudBackupViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // The one bit is set whatever it held before, and the pass that follows rebinds all
            // three listeners.
            mDirtyFlags |= 1L;
        }
        requestRebind();
    }

    @Nullable
    public CloudBackupViewModel getViewModel() {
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
        // Only the viewModel id is handled, and false for any other id tells the caller it does
        // not belong here.
        if (BR.viewModel == variableId) {
            setViewModel((CloudBackupViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so no field change asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The single bit carries no detail, so every pass sets all three listeners.
            mDirtyFlags = 0L;
        }
        // A final local lets the lambdas capture the model that is current at this pass.
        final CloudBackupViewModel viewModel = mViewModel;
        // A null model clears the listeners, so the buttons do nothing until a model is set.
        cloudBackupLoginButton.setOnClickListener(viewModel == null ? null : v -> viewModel.fireLogin());
        cloudBackupCreateAccountButton.setOnClickListener(viewModel == null ? null : v -> viewModel.fireCreateAccount());
        cloudBackupLaterButton.setOnClickListener(viewModel == null ? null : v -> viewModel.fireDismiss());
    }
}
