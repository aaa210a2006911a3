/*
 * Collects resource ids for the dirc screens: three numeric literals and aliases that read string
 * and style ids from R.
 */
package com.torvatec.connride.feature.dirc;

/**
 * Holds string resource ids of the dirc feature.
 */
@SuppressWarnings("unused")
public final class DircStringIds {

    /**
     * These three are fixed literals, so unlike the aliases below they do not change when R is
     * regenerated.
     */
    public static final int stringIdOne = 2132017183;
    public static final int stringIdTwo = 2132017465;
    public static final int stringIdThree = 2132017466;

    // The names that the dirc screens read, each the id of R.
    public static final int dircCancel = R.string.dircCancel;
    /**
     * Each alias copies its R field, so a renamed or removed resource fails the build here instead
     * of at runtime.
     */
    public static final int dircCustomerLoginCloudBackupAlert = R.string.dircCustomerLoginCloudBackupAlert;
    public static final int dircCustomerLoginEditProfile = R.string.dircCustomerLoginEditProfile;
    public static final int dircCustomerLoginLogoutAlert = R.string.dircCustomerLoginLogoutAlert;
    public static final int dircDelete = R.string.dircDelete;
    public static final int dircLoginDifferentCancelLogin = R.string.dircLoginDifferentCancelLogin;
    public static final int dircLoginDifferentDeleteAllData = R.string.dircLoginDifferentDeleteAllData;
    public static final int dircLoginDifferentSyncAllData = R.string.dircLoginDifferentSyncAllData;
    public static final int dircMoreSettingsUserChangeDataDeletePopupMessage = R.string.dircMoreSettingsUserChangeDataDeletePopupMessage;
    public static final int dircMoreSettingsUserChangeGuestUserDataFound = R.string.dircMoreSettingsUserChangeGuestUserDataFound;
    public static final int dircOK = R.string.dircOK;
    public static final int dircScheme = R.string.dircScheme;
    /**
     * These two hold style ids, not string ids, so they belong with style APIs rather than
     * getString.
     */
    public static final int styleHintTextView = R.style.styleHintTextView;
    public static final int styleNormalTextView = R.style.styleNormalTextView;
}
