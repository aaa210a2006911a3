/* Stand-in for androidx.databinding.OnRebindCallback (databinding-runtime, not served): told by a
 * binding before and after each binding pass. */
package androidx.databinding;

public abstract class OnRebindCallback<T extends ViewDataBinding> {
    /** Returning false cancels the pass. */
    public boolean onPreBind(T binding) {
        return true;
    }

    public void onCanceled(T binding) {
    }

    public void onBound(T binding) {
    }
}
