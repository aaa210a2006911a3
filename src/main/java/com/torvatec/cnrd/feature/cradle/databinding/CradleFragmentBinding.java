/*
 * Binds a bike info screen, with eight included tile bindings, two separators, an image and six
 * guidelines, to a BikeInfoViewModel2 and a loading flag. Setting loading or the view model marks
 * a dirty bit and requests a rebind. Each of the eight LiveData texts read from the view model is
 * registered in its own local field slot, 0 to 7, whose change handler marks that slot's bit.
 * executeBindings copies and clears the bits, reads the changed LiveData values, moves the
 * guidelines and sets visibility from loading, sets tile icons and titles only after invalidation,
 * and passes each text to one tile's subtitle before running the tiles' own bindings.
 * Invalidation, the lifecycle owner and pending-binding checks are forwarded to all eight tiles.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torvatec.cnrd.feature.cradle.CradleBindingIds;
import com.torvatec.cnrd.feature.cradle.CradleLayoutIds;
import com.torvatec.cnrd.feature.cradle.CradleResourceIds2;
import com.torvatec.cnrd.feature.cradle.DrawableRes;
import com.torvatec.cnrd.feature.cradle.LayoutRes;
import com.torvatec.connride.feature.cradle.ui.fragment.bikeinfo.widget.WidgetBindingsKt;
import com.torvatec.connride.feature.cradle.viewmodels.BikeInfoViewModel2;

/**
 * The guideline, separator-view and image fields used below are declared by CradleGuidelineBinding
 * and assigned through the super constructor.
 */
