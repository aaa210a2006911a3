/*
 * Holds int handles for drawables used by the cradle feature, as two blocks of public static final
 * fields in one final class with no methods and no mutable state. The first block binds each field
 * to the hex literal spelled in its own name. Those values are fixed in source and are
 * compile-time constants. The second block takes each value from the generated R.drawable class
 * under a cradle_-prefixed name, so those values follow the resource build rather than this file.
 * Callers read the fields directly; there is no lookup, no initialization call and no order of use
 * to keep.
 */
package com.torvatec.cnrd.feature.cradle;

/**
 * Every member is static and there are no methods, so code reads values as DrawableRes.someName
 * and has no use for an instance.
 */
public final class DrawableRes {
    /**
     * Each literal field's name is its value written in hex after the word drawable. For example,
     * drawable7f070188 holds 0x7f070188, which is 2131165576 in decimal, so a decimal id seen in a
     * log can be matched to its field by converting it to hex and searching for the name.
     */
    public static final int drawable7f070188 = 0x7f070188;
    /**
     * The block is not sorted: rows interleave several ascending runs (0x7f070188, 0x7f0701e4,
     * 0x7f07027e, then 0x7f070189, 0x7f0701e5, 0x7f07027f). Declaration order says nothing about
     * value order, and a value is found by name, not by position.
     */
    public static final int drawable7f0701e4 = 0x7f0701e4;
    public static final int drawable7f07027e = 0x7f07027e;
    /**
     * Because these fields are compile-time constants, javac copies their values into each class
     * that reads them. Editing a literal here does not reach classes compiled earlier until those
     * are rebuilt too.
     */
    public static final int drawable7f070189 = 0x7f070189;
    public static final int drawable7f0701e5 = 0x7f0701e5;
    public static final int drawable7f07027f = 0x7f07027f;
    public static final int drawable7f07018a = 0x7f07018a;
    public static final int drawable7f0701e6 = 0x7f0701e6;
    public static final int drawable7f070280 = 0x7f070280;
    public static final int drawable7f07018b = 0x7f07018b;
    public static final int drawable7f0701e7 = 0x7f0701e7;
    public static final int drawable7f070281 = 0x7f070281;
    public static final int drawable7f07018c = 0x7f07018c;
    public static final int drawable7f0701e8 = 0x7f0701e8;
    public static final int drawable7f070282 = 0x7f070282;
    public static final int drawable7f07018d = 0x7f07018d;
    public static final int drawable7f0701e9 = 0x7f0701e9;
    public static final int drawable7f070283 = 0x7f070283;
    public static final int drawable7f07018e = 0x7f07018e;
    public static final int drawable7f0701ea = 0x7f0701ea;
    /**
     * The runs are not contiguous. 0x7f070284 and 0x7f070285 have no field, so the 0x7f0702xx run
     * steps from 0x7f070283 straight to 0x7f070286. Likewise 0x7f0701eb and 0x7f0701ec are absent
     * between 0x7f0701ea and 0x7f0701ed.
     */
    public static final int drawable7f070286 = 0x7f070286;
    public static final int drawable7f07018f = 0x7f07018f;
    public static final int drawable7f0701ed = 0x7f0701ed;
    public static final int drawable7f070287 = 0x7f070287;
    public static final int drawable7f070190 = 0x7f070190;
    public static final int drawable7f0701ee = 0x7f0701ee;
    public static final int drawable7f070288 = 0x7f070288;
    public static final int drawable7f070191 = 0x7f070191;
    public static final int drawable7f0701ef = 0x7f0701ef;
    public static final int drawable7f070289 = 0x7f070289;
    public static final int drawable7f070192 = 0x7f070192;
    public static final int drawable7f0701f0 = 0x7f0701f0;
    public static final int drawable7f07028a = 0x7f07028a;
    public static final int drawable7f070193 = 0x7f070193;
    public static final int drawable7f0701f1 = 0x7f0701f1;
    public static final int drawable7f07028b = 0x7f07028b;
    public static final int drawable7f070194 = 0x7f070194;
    public static final int drawable7f0701f2 = 0x7f0701f2;
    public static final int drawable7f07028c = 0x7f07028c;
    public static final int drawable7f070195 = 0x7f070195;
    public static final int drawable7f0701f3 = 0x7f0701f3;
    public static final int drawable7f07028d = 0x7f07028d;
    public static final int drawable7f070196 = 0x7f070196;
    public static final int drawable7f0701f4 = 0x7f0701f4;
    public static final int drawable7f07028e = 0x7f07028e;
    /**
     * Further values are absent in the 0x7f0701xx run: 0x7f070197 and 0x7f070199 have no field,
     * and after 0x7f07019e the run resumes at 0x7f0701a2.
     */
    public static final int drawable7f070198 = 0x7f070198;
    public static final int drawable7f0701f5 = 0x7f0701f5;
    public static final int drawable7f07028f = 0x7f07028f;
    public static final int drawable7f07019a = 0x7f07019a;
    public static final int drawable7f0701f6 = 0x7f0701f6;
    public static final int drawable7f070290 = 0x7f070290;
    public static final int drawable7f07019b = 0x7f07019b;
    public static final int drawable7f0701f7 = 0x7f0701f7;
    public static final int drawable7f070291 = 0x7f070291;
    public static final int drawable7f07019d = 0x7f07019d;
    public static final int drawable7f0701f8 = 0x7f0701f8;
    public static final int drawable7f070292 = 0x7f070292;
    public static final int drawable7f07019e = 0x7f07019e;
    public static final int drawable7f0701f9 = 0x7f0701f9;
    public static final int drawable7f070293 = 0x7f070293;
    public static final int drawable7f0701a2 = 0x7f0701a2;
    public static final int drawable7f0701fa = 0x7f0701fa;
    public static final int drawable7f070294 = 0x7f070294;
    public static final int drawable7f0701a3 = 0x7f0701a3;
    public static final int drawable7f0701fb = 0x7f0701fb;
    public static final int drawable7f070295 = 0x7f070295;
    public static final int drawable7f0701a4 = 0x7f0701a4;
    public static final int drawable7f0701fc = 0x7f0701fc;
    public static final int drawable7f070296 = 0x7f070296;
    public static final int drawable7f0701a5 = 0x7f0701a5;
    public static final int drawable7f0701fd = 0x7f0701fd;
    public static final int drawable7f070297 = 0x7f070297;
    public static final int drawable7f0701a6 = 0x7f0701a6;
    public static final int drawable7f0701fe = 0x7f0701fe;
    public static final int drawable7f070298 = 0x7f070298;
    public static final int drawable7f0701a7 = 0x7f0701a7;
    public static final int drawable7f0701ff = 0x7f0701ff;
    public static final int drawable7f070299 = 0x7f070299;
    /**
     * From here each row carries four values instead of three, with a leading 0x7f0700xx and then
     * 0x7f0701xx run added ahead of the others, starting at 0x7f0700fa.
     */
    public static final int drawable7f0700fa = 0x7f0700fa;
    public static final int drawable7f0701a8 = 0x7f0701a8;
    public static final int drawable7f070200 = 0x7f070200;
    public static final int drawable7f07029a = 0x7f07029a;
    public static final int drawable7f0700fb = 0x7f0700fb;
    public static final int drawable7f0701aa = 0x7f0701aa;
    public static final int drawable7f070201 = 0x7f070201;
    public static final int drawable7f07029b = 0x7f07029b;
    public static final int drawable7f0700fc = 0x7f0700fc;
    public static final int drawable7f0701ab = 0x7f0701ab;
    public static final int drawable7f070202 = 0x7f070202;
    public static final int drawable7f07029c = 0x7f07029c;
    public static final int drawable7f0700fe = 0x7f0700fe;
    public static final int drawable7f0701ac = 0x7f0701ac;
    public static final int drawable7f070203 = 0x7f070203;
    public static final int drawable7f07029d = 0x7f07029d;
    public static final int drawable7f070106 = 0x7f070106;
    public static final int drawable7f0701ad = 0x7f0701ad;
    public static final int drawable7f070204 = 0x7f070204;
    public static final int drawable7f07029e = 0x7f07029e;
    public static final int drawable7f07010a = 0x7f07010a;
    public static final int drawable7f0701ae = 0x7f0701ae;
    public static final int drawable7f070205 = 0x7f070205;
    public static final int drawable7f07029f = 0x7f07029f;
    public static final int drawable7f07010b = 0x7f07010b;
    public static final int drawable7f0701b0 = 0x7f0701b0;
    public static final int drawable7f070206 = 0x7f070206;
    public static final int drawable7f0702a0 = 0x7f0702a0;
    public static final int drawable7f070113 = 0x7f070113;
    public static final int drawable7f0701b1 = 0x7f0701b1;
    public static final int drawable7f070207 = 0x7f070207;
    /**
     * The last column leaves its run here, jumping from 0x7f0702a0 to 0x7f0702b1. Within a column
     * values only ascend; they do not step by one.
     */
    public static final int drawable7f0702b1 = 0x7f0702b1;
    public static final int drawable7f070115 = 0x7f070115;
    public static final int drawable7f0701b2 = 0x7f0701b2;
    public static final int drawable7f070218 = 0x7f070218;
    public static final int drawable7f0702b2 = 0x7f0702b2;
    public static final int drawable7f07011b = 0x7f07011b;
    public static final int drawable7f0701b3 = 0x7f0701b3;
    public static final int drawable7f070219 = 0x7f070219;
    public static final int drawable7f0702b3 = 0x7f0702b3;
    public static final int drawable7f07011d = 0x7f07011d;
    public static final int drawable7f0701b5 = 0x7f0701b5;
    public static final int drawable7f07021a = 0x7f07021a;
    public static final int drawable7f0702df = 0x7f0702df;
    public static final int drawable7f07011e = 0x7f07011e;
    public static final int drawable7f0701b6 = 0x7f0701b6;
    public static final int drawable7f070220 = 0x7f070220;
    public static final int drawable7f0702e0 = 0x7f0702e0;
    public static final int drawable7f07011f = 0x7f07011f;
    public static final int drawable7f0701b9 = 0x7f0701b9;
    public static final int drawable7f070221 = 0x7f070221;
    /**
     * 0x7f0703e5 stands alone between 0x7f0702e0 and 0x7f0704af; no other literal field in this
     * class falls in the 0x7f0703xx range.
     */
    public static final int drawable7f0703e5 = 0x7f0703e5;
    public static final int drawable7f070120 = 0x7f070120;
    public static final int drawable7f0701ba = 0x7f0701ba;
    public static final int drawable7f070222 = 0x7f070222;
    /**
     * The 0x7f0704af to 0x7f0704bb run that follows has one hole: 0x7f0704b9 has no field, so
     * 0x7f0704b8 is followed by 0x7f0704ba.
     */
    public static final int drawable7f0704af = 0x7f0704af;
    public static final int drawable7f070124 = 0x7f070124;
    public static final int drawable7f0701bb = 0x7f0701bb;
    public static final int drawable7f070223 = 0x7f070223;
    public static final int drawable7f0704b0 = 0x7f0704b0;
    public static final int drawable7f07015c = 0x7f07015c;
    public static final int drawable7f0701bc = 0x7f0701bc;
    public static final int drawable7f070224 = 0x7f070224;
    public static final int drawable7f0704b1 = 0x7f0704b1;
    public static final int drawable7f070179 = 0x7f070179;
    public static final int drawable7f0701be = 0x7f0701be;
    public static final int drawable7f070273 = 0x7f070273;
    public static final int drawable7f0704b2 = 0x7f0704b2;
    public static final int drawable7f07017d = 0x7f07017d;
    public static final int drawable7f0701da = 0x7f0701da;
    public static final int drawable7f070274 = 0x7f070274;
    public static final int drawable7f0704b3 = 0x7f0704b3;
    public static final int drawable7f07017e = 0x7f07017e;
    public static final int drawable7f0701db = 0x7f0701db;
    public static final int drawable7f070275 = 0x7f070275;
    public static final int drawable7f0704b4 = 0x7f0704b4;
    public static final int drawable7f07017f = 0x7f07017f;
    public static final int drawable7f0701dc = 0x7f0701dc;
    public static final int drawable7f070276 = 0x7f070276;
    public static final int drawable7f0704b5 = 0x7f0704b5;
    public static final int drawable7f070180 = 0x7f070180;
    public static final int drawable7f0701dd = 0x7f0701dd;
    public static final int drawable7f070277 = 0x7f070277;
    public static final int drawable7f0704b6 = 0x7f0704b6;
    public static final int drawable7f070181 = 0x7f070181;
    public static final int drawable7f0701de = 0x7f0701de;
    public static final int drawable7f070278 = 0x7f070278;
    public static final int drawable7f0704b7 = 0x7f0704b7;
    public static final int drawable7f070182 = 0x7f070182;
    public static final int drawable7f0701df = 0x7f0701df;
    public static final int drawable7f070279 = 0x7f070279;
    public static final int drawable7f0704b8 = 0x7f0704b8;
    public static final int drawable7f070183 = 0x7f070183;
    public static final int drawable7f0701e0 = 0x7f0701e0;
    public static final int drawable7f07027a = 0x7f07027a;
    public static final int drawable7f0704ba = 0x7f0704ba;
    public static final int drawable7f070185 = 0x7f070185;
    public static final int drawable7f0701e1 = 0x7f0701e1;
    public static final int drawable7f07027c = 0x7f07027c;
    public static final int drawable7f0704bb = 0x7f0704bb;
    public static final int drawable7f070187 = 0x7f070187;
    public static final int drawable7f0701e3 = 0x7f0701e3;
    /**
     * This is the last literal field. Nothing in this class depends on the order of these fields,
     * so a new one can be added on any row.
     */
    public static final int drawable7f07027d = 0x7f07027d;

