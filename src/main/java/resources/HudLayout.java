/*
 * Maps the hud module's layout names to the app's R.layout ids, one static field per layout. Code
 * that names these layouts gets their ids from this holder.
 */
package resources;

import com.torvatec.connride.R;

/**
 * The layout ids of the hud module that its binding mapper reads under these names: each is the
 * id of R.
 */
public final class HudLayout {
    /**
     * Each field keeps the exact name of its R.layout entry, so a lookup by that name gives the
     * same id as R.
     */
    public static final int activity_hud_onboarding = R.layout.activity_hud_onboarding;
    public static final int fragment_conhub_hud_settings = R.layout.fragment_conhub_hud_settings;
    public static final int fragment_conhub_hud_settings_position = R.layout.fragment_conhub_hud_settings_position;
    public static final int fragment_conhub_hud_settings_position_grid = R.layout.fragment_conhub_hud_settings_position_grid;
    public static final int fragment_hud_developer = R.layout.fragment_hud_developer;
    public static final int fragment_hud_onboarding = R.layout.fragment_hud_onboarding;
    public static final int fragment_hud_preview_lanes = R.layout.fragment_hud_preview_lanes;
    public static final int fragment_image_selection = R.layout.fragment_image_selection;
    /**
     * The landscape and mona layouts of the ConHub HUD are two separate layouts, each with its own
     * id.
     */
    public static final int fragment_landscape_conhub_hud_layout = R.layout.fragment_landscape_conhub_hud_layout;
    public static final int fragment_mona_conhub_hud_layout = R.layout.fragment_mona_conhub_hud_layout;
    public static final int fragment_ota_update_progress = R.layout.fragment_ota_update_progress;
    public static final int view_image_item = R.layout.view_image_item;

    /**
     * Private so that no instance can be made; the class only carries its static ids.
     */
    private HudLayout() {
    }
}
