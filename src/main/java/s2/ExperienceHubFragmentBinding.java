/*
 * Holds the views of the inflated experience_hub_fragment layout. inflate builds the LinearLayout
 * root, adds it to the parent only when asked, and hands the root to the constructor, which looks
 * up the toolbar and web view by id.
 */
package s2;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * The binding of the experience hub's web page (the experience_hub_fragment layout).
 */
public final class ExperienceHubFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CenteredToolbar toolbar;

  @NonNull
  public final WebView webView;

  private ExperienceHubFragmentBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.toolbar = rootView.findViewById(R.id.toolbar);
    this.webView = rootView.findViewById(R.id.webView);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExperienceHubFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the inflater return the layout's own root rather
    // than the parent, which the LinearLayout cast needs; attaching is then done by hand.
    LinearLayout root = (LinearLayout) inflater.inflate(R.layout.experience_hub_fragment, parent, false);
    if (attachToParent && parent != null) {
      parent.addView(root);
    }
    return new ExperienceHubFragmentBinding(root);
  }
}
