/*
 * Abstract binding base for a cradle item row that exposes its icon and title views and keeps
 * subtitle, selected and iconResId as protected variables for a subclass to bind.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class CradleItemBinding2 extends ViewDataBinding {
   public final ImageView iconView;
   public final TextView titleView;
   protected String subtitle;
   protected boolean selected;
   protected Integer iconResId;

   protected CradleItemBinding2(Object bindingComponent, View root, int localFieldCount, ImageView iconView, TextView titleView) {
      super(bindingComponent, root, localFieldCount);
      this.iconView = iconView;
      this.titleView = titleView;
   }
}
