/*
 * Supplies map, panel, card and polyline code with dimension resource ids, each set from the
 * R.dimen field it names. Every field holds an id, not a size. The pixel value comes only from
 * resolving the id through the Android Resources of the current context, so it follows screen
 * density and resource qualifiers. The private constructor keeps the class a pure namespace.
 */
package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (dimension): each is the id of R.
 */
public final class DimenIds {
    public static final int cardElevationDefault = R.dimen.cardElevationDefault;
    public static final int cardElevationElevated = R.dimen.cardElevationElevated;
    public static final int cardTranslationX = R.dimen.cardTranslationX;
    public static final int dealerCardSelectionOffset = R.dimen.dealerCardSelectionOffset;
    /**
     * Snake_case and camelCase names sit side by side here. panelPeekHeight,
     * dealer_panel_peek_height, location_details_panel_peek_height and peekHeightMin are four
     * distinct resources, so editing one peek height leaves the others unchanged.
     */
    public static final int dealer_panel_peek_height = R.dimen.dealer_panel_peek_height;
    public static final int entireRoutePadding = R.dimen.entireRoutePadding;
    public static final int groupMarkerSize = R.dimen.groupMarkerSize;
    public static final int location_details_panel_peek_height = R.dimen.location_details_panel_peek_height;
    public static final int location_pointer_size = R.dimen.location_pointer_size;
    /**
     * mapButtonsMargin, mapDefaultMargin, mapPadding, map_margin, map_margin_additional and
     * map_padding each point at a different dimension entry, so choose the field by its exact R
     * name when adjusting map insets.
     */
    public static final int mapButtonsMargin = R.dimen.mapButtonsMargin;
    public static final int mapDefaultMargin = R.dimen.mapDefaultMargin;
    public static final int mapDimension = R.dimen.mapDimension;
    public static final int mapPadding = R.dimen.mapPadding;
    public static final int map_margin = R.dimen.map_margin;
    public static final int map_margin_additional = R.dimen.map_margin_additional;
    public static final int map_padding = R.dimen.map_padding;
    public static final int markerLabelTextSize = R.dimen.markerLabelTextSize;
    public static final int panelPeekHeight = R.dimen.panelPeekHeight;
    public static final int peekHeightMin = R.dimen.peekHeightMin;
    public static final int photoMarkerSize = R.dimen.photoMarkerSize;
    /**
     * The polyline widths come in four fields: a line width and an outline width for each of the
     * solid and dotted styles.
     */
    public static final int polylineDottedOutlineWidth = R.dimen.polylineDottedOutlineWidth;
    public static final int polylineDottedWidth = R.dimen.polylineDottedWidth;
    public static final int polylineSolidOutlineWidth = R.dimen.polylineSolidOutlineWidth;
    public static final int polylineSolidWidth = R.dimen.polylineSolidWidth;
    public static final int searchBarMargin = R.dimen.searchBarMargin;
    public static final int status_card_header_height = R.dimen.status_card_header_height;
    public static final int trip_card_swipe_offset = R.dimen.trip_card_swipe_offset;
    public static final int trip_details_divider_margin = R.dimen.trip_details_divider_margin;
    public static final int trip_details_header_margin = R.dimen.trip_details_header_margin;

    private DimenIds() {
    }
}
