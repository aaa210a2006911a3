/*
 * Wraps the web view screen's layout so the fragment reaches its toolbar and web view as fields.
 * It binds no variables and observes nothing, so it never schedules a rebind.
 */
package com.torvatec.connride.feature.dirc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.feature.dirc.R;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * The binding that the mapper makes for customer_webview_fragment.xml: the views that its screen looks up.
 * The screen sets the values on its views itself, so the bindings run no expressions.
 */
public class CustomerWebviewFragmentBinding extends ViewDataBinding {
  @NonNull
  public final CenteredToolbar toolbar;
  @NonNull
  public final WebView webView;

  public CustomerWebviewFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Zero observed-field slots, because nothing in this layout is tracked for changes.
    super(bindingComponent, root, 0);
    this.toolbar = root.findViewById(R.id.toolbar);
    this.webView = root.findViewById(R.id.webView);
    root.setTag(null);
    // Stores this binding on the root, whose layout tag was just cleared, so DataBindingUtil can
    // find it from the view.
    setRootTag(root);
  }

  @NonNull
  public static CustomerWebviewFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return DataBindingUtil.inflate(inflater, R.layout.customer_webview_fragment, parent, attachToParent);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Every variable id is refused, so setVariable never changes this binding.
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    // Always false, so executePendingBindings finds nothing to run.
    return false;
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
