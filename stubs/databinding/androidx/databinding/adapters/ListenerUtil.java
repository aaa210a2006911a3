/* Stand-in for androidx.databinding.adapters.ListenerUtil (databinding-adapters, not served): keeps
 * the listener an adapter last put on a view, so the next call can take it off. */
package androidx.databinding.adapters;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class ListenerUtil {
    private static final Map<View, Object> LISTENERS = new WeakHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T trackListener(View view, T listener) {
        synchronized (LISTENERS) {
            return (T) (listener == null ? LISTENERS.remove(view) : LISTENERS.put(view, listener));
        }
    }
}
