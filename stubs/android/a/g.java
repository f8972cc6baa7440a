// Stand-in for the data-binding runtime's ViewDataBinding (shrunk name android.a.g), which no
// registry serves: maps a bound layout's views by their tags, keeps the binding on the root view
// and runs the generated executeBindings() when asked or after a requested rebind.
package android.a;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class g {

    /** The root view of the bound layout (getRoot()). */
    public final View b;
    private boolean pendingRebind;
    private final Runnable rebindRunnable = new Runnable() {
        @Override
        public void run() {
            pendingRebind = false;
            a();
        }
    };

    /** IncludedLayouts: the app's layouts include none, so it is always passed as null. */
    public static class b {
    }

    protected g(d bindingComponent, View root) {
        this.b = root;
    }

    /** setVariable. */
    public abstract boolean a(int variableId, Object value);

    /** hasPendingBindings. */
    public abstract boolean c();

    /** executeBindings. */
    protected abstract void b();

    /** executePendingBindings. */
    public void a() {
        if (c()) {
            b();
        }
    }

    /** notifyPropertyChanged: the app registers no property observers, so nobody is told. */
    protected void a(int fieldId) {
    }

    /** requestRebind: runs the pending bindings once, on the root's next loop pass. */
    protected void d() {
        synchronized (this) {
            if (pendingRebind) {
                return;
            }
            pendingRebind = true;
        }
        b.post(rebindRunnable);
    }

    /** setRootTag: keeps this binding on the root view under the dataBinding tag id. */
    protected void a(View root) {
        root.setTag(com.android.a.a.a.a_2.dataBinding, this);
    }

    /**
     * mapBindings: slot 0 is the root (tag "layout/..."), slot N a view tagged "binding_N", and
     * views with an id listed in viewsWithIds go to the slot given there.
     */
    protected static Object[] a(d bindingComponent, View root, int numBindings, b includes,
                                SparseIntArray viewsWithIds) {
        final Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds,
                                    boolean isRoot) {
        final Object objTag = view.getTag();
        final String tag = objTag instanceof String ? (String) objTag : null;
        boolean found = false;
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
