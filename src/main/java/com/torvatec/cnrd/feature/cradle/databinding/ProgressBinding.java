/*
 * Binds the route-progress layout, which has no variables or observed data; it maps the root and
 * four views into a five-entry array, and its update pass changes nothing but the dirty flag.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.LayoutRes;

public class ProgressBinding extends RouteProgressBinding {
   private static final ViewDataBinding.IncludedLayouts sIncludes;
   private static final SparseIntArray sViewsWithIds;
   private long mDirtyFlags;

   static {
      sIncludes = null;
      sViewsWithIds = new SparseIntArray();
      // Icon, title, bar and text take indices 1 to 4 by these layout ids; index 0 is the root,
      // which mapBindings finds by itself.
      sViewsWithIds.put(LayoutRes.routeProgressIcon, 1);
      sViewsWithIds.put(LayoutRes.routeProgressTitle, 2);
      sViewsWithIds.put(LayoutRes.routeProgressBar, 3);
      sViewsWithIds.put(LayoutRes.routeProgressText, 4);
   }

   public ProgressBinding(DataBindingComponent bindingComponent, View view) {
      this(bindingComponent, view, mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
   }

   private ProgressBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
      // The superclass takes the views as icon, root, bar, text, title, so the indices here are
      // not in sequence; 0 local fields because nothing is observed.
      super(bindingComponent, view, 0, (ImageView)bindings[1], (ConstraintLayout)bindings[0], (ProgressBar)bindings[3], (TextView)bindings[4], (TextView)bindings[2]);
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
         // Setting bit 1 makes hasPendingBindings true until the next executeBindings.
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
      // Only the flag is cleared; no view is written.
      synchronized(this) {
         this.mDirtyFlags = 0L;
      }
   }
}
