/*
 * Stores a fixed position with a handler so that each click on the attached view calls the handler
 * with that position and the clicked view.
 */
package com.torvatec.cnrd.feature.cradle.click;

import android.view.View;

public final class IndexedClickListener
  implements View.OnClickListener
{
  final IndexedClickListener.ItemClickHandler handler;
  final int position;
  
  public IndexedClickListener(IndexedClickListener.ItemClickHandler handler, int position)
  {
    this.handler = handler;
    this.position = position;
  }
  
  @Override
  public void onClick(View view)
  {
    this.handler.onItemClick(this.position, view);
  }
  
  /**
   * Callback that receives the stored position first, then the view that was clicked.
   */
  public abstract interface ItemClickHandler
  {
    public abstract void onItemClick(int position, View view);
  }
}
