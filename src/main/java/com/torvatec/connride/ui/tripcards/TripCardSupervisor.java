package com.torvatec.connride.ui.tripcards;

/**
 * What a trip card list tells its cards (TripCardViewHolder): whether a card may move to show its
 * selection, which the recorded trips' and planned routes' adapters keep.
 */
public interface TripCardSupervisor {
    boolean isSelectionEnabled();

    void setSelectionEnabled(boolean enabled);
}
