/*
 * Finds the views of the More menu's profile header and holds them, with no variables to bind. The
 * constructor maps the five views by id and runs the same invalidate step as the other bindings.
 * Because executeBindings only clears the dirty flag, the calling screen has to set the image,
 * name and button actions itself through the public fields.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;

/**
 * Binding of the more_menu_item_login layout (the profile header of the More menu), written by hand as
 * the generated ones: its views found by id.
 */
public class MoreMenuItemLoginBinding extends ViewDataBinding {
  /**
   * Slots 1 to 5 take the container, image, two buttons and name; slot 0 is left for the root.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.profile_container, 1);
    sViewsWithIds.put(R.id.profile_image, 2);
    sViewsWithIds.put(R.id.profile_button, 3);
    sViewsWithIds.put(R.id.register_button, 4);
    sViewsWithIds.put(R.id.profile_name, 5);
  }

  @NonNull
  public final LinearLayout profileContainer;
  @NonNull
  public final ImageView profileImage;
  @NonNull
  public final Button profileButton;
  @NonNull
  public final Button registerButton;
  @NonNull
  public final TextView profileName;

  /**
   * This flag only decides whether hasPendingBindings reports true; clearing it is all that a
   * binding pass does.
   */
  private long mDirtyFlags = -1L;

  public MoreMenuItemLoginBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array has 6 slots, one more than the highest mapped index (5).
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }

  private MoreMenuItemLoginBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.profileContainer = (LinearLayout) bindings[1];
    this.profileImage = (ImageView) bindings[2];
    // profileButton and registerButton are exposed so the screen can add its own click listeners;
    // this binding sets none.
    this.profileButton = (Button) bindings[3];
    this.registerButton = (Button) bindings[4];
    this.profileName = (TextView) bindings[5];
    setRootTag(root);
    // Schedules a pass even though there is nothing to bind; that pass only clears the flag.
    invalidateAll();
  }

  @NonNull
  public static MoreMenuItemLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The layout is inflated through the binder mapper, which picks this class for
    // more_menu_item_login.
    return ViewDataBinding.inflateInternal(inflater, R.layout.more_menu_item_login, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MoreMenuItemLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {

    // There are no variables, so every id is rejected and false is returned.
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Reports true from construction until the first pass has run, and never afterwards, since
      // nothing sets the flag again.
      return mDirtyFlags != 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Clearing the flag is the whole pass, so nothing in the view changes here.
      mDirtyFlags = 0L;
    }
  }
}
