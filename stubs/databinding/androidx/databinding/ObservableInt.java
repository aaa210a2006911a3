/* Stand-in for androidx.databinding.ObservableInt (databinding-runtime, not served). */
package androidx.databinding;

/**
 * Neither Parcelable nor Serializable here, unlike the library class.
 */
public class ObservableInt extends BaseObservableField {
    private int mValue;

    public ObservableInt(int value) {
        mValue = value;
    }

    public ObservableInt() {
    }

    public ObservableInt(Observable... dependencies) {
        super(dependencies);
    }

    public int get() {
        return mValue;
    }

    public void set(int value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
