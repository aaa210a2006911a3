/*
 * Names the feature's string resources as static int fields, each copied from R.string when the
 * class is first loaded. Callers receive resource ids, not text, so turning one into words still
 * needs a Context or Resources. The field names keep the spelling of the string keys, upper case
 * and underscores included.
 */
package com.torvatec.connride.feature.dirc;

/**
 * Resource ids that the code reads under these names: each is the id of R.
 */
public final class DircResources {
    /**
     * Upper case with an underscore, as in the string's key; the field name follows the key
     * exactly.
     */
    public static final int UPLOADING_DATA = R.string.UPLOADING_DATA;
    public static final int confirmation = R.string.confirmation;
    public static final int dealerEmptyStateMessage = R.string.dealerEmptyStateMessage;
    public static final int dealerEmptyStateTitle = R.string.dealerEmptyStateTitle;
    public static final int downloadingRoutes = R.string.downloadingRoutes;
    public static final int downloadingTracks = R.string.downloadingTracks;
    public static final int legalPrivacy = R.string.legalPrivacy;
    public static final int legalTermsOfUse = R.string.legalTermsOfUse;
    public static final int myDealerErrorMessage = R.string.myDealerErrorMessage;
    public static final int no_date_label = R.string.no_date_label;
    public static final int okUppercase = R.string.okUppercase;
    public static final int operationFailed = R.string.operationFailed;
    public static final int pictureMessage = R.string.pictureMessage;
    public static final int pictureMessageTitle = R.string.pictureMessageTitle;
    public static final int policyErrorMessage = R.string.policyErrorMessage;
    public static final int privacyErrorTitle = R.string.privacyErrorTitle;
    /**
     * This and the next field are the sync notification's channel name and text as ids; the
     * channel and notification are built elsewhere.
     */
    public static final int syncNotificationChannelName = R.string.syncNotificationChannelName;
    public static final int syncNotificationText = R.string.syncNotificationText;
    public static final int termsErrorTitle = R.string.termsErrorTitle;

    /**
     * Private and empty, so no instance can be made.
     */
    private DircResources() {
    }
}
