/*
 * Forwards each view click to a Callback along with the fixed id given at construction, so one
 * callback can serve several listeners.
 */
package com.torvatec.connride.lin.service.binding.callback;

import android.view.View;

public final class ClickDispatcher implements View.OnClickListener {
  final Callback callback;

  final int viewId;

  public ClickDispatcher(Callback callback, int viewId) {
    this.callback = callback;
    this.viewId = viewId;
  }

  @Override
  public void onClick(View view) {
    callback.onViewClick(viewId, view);
  }

  public interface Callback {
    void onViewClick(int viewId, View view);
  }
}
