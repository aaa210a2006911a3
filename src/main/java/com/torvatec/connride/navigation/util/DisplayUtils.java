package com.torvatec.connride.navigation.util;

import android.content.res.Resources;

public final class DisplayUtils {

    /**
     * Converts dp to px.
     *
     * @param dp dp value
     * @return px value
     */
    public static int dpToPx(int dp) {
        // Uses the system display density and rounds to the nearest pixel. For example, 10 dp at
        // density 2.0 gives 20 px, and at density 1.5 gives 15 px.
        return dpToPx(dp, Resources.getSystem());
    }

    /** Converts dp to px with the density of [resources]. */
    public static int dpToPx(int dp, Resources resources) {
        return Math.round(dp * resources.getDisplayMetrics().density);
    }
}
