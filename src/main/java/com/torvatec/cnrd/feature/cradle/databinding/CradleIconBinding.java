/*
 * Abstract data-binding base for the cradle icon layout that holds the inflated icon ImageView and
 * root ConstraintLayout; its static inflate methods build the concrete binding for that layout.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.CradleLayoutIds;

public abstract class CradleIconBinding extends ViewDataBinding {
   public final ImageView iconView;
   public final ConstraintLayout rootLayout;

   protected CradleIconBinding(Object bindingComponent, View root, int localFieldCount, ImageView iconView, ConstraintLayout rootLayout) {
      super(bindingComponent, root, localFieldCount);
      this.iconView = iconView;
      this.rootLayout = rootLayout;
   }

   public static CradleIconBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
      // Delegates to the four-argument form with the default component held by DataBindingUtil.
      return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
   }

   @Deprecated
   public static CradleIconBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
      // The cast holds only if the layout's generated binding extends this type; attachToRoot
      // decides whether the view is added to root.
      return (CradleIconBinding)ViewDataBinding.inflateInternal(inflater, CradleLayoutIds.cradleIcon, root, attachToRoot, component);
   }
}