public class CradleFragmentBinding extends CradleGuidelineBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;

    private final ConstraintLayout rootLayout;

    /**
     * Each tile container holds one included tile layout. Container N and binding N come from the
     * same include entry in the static block.
     */
    private final RelativeLayout tileContainer1;
    private final CradleTextBinding tileBinding1;

    private final RelativeLayout tileContainer2;
    private final CradleTextBinding tileBinding2;

    private final RelativeLayout tileContainer3;
    private final CradleTextBinding tileBinding3;

    private final RelativeLayout tileContainer4;
    private final CradleTextBinding tileBinding4;

    private final RelativeLayout tileContainer5;
    private final CradleTextBinding tileBinding5;

    /**
     * Both separators follow the same visibility as imageView and are gone while loading.
     */
    private final ImageView leftSeparator;
    private final ImageView rightSeparator;

    private final RelativeLayout tileContainer6;
    private final CradleTextBinding tileBinding6;

    private final RelativeLayout tileContainer7;
    private final CradleTextBinding tileBinding7;

    private final RelativeLayout tileContainer8;
    private final CradleTextBinding tileBinding8;
    /**
     * Bits 0x1 to 0x80 are LiveData slots 0 to 7 (total mileage, rear tire pressure, front tire
     * pressure, average consumption, fuel level, engine temperature, range, trip meter), 0x100 is
     * loading, 0x200 is the view model and 0x400 is full invalidation. The initial -1 is replaced
     * by 0x400 in the constructor.
     */
    private long dirtyFlags = -1L;

    static {
        // There are 30 binding slots in total. Entries 7 to 14 are containers that each include
        // the tile layout, and the included binding is stored at index 18 to 25. For example,
        // container 10 yields binding 21, which becomes tileBinding1.
        includes = new ViewDataBinding.IncludedLayouts(30);
        includes.setIncludes(7, new String[] {"view_cradle_bike_info_tile"}, new int[] {18}, new int[] {CradleLayoutIds.tileLayoutId});
        includes.setIncludes(8, new String[] {"view_cradle_bike_info_tile"}, new int[] {19}, new int[] {CradleLayoutIds.tileLayoutId});
        includes.setIncludes(9, new String[] {"view_cradle_bike_info_tile"}, new int[] {20}, new int[] {CradleLayoutIds.tileLayoutId});
        includes.setIncludes(10, new String[] {"view_cradle_bike_info_tile"}, new int[] {21}, new int[] {CradleLayoutIds.tileLayoutId});
        includes.setIncludes(11, new String[] {"view_cradle_bike_info_tile"}, new int[] {22}, new int[] {CradleLayoutIds.tileLayoutId});
        includes.setIncludes(12, new String[] {"view_cradle_bike_info_tile"}, new int[] {23}, new int[] {CradleLayoutIds.tileLayoutId});
        includes.setIncludes(13, new String[] {"view_cradle_bike_info_tile"}, new int[] {24}, new int[] {CradleLayoutIds.tileLayoutId});
        includes.setIncludes(14, new String[] {"view_cradle_bike_info_tile"}, new int[] {25}, new int[] {CradleLayoutIds.tileLayoutId});
        // These four views have no binding tag and are found by id instead, landing at indices 26
        // to 29.
        viewIds = new SparseIntArray();
        viewIds.put(LayoutRes.guidelineSeparatorId, 26);
        viewIds.put(LayoutRes.separatorViewId, 27);
        viewIds.put(LayoutRes.dividerViewId, 28);
        viewIds.put(LayoutRes.guidelineTrackId, 29);
    }

    public CradleFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // The count 30 must match the largest index used here plus one, because the constructor
        // casts bindings[0] to bindings[29].
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 30, includes, viewIds));
    }

    private CradleFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 is the number of local field slots, one per observed LiveData text, matching slots
        // 0 to 7 used in onFieldChange and executeBindings.
        super(bindingComponent, root, 8
                , (Guideline) bindings[2]
                , (Guideline) bindings[26]
                , (View) bindings[28]
                , (View) bindings[27]
                , (Guideline) bindings[1]
                , (Guideline) bindings[3]
                , (Guideline) bindings[4]
                , (Guideline) bindings[29]
                , (Guideline) bindings[5]
                , (Guideline) bindings[6]
                , (ImageView) bindings[15]
        );
        // Tags were used only to locate views and are cleared once the views are held.
        this.guidelineOne.setTag(null);
        this.guidelineTwo.setTag(null);
        this.guidelineThree.setTag(null);
        this.guidelineFour.setTag(null);
        this.guidelineFive.setTag(null);
        this.guidelineSix.setTag(null);
        this.imageView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tileContainer1 = (RelativeLayout) bindings[10];
        this.tileContainer1.setTag(null);
        this.tileBinding1 = (CradleTextBinding) bindings[21];
        // Registering each tile as a contained binding ties it to this binding as its parent, so
        // it is driven by this binding's rebinds rather than on its own.
        setContainedBinding(this.tileBinding1);
        this.tileContainer2 = (RelativeLayout) bindings[11];
        this.tileContainer2.setTag(null);
        this.tileBinding2 = (CradleTextBinding) bindings[22];
        setContainedBinding(this.tileBinding2);
        this.tileContainer3 = (RelativeLayout) bindings[12];
        this.tileContainer3.setTag(null);
        this.tileBinding3 = (CradleTextBinding) bindings[23];
        setContainedBinding(this.tileBinding3);
        this.tileContainer4 = (RelativeLayout) bindings[13];
        this.tileContainer4.setTag(null);
        this.tileBinding4 = (CradleTextBinding) bindings[24];
        setContainedBinding(this.tileBinding4);
        this.tileContainer5 = (RelativeLayout) bindings[14];
        this.tileContainer5.setTag(null);
        this.tileBinding5 = (CradleTextBinding) bindings[25];
        setContainedBinding(this.tileBinding5);
        this.leftSeparator = (ImageView) bindings[16];
        this.leftSeparator.setTag(null);
        this.rightSeparator = (ImageView) bindings[17];
        this.rightSeparator.setTag(null);
        this.tileContainer6 = (RelativeLayout) bindings[7];
        this.tileContainer6.setTag(null);
        this.tileBinding6 = (CradleTextBinding) bindings[18];
        setContainedBinding(this.tileBinding6);
        this.tileContainer7 = (RelativeLayout) bindings[8];
        this.tileContainer7.setTag(null);
        this.tileBinding7 = (CradleTextBinding) bindings[19];
        setContainedBinding(this.tileBinding7);
        this.tileContainer8 = (RelativeLayout) bindings[9];
        this.tileContainer8.setTag(null);
        this.tileBinding8 = (CradleTextBinding) bindings[20];
        setContainedBinding(this.tileBinding8);
        // invalidateAll must come last, because it calls methods on all eight tile bindings, and
        // those fields are only set just above.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Every handler follows the same pattern: it reacts only when fieldId equals labelBindingId,
     * marks its slot's bit and returns true so a rebind is scheduled. Any other fieldId returns
     * false, and no rebind is scheduled. This one serves slot 3, average consumption, and marks
     * bit 0x8.
     */
    private boolean onTileTitleChanged(MutableLiveData<String> TileLiveData, int fieldId) {
        if (fieldId != CradleBindingIds.labelBindingId) {
            return false;
        }
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        return true;
    }

    /**
     * Slot 6, range text: marks 0x40.
     */
    private boolean onTileValueChanged(MutableLiveData<String> TileLiveData, int fieldId) {
        if (fieldId != CradleBindingIds.labelBindingId) {
            return false;
        }
        synchronized(this) {
            dirtyFlags |= 0x40L;
        }
        return true;
    }

    /**
     * Slot 7, trip meter text: marks 0x80.
     */
    private boolean onTileUnitChanged(MutableLiveData<String> TileLiveData, int fieldId) {
        if (fieldId != CradleBindingIds.labelBindingId) {
            return false;
        }
        synchronized(this) {
            dirtyFlags |= 0x80L;
        }
        return true;
    }

    /**
     * Slot 4, fuel level text: marks 0x10.
     */
    private boolean onTileSubtitleChanged(MutableLiveData<String> TileLiveData, int fieldId) {
        if (fieldId != CradleBindingIds.labelBindingId) {
            return false;
        }
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        return true;
    }

    /**
     * Slot 1, rear tire pressure text: marks 0x2.
     */
    private boolean onTileLabelChanged(MutableLiveData<String> TileLiveData, int fieldId) {
        if (fieldId != CradleBindingIds.labelBindingId) {
            return false;
        }
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        return true;
    }

    /**
     * Slot 2, front tire pressure text: marks 0x4.
     */
    private boolean onTileIconChanged(MutableLiveData<String> TileLiveData, int fieldId) {
        if (fieldId != CradleBindingIds.labelBindingId) {
            return false;
        }
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        return true;
    }

    /**
     * Slot 5, engine temperature text: marks 0x20.
     */
    private boolean onTileColorChanged(MutableLiveData<String> TileLiveData, int fieldId) {
        if (fieldId != CradleBindingIds.labelBindingId) {
            return false;
        }
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        return true;
    }

    /**
     * Slot 0, total mileage text: marks 0x1.
     */
    private boolean onTileStateChanged(MutableLiveData<String> TileLiveData, int fieldId) {
        if (fieldId != CradleBindingIds.labelBindingId) {
            return false;
        }
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true if this binding has any bit set, or if any tile has pending work. It checks
        // this binding's own bits first and stops at the first tile that reports pending work.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (this.tileBinding6.hasPendingBindings()) {
            return true;
        }
        if (this.tileBinding7.hasPendingBindings()) {
            return true;
        }
        if (this.tileBinding8.hasPendingBindings()) {
            return true;
        }
        if (this.tileBinding1.hasPendingBindings()) {
            return true;
        }
        if (this.tileBinding2.hasPendingBindings()) {
            return true;
        }
        if (this.tileBinding3.hasPendingBindings()) {
            return true;
        }
        if (this.tileBinding4.hasPendingBindings()) {
            return true;
        }
        return this.tileBinding5.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Plain assignment: 0x400 is contained in every mask used in executeBindings, so other
            // pending bits are unnecessary. Each tile is then invalidated too, so the tiles rebind
            // their own views.
            dirtyFlags = 0x400L;
        }
        this.tileBinding6.invalidateAll();
        this.tileBinding7.invalidateAll();
        this.tileBinding8.invalidateAll();
        this.tileBinding1.invalidateAll();
        this.tileBinding2.invalidateAll();
        this.tileBinding3.invalidateAll();
        this.tileBinding4.invalidateAll();
        this.tileBinding5.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable is settable by id; loading and the view model come only through the typed
        // setters.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateLiveDataRegistration in executeBindings.
        // Each case casts the object to MutableLiveData<String> and returns its handler's result,
        // and an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onTileStateChanged((MutableLiveData<String>) object, fieldId);
            case 1 :
                return onTileLabelChanged((MutableLiveData<String>) object, fieldId);
            case 2 :
                return onTileIconChanged((MutableLiveData<String>) object, fieldId);
            case 3 :
                return onTileTitleChanged((MutableLiveData<String>) object, fieldId);
            case 4 :
                return onTileSubtitleChanged((MutableLiveData<String>) object, fieldId);
            case 5 :
                return onTileColorChanged((MutableLiveData<String>) object, fieldId);
            case 6 :
                return onTileValueChanged((MutableLiveData<String>) object, fieldId);
            case 7 :
                return onTileUnitChanged((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // The data binding library observes registered LiveData only once a lifecycle owner is
        // set. The owner is therefore set here and on each tile binding as well.
        super.setLifecycleOwner(lifecycleOwner);
        this.tileBinding6.setLifecycleOwner(lifecycleOwner);
        this.tileBinding7.setLifecycleOwner(lifecycleOwner);
        this.tileBinding8.setLifecycleOwner(lifecycleOwner);
        this.tileBinding1.setLifecycleOwner(lifecycleOwner);
        this.tileBinding2.setLifecycleOwner(lifecycleOwner);
        this.tileBinding3.setLifecycleOwner(lifecycleOwner);
        this.tileBinding4.setLifecycleOwner(lifecycleOwner);
        this.tileBinding5.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setLoading(boolean loading) {
        // Marks 0x100, which drives guidelines, visibility and the tile flags through the 0x500
        // mask.
        this.loading = loading;
        synchronized(this) {
            dirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(CradleBindingIds.loadingBindingId);
        super.requestRebind();
    }

    @Override
    public void setViewModel(BikeInfoViewModel2 viewModel) {
        // Marks 0x200, which is part of every LiveData mask (0x6xx), so a new view model makes all
        // eight texts be looked up and registered again.
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(CradleBindingIds.viewModelBindingId);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int tileDrawable4 = 0;
        int tileDrawable1 = 0;
        int tileDrawable2 = 0;
        int tileDrawable3 = 0;
        int tileDrawable8 = 0;
        int tileDrawable5 = 0;
        int tileDrawable67 = 0;
        int visibility = 0;
        float guidelineOnePercent = 0;
        float guidelineTwoPercent = 0;
        float guidelineFourPercent = 0;
        float guidelineFivePercent = 0;
        String tileLabel4 = null;
        String tileLabel1 = null;
        String tileLabel2 = null;
        String tileLabel3 = null;
        String tileLabel8 = null;
        String tileLabel5 = null;
        String tileLabel67 = null;
        String tileValue = null;
        synchronized (this) {
            // Bits are copied and cleared under the lock, so a handler or setter firing during
            // this pass sets a bit that the next pass picks up.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean loading = this.loading;
        BikeInfoViewModel2 viewModel = this.viewModel;
        // Tile icons and titles never change, so they are only bound after invalidateAll()
        if ((dirtyFlags & 0x400L) != 0) {
            // Tiles 6 and 7 share one drawable, which is why a single local value feeds both.
            tileDrawable4 = DrawableRes.tile4Number;
            tileDrawable1 = DrawableRes.tile1Number;
            tileDrawable2 = DrawableRes.tile2Number;
            tileDrawable3 = DrawableRes.tile3Number;
            tileDrawable8 = DrawableRes.tile8Number;
            tileDrawable5 = DrawableRes.tile5Number;
            tileDrawable67 = DrawableRes.tile6And7Number;
        }
        // The 0x500 mask means loading changed or everything was invalidated.
        if ((dirtyFlags & 0x500L) != 0) {
            if ((dirtyFlags & 0x500L) != 0) {
                if (loading) {
                    dirtyFlags |= 0x1000L | 0x4000L | 0x10000L | 0x40000L | 0x100000;
                } else {
                    dirtyFlags |= 0x800L | 0x2000L | 0x8000L | 0x20000L | 0x80000;
                }
            }
            // For loading true the values are guidelineOne 1.0, Two 0.0, Four 0.25, Five 0.75 and
            // visibility 8 (GONE). For loading false they are 0.9, 0.1, 0.3, 0.7 and 0 (VISIBLE).
            guidelineFourPercent = loading ? 0.25f : 0.3f;
            guidelineTwoPercent = loading ? 0.0f : 0.1f;
            visibility = loading ? 8 : 0;
            guidelineFivePercent = loading ? 0.75f : 0.7f;
            guidelineOnePercent = loading ? 1.0f : 0.9f;
        }
        // The mask 0x601 covers a full invalidation, a new view model, or a change in slot 0. A
        // null view model yields null LiveData, and the text stays null.
        if ((dirtyFlags & 0x601L) != 0) {
            LiveData<String> Data;
            if (viewModel != null) {
                Data = viewModel.getTotalMileageText();
            } else {
                Data = null;
            }
            // Registering in slot 0 makes a later value change call onFieldChange(0, ...), which
            // sets 0x1 so the next pass re-reads this text. Passing null clears the slot, so a
            // replaced view model's LiveData is no longer followed.
            updateLiveDataRegistration(0, Data);
            if (Data != null) {
                // getValue can still be null before the LiveData has a value, and in that case the
                // tile's subtitle is set to null.
                tileLabel4 = Data.getValue();
            }
        }
        if ((dirtyFlags & 0x602L) != 0) {
            LiveData<String> Data;
            if (viewModel != null) {
                Data = viewModel.getRearTirePressureText();
            } else {
                Data = null;
            }
            updateLiveDataRegistration(1, Data);
            if (Data != null) {
                tileLabel1 = Data.getValue();
            }
        }
        if ((dirtyFlags & 0x604L) != 0) {
            LiveData<String> Data;
            if (viewModel != null) {
                Data = viewModel.getFrontTirePressureText();
            } else {
                Data = null;
            }
            updateLiveDataRegistration(2, Data);
            if (Data != null) {
                tileLabel2 = Data.getValue();
            }
        }
        if ((dirtyFlags & 0x608L) != 0) {
            LiveData<String> Data;
            if (viewModel != null) {
                Data = viewModel.getAverageConsumptionText();
            } else {
                Data = null;
            }
            updateLiveDataRegistration(3, Data);
            if (Data != null) {
                tileLabel3 = Data.getValue();
            }
        }
        if ((dirtyFlags & 0x610L) != 0) {
            LiveData<String> Data;
            if (viewModel != null) {
                Data = viewModel.getFuelLevelText();
            } else {
                Data = null;
            }
            updateLiveDataRegistration(4, Data);
            if (Data != null) {
                tileLabel8 = Data.getValue();
            }
        }
        if ((dirtyFlags & 0x620L) != 0) {
            LiveData<String> Data;
            if (viewModel != null) {
                Data = viewModel.getEngineTemperatureText();
            } else {
                Data = null;
            }
            updateLiveDataRegistration(5, Data);
            if (Data != null) {
                tileLabel5 = Data.getValue();
            }
        }
        if ((dirtyFlags & 0x640L) != 0) {
            LiveData<String> Data;
            if (viewModel != null) {
                Data = viewModel.getRangeText();
            } else {
                Data = null;
            }
            updateLiveDataRegistration(6, Data);
            if (Data != null) {
                tileValue = Data.getValue();
            }
        }
        if ((dirtyFlags & 0x680L) != 0) {
            LiveData<String> Data;
            if (viewModel != null) {
                Data = viewModel.getTripMeterText();
            } else {
                Data = null;
            }
            updateLiveDataRegistration(7, Data);
            if (Data != null) {
                tileLabel67 = Data.getValue();
            }
        }
        // guidelineThree reuses the guidelineTwo percent and guidelineSix reuses the guidelineOne
        // percent, so each pair always moves together.
        if ((dirtyFlags & 0x500L) != 0) {
            WidgetBindingsKt.setGuidelinePercent(this.guidelineOne, guidelineOnePercent);
            WidgetBindingsKt.setGuidelinePercent(this.guidelineTwo, guidelineTwoPercent);
            WidgetBindingsKt.setGuidelinePercent(this.guidelineThree, guidelineTwoPercent);
            WidgetBindingsKt.setGuidelinePercent(this.guidelineFour, guidelineFourPercent);
            WidgetBindingsKt.setGuidelinePercent(this.guidelineFive, guidelineFivePercent);
            WidgetBindingsKt.setGuidelinePercent(this.guidelineSix, guidelineOnePercent);
            this.imageView.setVisibility(visibility);
            // Each tile receives loading as its flag, which hides its primary text while loading
            // is true.
            this.tileBinding1.setFlag(loading);
            this.tileBinding2.setFlag(loading);
            this.tileBinding3.setFlag(loading);
            this.tileBinding4.setFlag(loading);
            this.tileBinding5.setFlag(loading);
            this.leftSeparator.setVisibility(visibility);
            this.rightSeparator.setVisibility(visibility);
            this.tileBinding6.setFlag(loading);
            this.tileBinding7.setFlag(loading);
            this.tileBinding8.setFlag(loading);
        }
        // Set only on invalidation: the icons are fixed drawables and the titles are strings
        // loaded through the root view's resources, so a loading or data change never re-sends
        // them.
        if ((dirtyFlags & 0x400L) != 0) {
            this.tileBinding1.setNumber(tileDrawable1);
            this.tileBinding1.setTitle(getRoot().getResources().getString(CradleResourceIds2.tile1Title));
            this.tileBinding2.setNumber(tileDrawable2);
            this.tileBinding2.setTitle(getRoot().getResources().getString(CradleResourceIds2.tile2Title));
            this.tileBinding3.setNumber(tileDrawable3);
            this.tileBinding3.setTitle(getRoot().getResources().getString(CradleResourceIds2.tile3Title));
            this.tileBinding4.setNumber(tileDrawable4);
            this.tileBinding4.setTitle(getRoot().getResources().getString(CradleResourceIds2.tile4Title));
            this.tileBinding5.setNumber(tileDrawable5);
            this.tileBinding5.setTitle(getRoot().getResources().getString(CradleResourceIds2.tile5Title));
            this.tileBinding6.setNumber(tileDrawable67);
            this.tileBinding6.setTitle(getRoot().getResources().getString(CradleResourceIds2.tile6Title));
            this.tileBinding7.setNumber(tileDrawable67);
            this.tileBinding7.setTitle(getRoot().getResources().getString(CradleResourceIds2.tile7Title));
            this.tileBinding8.setNumber(tileDrawable8);
            this.tileBinding8.setTitle(getRoot().getResources().getString(CradleResourceIds2.tile8Title));
        }
        // Tiles 1 to 8 show fuel level, range, average consumption, engine temperature, total
        // mileage, front and rear tire pressure (sharing one number) and trip meter. The pairing goes
        // by mask, not by local variable name.
        if ((dirtyFlags & 0x610L) != 0) {
            // Each subtitle update uses the same mask as the LiveData read that produced its
            // value, so a change in one slot touches exactly one tile.
            this.tileBinding1.setSubtitle(tileLabel8);
        }
        if ((dirtyFlags & 0x640L) != 0) {
            this.tileBinding2.setSubtitle(tileValue);
        }
        if ((dirtyFlags & 0x608L) != 0) {
            this.tileBinding3.setSubtitle(tileLabel3);
        }
        if ((dirtyFlags & 0x620L) != 0) {
            this.tileBinding4.setSubtitle(tileLabel5);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            this.tileBinding5.setSubtitle(tileLabel4);
        }
        if ((dirtyFlags & 0x604L) != 0) {
            this.tileBinding6.setSubtitle(tileLabel2);
        }
        if ((dirtyFlags & 0x602L) != 0) {
            this.tileBinding7.setSubtitle(tileLabel1);
        }
        if ((dirtyFlags & 0x680L) != 0) {
            this.tileBinding8.setSubtitle(tileLabel67);
        }
        // Runs each tile's pending bindings within this pass, so the flag, number, title and
        // subtitle set above reach the tile views without waiting for a separate frame.
        ViewDataBinding.executeBindingsOn(this.tileBinding6);
        ViewDataBinding.executeBindingsOn(this.tileBinding7);
        ViewDataBinding.executeBindingsOn(this.tileBinding8);
        ViewDataBinding.executeBindingsOn(this.tileBinding1);
        ViewDataBinding.executeBindingsOn(this.tileBinding2);
        ViewDataBinding.executeBindingsOn(this.tileBinding3);
        ViewDataBinding.executeBindingsOn(this.tileBinding4);
        ViewDataBinding.executeBindingsOn(this.tileBinding5);
    }
}
