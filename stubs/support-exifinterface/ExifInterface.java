// Stand-in for com.android.support:exifinterface (android.support.media.ExifInterface), which Picasso 2.71828 reads
// a photo file's orientation with; the support library is served only by Google's repository, and the app's build
// would rewrite the reference to AndroidX. It hands on to androidx.exifinterface, the same class under its AndroidX name.
package android.support.media;

import java.io.IOException;

public class ExifInterface extends androidx.exifinterface.media.ExifInterface {
    public ExifInterface(String filename) throws IOException {
        super(filename);
    }
}
