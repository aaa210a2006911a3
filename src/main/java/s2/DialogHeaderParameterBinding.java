/*
 * Binds the header parameter dialog's layout: inflate builds the view tree, and the constructor
 * looks up the key and value inputs once.
 */
package s2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.torvatec.connride.R;

/**
 * The binding of the experience hub's header parameter dialog (the dialog_header_parameter layout).
 */
public final class DialogHeaderParameterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText keyInput;

  @NonNull
  public final EditText valueInput;

  /**
   * Private, so a binding is made only by inflate; the layout's root must be a LinearLayout or the
   * cast there throws.
   */
  private DialogHeaderParameterBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.keyInput = rootView.findViewById(R.id.key_input);
    this.valueInput = rootView.findViewById(R.id.value_input);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHeaderParameterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and attachToRoot false, the caller must attach the root, for example as a
    // dialog's content.
    return new DialogHeaderParameterBinding((LinearLayout) inflater.inflate(R.layout.dialog_header_parameter, null, false));
  }
}
