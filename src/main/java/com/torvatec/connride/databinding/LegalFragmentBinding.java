/*
 * Looks up the views of the legal texts screen and exposes them to the fragment. The fragment
 * shows a document in the web view or plain content text with an optional button, and a footer
 * with the accept checkbox. The button is wrapped in ButtonLayout so callers set its title and
 * listener through two methods. The layout binds no variables, so the one pass set up in the
 * constructor only clears the dirty flag.
 */
package com.torvatec.connride.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * Binding of the legal texts screen (legal_info_fragment): its toolbar, the web view with the document or the plain content text with its optional button, and the footer with the accept checkbox.
 */
public class LegalFragmentBinding extends ViewDataBinding {
    /**
     * Slot 0 is the root. The six ids map to slots 1 to 6 in the order the constructor casts them.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.web_view, 2);
        sViewsWithIds.put(R.id.content_text, 3);
        sViewsWithIds.put(R.id.button_layout, 4);
        sViewsWithIds.put(R.id.footer, 5);
        sViewsWithIds.put(R.id.accept_checkbox, 6);
    }

    @NonNull
    public final CenteredToolbar toolbar;
    @NonNull
    public final WebView webView;
    @NonNull
    public final TextView contentText;
    @NonNull
    public final ButtonLayout buttonLayout;
    @NonNull
    public final LinearLayout footer;
    @NonNull
    public final CheckBox acceptCheckbox;

    /**
     * All bits set until the constructor's invalidateAll lowers it to 1.
     */
    private long mDirtyFlags = -1L;

    public LegalFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // Asks for seven slots, the root plus six ids, with no included layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private LegalFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.toolbar = (CenteredToolbar) bindings[1];
        this.webView = (WebView) bindings[2];
        this.contentText = (TextView) bindings[3];
        // The button_layout slot must hold a Button, because it is cast before being wrapped. The
        // wrapper keeps that same Button instance.
        this.buttonLayout = new ButtonLayout((Button) bindings[4]);
        this.footer = (LinearLayout) bindings[5];
        this.acceptCheckbox = (CheckBox) bindings[6];
        ((LinearLayout) bindings[0]).setTag(null);
        // Tags the root with this binding so the binding can be found from the view.
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static LegalFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default component, so the caller supplies only an inflater, an optional
        // parent and whether to attach.
        return ViewDataBinding.inflateInternal(inflater, R.layout.legal_info_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LegalFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /** The optional button under the content text. */
    public static final class ButtonLayout {
        /**
         * The same view as slot 4 of the mapped bindings.
         */
        @NonNull
        public final Button button;

        ButtonLayout(Button button) {
            this.button = button;
        }

        /**
         * Passing null removes any click listener set before.
         */
        public void setClickListener(@Nullable View.OnClickListener listener) {
            button.setOnClickListener(listener);
        }

        /**
         * Passing null leaves the button showing no text, since TextView treats null text as
         * empty.
         */
        public void setTitle(@Nullable String title) {
            button.setText(title);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, because the screen's layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No view depends on a variable, so clearing the flag is the whole pass.
            mDirtyFlags = 0L;
        }
    }
}
