/* Stand-in for androidx.databinding.adapters.ImageViewBindingAdapter (databinding-adapters, not served). */
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Only the drawable setter, without the library's android:src annotation.
 */
public class ImageViewBindingAdapter {
    public static void setImageDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
