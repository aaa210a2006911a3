/*
 * Wraps the trip preview layout: the info text, the menu's list and a Header object that groups
 * the nine header views. The outer constructor and Header both search the same root, so the
 * header's ids are looked up across the whole layout. inflate never attaches the root; the caller
 * adds it where it is shown.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torvatec.cnrd.feature.cradle.R;

/**
 * View binding of cradle_trip_preview: the track's length and duration, the menu's header and the
 * list of the menu's actions.
 */
public final class CradleTripPreviewBinding implements androidx.viewbinding.ViewBinding {

    /** The menu's header: alert, title, progress, status, detail, active-guidance hint and route info. */
    public static final class Header {
        @NonNull
        public final ImageView alertIcon;
        @NonNull
        public final TextView titleText;
        @NonNull
        public final ProgressBar progressBar;
        @NonNull
        public final TextView statusText;
        @NonNull
        public final TextView detailText;
        @NonNull
        public final TextView activeHint;
        @NonNull
        public final LinearLayout routeInfo;
        @NonNull
        public final TextView distanceText;
        @NonNull
        public final TextView durationText;

        /**
         * Takes the preview's whole root view and finds each of the nine views beneath it by its
         * own id.
         */
        private Header(@NonNull View root) {
            this.alertIcon = root.findViewById(R.id.trip_preview_alert);
            this.titleText = root.findViewById(R.id.trip_preview_title);
            this.progressBar = root.findViewById(R.id.trip_preview_progress);
            this.statusText = root.findViewById(R.id.trip_preview_status);
            this.detailText = root.findViewById(R.id.trip_preview_detail);
            this.activeHint = root.findViewById(R.id.trip_preview_active_hint);
            this.routeInfo = root.findViewById(R.id.trip_preview_route_info);
            this.distanceText = root.findViewById(R.id.trip_preview_distance);
            this.durationText = root.findViewById(R.id.trip_preview_duration);
        }
    }

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView infoText;
    @NonNull
    public final Header menuHeader;
    @NonNull
    public final RecyclerView menuList;

    private CradleTripPreviewBinding(@NonNull LinearLayout rootLayout) {
        this.rootLayout = rootLayout;
        this.infoText = rootLayout.findViewById(R.id.trip_preview_info);
        // Header is built from the same root, after infoText, and keeps no reference to the root.
        this.menuHeader = new Header(rootLayout);
        this.menuList = rootLayout.findViewById(R.id.trip_preview_menu);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static CradleTripPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // The parent only supplies layout parameters; attachToParent is false, so the caller adds
        // the view. The layout's root must be a LinearLayout or the cast throws.
        return new CradleTripPreviewBinding((LinearLayout) inflater.inflate(R.layout.cradle_trip_preview, parent, false));
    }
}
