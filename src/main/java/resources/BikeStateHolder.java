package resources;

import com.torvatec.connride.R;

/**
 * The drawables of the ConHub foreground service's notification, under the names it reads: each is
 * the id of R.
 */
public final class BikeStateHolder {
    public static final int ic_notification = R.drawable.notification_small_icon;
    public static final int ic_stop = R.drawable.ic_stop;

    private BikeStateHolder() {
    }
}
