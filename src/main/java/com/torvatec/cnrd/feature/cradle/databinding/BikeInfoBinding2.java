/*
 * Binds a bike-info layout to an AccelerationViewModel's ten LiveData values and to a boolean
 * enabled switch. Setters and LiveData callbacks only set bits in mDirtyFlags under the object's
 * lock and request a rebind. executeBindings later takes and clears those bits and pushes only the
 * affected values into text views, widgets, guidelines and icons. Each LiveData is registered to a
 * fixed local slot from 0 to 9 inside executeBindings, and onFieldChange maps that slot back to
 * its dirty bit, so the slot numbers in both places must agree.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torvatec.cnrd.feature.cradle.CradleBindingIds;
import com.torvatec.cnrd.feature.cradle.LayoutRes;
import com.torvatec.connride.feature.cradle.ui.fragment.bikeinfo.widget.BikeInfoAngleWidget;
import com.torvatec.connride.feature.cradle.ui.fragment.bikeinfo.widget.BikeInfoDeAccelerationWidget;
import com.torvatec.connride.feature.cradle.ui.fragment.bikeinfo.widget.WidgetBindingsKt;
import com.torvatec.connride.feature.cradle.viewmodels.AccelerationViewModel;

public class BikeInfoBinding2 extends BikeInfoBinding {
   private static final ViewDataBinding.IncludedLayouts sIncludes;
   /**
    * Maps layout ids of views without binding expressions to their index in the 27-entry bindings
    * array; indices 17 to 26 hold the guidelines, barrier and labels, and mapBindings finds the
    * other indices from the layout's binding tags.
    */
   private static final SparseIntArray sViewsWithIds;
   private final ImageView angleIcon;
   private final ImageView arrowIcon;
   private final ImageView warningIcon;
   private final ImageView gearIcon;
   private final ConstraintLayout rootLayout5;
   /**
    * One bit per source of change, guarded by synchronized(this): bits 1 to 512 are LiveData slots
    * 0 to 9 in order, 1024 is enabled, 2048 is the view model and 4096 is a full invalidation.
    */
   private long mDirtyFlags;

   static {
      sIncludes = null;
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(LayoutRes.bikeInfoFirstGuideline, 17);
      sViewsWithIds.put(LayoutRes.bikeInfoSecondGuideline, 18);
      sViewsWithIds.put(LayoutRes.bikeInfoThirdGuideline, 19);
      sViewsWithIds.put(LayoutRes.bikeInfoFourthGuideline, 20);
      sViewsWithIds.put(LayoutRes.bikeInfoFifthGuideline, 21);
      sViewsWithIds.put(LayoutRes.bikeInfoBarrier, 22);
      sViewsWithIds.put(LayoutRes.bikeInfoFirstLabel, 23);
      sViewsWithIds.put(LayoutRes.bikeInfoSecondLabel, 24);
      sViewsWithIds.put(LayoutRes.bikeInfoThirdLabel, 25);
      sViewsWithIds.put(LayoutRes.bikeInfoFourthLabel, 26);
   }

   public BikeInfoBinding2(DataBindingComponent bindingComponent, View view) {
      // 27 is the array size, one entry for each index from 0 to 26 that the private constructor
      // reads.
      this(bindingComponent, view, mapBindings(bindingComponent, view, 27, sIncludes, sViewsWithIds));
   }

   private BikeInfoBinding2(DataBindingComponent bindingComponent, View view, Object[] bindings) {
      // The 10 passed up is the number of LiveData slots this binding observes; each cast assumes
      // the layout puts that view type at that index.
      super(bindingComponent, view, 10, (TextView)bindings[26], (ConstraintLayout)bindings[15], (TextView)bindings[25], (TextView)bindings[16], (Barrier)bindings[22], (BikeInfoDeAccelerationWidget)bindings[7], (BikeInfoAngleWidget)bindings[2], (BikeInfoDeAccelerationWidget)bindings[6], (ConstraintLayout)bindings[13], (TextView)bindings[23], (TextView)bindings[14], (TextView)bindings[24], (Guideline)bindings[1], (Guideline)bindings[20], (Guideline)bindings[17], (Guideline)bindings[21], (Guideline)bindings[18], (Guideline)bindings[19], (TextView)bindings[5], (ImageView)bindings[10], (Guideline)bindings[3], (ImageView)bindings[11]);
      // All bits set keeps hasPendingBindings true until the first pass; invalidateAll below
      // narrows the flags to 4096.
      this.mDirtyFlags = -1L;
      this.rootLayout.setTag((Object)null);
      this.titleText.setTag((Object)null);
      this.accelerationWidget.setTag((Object)null);
      this.angleWidget.setTag((Object)null);
      this.decelerationWidget.setTag((Object)null);
      this.detailsLayout.setTag((Object)null);
      this.speedText.setTag((Object)null);
      this.startGuideline.setTag((Object)null);
      this.unitText.setTag((Object)null);
      this.arrowImage.setTag((Object)null);
      this.endGuideline.setTag((Object)null);
      this.rootLayout5 = (ConstraintLayout)bindings[0];
      this.rootLayout5.setTag((Object)null);
      this.angleIcon = (ImageView)bindings[12];
      this.angleIcon.setTag((Object)null);
      this.arrowIcon = (ImageView)bindings[4];
      this.arrowIcon.setTag((Object)null);
      this.warningIcon = (ImageView)bindings[8];
      this.warningIcon.setTag((Object)null);
      this.gearIcon = (ImageView)bindings[9];
      this.gearIcon.setTag((Object)null);
      this.iconImage.setTag((Object)null);
      this.setRootTag(view);
      // Schedules the first pass, so the views are filled even before a view model is set.
      this.invalidateAll();
   }

   /**
    * Slot 9 handler, fed by getPositiveG: a whole-object change sets bit 512; any other field id
    * returns false and leaves the flags as they were.
    */
   private boolean onChangeTiltValue(MutableLiveData<Float> tiltValue, int fieldId) {
      if (fieldId == CradleBindingIds._all) {
         synchronized(this) {
            this.mDirtyFlags |= 512L;
            return true;
         }
      }
      return false;
   }

   /**
    * Slot 4, getMaxPositiveG, shown as the acceleration widget's high score; bit 16.
    */
   private boolean onChangeSpeedValue(MutableLiveData<Float> speedValue, int fieldId) {
      if (fieldId == CradleBindingIds._all) {
         synchronized(this) {
            this.mDirtyFlags |= 16L;
            return true;
         }
      }
      return false;
   }

   /**
    * Slot 0, getPositiveGText, shown in titleText; bit 1.
    */
   private boolean onChangeHeadline(MutableLiveData<String> headline, int fieldId) {
      if (fieldId == CradleBindingIds._all) {
         synchronized(this) {
            this.mDirtyFlags |= 1L;
            return true;
         }
      }
      return false;
   }

   /**
    * Slot 6, getRollAngle, the first value passed to setAngleValues; bit 64.
    */
   private boolean onChangeDistanceValue(MutableLiveData<Float> distanceValue, int fieldId) {
      if (fieldId == CradleBindingIds._all) {
         synchronized(this) {
            this.mDirtyFlags |= 64L;
            return true;
         }
      }
      return false;
   }

   /**
    * Slot 2, getMaxG, the last value passed to setAngleValues; bit 4.
    */
   private boolean onChangeBrakeValue(MutableLiveData<Float> brakeValue, int fieldId) {
      if (fieldId == CradleBindingIds._all) {
         synchronized(this) {
            this.mDirtyFlags |= 4L;
            return true;
         }
      }
      return false;
   }

   /**
    * Slot 3, getMinG, the middle value passed to setAngleValues; bit 8.
    */
   private boolean onChangeAccelValue(MutableLiveData<Float> accelValue, int fieldId) {
      if (fieldId == CradleBindingIds._all) {
         synchronized(this) {
            this.mDirtyFlags |= 8L;
            return true;
         }
      }
      return false;
   }

   /**
    * Slot 8, getNegativeG, the deceleration widget's current value; bit 256.
    */
   private boolean onChangeSteerValue(MutableLiveData<Float> steerValue, int fieldId) {
      if (fieldId == CradleBindingIds._all) {
         synchronized(this) {
            this.mDirtyFlags |= 256L;
            return true;
         }
      }
      return false;
   }

   /**
    * Slot 1, getMaxNegativeG, the deceleration widget's high score; bit 2.
    */
   private boolean onChangeLeanValue(MutableLiveData<Float> leanValue, int fieldId) {
      if (fieldId == CradleBindingIds._all) {
         synchronized(this) {
            this.mDirtyFlags |= 2L;
            return true;
         }
      }
      return false;
   }

   /**
    * Slot 7, getNegativeGText, shown in speedText; bit 128.
    */
   private boolean onChangeCaption(MutableLiveData<String> caption, int fieldId) {
      if (fieldId == CradleBindingIds._all) {
         synchronized(this) {
            this.mDirtyFlags |= 128L;
            return true;
         }
      }
      return false;
   }

   /**
    * Slot 5, getLeanAngleAvailable, which drives the angle widget's alpha and validity; bit 32.
    */
   private boolean onChangeVisibleFlag(MutableLiveData<Boolean> visibleFlag, int fieldId) {
      if (fieldId == CradleBindingIds._all) {
         synchronized(this) {
            this.mDirtyFlags |= 32L;
            return true;
         }
      }
      return false;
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
         // Assigning instead of OR-ing is enough, because every mask tested in executeBindings
         // includes 4096.
         this.mDirtyFlags = 4096L;
      }

      this.requestRebind();
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
       // Returns false for every id; enabled and viewModel are set through the typed setters
       // below.
       return false;
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // Cases must match the slot numbers passed to updateLiveDataRegistration in executeBindings;
      // an unknown slot is ignored.
      switch(localFieldId) {
      case 0:
         return this.onChangeHeadline((MutableLiveData)object, fieldId);
      case 1:
         return this.onChangeLeanValue((MutableLiveData)object, fieldId);
      case 2:
         return this.onChangeBrakeValue((MutableLiveData)object, fieldId);
      case 3:
         return this.onChangeAccelValue((MutableLiveData)object, fieldId);
      case 4:
         return this.onChangeSpeedValue((MutableLiveData)object, fieldId);
      case 5:
         return this.onChangeVisibleFlag((MutableLiveData)object, fieldId);
      case 6:
         return this.onChangeDistanceValue((MutableLiveData)object, fieldId);
      case 7:
         return this.onChangeCaption((MutableLiveData)object, fieldId);
      case 8:
         return this.onChangeSteerValue((MutableLiveData)object, fieldId);
      case 9:
         return this.onChangeTiltValue((MutableLiveData)object, fieldId);
      default:
         return false;
      }
   }

   @Override
   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
      synchronized(this) {
         this.mDirtyFlags |= 1024L;
      }

      this.notifyPropertyChanged(CradleBindingIds.enabled);
      super.requestRebind();
   }

   @Override
   public void setViewModel(AccelerationViewModel viewModel) {
      this.viewModel = viewModel;
      synchronized(this) {
         // Bit 2048 is in every LiveData mask, so a new view model re-registers and re-reads all
         // ten LiveData values.
         this.mDirtyFlags |= 2048L;
      }

      this.notifyPropertyChanged(CradleBindingIds.viewModel);
      super.requestRebind();
   }

   @Override
   protected void executeBindings() {
      // each bit of mDirtyFlags marks one changed observable or variable
      long dirtyFlags = 0L;
      synchronized(this) {
         // Reading and clearing the flags in one locked step means a change that arrives while
         // views are being updated sets a fresh bit and causes another pass instead of being lost.
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }

      boolean enabledValue = this.enabled;
      AccelerationViewModel viewModelValue = this.viewModel;
      float accDeacGuideSafePercent = 0.0F;
      float accDeacGuidePercent = 0.0F;
      float angleGuidePercent = 0.0F;
      int warningVisibility = 0;
      int mainVisibility = 0;
      // Mask 5120 is enabled (1024) plus full invalidation (4096). With enabled true the
      // guidelines get 0.95 and 0.6, the arrow icon is scaled to 0.7, the main layouts are GONE
      // (8) and the icons INVISIBLE (4); with false the values are 0.9, 0.5, scale 1.0 and
      // everything VISIBLE (0).
      if ((dirtyFlags & 5120L) != 0L) {
         if ((dirtyFlags & 5120L) != 0L) {
            if (enabledValue) {
               dirtyFlags |= 65536L | 262144L | 1048576L | 16777216L | 67108864L;
            } else {
               dirtyFlags |= 32768L | 131072L | 524288L | 8388608L | 33554432L;
            }
         }

         accDeacGuideSafePercent = enabledValue ? 0.95F : 0.9F;
         angleGuidePercent = enabledValue ? 0.7F : 1.0F;
         accDeacGuidePercent = enabledValue ? 0.6F : 0.5F;
         mainVisibility = enabledValue ? 8 : 0;
         warningVisibility = enabledValue ? 4 : 0;
      }

      String titleTextValue = null;
      String speedTextValue = null;
      float angleAlpha = 0.0F;
      int angleWarningVisibility = 0;
      float accValue = 0.0F;
      float accelerationValue = 0.0F;
      Boolean angleAvailable = null;
      Float tilt = null;
      Float skewAngle = null;
      Float maxSkewAngle = null;
      float decelerationValue = 0.0F;
      float highDccAge = 0.0F;
      // 7167 is the view model bit, full invalidation and all ten LiveData bits; each inner block
      // reads only its own LiveData, and its view is written later under the same mask, so clean
      // values are never pushed as defaults.
      if ((dirtyFlags & 7167L) != 0L) {
         if ((dirtyFlags & 6145L) != 0L) {
            LiveData<String> headlineData = viewModelValue != null ? viewModelValue.getPositiveGText() : null;
            // Registering each pass moves the observer to the current view model's LiveData; with
            // a null view model, null is passed and the slot's registration is cleared.
            this.updateLiveDataRegistration(0, headlineData);
            if (headlineData != null) {
               titleTextValue = headlineData.getValue();
            }
         }

         if ((dirtyFlags & 6146L) != 0L) {
            LiveData<Float> highDccAgeData = viewModelValue != null ? viewModelValue.getMaxNegativeG() : null;
            this.updateLiveDataRegistration(1, highDccAgeData);
            // safeUnbox turns a missing value into 0, so an unset LiveData shows 0 instead of
            // throwing.
            highDccAge = ViewDataBinding.safeUnbox(highDccAgeData != null ? highDccAgeData.getValue() : null);
         }

         // Mask 6220 covers bits 4, 8 and 64, that is slots 2, 3 and 6; setAngleValues needs all
         // three, so a change to any one re-reads them together.
         if ((dirtyFlags & 6220L) != 0L) {
            LiveData<Float> tiltData = viewModelValue != null ? viewModelValue.getMaxG() : null;
            LiveData<Float> skewAngleData = viewModelValue != null ? viewModelValue.getMinG() : null;
            LiveData<Float> maxSkewAngleData = viewModelValue != null ? viewModelValue.getRollAngle() : null;
            this.updateLiveDataRegistration(2, tiltData);
            this.updateLiveDataRegistration(3, skewAngleData);
            this.updateLiveDataRegistration(6, maxSkewAngleData);
            if (tiltData != null) {
               tilt = tiltData.getValue();
            }

            if (skewAngleData != null) {
               skewAngle = skewAngleData.getValue();
            }

            if (maxSkewAngleData != null) {
               maxSkewAngle = maxSkewAngleData.getValue();
            }
         }

         if ((dirtyFlags & 6160L) != 0L) {
            LiveData<Float> accelData = viewModelValue != null ? viewModelValue.getMaxPositiveG() : null;
            this.updateLiveDataRegistration(4, accelData);
            accValue = ViewDataBinding.safeUnbox(accelData != null ? accelData.getValue() : null);
         }

         if ((dirtyFlags & 6176L) != 0L) {
            LiveData<Boolean> angleAvailableData = viewModelValue != null ? viewModelValue.getLeanAngleAvailable() : null;
            this.updateLiveDataRegistration(5, angleAvailableData);
            if (angleAvailableData != null) {
               angleAvailable = angleAvailableData.getValue();
            }

            // A null or false availability gives alpha 0.4 and makes unitText and arrowIcon
            // VISIBLE; true gives alpha 1.0 and hides both with GONE.
            boolean angleAvailableFlag = ViewDataBinding.safeUnbox(angleAvailable);
            if ((dirtyFlags & 6176L) != 0L) {
               if (angleAvailableFlag) {
                  dirtyFlags |= 16384L | 4194304L;
               } else {
                  dirtyFlags |= 8192L | 2097152L;
               }
            }

            angleAlpha = angleAvailableFlag ? 1.0F : 0.4F;
            angleWarningVisibility = angleAvailableFlag ? 8 : 0;
         }

         if ((dirtyFlags & 6272L) != 0L) {
            LiveData<String> speedData = viewModelValue != null ? viewModelValue.getNegativeGText() : null;
            this.updateLiveDataRegistration(7, speedData);
            if (speedData != null) {
               speedTextValue = speedData.getValue();
            }
         }

         if ((dirtyFlags & 6400L) != 0L) {
            LiveData<Float> decelerationData = viewModelValue != null ? viewModelValue.getNegativeG() : null;
            this.updateLiveDataRegistration(8, decelerationData);
            decelerationValue = ViewDataBinding.safeUnbox(decelerationData != null ? decelerationData.getValue() : null);
         }

         if ((dirtyFlags & 6656L) != 0L) {
            LiveData<Float> highAccelData = viewModelValue != null ? viewModelValue.getPositiveG() : null;
            this.updateLiveDataRegistration(9, highAccelData);
            accelerationValue = ViewDataBinding.safeUnbox(highAccelData != null ? highAccelData.getValue() : null);
         }
      }

      if ((dirtyFlags & 5120L) != 0L) {
         this.rootLayout.setVisibility(mainVisibility);
         WidgetBindingsKt.setBottomLabelHidden(this.angleWidget, enabledValue);
         this.detailsLayout.setVisibility(mainVisibility);
         WidgetBindingsKt.setGuidelinePercent(this.startGuideline, accDeacGuideSafePercent);
         this.arrowImage.setVisibility(warningVisibility);
         WidgetBindingsKt.setGuidelinePercent(this.endGuideline, accDeacGuidePercent);
         this.angleIcon.setVisibility(warningVisibility);
         this.warningIcon.setVisibility(warningVisibility);
         this.gearIcon.setVisibility(warningVisibility);
         this.iconImage.setVisibility(warningVisibility);
         // setScaleX, setScaleY and setAlpha exist on View only from API level 11, hence the
         // guard.
         if (ViewDataBinding.getBuildSdkInt() >= 11) {
            this.arrowIcon.setScaleX(angleGuidePercent);
            this.arrowIcon.setScaleY(angleGuidePercent);
         }
      }

      if ((dirtyFlags & 6145L) != 0L) {
         TextViewBindingAdapter.setText(this.titleText, titleTextValue);
      }

      // The acceleration widget takes its high score from slot 4 and its current value from slot
      // 9, each pushed only when its own bit is dirty.
      if ((dirtyFlags & 6160L) != 0L) {
         WidgetBindingsKt.setHighScore(this.accelerationWidget, accValue);
      }

      if ((dirtyFlags & 6656L) != 0L) {
         WidgetBindingsKt.setValue(this.accelerationWidget, accelerationValue);
      }

      if ((dirtyFlags & 6176L) != 0L) {
         // Passes the boxed Boolean, which may be null, while the alpha and visibilities computed
         // above treat null as false.
         WidgetBindingsKt.setHasValidData(this.angleWidget, angleAvailable);
         this.unitText.setVisibility(angleWarningVisibility);
         this.arrowIcon.setVisibility(angleWarningVisibility);
         if (ViewDataBinding.getBuildSdkInt() >= 11) {
            this.angleWidget.setAlpha(angleAlpha);
         }
      }

      if ((dirtyFlags & 6220L) != 0L) {
         WidgetBindingsKt.setAngleValues(this.angleWidget, maxSkewAngle, skewAngle, tilt);
      }

      // The deceleration widget takes its high score from slot 1 and its current value from slot
      // 8.
      if ((dirtyFlags & 6146L) != 0L) {
         WidgetBindingsKt.setHighScore(this.decelerationWidget, highDccAge);
      }

      if ((dirtyFlags & 6400L) != 0L) {
         WidgetBindingsKt.setValue(this.decelerationWidget, decelerationValue);
      }

      if ((dirtyFlags & 6272L) != 0L) {
         TextViewBindingAdapter.setText(this.speedText, speedTextValue);
      }

   }
}
