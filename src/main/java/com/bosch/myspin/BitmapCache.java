package com.bosch.myspin;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.bosch.myspin.serversdk.resource.ResourceLoader;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.HashMap;

/**
 * Static cache keyed by resource id, shared by all callers. The HashMap is not synchronized.
 */
public class BitmapCache extends ResourceLoader {
   /**
    * Cache for loaded bitmaps.
    */
   @SuppressLint("UseSparseArrays")
   private static final HashMap<Integer, Bitmap> bitmaps = new HashMap<>();


   /**
    * Loads bitmap from native resource and stores in bitmap cache.
    *
    * @param dm : current DisplayMetrics (its density is the target density)
    * @param resourceId : id of resource to load
    * @return resource or null if it can't be loaded
    */
   public static Bitmap loadBitmap(DisplayMetrics dm, int resourceId) {
      try {
         // If loadBitmapJNI returns null, that null is cached too. The load is then not retried
         // until clearCache().
         if (!bitmaps.containsKey(resourceId)) {
            final BitmapFactory.Options opt = new BitmapFactory.Options();
            // Scaling is turned off, and the target density is taken from dm before the native
            // load.
            opt.inScaled = false;
            opt.inTargetDensity = dm.densityDpi;
            final Bitmap b = loadBitmapJNI(resourceId, opt);
            bitmaps.put(resourceId, b);
         }
         return bitmaps.get(resourceId);
      } catch (UnsatisfiedLinkError e) {
         // Only logged on a Dalvik VM. Elsewhere, null comes back silently.
         if ("Dalvik".equals(System.getProperty("java.vm.name"))) {
            Logger
                  .logError(Logger.LogComponent.UI, "BitmapId/loadBitmap cannot load bitmap: " + resourceId, e);
         }
         return null;
      }
   }


   /**
    * Clears cached bitmaps.
    */
   public static void clearCache() {
      bitmaps.clear();
   }
}
