/*
 * Gives the feature's layout resources names in one place as static int fields. Each field copies
 * its R.layout value when the class is first loaded.
 */
package com.torvatec.connride.feature.dirc;

/**
 * Resource ids that the code reads under these names: each is the id of R.
 */
public final class DircLayoutIds {
    /**
     * Holds the same layout as customerPolicyConsentActivity below, so either name gives one id.
     */
    public static final int activityCustomerPolicyConsent = R.layout.customer_policy_consent_activity;
    public static final int customerMarketPickerFragment = R.layout.customer_market_picker_fragment;
    public static final int customerPolicyConsentActivity = R.layout.customer_policy_consent_activity;
    public static final int customerProfileFragment = R.layout.customer_profile_fragment;
    public static final int customerProfileLogin = R.layout.customer_profile_login;
    public static final int customerProfileUserOverview = R.layout.customer_profile_user_overview;
    public static final int customerWebviewFragment = R.layout.customer_webview_fragment;
    public static final int dealerCardContent = R.layout.dealer_card_content;
    public static final int dealerCardView = R.layout.dealer_card_view;
    public static final int dealerListFragment = R.layout.dealer_list_fragment;
    public static final int dircDeveloperSettingsFragment = R.layout.dirc_developer_settings_fragment;
    public static final int fragmentEditUserProfile = R.layout.fragment_edit_user_profile;

    /**
     * Private and empty, so no instance can be made and only the static fields are read.
     */
    private DircLayoutIds() {
    }
}
