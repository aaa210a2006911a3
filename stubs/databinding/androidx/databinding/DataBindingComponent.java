/* Stand-in for androidx.databinding.DataBindingComponent (databinding-runtime, not served): the
 * generated holder of instance binding adapters. The app declares none, so it has no members. */
package androidx.databinding;

public interface DataBindingComponent {
}
