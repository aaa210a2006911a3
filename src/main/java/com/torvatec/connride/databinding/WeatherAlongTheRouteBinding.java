/*
 * Wraps the inflated weather_along_the_route layout, whose root is a FrameLayout, and looks up its
 * list, loading indicator and error text by id once, when the binding is built; it keeps no other
 * state and binds no data.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.torvatec.connride.R;

/**
 * The binding of the weather along the route (the weather_along_the_route layout): its list of
 * points, the loading indicator and the error text.
 */
public final class WeatherAlongTheRouteBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView errorText;

  private WeatherAlongTheRouteBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    this.list = rootView.findViewById(R.id.weather_route_list);
    this.loading = rootView.findViewById(R.id.weather_route_loading);
    this.errorText = rootView.findViewById(R.id.weather_route_error_text);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherAlongTheRouteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the view returned is the layout's own root and not the
    // parent; the cast requires that root to be a FrameLayout.
    FrameLayout root = (FrameLayout) inflater.inflate(R.layout.weather_along_the_route, parent, false);
    // Attaches by hand only when asked to and when a parent exists; with a null parent the flag is
    // ignored.
    if (attachToParent && parent != null) {
      parent.addView(root);
    }
    return new WeatherAlongTheRouteBinding(root);
  }
}
