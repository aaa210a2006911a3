/*
 * Abstract binding base for the cradle pager layout that exposes its root ConstraintLayout and
 * ViewPager2, with static inflate methods that build it through the data-binding library.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.torvatec.cnrd.feature.cradle.CradleLayoutIds;

public abstract class CradlePagerBinding3 extends ViewDataBinding {
   public final ViewPager2 pager;
   public final ConstraintLayout rootLayout;

   /**
    * Takes rootLayout before pager, which is the reverse of the field order above.
    */
   protected CradlePagerBinding3(Object bindingComponent, View root, int localFieldCount, ConstraintLayout rootLayout, ViewPager2 pager) {
      super(bindingComponent, root, localFieldCount);
      this.rootLayout = rootLayout;
      this.pager = pager;
   }

   public static CradlePagerBinding3 inflate(LayoutInflater inflater) {
      return inflate(inflater, DataBindingUtil.getDefaultComponent());
   }

   @Deprecated
   public static CradlePagerBinding3 inflate(LayoutInflater inflater, Object component) {
      // Inflates with no parent and attachToRoot false, so the caller must add the returned root
      // view to a container itself.
      return (CradlePagerBinding3)ViewDataBinding.inflateInternal(inflater, CradleLayoutIds.cradlePager, null, false, component);
   }
}
