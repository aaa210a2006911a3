/*
 * Builds AppCompat alert dialogs whose title and message text use a font loaded from resources.
 * The overridden create() builds the dialog, forces its content view to be created, and only then
 * looks up the text views and sets their typeface.
 */
package com.torvatec.connride.ui.more;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torvatec.connride.StyleRes;
import com.torvatec.connride.ViewIds;

public class FontAlertDialogBuilder extends AlertDialog.Builder {

    /**
     * Uses StyleRes.b as the dialog theme when no theme is given.
     */
    public FontAlertDialogBuilder(Context context) {
        this(context, StyleRes.b);
    }

    public FontAlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();
        // Without this call the content view is not yet created, so the findViewById lookups below
        // would return null and no font would be applied.
        dialog.create();
        applyTypeface(dialog);
        return dialog;
    }

    private void applyTypeface(AlertDialog dialog) {
        Typeface typeface = ResourcesCompat.getFont(dialog.getContext(), ViewIds.firstId);
        TextView titleTV = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        if (titleTV != null) {
            titleTV.setTypeface(typeface);
        }
        // Falls back to the AppCompat title id when the dialog has no message view; if both
        // lookups are null, only the title is restyled.
        TextView dualTextView = dialog.findViewById(android.R.id.message);
        if (dualTextView == null) {
            dualTextView = dialog.findViewById(androidx.appcompat.R.id.title);
        }
        if (dualTextView != null) {
            dualTextView.setTypeface(typeface);
        }
    }
}
