package resources;

import com.torvatec.connride.R;

/** The layout ids that the connection guides name under these names: each is the id of R. */
public final class LayoutIds {
    public static final int jacketFeatureGuideline = R.layout.jacket_feature_guideline;
    public static final int DEVICE_CONNECTION_GUIDELINE = R.layout.activity_device_connection_guideline;

    private LayoutIds() {
    }
}
