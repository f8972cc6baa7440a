// Stand-in for the data-binding runtime's ViewDataBinding, which no registry serves: maps a bound
// layout's views by their tags, keeps the binding on the root view and runs the generated
// executeBindings() when asked or after a requested rebind.
package android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {

    private final View root;
    private boolean pendingRebind;
    private final Runnable rebindRunnable = new Runnable() {
        @Override
        public void run() {
            pendingRebind = false;
            executePendingBindings();
        }
    };

    /** The app's layouts include none, so it is always passed as null. */
    public static class IncludedLayouts {
    }

    /**
     * The component is dropped here, while the runtime class keeps it for the bindings' adapters.
     */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root) {
        this.root = root;
    }

    /** The root view of the bound layout. */
    public View getRoot() {
        return root;
    }

    public abstract boolean setVariable(int variableId, Object value);

    public abstract boolean hasPendingBindings();

    protected abstract void executeBindings();

    /**
     * The runtime turns a call made while executeBindings runs into a requestRebind, but nothing
     * here guards against such re-entry.
     */
    public void executePendingBindings() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /** The app registers no property observers, so nobody is told. */
    protected void notifyPropertyChanged(int fieldId) {
    }

    /** Runs the pending bindings once, on the root's next loop pass. */
    protected void requestRebind() {
        synchronized (this) {
            if (pendingRebind) {
                return;
            }
            pendingRebind = true;
        }
        root.post(rebindRunnable);
    }

    /** Keeps this binding on the root view under the dataBinding tag id. */
    protected void setRootTag(View root) {
        root.setTag(com.android.databinding.library.R.id.dataBinding, this);
    }

    /**
     * Slot 0 is the root (tag "layout/..."), slot N a view tagged "binding_N", and
     * views with an id listed in viewsWithIds go to the slot given there.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        final Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds,
                                    boolean isRoot) {
        final Object objTag = view.getTag();
        final String tag = objTag instanceof String ? (String) objTag : null;
        boolean found = false;
        // The runtime takes the root's slot from the number after the tag's last underscore, which
        // is 0 only for a tag ending in _0, while this stub always uses slot 0.
        if (isRoot && tag != null && tag.startsWith("layout")) {
            if (bindings[0] == null) {
                bindings[0] = view;
            }
            found = true;
        } else if (tag != null && tag.startsWith("binding_")) {
            final int index = Integer.parseInt(tag.substring("binding_".length()));
            if (bindings[index] == null) {
                bindings[index] = view;
            }
            found = true;
        }
        if (!found && viewsWithIds != null && view.getId() != View.NO_ID) {
            final int index = viewsWithIds.get(view.getId(), -1);
            if (index >= 0 && bindings[index] == null) {
                bindings[index] = view;
            }
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }
}
