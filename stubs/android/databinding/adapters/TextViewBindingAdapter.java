// Stand-in for the data-binding runtime's TextViewBindingAdapter, which no registry
// serves: only setText, the one adapter the binding classes call.
package android.databinding.adapters;

import android.widget.TextView;

public class TextViewBindingAdapter {

    /** Sets the text only when it differs, as the runtime adapter does. */
    public static void setText(TextView view, CharSequence text) {
        final CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0)) {
            return;
        }
        // Spanned text with equal characters is skipped here, while the runtime compares it with
        // equals.
        if (text != null && text.toString().equals(oldText.toString())) {
            return;
        }
        view.setText(text);
    }
}
