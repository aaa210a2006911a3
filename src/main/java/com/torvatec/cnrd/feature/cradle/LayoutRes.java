/*
 * Holds int handles for the cradle feature in a final class made only of public static final
 * fields, with no methods and no state. The first block binds each field to the hex literal
 * written in its name, making it a compile-time constant that javac copies into each class reading
 * it. The second block takes its values from R.id under the same identifiers, so those values
 * follow the resource build and change whenever it renumbers ids. Nothing here is computed at run
 * time; callers read the fields directly.
 */
package com.torvatec.cnrd.feature.cradle;

/**
 * All members are static, so the class is read as LayoutRes.name and never needs an instance.
 */
public final class LayoutRes {
    /**
     * Each name repeats its value in hex after the word layout. For example, layout7f0b010a holds
     * 0x7f0b010a, which is 2131427594 in decimal, so a decimal id from a log can be matched by
     * converting it to hex and searching for the name.
     */
    public static final int layout7f0b010a = 0x7f0b010a;
    /**
     * Rows interleave several ascending runs (0x7f0b010a, 0x7f0b02a3, 0x7f0b0402, 0x7f0b06a0, then
     * 0x7f0b0116), so declaration order says nothing about value order. Look values up by name.
     */
    public static final int layout7f0b02a3 = 0x7f0b02a3;
    public static final int layout7f0b0402 = 0x7f0b0402;
    public static final int layout7f0b06a0 = 0x7f0b06a0;
    /**
     * As with the other literal fields, editing a value here does not reach classes compiled
     * earlier. They keep the inlined number until they are rebuilt.
     */
    public static final int layout7f0b0116 = 0x7f0b0116;
    public static final int layout7f0b02a6 = 0x7f0b02a6;
    public static final int layout7f0b0404 = 0x7f0b0404;
    public static final int layout7f0b06b4 = 0x7f0b06b4;
    public static final int layout7f0b0118 = 0x7f0b0118;
    public static final int layout7f0b02a7 = 0x7f0b02a7;
    public static final int layout7f0b0406 = 0x7f0b0406;
    public static final int layout7f0b06b5 = 0x7f0b06b5;
    public static final int layout7f0b0119 = 0x7f0b0119;
    public static final int layout7f0b02a8 = 0x7f0b02a8;
    public static final int layout7f0b0408 = 0x7f0b0408;
    public static final int layout7f0b06bc = 0x7f0b06bc;
    public static final int layout7f0b011a = 0x7f0b011a;
    public static final int layout7f0b02b0 = 0x7f0b02b0;
    public static final int layout7f0b0409 = 0x7f0b0409;
    public static final int layout7f0b06bf = 0x7f0b06bf;
    /**
     * The fourth run stops after 0x7f0b06bf. From here each row holds three values until a new low
     * run begins further down.
     */
    public static final int layout7f0b011b = 0x7f0b011b;
    public static final int layout7f0b02b7 = 0x7f0b02b7;
    public static final int layout7f0b040b = 0x7f0b040b;
    public static final int layout7f0b012c = 0x7f0b012c;
    public static final int layout7f0b02c7 = 0x7f0b02c7;
    public static final int layout7f0b0475 = 0x7f0b0475;
    public static final int layout7f0b013c = 0x7f0b013c;
    public static final int layout7f0b02da = 0x7f0b02da;
    public static final int layout7f0b0486 = 0x7f0b0486;
    public static final int layout7f0b016d = 0x7f0b016d;
    public static final int layout7f0b02db = 0x7f0b02db;
    public static final int layout7f0b04d2 = 0x7f0b04d2;
    public static final int layout7f0b0170 = 0x7f0b0170;
    public static final int layout7f0b02e9 = 0x7f0b02e9;
    public static final int layout7f0b04e4 = 0x7f0b04e4;
    public static final int layout7f0b017f = 0x7f0b017f;
    public static final int layout7f0b02ed = 0x7f0b02ed;
    public static final int layout7f0b04e7 = 0x7f0b04e7;
    public static final int layout7f0b0180 = 0x7f0b0180;
    public static final int layout7f0b02f2 = 0x7f0b02f2;
    public static final int layout7f0b04e8 = 0x7f0b04e8;
    public static final int layout7f0b0181 = 0x7f0b0181;
    public static final int layout7f0b02f3 = 0x7f0b02f3;
    public static final int layout7f0b04ea = 0x7f0b04ea;
    public static final int layout7f0b0184 = 0x7f0b0184;
    public static final int layout7f0b02fd = 0x7f0b02fd;
    public static final int layout7f0b04eb = 0x7f0b04eb;
    public static final int layout7f0b0185 = 0x7f0b0185;
    public static final int layout7f0b02fe = 0x7f0b02fe;
    public static final int layout7f0b04ec = 0x7f0b04ec;
    public static final int layout7f0b0186 = 0x7f0b0186;
    public static final int layout7f0b032e = 0x7f0b032e;
    public static final int layout7f0b04f2 = 0x7f0b04f2;
    public static final int layout7f0b0187 = 0x7f0b0187;
    public static final int layout7f0b033f = 0x7f0b033f;
    public static final int layout7f0b04f7 = 0x7f0b04f7;
    public static final int layout7f0b018a = 0x7f0b018a;
    public static final int layout7f0b0340 = 0x7f0b0340;
    public static final int layout7f0b04f8 = 0x7f0b04f8;
    public static final int layout7f0b0190 = 0x7f0b0190;
    public static final int layout7f0b0341 = 0x7f0b0341;
    public static final int layout7f0b04f9 = 0x7f0b04f9;
    public static final int layout7f0b0191 = 0x7f0b0191;
    public static final int layout7f0b0342 = 0x7f0b0342;
    public static final int layout7f0b0504 = 0x7f0b0504;
    public static final int layout7f0b0192 = 0x7f0b0192;
    public static final int layout7f0b0343 = 0x7f0b0343;
    public static final int layout7f0b050a = 0x7f0b050a;
    public static final int layout7f0b0193 = 0x7f0b0193;
    public static final int layout7f0b0366 = 0x7f0b0366;
    public static final int layout7f0b050c = 0x7f0b050c;
    public static final int layout7f0b0195 = 0x7f0b0195;
    public static final int layout7f0b037a = 0x7f0b037a;
    public static final int layout7f0b0518 = 0x7f0b0518;
    public static final int layout7f0b01bf = 0x7f0b01bf;
    public static final int layout7f0b037b = 0x7f0b037b;
    public static final int layout7f0b051c = 0x7f0b051c;
    public static final int layout7f0b01c1 = 0x7f0b01c1;
    public static final int layout7f0b038b = 0x7f0b038b;
    public static final int layout7f0b051d = 0x7f0b051d;
    public static final int layout7f0b01c6 = 0x7f0b01c6;
    public static final int layout7f0b0390 = 0x7f0b0390;
    public static final int layout7f0b0521 = 0x7f0b0521;
    /**
     * Here a 0x7f0b00xx run starts at 0x7f0b000f and rows go back to four values each. This run
     * climbs to 0x7f0b0109, one below 0x7f0b010a, the value that opens the block.
     */
    public static final int layout7f0b000f = 0x7f0b000f;
    public static final int layout7f0b01ea = 0x7f0b01ea;
    public static final int layout7f0b0395 = 0x7f0b0395;
    public static final int layout7f0b0527 = 0x7f0b0527;
    public static final int layout7f0b0012 = 0x7f0b0012;
    public static final int layout7f0b01ec = 0x7f0b01ec;
    public static final int layout7f0b039f = 0x7f0b039f;
    public static final int layout7f0b0554 = 0x7f0b0554;
    public static final int layout7f0b0069 = 0x7f0b0069;
    public static final int layout7f0b01ed = 0x7f0b01ed;
    public static final int layout7f0b03b1 = 0x7f0b03b1;
    public static final int layout7f0b0555 = 0x7f0b0555;
    public static final int layout7f0b006c = 0x7f0b006c;
    public static final int layout7f0b01ee = 0x7f0b01ee;
    public static final int layout7f0b03b2 = 0x7f0b03b2;
    public static final int layout7f0b0556 = 0x7f0b0556;
    public static final int layout7f0b006e = 0x7f0b006e;
    public static final int layout7f0b01ef = 0x7f0b01ef;
    public static final int layout7f0b03b6 = 0x7f0b03b6;
    public static final int layout7f0b0559 = 0x7f0b0559;
    public static final int layout7f0b0082 = 0x7f0b0082;
    public static final int layout7f0b0202 = 0x7f0b0202;
    public static final int layout7f0b03d8 = 0x7f0b03d8;
    public static final int layout7f0b055a = 0x7f0b055a;
    /**
     * Values within a run are not consecutive. For example, 0x7f0b0082 is followed directly by
     * 0x7f0b0099, and 0x7f0b009a by 0x7f0b009d, so a missing number simply has no field.
     */
    public static final int layout7f0b0099 = 0x7f0b0099;
    public static final int layout7f0b0211 = 0x7f0b0211;
    public static final int layout7f0b03da = 0x7f0b03da;
    public static final int layout7f0b0571 = 0x7f0b0571;
    public static final int layout7f0b009a = 0x7f0b009a;
    public static final int layout7f0b0212 = 0x7f0b0212;
    public static final int layout7f0b03db = 0x7f0b03db;
    public static final int layout7f0b057c = 0x7f0b057c;
    public static final int layout7f0b009d = 0x7f0b009d;
    public static final int layout7f0b021f = 0x7f0b021f;
    public static final int layout7f0b03dc = 0x7f0b03dc;
    public static final int layout7f0b057d = 0x7f0b057d;
    public static final int layout7f0b009e = 0x7f0b009e;
    public static final int layout7f0b0222 = 0x7f0b0222;
    public static final int layout7f0b03dd = 0x7f0b03dd;
    public static final int layout7f0b0583 = 0x7f0b0583;
    public static final int layout7f0b00a0 = 0x7f0b00a0;
    public static final int layout7f0b0247 = 0x7f0b0247;
    public static final int layout7f0b03de = 0x7f0b03de;
    public static final int layout7f0b058e = 0x7f0b058e;
    public static final int layout7f0b00a1 = 0x7f0b00a1;
    public static final int layout7f0b024e = 0x7f0b024e;
    public static final int layout7f0b03df = 0x7f0b03df;
    public static final int layout7f0b058f = 0x7f0b058f;
    public static final int layout7f0b00a2 = 0x7f0b00a2;
    public static final int layout7f0b026c = 0x7f0b026c;
    public static final int layout7f0b03e0 = 0x7f0b03e0;
    public static final int layout7f0b05a0 = 0x7f0b05a0;
    public static final int layout7f0b00df = 0x7f0b00df;
    public static final int layout7f0b0277 = 0x7f0b0277;
    public static final int layout7f0b03e1 = 0x7f0b03e1;
    public static final int layout7f0b05cf = 0x7f0b05cf;
    public static final int layout7f0b00ed = 0x7f0b00ed;
    public static final int layout7f0b0291 = 0x7f0b0291;
    public static final int layout7f0b03e2 = 0x7f0b03e2;
    public static final int layout7f0b05d0 = 0x7f0b05d0;
    public static final int layout7f0b00ee = 0x7f0b00ee;
    public static final int layout7f0b0292 = 0x7f0b0292;
    public static final int layout7f0b03e3 = 0x7f0b03e3;
    public static final int layout7f0b05d5 = 0x7f0b05d5;
    public static final int layout7f0b00ef = 0x7f0b00ef;
    public static final int layout7f0b0295 = 0x7f0b0295;
    public static final int layout7f0b03e4 = 0x7f0b03e4;
    public static final int layout7f0b0636 = 0x7f0b0636;
    public static final int layout7f0b00fe = 0x7f0b00fe;
    public static final int layout7f0b0297 = 0x7f0b0297;
    public static final int layout7f0b03e5 = 0x7f0b03e5;
    public static final int layout7f0b063a = 0x7f0b063a;
    public static final int layout7f0b0101 = 0x7f0b0101;
    public static final int layout7f0b0298 = 0x7f0b0298;
    public static final int layout7f0b03e6 = 0x7f0b03e6;
    public static final int layout7f0b063b = 0x7f0b063b;
    public static final int layout7f0b0102 = 0x7f0b0102;
    public static final int layout7f0b0299 = 0x7f0b0299;
    public static final int layout7f0b03e7 = 0x7f0b03e7;
    public static final int layout7f0b0648 = 0x7f0b0648;
    public static final int layout7f0b0104 = 0x7f0b0104;
    public static final int layout7f0b029a = 0x7f0b029a;
    public static final int layout7f0b03f9 = 0x7f0b03f9;
    public static final int layout7f0b064a = 0x7f0b064a;
    public static final int layout7f0b0105 = 0x7f0b0105;
    public static final int layout7f0b029b = 0x7f0b029b;
    public static final int layout7f0b03fa = 0x7f0b03fa;
    public static final int layout7f0b064c = 0x7f0b064c;
    public static final int layout7f0b0106 = 0x7f0b0106;
    public static final int layout7f0b029c = 0x7f0b029c;
    public static final int layout7f0b03fc = 0x7f0b03fc;
    public static final int layout7f0b064f = 0x7f0b064f;
    public static final int layout7f0b0107 = 0x7f0b0107;
    public static final int layout7f0b029e = 0x7f0b029e;
    public static final int layout7f0b03fd = 0x7f0b03fd;
    public static final int layout7f0b0650 = 0x7f0b0650;
    public static final int layout7f0b0108 = 0x7f0b0108;
    public static final int layout7f0b029f = 0x7f0b029f;
    public static final int layout7f0b03fe = 0x7f0b03fe;
    public static final int layout7f0b066c = 0x7f0b066c;
    public static final int layout7f0b0109 = 0x7f0b0109;
    public static final int layout7f0b02a0 = 0x7f0b02a0;
    public static final int layout7f0b03ff = 0x7f0b03ff;
    /**
     * This is the last literal field. Its value, 0x7f0b069f, is one below 0x7f0b06a0 in the
     * opening row, so the last run, like the first, meets the values the block starts with.
     */
    public static final int layout7f0b069f = 0x7f0b069f;

