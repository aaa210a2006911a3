package com.torvatec.cnrd.feature.conhub;

/**
 * The view ids that the ConHub settings bindings map by name, each the id of R.
 */
public final class ConHubViewIds {
    public static final int toolbar = R.id.toolbar;
    public static final int titleText = R.id.titleText;
    public static final int subtitleText = R.id.subtitleText;
    public static final int primaryButton = R.id.primaryButton;
    public static final int secondaryButton = R.id.secondaryButton;
    public static final int tertiaryButton = R.id.tertiaryButton;
    public static final int progressBar = R.id.progressBar;

    private ConHubViewIds() {
    }
}