    // Named entries read by the cradle code, each pointing at its resource.
    public static final int TOAST_BACKGROUND = R.drawable.cradle_toast_background;
    /**
     * Each named field reads R.drawable.cradle_ followed by its own name in snake case. For
     * example, afterNextArriveLeft reads cradle_after_next_arrive_left. Renaming a drawable file
     * changes its R name, and this line then stops compiling until it is updated. Nothing in this
     * file ties a named field to any literal in the hex block above.
     */
    public static final int afterNextArrive = R.drawable.cradle_after_next_arrive;
    public static final int afterNextArriveLeft = R.drawable.cradle_after_next_arrive_left;
    public static final int afterNextArriveRight = R.drawable.cradle_after_next_arrive_right;
    public static final int afterNextBearLeft = R.drawable.cradle_after_next_bear_left;
    public static final int afterNextBearRight = R.drawable.cradle_after_next_bear_right;
    public static final int afterNextDepart = R.drawable.cradle_after_next_depart;
    public static final int afterNextEnterMotorwayDriveLeft = R.drawable.cradle_after_next_enter_motorway_drive_left;
    public static final int afterNextEnterMotorwayDriveRight = R.drawable.cradle_after_next_enter_motorway_drive_right;
    public static final int afterNextExitLeft = R.drawable.cradle_after_next_exit_left;
    public static final int afterNextExitRight = R.drawable.cradle_after_next_exit_right;
    /**
     * afterNextFallback is the one afterNext entry whose name carries neither a direction nor a
     * shape. It points at its own resource, cradle_after_next_fallback.
     */
    public static final int afterNextFallback = R.drawable.cradle_after_next_fallback;
    public static final int afterNextFerry = R.drawable.cradle_after_next_ferry;
    public static final int afterNextKeepLeft = R.drawable.cradle_after_next_keep_left;
    public static final int afterNextKeepRight = R.drawable.cradle_after_next_keep_right;
    /**
     * The roundabout entries are one default plus one field per exit number from 1 to 12, for each
     * of DriveLeft and DriveRight. They are declared in text order, so Exit10 to Exit12 sit
     * between Exit1 and Exit2.
     */
    public static final int afterNextRoundaboutDefault = R.drawable.cradle_after_next_roundabout_default;
    /**
     * No array or method maps an exit number to these fields. A caller wanting exit 3 under
     * DriveLeft has to name afterNextRoundaboutDriveLeftExit3 itself, and an exit number above 12
     * has no field here.
     */
    public static final int afterNextRoundaboutDriveLeftExit1 = R.drawable.cradle_after_next_roundabout_drive_left_exit1;
    public static final int afterNextRoundaboutDriveLeftExit10 = R.drawable.cradle_after_next_roundabout_drive_left_exit10;
    public static final int afterNextRoundaboutDriveLeftExit11 = R.drawable.cradle_after_next_roundabout_drive_left_exit11;
    public static final int afterNextRoundaboutDriveLeftExit12 = R.drawable.cradle_after_next_roundabout_drive_left_exit12;
    public static final int afterNextRoundaboutDriveLeftExit2 = R.drawable.cradle_after_next_roundabout_drive_left_exit2;
    public static final int afterNextRoundaboutDriveLeftExit3 = R.drawable.cradle_after_next_roundabout_drive_left_exit3;
    public static final int afterNextRoundaboutDriveLeftExit4 = R.drawable.cradle_after_next_roundabout_drive_left_exit4;
    public static final int afterNextRoundaboutDriveLeftExit5 = R.drawable.cradle_after_next_roundabout_drive_left_exit5;
    public static final int afterNextRoundaboutDriveLeftExit6 = R.drawable.cradle_after_next_roundabout_drive_left_exit6;
    public static final int afterNextRoundaboutDriveLeftExit7 = R.drawable.cradle_after_next_roundabout_drive_left_exit7;
    public static final int afterNextRoundaboutDriveLeftExit8 = R.drawable.cradle_after_next_roundabout_drive_left_exit8;
    public static final int afterNextRoundaboutDriveLeftExit9 = R.drawable.cradle_after_next_roundabout_drive_left_exit9;
    /**
     * The DriveRight set repeats the DriveLeft set exit for exit, and each field points at its own
     * resource. The two sides share exit numbers but not drawables.
     */
    public static final int afterNextRoundaboutDriveRightExit1 = R.drawable.cradle_after_next_roundabout_drive_right_exit1;
    public static final int afterNextRoundaboutDriveRightExit10 = R.drawable.cradle_after_next_roundabout_drive_right_exit10;
    public static final int afterNextRoundaboutDriveRightExit11 = R.drawable.cradle_after_next_roundabout_drive_right_exit11;
    public static final int afterNextRoundaboutDriveRightExit12 = R.drawable.cradle_after_next_roundabout_drive_right_exit12;
    public static final int afterNextRoundaboutDriveRightExit2 = R.drawable.cradle_after_next_roundabout_drive_right_exit2;
    public static final int afterNextRoundaboutDriveRightExit3 = R.drawable.cradle_after_next_roundabout_drive_right_exit3;
    public static final int afterNextRoundaboutDriveRightExit4 = R.drawable.cradle_after_next_roundabout_drive_right_exit4;
    public static final int afterNextRoundaboutDriveRightExit5 = R.drawable.cradle_after_next_roundabout_drive_right_exit5;
    public static final int afterNextRoundaboutDriveRightExit6 = R.drawable.cradle_after_next_roundabout_drive_right_exit6;
    public static final int afterNextRoundaboutDriveRightExit7 = R.drawable.cradle_after_next_roundabout_drive_right_exit7;
    public static final int afterNextRoundaboutDriveRightExit8 = R.drawable.cradle_after_next_roundabout_drive_right_exit8;
    public static final int afterNextRoundaboutDriveRightExit9 = R.drawable.cradle_after_next_roundabout_drive_right_exit9;
    public static final int afterNextSharpLeft = R.drawable.cradle_after_next_sharp_left;
    public static final int afterNextSharpRight = R.drawable.cradle_after_next_sharp_right;
    public static final int afterNextStraight = R.drawable.cradle_after_next_straight;
    public static final int afterNextTurnLeft = R.drawable.cradle_after_next_turn_left;
    public static final int afterNextTurnRight = R.drawable.cradle_after_next_turn_right;
    /**
     * Outside the roundabouts, only the U-turn and motorway-entry entries split on DriveLeft and
     * DriveRight. The arrive, bear, exit, keep, sharp and turn entries split on plain Left and
     * Right instead.
     */
    public static final int afterNextUturnDriveLeft = R.drawable.cradle_after_next_uturn_drive_left;
    public static final int afterNextUturnDriveRight = R.drawable.cradle_after_next_uturn_drive_right;
    public static final int bikeInfoIcon = R.drawable.cradle_bike_info_icon;
    public static final int bikeInfoImage = R.drawable.cradle_bike_info_image;
    public static final int connectivityHubIcon = R.drawable.cradle_connectivity_hub_icon;
    public static final int connectivityHubImage = R.drawable.cradle_connectivity_hub_image;
    public static final int developerIcon = R.drawable.cradle_developer_icon;
    public static final int developerImage = R.drawable.cradle_developer_image;
    public static final int disabledIcon = R.drawable.cradle_disabled_icon;
    public static final int enabledIcon = R.drawable.cradle_enabled_icon;
    /**
     * firstRouteIcon and fourthRouteIcon sit together here, while secondRouteIcon and
     * thirdRouteIcon come further down, because the ordinal words sort by text. No array joins the
     * four route icons by index.
     */
    public static final int firstRouteIcon = R.drawable.cradle_first_route_icon;
    public static final int fourthRouteIcon = R.drawable.cradle_fourth_route_icon;
    /**
     * icFavorites and iconFavorites are distinct fields pointing at distinct resources
     * (cradle_ic_favorites versus cradle_icon_favorites), as are icLastDestinations and
     * iconLastDestinations. Updating one drawable of a pair leaves the other unchanged.
     */
    public static final int icFavorites = R.drawable.cradle_ic_favorites;
    public static final int icHistory = R.drawable.cradle_ic_history;
    public static final int icLastDestinations = R.drawable.cradle_ic_last_destinations;
    public static final int icPoiCategoryDefault = R.drawable.cradle_ic_poi_category_default;
    /**
     * The list follows character-code order, in which '_' (0x5F) sorts after capitals and before
     * lower case. That is why TOAST_BACKGROUND leads the list, and why ic_cradle follows
     * icPoiCategoryDefault and precedes iconActiveGuiding. Inserting new entries in the same order
     * keeps the list searchable by eye.
     */
    public static final int ic_cradle = R.drawable.cradle_ic_cradle;
    public static final int ic_cradle_active = R.drawable.cradle_ic_cradle_active;
    public static final int ic_eta_destination = R.drawable.cradle_ic_eta_destination;
    public static final int ic_eta_waypoint = R.drawable.cradle_ic_eta_waypoint;
    public static final int iconActiveGuiding = R.drawable.cradle_icon_active_guiding;
    public static final int iconAddWaypoint = R.drawable.cradle_icon_add_waypoint;
    public static final int iconAddress = R.drawable.cradle_icon_address;
    public static final int iconDefault = R.drawable.cradle_icon_default;
    public static final int iconEatDrink = R.drawable.cradle_icon_eat_drink;
    public static final int iconFavorites = R.drawable.cradle_icon_favorites;
    public static final int iconFuel = R.drawable.cradle_icon_fuel;
    public static final int iconHealth = R.drawable.cradle_icon_health;
    public static final int iconInfo = R.drawable.cradle_icon_info;
    public static final int iconLastDestinations = R.drawable.cradle_icon_last_destinations;
    public static final int iconLodging = R.drawable.cradle_icon_lodging;
    public static final int iconOther = R.drawable.cradle_icon_other;
    public static final int iconParkRest = R.drawable.cradle_icon_park_rest;
    public static final int iconPoi = R.drawable.cradle_icon_poi;
    public static final int iconSkipWaypoint = R.drawable.cradle_icon_skip_waypoint;
    public static final int iconStopNavigation = R.drawable.cradle_icon_stop_navigation;
    public static final int iconTouchBlocked = R.drawable.cradle_icon_touch_blocked;
    public static final int iconWhileDriving = R.drawable.cradle_icon_while_driving;
    public static final int indicator_background = R.drawable.cradle_indicator_background;
    public static final int indicator_prompt_background = R.drawable.cradle_indicator_prompt_background;
    /**
     * laneArrow and laneArrowMirrored are two separate resources, so the mirrored form is a
     * drawable of its own rather than something this class derives from laneArrow.
     */
    public static final int laneArrow = R.drawable.cradle_lane_arrow;
    public static final int laneArrowMirrored = R.drawable.cradle_lane_arrow_mirrored;
    /**
     * The maneuver entries mirror the afterNext entries one for one. For every afterNextX there is
     * a maneuverX with the same suffix, each reading its own cradle_maneuver_ resource. A shape
     * added to one set has no counterpart in the other until a field is added there too.
     */
    public static final int maneuverArrive = R.drawable.cradle_maneuver_arrive;
    public static final int maneuverArriveLeft = R.drawable.cradle_maneuver_arrive_left;
    public static final int maneuverArriveRight = R.drawable.cradle_maneuver_arrive_right;
    public static final int maneuverBearLeft = R.drawable.cradle_maneuver_bear_left;
    public static final int maneuverBearRight = R.drawable.cradle_maneuver_bear_right;
    public static final int maneuverDepart = R.drawable.cradle_maneuver_depart;
    public static final int maneuverEnterMotorwayDriveLeft = R.drawable.cradle_maneuver_enter_motorway_drive_left;
    public static final int maneuverEnterMotorwayDriveRight = R.drawable.cradle_maneuver_enter_motorway_drive_right;
    public static final int maneuverExitLeft = R.drawable.cradle_maneuver_exit_left;
    public static final int maneuverExitRight = R.drawable.cradle_maneuver_exit_right;
    public static final int maneuverFallback = R.drawable.cradle_maneuver_fallback;
    public static final int maneuverFerry = R.drawable.cradle_maneuver_ferry;
    public static final int maneuverKeepLeft = R.drawable.cradle_maneuver_keep_left;
    public static final int maneuverKeepRight = R.drawable.cradle_maneuver_keep_right;
    /**
     * As in the afterNext set, the roundabout exits run from 1 to 12 per side in text order:
     * Exit1, Exit10, Exit11, Exit12, Exit2 and onward to Exit9.
     */
    public static final int maneuverRoundaboutDefault = R.drawable.cradle_maneuver_roundabout_default;
    public static final int maneuverRoundaboutDriveLeftExit1 = R.drawable.cradle_maneuver_roundabout_drive_left_exit1;
    public static final int maneuverRoundaboutDriveLeftExit10 = R.drawable.cradle_maneuver_roundabout_drive_left_exit10;
    public static final int maneuverRoundaboutDriveLeftExit11 = R.drawable.cradle_maneuver_roundabout_drive_left_exit11;
    public static final int maneuverRoundaboutDriveLeftExit12 = R.drawable.cradle_maneuver_roundabout_drive_left_exit12;
    public static final int maneuverRoundaboutDriveLeftExit2 = R.drawable.cradle_maneuver_roundabout_drive_left_exit2;
    public static final int maneuverRoundaboutDriveLeftExit3 = R.drawable.cradle_maneuver_roundabout_drive_left_exit3;
    public static final int maneuverRoundaboutDriveLeftExit4 = R.drawable.cradle_maneuver_roundabout_drive_left_exit4;
    public static final int maneuverRoundaboutDriveLeftExit5 = R.drawable.cradle_maneuver_roundabout_drive_left_exit5;
    public static final int maneuverRoundaboutDriveLeftExit6 = R.drawable.cradle_maneuver_roundabout_drive_left_exit6;
    public static final int maneuverRoundaboutDriveLeftExit7 = R.drawable.cradle_maneuver_roundabout_drive_left_exit7;
    public static final int maneuverRoundaboutDriveLeftExit8 = R.drawable.cradle_maneuver_roundabout_drive_left_exit8;
    public static final int maneuverRoundaboutDriveLeftExit9 = R.drawable.cradle_maneuver_roundabout_drive_left_exit9;
    public static final int maneuverRoundaboutDriveRightExit1 = R.drawable.cradle_maneuver_roundabout_drive_right_exit1;
    public static final int maneuverRoundaboutDriveRightExit10 = R.drawable.cradle_maneuver_roundabout_drive_right_exit10;
    public static final int maneuverRoundaboutDriveRightExit11 = R.drawable.cradle_maneuver_roundabout_drive_right_exit11;
    public static final int maneuverRoundaboutDriveRightExit12 = R.drawable.cradle_maneuver_roundabout_drive_right_exit12;
    public static final int maneuverRoundaboutDriveRightExit2 = R.drawable.cradle_maneuver_roundabout_drive_right_exit2;
    public static final int maneuverRoundaboutDriveRightExit3 = R.drawable.cradle_maneuver_roundabout_drive_right_exit3;
    public static final int maneuverRoundaboutDriveRightExit4 = R.drawable.cradle_maneuver_roundabout_drive_right_exit4;
    public static final int maneuverRoundaboutDriveRightExit5 = R.drawable.cradle_maneuver_roundabout_drive_right_exit5;
    public static final int maneuverRoundaboutDriveRightExit6 = R.drawable.cradle_maneuver_roundabout_drive_right_exit6;
    public static final int maneuverRoundaboutDriveRightExit7 = R.drawable.cradle_maneuver_roundabout_drive_right_exit7;
    public static final int maneuverRoundaboutDriveRightExit8 = R.drawable.cradle_maneuver_roundabout_drive_right_exit8;
    public static final int maneuverRoundaboutDriveRightExit9 = R.drawable.cradle_maneuver_roundabout_drive_right_exit9;
    public static final int maneuverSharpLeft = R.drawable.cradle_maneuver_sharp_left;
    public static final int maneuverSharpRight = R.drawable.cradle_maneuver_sharp_right;
    public static final int maneuverStraight = R.drawable.cradle_maneuver_straight;
    public static final int maneuverTurnLeft = R.drawable.cradle_maneuver_turn_left;
    public static final int maneuverTurnRight = R.drawable.cradle_maneuver_turn_right;
    public static final int maneuverUturnDriveLeft = R.drawable.cradle_maneuver_uturn_drive_left;
    public static final int maneuverUturnDriveRight = R.drawable.cradle_maneuver_uturn_drive_right;
    /**
     * The off and on scale backgrounds, like enabledIcon and disabledIcon and the two Mmc menu
     * indicators, are paired resources. No field here records which member of a pair applies, so
     * the choice rests with the code that reads them.
     */
    public static final int map_scale_background_off = R.drawable.cradle_map_scale_background_off;
    public static final int map_scale_background_on = R.drawable.cradle_map_scale_background_on;
    public static final int menuIndicatorMmcAvailable = R.drawable.cradle_menu_indicator_mmc_available;
    public static final int menuIndicatorMmcUnavailable = R.drawable.cradle_menu_indicator_mmc_unavailable;
    public static final int mif2 = R.drawable.cradle_mif2;
    public static final int mif3 = R.drawable.cradle_mif3;
    public static final int navigationIcon = R.drawable.cradle_navigation_icon;
    public static final int navigationImage = R.drawable.cradle_navigation_image;
    public static final int poiSearchHeaderIcon = R.drawable.cradle_poi_search_header_icon;
    public static final int ridesIcon = R.drawable.cradle_rides_icon;
    public static final int ridesImage = R.drawable.cradle_rides_image;
    public static final int secondRouteIcon = R.drawable.cradle_second_route_icon;
    public static final int selectedItemBackground = R.drawable.cradle_selected_item_background;
    public static final int selectedItemBackgroundInactive = R.drawable.cradle_selected_item_background_inactive;
    public static final int text_background = R.drawable.cradle_text_background;
    public static final int text_prompt_background = R.drawable.cradle_text_prompt_background;
    public static final int thirdRouteIcon = R.drawable.cradle_third_route_icon;
    /**
     * Tile numbers run from 1 to 8, but 6 and 7 share the single field tile6And7Number, so looking
     * up either of those tiles yields the same resource id.
     */
    public static final int tile1Number = R.drawable.cradle_tile1_number;
    public static final int tile2Number = R.drawable.cradle_tile2_number;
    public static final int tile3Number = R.drawable.cradle_tile3_number;
    public static final int tile4Number = R.drawable.cradle_tile4_number;
    public static final int tile5Number = R.drawable.cradle_tile5_number;
    public static final int tile6And7Number = R.drawable.cradle_tile6_and7_number;
    public static final int tile8Number = R.drawable.cradle_tile8_number;
    /**
     * The primary and secondary unit backgrounds are separate resources, as are text_background
     * and text_prompt_background and the two indicator backgrounds above.
     */
    public static final int unit_background_primary = R.drawable.cradle_unit_background_primary;
    public static final int unit_background_secondary = R.drawable.cradle_unit_background_secondary;
    /**
     * This is the last entry. The class ends with no methods, so every use of it is a direct
     * static field read.
     */
    public static final int waypointsHeaderIcon = R.drawable.cradle_waypoints_header_icon;
}
