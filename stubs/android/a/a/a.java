// Stand-in for the data-binding runtime's TextViewBindingAdapter (shrunk name android.a.a.a),
// which no registry serves: only setText, the one adapter the binding classes call.
package android.a.a;

import android.widget.TextView;

public class a {

    /** Sets the text only when it differs, as the runtime adapter does. */
    public static void a(TextView view, CharSequence text) {
        final CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0)) {
            return;
        }
        if (text != null && text.toString().equals(oldText.toString())) {
            return;
        }
        view.setText(text);
    }
}
