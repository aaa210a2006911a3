/*
 * Abstract binding base for a navigation info layout, exposing its single TextView and a protected
 * CradleNavigationInfoViewModel that a subclass reads when it fills the text.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.cradle.viewmodels.CradleNavigationInfoViewModel;

public abstract class NavigationInfoBinding2 extends ViewDataBinding {
   public final TextView infoText;
   protected CradleNavigationInfoViewModel viewModel;

   protected NavigationInfoBinding2(Object bindingComponent, View view, int localFieldCount, TextView infoText) {
      super(bindingComponent, view, localFieldCount);
      this.infoText = infoText;
   }
}
