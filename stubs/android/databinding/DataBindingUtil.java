// Stand-in for the data-binding runtime's DataBindingUtil, which no registry serves: inflates a
// layout and binds it through the DataBinderMapper.
package android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    private static final DataBinderMapper mapper = new DataBinderMapper();

    /**
     * Inflates layoutId into parent's layout params, adds it to parent when attachToParent, and
     * returns its binding, or null when the layout is not a binding layout.
     */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
                                                       ViewGroup parent, boolean attachToParent) {
        final View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return (T) mapper.getDataBinder(null, root, layoutId);
    }
}
