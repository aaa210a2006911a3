package res;

import com.torvatec.connride.R;

/**
 * Colours of the cradle's weather side menu under the names its code reads, declared nowhere in
 * the tree: each is the id of R (the active entry and arrow, an arrow with no entry further, an
 * entry that is not enabled).
 */
public final class ColorRes {
    public static final int active = R.color.cradle_weather_active;
    public static final int arrow_inactive = R.color.cradle_weather_arrow_inactive;
    public static final int text_inactive = R.color.cradle_weather_text_inactive;

    private ColorRes() {
    }
}
