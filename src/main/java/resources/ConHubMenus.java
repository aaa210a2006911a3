package resources;

import com.torvatec.cnrd.feature.conhub.R;

/** The menus of ConHub's pages that the code reads under these names: each is the id of R. */
public final class ConHubMenus {
    public static final int jacketSettings = R.menu.conhub_jacket_settings;

    private ConHubMenus() {
    }
}
