/*
 * Binds the route-warning layout, which has no variables and observes no data, so the binding only
 * maps its three views and runs an update pass that writes nothing.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.LayoutRes;

public class FrameBinding extends RouteWarningBinding {
   private static final ViewDataBinding.IncludedLayouts sIncludes;
   private static final SparseIntArray sViewsWithIds;
   private long mDirtyFlags;

   static {
      sIncludes = null;
      sViewsWithIds = new SparseIntArray();
      // Container and text fill indices 1 and 2 of a three-entry array; index 0 is the root
      // ConstraintLayout.
      sViewsWithIds.put(LayoutRes.routeWarningContainer, 1);
      sViewsWithIds.put(LayoutRes.routeWarningText, 2);
   }

   public FrameBinding(DataBindingComponent bindingComponent, View view) {
      this(bindingComponent, view, mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
   }

   private FrameBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
      // Zero local fields matches onFieldChange returning false, since nothing is registered for
      // observation.
      super(bindingComponent, view, 0, (ConstraintLayout)bindings[0], (FrameLayout)bindings[1], (TextView)bindings[2]);
      this.mDirtyFlags = -1L;
      this.rootLayout.setTag((Object)null);
      this.setRootTag(view);
      this.invalidateAll();
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         return this.mDirtyFlags != 0L;
      }
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         // Bit 1 is the only flag; it keeps hasPendingBindings true until executeBindings clears
         // it.
         this.mDirtyFlags = 1L;
      }

      this.requestRebind();
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
       return false;
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
   }

   @Override
   protected void executeBindings() {
      // No view is written; the pass only clears the flag.
      synchronized(this) {
         this.mDirtyFlags = 0L;
      }
   }
}
