/*
 * Abstract base that exposes the toolbar and the web view of activity_web_view as final fields.
 * The subclass constructor looks the views up and passes them in, together with its local field
 * count.
 */
package com.torvatec.connride.databinding;

import android.view.View;
import android.webkit.WebView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * Binding of the activity_web_view layout that WebViewActivity names: its toolbar and the web view.
 */
public abstract class ActivityWebViewBinding extends ViewDataBinding {
  @NonNull
  public final CenteredToolbar toolbar;

  @NonNull
  public final WebView webView;

  protected ActivityWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CenteredToolbar toolbar, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.webView = webView;
  }
}
