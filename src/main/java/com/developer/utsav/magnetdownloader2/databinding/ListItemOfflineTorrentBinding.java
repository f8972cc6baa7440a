/*
 * Binding for a list row that puts an OfflineTorrent's name and size into two TextViews, with a
 * badge view found by id. setVariable stores the torrent, sets dirty bit 0x1 and requests a
 * rebind. executeBindings later takes and clears the bits under the same lock and rewrites the
 * texts. The constructor starts the flags at 0x2, so the first pass writes even before any torrent
 * is set, leaving both texts null. bind only wraps a root tagged for this layout.
 */
package com.developer.utsav.magnetdownloader2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.developer.utsav.magnetdownloader2.R;
import com.developer.utsav.magnetdownloader2.others.OfflineTorrent;

@SuppressWarnings("unchecked")
public final class ListItemOfflineTorrentBinding extends ViewDataBinding {


    /**
     * This layout includes no other layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The badge has no binding expression, so it is found by id and placed in slot 3.
        sViewsWithIds.put(R.id.ad_badge, 3);
    }

    public final ConstraintLayout rootLayout;
    /**
     * Set only through setVariable and read once per executeBindings.
     */
    private OfflineTorrent torrent;
    // views
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView badge;
    /**
     * Bit 0x1 means the torrent changed and bit 0x2 the initial bind. The 0x3 mask in
     * executeBindings() tests either.
     */
    private long dirtyFlags = -1;

    private ListItemOfflineTorrentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // Fills a 4-slot array: slots 0–2 are tagged views, and slot 3 is the id-only badge.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.badge = (TextView) bindings[3];
        this.titleView = (TextView) bindings[1];
        // Removes the inflation binding tag now that the view is held in a field.
        this.titleView.setTag(null);
        this.subtitleView = (TextView) bindings[2];
        this.subtitleView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Attaches this binding to the root view for later lookup by the framework.
        setRootTag(root);
        synchronized (this) {
            // Initial-bind bit; it guarantees the first executeBindings writes the texts.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending work until executeBindings resets the bits to 0.
            return dirtyFlags != 0;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Only variable id 1 (the torrent) is handled; other ids return false.
        switch (variableId) {
            case 1: // torrent
                this.torrent = (OfflineTorrent) variable;
                synchronized (this) {
                    // Set under the same lock executeBindings() takes, so no change is lost.
                    dirtyFlags |= 0x1L;
                }
                notifyPropertyChanged(1);
                super.requestRebind();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected final void executeBindings() {
        // Taking and zeroing the bits in one locked step means a change made while texts are being
        // written sets 0x1 again and is picked up next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Captured once into a local so both texts come from the same torrent.
        final OfflineTorrent torrent = this.torrent;

        String torrentTitle = null;
        String torrentSubtitle = null;

        if ((dirtyFlags & 0x3L) != 0) {

            if (torrent != null) {
                // read torrent.title
                torrentTitle = torrent.name;
                // read torrent.subtitle
                torrentSubtitle = torrent.size;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Writing null clears the text view, which is what happens before any torrent is set.
            TextViewBindingAdapter.setText(this.titleView, torrentTitle);
            TextViewBindingAdapter.setText(this.subtitleView, torrentSubtitle);
        }
    }

    public static ListItemOfflineTorrentBinding bind(View view, DataBindingComponent bindingComponent) {
        // check tag
        final Object tag = view.getTag();
        // Any other tag, including null, causes a RuntimeException that shows the tag found.
        if (!"layout/databinding_torrent_known_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        return new ListItemOfflineTorrentBinding(bindingComponent, view);
    }
}
