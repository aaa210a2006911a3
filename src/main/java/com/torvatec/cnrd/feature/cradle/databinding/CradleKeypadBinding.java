/*
 * Binds the keypad layout so that each of six buttons sends one MmcKey to the current
 * MmcInputController. The constructor creates one IndexedClickListener per button with an index
 * from 1 to 6, executeBindings attaches them on a full rebind, and onItemClick maps the index back
 * to a key. The controller is read afresh on each click, so setInput only needs to store it and
 * the listeners are never replaced.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.cradle.CradleBindingIds;
import com.torvatec.cnrd.feature.cradle.LayoutRes;
import com.torvatec.cnrd.feature.cradle.click.IndexedClickListener;
import com.torvatec.cnrd.feature.cradle.click.IndexedClickListener.ItemClickHandler;
import com.torvatec.connride.feature.cradle.model.input.MmcInputController;
import com.torvatec.connride.feature.cradle.model.input.MmcKey;

public class CradleKeypadBinding extends CradleKeypadBaseBinding implements ItemClickHandler {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Views found by id go to slots 7 to 14. The six buttons at slots 1 to 6 and the root at
        // slot 0 are found by their binding tags instead.
        sViewsWithIds.put(LayoutRes.keypad_container, 7);
        sViewsWithIds.put(LayoutRes.title_text, 8);
        sViewsWithIds.put(LayoutRes.left_long_layout, 9);
        sViewsWithIds.put(LayoutRes.up_layout, 10);
        sViewsWithIds.put(LayoutRes.right_long_layout, 11);
        sViewsWithIds.put(LayoutRes.left_layout, 12);
        sViewsWithIds.put(LayoutRes.down_layout, 13);
        sViewsWithIds.put(LayoutRes.right_layout, 14);
    }
    /**
     * One listener per button, created once in the constructor and attached in executeBindings.
     */
    @NonNull
    private final View.OnClickListener downClickListener;
    @NonNull
    private final View.OnClickListener rightClickListener;
    @NonNull
    private final View.OnClickListener rightLongClickListener;
    @NonNull
    private final View.OnClickListener leftClickListener;
    @NonNull
    private final View.OnClickListener leftLongClickListener;
    @NonNull
    private final View.OnClickListener upClickListener;

    /**
     * Bit 0x1 marks a new input controller and 0x2 a full rebind. The starting value -1 keeps the
     * binding pending until the constructor runs invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public CradleKeypadBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 slots, 0 to 14: the tagged root and buttons plus the eight views mapped by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private CradleKeypadBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots reach the superclass in its parameter order. For example, bindings[5] is the down
        // button and bindings[13] its container; slot 7 fills the LinearLayout parameter.
        super(bindingComponent, root, 0, (TextView) bindings[8], (Button) bindings[5], (RelativeLayout) bindings[13], (LinearLayout) bindings[7], (Button) bindings[1], (RelativeLayout) bindings[9], (ConstraintLayout) bindings[0], (Button) bindings[4], (RelativeLayout) bindings[12], (Button) bindings[6], (RelativeLayout) bindings[14], (Button) bindings[3], (RelativeLayout) bindings[11], (Button) bindings[2], (RelativeLayout) bindings[10]);

        // Clears the binding tags on the root and the buttons now that they are held in fields.
        downButton.setTag(null);

        leftLongButton.setTag(null);

        rootLayout.setTag(null);

        leftButton.setTag(null);

        rightButton.setTag(null);


        rightLongButton.setTag(null);

        upButton.setTag(null);

        setRootTag(root);
        // listeners
        downClickListener = new IndexedClickListener(this, 5);
        rightClickListener = new IndexedClickListener(this, 6);
        rightLongClickListener = new IndexedClickListener(this, 3);
        leftClickListener = new IndexedClickListener(this, 4);
        leftLongClickListener = new IndexedClickListener(this, 1);
        upClickListener = new IndexedClickListener(this, 2);
        // Runs after every listener is assigned, because the pass it schedules attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-rebind bit, the only one that makes executeBindings attach the
            // listeners.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setInput(@Nullable MmcInputController input) {
        // Only stores the controller and sets 0x1. executeBindings acts on 0x2 alone, so the
        // rebind this requests attaches nothing, and the new controller is picked up on the next
        // click.
        this.cradleInput = input;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(CradleBindingIds.input);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copies and clears the flags under the lock, so a flag set during the pass is kept
            // for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Example: after setInput alone, dirtyFlags is 0x1 and 0x1 & 0x2 is 0, so the listeners
        // stay as they are; after invalidateAll it is 0x2 and all six are attached.
        if ((dirtyFlags & 0x2L) != 0) {

            this.downButton.setOnClickListener(this.downClickListener);
            this.leftLongButton.setOnClickListener(this.leftLongClickListener);


            this.leftButton.setOnClickListener(this.leftClickListener);

            this.rightButton.setOnClickListener(this.rightClickListener);
            this.rightLongButton.setOnClickListener(this.rightLongClickListener);
            this.upButton.setOnClickListener(this.upClickListener);
        }
    }

    // Sends the key of the clicked button to the input controller.
    @Override
    public final void onItemClick(int sourceId, View callbackArg_0) {
        // Each case reads cradleInput once into a local and does nothing if it is null, so a click
        // before setInput, or after a null was set, sends no key. An id outside 1 to 6 matches no
        // case and is ignored.
        switch (sourceId) {
            case 1: {
                boolean inputJavaLangObjectNull = false;
                MmcInputController input1 = cradleInput;

                inputJavaLangObjectNull = (input1) != (null);
                if (inputJavaLangObjectNull) {

                    input1.sendFakeKey(MmcKey.LEFT_LONG);
                }
                break;
            }
            case 2: {
                boolean inputJavaLangObjectNull = false;
                MmcInputController input1 = cradleInput;

                inputJavaLangObjectNull = (input1) != (null);
                if (inputJavaLangObjectNull) {

                    input1.sendFakeKey(MmcKey.UP);
                }
                break;
            }
            case 3: {
                boolean inputJavaLangObjectNull = false;
                MmcInputController input1 = cradleInput;

                inputJavaLangObjectNull = (input1) != (null);
                if (inputJavaLangObjectNull) {

                    input1.sendFakeKey(MmcKey.RIGHT_LONG);
                }
                break;
            }
            case 4: {
                boolean inputJavaLangObjectNull = false;
                MmcInputController input1 = cradleInput;

                inputJavaLangObjectNull = (input1) != (null);
                if (inputJavaLangObjectNull) {

                    input1.sendFakeKey(MmcKey.LEFT);
                }
                break;
            }
            case 5: {
                boolean inputJavaLangObjectNull = false;
                MmcInputController input1 = cradleInput;

                inputJavaLangObjectNull = (input1) != (null);
                if (inputJavaLangObjectNull) {

                    input1.sendFakeKey(MmcKey.DOWN);
                }
                break;
            }
            case 6: {
                boolean inputJavaLangObjectNull = false;
                MmcInputController input1 = cradleInput;

                inputJavaLangObjectNull = (input1) != (null);
                if (inputJavaLangObjectNull) {

                    input1.sendFakeKey(MmcKey.RIGHT);
                }
                break;
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts no variable id; setInput is the only way to supply the controller.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
