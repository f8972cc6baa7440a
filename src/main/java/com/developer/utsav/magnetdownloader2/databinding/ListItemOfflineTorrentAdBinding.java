/*
 * Binding for a list row that shows an OfflineTorrent's name and size in two TextViews, with an ad
 * badge and an ad container found by id. setVariable stores the torrent, sets a dirty bit and
 * requests a rebind. executeBindings, run later by the binding framework, snapshots and clears the
 * bits under the same lock and then writes the texts. The constructor sets the initial-bind bit,
 * so the first pass always writes, clearing both texts if no torrent has been set yet. bind only
 * accepts a root tagged for this layout.
 */
package com.developer.utsav.magnetdownloader2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.developer.utsav.magnetdownloader2.R;
import com.developer.utsav.magnetdownloader2.others.OfflineTorrent;

@SuppressWarnings("unchecked")
public final class ListItemOfflineTorrentAdBinding extends ViewDataBinding {


    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Views without binding expressions are located by id; 3 and 4 are their slots in the
        // mapped array.
        sViewsWithIds.put(R.id.ad_groupinterstitialsettings, 3);
        sViewsWithIds.put(R.id.ad_badge, 4);
    }

    private final LinearLayout rootLayout;
    public final TextView adBadge;
    public final ConstraintLayout adContainer;
    /**
     * Last value passed to setVariable; read only inside executeBindings.
     */
    private OfflineTorrent torrent;
    // views
    public final TextView titleView;
    public final TextView subtitleView;
    /**
     * Bit 0x1 marks a torrent change and bit 0x2 the initial bind. The constructor replaces the
     * initial -1 with 0x2.
     */
    private long dirtyFlags = -1;

    private ListItemOfflineTorrentAdBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // Fills a 5-slot array: slots 0–2 are the layout's tagged views, and slots 3–4 come from
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.adBadge = (TextView) bindings[4];
        this.titleView = (TextView) bindings[1];
        // Clears the binding tag from inflation once the view is mapped.
        this.titleView.setTag(null);
        this.subtitleView = (TextView) bindings[2];
        this.subtitleView.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.adContainer = (ConstraintLayout) bindings[3];
        // Stores this binding on the root so the framework can find it from the view later.
        setRootTag(root);
        synchronized (this) {
            // Ensures the first executeBindings writes both texts even if setVariable is never
            // called.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from any setVariable until the next executeBindings clears the bits.
            return dirtyFlags != 0;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Id 1 is the torrent. Any other id returns false, telling the caller the variable was not
        // handled here.
        switch (variableId) {
            case 1: // torrent
                this.torrent = (OfflineTorrent) variable;
                synchronized (this) {
                    // The flag is set under the lock that executeBindings() uses to snapshot and
                    // clear it.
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
        // Snapshot and clear happen together under the lock. A setVariable that arrives during the
        // text writes sets 0x1 again and triggers another pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final OfflineTorrent torrent = this.torrent;

        String torrentTitle = null;
        String torrentSubtitle = null;

        // Mask 0x3 accepts either bit. After the constructor the flags are 0x2, after setVariable
        // they are 0x1, and either way the texts are written.
        if ((dirtyFlags & 0x3L) != 0) {

            if (torrent != null) {
                // read torrent.title
                torrentTitle = torrent.name;
                // read torrent.subtitle
                torrentSubtitle = torrent.size;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // With a null torrent, both texts are set to null, clearing the row.
            TextViewBindingAdapter.setText(this.titleView, torrentTitle);
            TextViewBindingAdapter.setText(this.subtitleView, torrentSubtitle);
        }
    }

    public static ListItemOfflineTorrentAdBinding bind(View view, DataBindingComponent bindingComponent) {
        // check tag
        final Object tag = view.getTag();
        // A view whose root tag belongs to another layout is rejected with a RuntimeException
        // naming the tag.
        if (!"layout/databinding_torrent_known_ad_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        return new ListItemOfflineTorrentAdBinding(bindingComponent, view);
    }
}