    // Named entries read by the cradle code, each pointing at its resource.
    public static final int actionButton = R.id.actionButton;
    /**
     * Each named field reads R.id under exactly the same identifier. Renaming an id in its layout
     * stops this line compiling until the R.id reference here is renamed to match.
     */
    public static final int arrow_image = R.id.arrow_image;
    /**
     * The bikeInfo ids comprise five guidelines, First to Fifth, plus four labels, First to
     * Fourth, and one barrier. Each is its own R.id entry.
     */
    public static final int bikeInfoBarrier = R.id.bikeInfoBarrier;
    public static final int bikeInfoFifthGuideline = R.id.bikeInfoFifthGuideline;
    public static final int bikeInfoFirstGuideline = R.id.bikeInfoFirstGuideline;
    public static final int bikeInfoFirstLabel = R.id.bikeInfoFirstLabel;
    public static final int bikeInfoFourthGuideline = R.id.bikeInfoFourthGuideline;
    public static final int bikeInfoFourthLabel = R.id.bikeInfoFourthLabel;
    public static final int bikeInfoSecondGuideline = R.id.bikeInfoSecondGuideline;
    public static final int bikeInfoSecondLabel = R.id.bikeInfoSecondLabel;
    public static final int bikeInfoThirdGuideline = R.id.bikeInfoThirdGuideline;
    public static final int bikeInfoThirdLabel = R.id.bikeInfoThirdLabel;
    public static final int calc_layout = R.id.calc_layout;
    public static final int calc_overlay = R.id.calc_overlay;
    public static final int card = R.id.card;
    public static final int cardIcon = R.id.cardIcon;
    public static final int cardLayout = R.id.cardLayout;
    public static final int cardView = R.id.cardView;
    public static final int compass_container = R.id.compass_container;
    public static final int container = R.id.container;
    public static final int containerId = R.id.containerId;
    public static final int containerLayout = R.id.containerLayout;
    public static final int contentLayout = R.id.contentLayout;
    public static final int cradle_icon = R.id.cradle_icon;
    public static final int deviceInfoHeader = R.id.deviceInfoHeader;
    public static final int divider = R.id.divider;
    public static final int dividerViewId = R.id.dividerViewId;
    public static final int down_layout = R.id.down_layout;
    /**
     * firstGuideline and secondGuideline are separate entries from the bikeInfo guidelines and
     * from guidelineTop, guidelineBottom, guidelineStart and guidelineEnd, even where the names
     * look alike.
     */
    public static final int firstGuideline = R.id.firstGuideline;
    public static final int firstIcon = R.id.firstIcon;
    public static final int firstImage = R.id.firstImage;
    public static final int frameLayout = R.id.frameLayout;
    public static final int frameLayoutBadge = R.id.frameLayoutBadge;
    public static final int frameLayoutEnd = R.id.frameLayoutEnd;
    public static final int gif_guideline = R.id.gif_guideline;
    public static final int gif_image_view = R.id.gif_image_view;
    public static final int gif_text = R.id.gif_text;
    /**
     * The four edge guidelines are distinct ids, one per edge name, listed in text order rather
     * than by edge.
     */
    public static final int guidelineBottom = R.id.guidelineBottom;
    public static final int guidelineEnd = R.id.guidelineEnd;
    public static final int guidelineSeparatorId = R.id.guidelineSeparatorId;
    public static final int guidelineStart = R.id.guidelineStart;
    public static final int guidelineTop = R.id.guidelineTop;
    public static final int guidelineTrackId = R.id.guidelineTrackId;
    public static final int icon = R.id.icon;
    public static final int icon_primary = R.id.icon_primary;
    public static final int icon_secondary = R.id.icon_secondary;
    /**
     * Field names mix camelCase and snake_case because each copies its R.id name unchanged. Code
     * must use the exact spelling, since image, imageView and imageViewIcon are three different
     * ids.
     */
    public static final int image = R.id.image;
    public static final int imageView = R.id.imageView;
    public static final int imageViewIcon = R.id.imageViewIcon;
    public static final int keypad_container = R.id.keypad_container;
    public static final int lane_image = R.id.lane_image;
    public static final int layoutFive = R.id.layoutFive;
    public static final int left_layout = R.id.left_layout;
    public static final int left_long_layout = R.id.left_long_layout;
    public static final int like_icon = R.id.like_icon;
    public static final int maneuverImageId = R.id.maneuverImageId;
    public static final int maneuver_icon = R.id.maneuver_icon;
    public static final int options = R.id.options;
    /**
     * pagerId and viewPager are two separate ids, so a reference meant for one does not reach the
     * other.
     */
    public static final int pagerId = R.id.pagerId;
    public static final int panelOne = R.id.panelOne;
    public static final int panelTwo = R.id.panelTwo;
    public static final int progressBar = R.id.progressBar;
    public static final int progressCard = R.id.progressCard;
    public static final int progressText = R.id.progressText;
    public static final int recyclerView = R.id.recyclerView;
    public static final int relativeLayout = R.id.relativeLayout;
    public static final int relativeLayoutFooter = R.id.relativeLayoutFooter;
    public static final int relativeLayoutInfo = R.id.relativeLayoutInfo;
    public static final int right_container = R.id.right_container;
    public static final int right_icon = R.id.right_icon;
    public static final int right_layout = R.id.right_layout;
    public static final int right_long_layout = R.id.right_long_layout;
    public static final int root_layout = R.id.root_layout;
    public static final int routeProgressBar = R.id.routeProgressBar;
    public static final int routeProgressIcon = R.id.routeProgressIcon;
    public static final int routeProgressText = R.id.routeProgressText;
    public static final int routeProgressTitle = R.id.routeProgressTitle;
    public static final int routeWarningContainer = R.id.routeWarningContainer;
    public static final int routeWarningText = R.id.routeWarningText;
    public static final int route_info_layout = R.id.route_info_layout;
    public static final int route_layout = R.id.route_layout;
    public static final int route_list = R.id.route_list;
    public static final int route_overlay = R.id.route_overlay;
    public static final int scale_layout = R.id.scale_layout;
    public static final int scrollView = R.id.scrollView;
    public static final int secondGuideline = R.id.secondGuideline;
    public static final int secondIcon = R.id.secondIcon;
    public static final int secondImage = R.id.secondImage;
    public static final int separatorViewId = R.id.separatorViewId;
    /**
     * The settings buttons and switches share one number sequence. Buttons take 7 to 9 and 12 to
     * 15, and switches take 1 to 6, 10, 11 and 16 to 18, so each number from 1 to 18 names exactly
     * one field.
     */
    public static final int settings_button_12 = R.id.settings_button_12;
    /**
     * Within each kind the order is by text, so settings_button_12 to settings_button_15 come
     * before settings_button_7, and settings_switch_10 comes before settings_switch_2. Look
     * numbers up by name, not position.
     */
    public static final int settings_button_13 = R.id.settings_button_13;
    public static final int settings_button_14 = R.id.settings_button_14;
    public static final int settings_button_15 = R.id.settings_button_15;
    public static final int settings_button_7 = R.id.settings_button_7;
    public static final int settings_button_8 = R.id.settings_button_8;
    public static final int settings_button_9 = R.id.settings_button_9;
    public static final int settings_switch_1 = R.id.settings_switch_1;
    public static final int settings_switch_10 = R.id.settings_switch_10;
    public static final int settings_switch_11 = R.id.settings_switch_11;
    public static final int settings_switch_16 = R.id.settings_switch_16;
    public static final int settings_switch_17 = R.id.settings_switch_17;
    public static final int settings_switch_18 = R.id.settings_switch_18;
    public static final int settings_switch_2 = R.id.settings_switch_2;
    public static final int settings_switch_3 = R.id.settings_switch_3;
    public static final int settings_switch_4 = R.id.settings_switch_4;
    public static final int settings_switch_5 = R.id.settings_switch_5;
    public static final int settings_switch_6 = R.id.settings_switch_6;
    public static final int speed_limit_icon = R.id.speed_limit_icon;
    public static final int speed_text = R.id.speed_text;
    public static final int subtitle = R.id.subtitle;
    /**
     * subtitle and subtitleView are separate ids. Likewise title, titleText, titleView, title_row
     * and title_text are five separate ids, and titleText and title_text differ only in spelling,
     * so the two must not be swapped.
     */
    public static final int subtitleView = R.id.subtitleView;
    public static final int thirdIcon = R.id.thirdIcon;
    public static final int title = R.id.title;
    public static final int titleSeparator = R.id.titleSeparator;
    public static final int titleText = R.id.titleText;
    public static final int titleView = R.id.titleView;
    public static final int title_row = R.id.title_row;
    public static final int title_text = R.id.title_text;
    public static final int turn_icon = R.id.turn_icon;
    public static final int unit_text = R.id.unit_text;
    public static final int up_layout = R.id.up_layout;
    /**
     * valueView and value_text likewise differ only in form and read different R.id entries.
     */
    public static final int valueView = R.id.valueView;
    public static final int value_text = R.id.value_text;
    public static final int viewPager = R.id.viewPager;
    /**
     * This is the last entry. The class has no methods, so adding an id means adding one line at
     * its text-order place.
     */
    public static final int warning_frame = R.id.warning_frame;
}
