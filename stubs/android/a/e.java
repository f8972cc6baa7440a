// Stand-in for the data-binding runtime's DataBindingUtil (shrunk name android.a.e), which no
// registry serves: inflates a layout and binds it through the DataBinderMapper.
package android.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class e {

    private static final DataBinderMapper mapper = new DataBinderMapper();

    /**
     * Inflates layoutId into parent's layout params (not attached) and returns its binding, or null
     * when the layout is not a binding layout.
     */
    public static <T extends g> T a(LayoutInflater inflater, int layoutId, ViewGroup parent) {
        final View root = inflater.inflate(layoutId, parent, false);
        return (T) mapper.getDataBinder(null, root, layoutId);
    }
}
