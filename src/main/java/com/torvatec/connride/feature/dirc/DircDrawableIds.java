package com.torvatec.connride.feature.dirc;

/**
 * Holds drawable resource ids of the dirc feature.
 */
@SuppressWarnings("unused")
public final class DircDrawableIds {

    /**
     * Literal ids do not follow resource changes and must be kept in sync by hand.
     */
    public static final int drawableIdOne = 2131231078;
    public static final int drawableIdTwo = 2131231079;
    public static final int drawableIdThree = 2131231438;
    public static final int drawableIdFour = 2131231724;

    // The names that the dirc screens read, each the id of R.
    public static final int avatarPlaceholder = R.drawable.avatar_placeholder;
    public static final int syncNotificationIcon = R.drawable.sync_notification_icon;
}
