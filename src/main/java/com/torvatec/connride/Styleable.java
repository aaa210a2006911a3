/*
 * Supplies the attribute arrays and attribute indices used to read custom view XML attributes, all
 * set from R.styleable. A view passes an int[] field to obtainStyledAttributes, then reads each
 * value from the returned TypedArray using the matching index field. Each array field refers to
 * the same object as R.styleable, so writing into it would change R's array too. Index fields are
 * plain positions and carry no view type of their own.
 */
package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (styleable): each is the id of R.
 */
public final class Styleable {
    /**
     * The BaseCenteredToolbar_ indices are positions in BaseCenteredToolbar only; used on another
     * view's TypedArray, they would read an unrelated attribute.
     */
    public static final int[] BaseCenteredToolbar = R.styleable.BaseCenteredToolbar;
    public static final int BaseCenteredToolbar_navigationIconType = R.styleable.BaseCenteredToolbar_navigationIconType;
    public static final int BaseCenteredToolbar_subtitleTextAppearance = R.styleable.BaseCenteredToolbar_subtitleTextAppearance;
    public static final int BaseCenteredToolbar_titleTextAppearance = R.styleable.BaseCenteredToolbar_titleTextAppearance;
    /**
     * maxWidth and maxHeight are read by index from BoundedFrameLayout. A TypedArray getter called
     * with a default returns that default when the XML leaves the attribute unset.
     */
    public static final int[] BoundedFrameLayout = R.styleable.BoundedFrameLayout;
    public static final int BoundedFrameLayout_maxHeight = R.styleable.BoundedFrameLayout_maxHeight;
    public static final int BoundedFrameLayout_maxWidth = R.styleable.BoundedFrameLayout_maxWidth;
    /**
     * ButtonsBar has six attributes: a text and a click attribute for each of the two buttons,
     * plus highlighted and visible.
     */
    public static final int[] ButtonsBar = R.styleable.ButtonsBar;
    public static final int ButtonsBar_highlighted = R.styleable.ButtonsBar_highlighted;
    public static final int ButtonsBar_leftButtonText = R.styleable.ButtonsBar_leftButtonText;
    public static final int ButtonsBar_onLeftButtonClick = R.styleable.ButtonsBar_onLeftButtonClick;
    public static final int ButtonsBar_onRightButtonClick = R.styleable.ButtonsBar_onRightButtonClick;
    public static final int ButtonsBar_rightButtonText = R.styleable.ButtonsBar_rightButtonText;
    public static final int ButtonsBar_visible = R.styleable.ButtonsBar_visible;
    /**
     * CockpitView has no prefixed indices here. Its indices are the unprefixed fields from
     * barActiveColor to speedometerValue, each reading R.styleable.CockpitView_ with its own name,
     * so they pair with this array.
     */
    public static final int[] CockpitView = R.styleable.CockpitView;
    /**
     * This is the same R array that RStyleable.LaneAssistView refers to. The padding indices here
     * and the laneTint and padding indices in RStyleable are therefore all positions in one array.
     */
    public static final int[] LaneAssistView = R.styleable.LaneAssistView;
    public static final int LaneAssistView_leftBasePadding = R.styleable.LaneAssistView_leftBasePadding;
    public static final int LaneAssistView_leftPadding = R.styleable.LaneAssistView_leftPadding;
    public static final int LaneAssistView_rightBasePadding = R.styleable.LaneAssistView_rightBasePadding;
    public static final int LaneAssistView_rightPadding = R.styleable.LaneAssistView_rightPadding;
    /**
     * MonthView indices cover cell width and height and four colors: day, weekend, and a highlight
     * version of each.
     */
    public static final int[] MonthView = R.styleable.MonthView;
    public static final int MonthView_cellHeight = R.styleable.MonthView_cellHeight;
    public static final int MonthView_cellWidth = R.styleable.MonthView_cellWidth;
    public static final int MonthView_dayColor = R.styleable.MonthView_dayColor;
    public static final int MonthView_highlightDayColor = R.styleable.MonthView_highlightDayColor;
    public static final int MonthView_highlightWeekendColor = R.styleable.MonthView_highlightWeekendColor;
    public static final int MonthView_weekendColor = R.styleable.MonthView_weekendColor;
    /**
     * ServiceButton reads a normal and a pressed image, a text, and the isCaretVisible and
     * isLogoutStyle attributes.
     */
    public static final int[] ServiceButton = R.styleable.ServiceButton;
    public static final int ServiceButton_imageNormal = R.styleable.ServiceButton_imageNormal;
    public static final int ServiceButton_imagePressed = R.styleable.ServiceButton_imagePressed;
    public static final int ServiceButton_isCaretVisible = R.styleable.ServiceButton_isCaretVisible;
    public static final int ServiceButton_isLogoutStyle = R.styleable.ServiceButton_isLogoutStyle;
    public static final int ServiceButton_text = R.styleable.ServiceButton_text;
    /**
     * TripOutlineView has three pin groups: start, destination and way point. Each group has pin,
     * gravity, height and width attributes, and the view also has an overall gravity, stroke color
     * and stroke width.
     */
    public static final int[] TripOutlineView = R.styleable.TripOutlineView;
    public static final int TripOutlineView_destinationPin = R.styleable.TripOutlineView_destinationPin;
    public static final int TripOutlineView_destinationPinGravity = R.styleable.TripOutlineView_destinationPinGravity;
    public static final int TripOutlineView_destinationPinHeight = R.styleable.TripOutlineView_destinationPinHeight;
    public static final int TripOutlineView_destinationPinWidth = R.styleable.TripOutlineView_destinationPinWidth;
    public static final int TripOutlineView_gravity = R.styleable.TripOutlineView_gravity;
    public static final int TripOutlineView_startPin = R.styleable.TripOutlineView_startPin;
    public static final int TripOutlineView_startPinGravity = R.styleable.TripOutlineView_startPinGravity;
    public static final int TripOutlineView_startPinHeight = R.styleable.TripOutlineView_startPinHeight;
    public static final int TripOutlineView_startPinWidth = R.styleable.TripOutlineView_startPinWidth;
    public static final int TripOutlineView_strokeColor = R.styleable.TripOutlineView_strokeColor;
    public static final int TripOutlineView_strokeWidth = R.styleable.TripOutlineView_strokeWidth;
    public static final int TripOutlineView_wayPoint = R.styleable.TripOutlineView_wayPoint;
    public static final int TripOutlineView_wayPointGravity = R.styleable.TripOutlineView_wayPointGravity;
    public static final int TripOutlineView_wayPointHeight = R.styleable.TripOutlineView_wayPointHeight;
    public static final int TripOutlineView_wayPointWidth = R.styleable.TripOutlineView_wayPointWidth;
    /**
     * From here on, the field names drop the CockpitView_ prefix that the right-hand side still
     * carries.
     */
    public static final int barActiveColor = R.styleable.CockpitView_barActiveColor;
    public static final int barBackgroundColor = R.styleable.CockpitView_barBackgroundColor;
    public static final int barLeftDirection = R.styleable.CockpitView_barLeftDirection;
    /**
     * Each bar side, left and right, has its own direction, label, value, start value and end
     * value attributes.
     */
    public static final int barLeftEndValue = R.styleable.CockpitView_barLeftEndValue;
    public static final int barLeftLabel = R.styleable.CockpitView_barLeftLabel;
    public static final int barLeftStartValue = R.styleable.CockpitView_barLeftStartValue;
    public static final int barLeftValue = R.styleable.CockpitView_barLeftValue;
    public static final int barRightDirection = R.styleable.CockpitView_barRightDirection;
    public static final int barRightEndValue = R.styleable.CockpitView_barRightEndValue;
    public static final int barRightLabel = R.styleable.CockpitView_barRightLabel;
    public static final int barRightStartValue = R.styleable.CockpitView_barRightStartValue;
    public static final int barRightValue = R.styleable.CockpitView_barRightValue;
    public static final int barScaleColor = R.styleable.CockpitView_barScaleColor;
    public static final int barScaleTextColor = R.styleable.CockpitView_barScaleTextColor;
    public static final int barValuesUnit = R.styleable.CockpitView_barValuesUnit;
    public static final int bottomLabelTextColor = R.styleable.CockpitView_bottomLabelTextColor;
    public static final int bottomValueTextColor = R.styleable.CockpitView_bottomValueTextColor;
    /**
     * gravity is CockpitView_gravity, not TripOutlineView_gravity, so use it only with a
     * TypedArray obtained from CockpitView.
     */
    public static final int gravity = R.styleable.CockpitView_gravity;
    public static final int meterActiveColor = R.styleable.CockpitView_meterActiveColor;
    public static final int meterArrowColor = R.styleable.CockpitView_meterArrowColor;
    public static final int meterBackgroundColor = R.styleable.CockpitView_meterBackgroundColor;
    /**
     * meterMinValue, meterMaxValue, meterStartValue and meterEndValue are four separate
     * attributes, read alongside meterValue.
     */
    public static final int meterEndValue = R.styleable.CockpitView_meterEndValue;
    public static final int meterMaxValue = R.styleable.CockpitView_meterMaxValue;
    public static final int meterMinValue = R.styleable.CockpitView_meterMinValue;
    public static final int meterStartValue = R.styleable.CockpitView_meterStartValue;
    public static final int meterTextColor = R.styleable.CockpitView_meterTextColor;
    public static final int meterValue = R.styleable.CockpitView_meterValue;
    public static final int scaleToFit = R.styleable.CockpitView_scaleToFit;
    public static final int speedometerBackgroundColor = R.styleable.CockpitView_speedometerBackgroundColor;
    public static final int speedometerTextColor = R.styleable.CockpitView_speedometerTextColor;
    public static final int speedometerUnit = R.styleable.CockpitView_speedometerUnit;
    public static final int speedometerValue = R.styleable.CockpitView_speedometerValue;

    private Styleable() {
    }
}
