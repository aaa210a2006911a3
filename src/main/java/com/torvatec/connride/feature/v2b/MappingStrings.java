/*
 * Exposes string resource ids under camelCase names; each field holds the int of an R.string
 * entry, and the private constructor keeps the class from being instantiated. Every field except
 * cancel and confirm points at the R.string entry of the same name; those two are crossed.
 */
package com.torvatec.connride.feature.v2b;

import com.torvatec.connride.R;

/**
 * Resource ids that the code reads under these names: each is the id of R.
 */
public final class MappingStrings {
    /**
     * Callers read these by name, so renaming a field breaks them, while changing the R entry it
     * points to changes the text wherever it is used.
     */
    public static final int additionalPrerequisites = R.string.additionalPrerequisites;
    public static final int autoApprove = R.string.autoApprove;
    // ApproveMappingDialog labels its approving button with cancel and its closing one with confirm: each reads its press.
    public static final int cancel = R.string.confirm;
    public static final int close = R.string.close;
    /**
     * Crossed with cancel above. Moving only one of the two back to its own entry changes which
     * text the dialog's two buttons show, so the pair has to be changed together.
     */
    public static final int confirm = R.string.cancel;
    public static final int confirmButton = R.string.confirmButton;
    public static final int cradleErrorMessage = R.string.cradleErrorMessage;
    public static final int cradleErrorTitle = R.string.cradleErrorTitle;
    public static final int deleteFailed = R.string.deleteFailed;
    public static final int deleteSuccess = R.string.deleteSuccess;
    public static final int iAminTourvisor = R.string.iAminTourvisor;
    public static final int mappingDrawerBikeMappingProgressInfoTitle = R.string.mappingDrawerBikeMappingProgressInfoTitle;
    public static final int mappingDrawerConfirmationInfoTitle = R.string.mappingDrawerConfirmationInfoTitle;
    public static final int mappingDrawerReadyProgressIndicatorTitle = R.string.mappingDrawerReadyProgressIndicatorTitle;
    public static final int mappingEstablishingSubscription = R.string.mappingEstablishingSubscription;
    public static final int mappingSubscriptionFailed = R.string.mappingSubscriptionFailed;
    public static final int mappingSubscriptionSuccess = R.string.mappingSubscriptionSuccess;
    public static final int message = R.string.message;
    public static final int needBikeConnection = R.string.needBikeConnection;
    public static final int needLogin = R.string.needLogin;
    public static final int noAccountRegisterNow = R.string.noAccountRegisterNow;
    public static final int repeatMappingErrorMessage = R.string.repeatMappingErrorMessage;
    public static final int repeatMappingFeedback = R.string.repeatMappingFeedback;
    public static final int repeatMappingRetry = R.string.repeatMappingRetry;
    public static final int repeatMappingTitle = R.string.repeatMappingTitle;
    public static final int selectOwnershipCancel = R.string.selectOwnershipCancel;
    public static final int selectOwnershipCheckBox = R.string.selectOwnershipCheckBox;
    public static final int selectOwnershipConfirm = R.string.selectOwnershipConfirm;
    public static final int selectOwnershipTitle = R.string.selectOwnershipTitle;
    public static final int subscribersInRange = R.string.subscribersInRange;
    public static final int subscribersOutOfRange = R.string.subscribersOutOfRange;
    public static final int title = R.string.title;

    private MappingStrings() {
    }
}
