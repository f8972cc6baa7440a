package com.developer.utsav.magnetdownloader2.databinding;

import android.a.g;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.developer.utsav.magnetdownloader2.search.SearchResult;

/**
 * Binds six SearchResult text fields into a ConstraintLayout root; every view is bound and none is
 * found by id.
 */
@SuppressWarnings("unchecked")
public final class WidgetTorrentLayoutBackgroundOriginalBinding extends g {


    private static final g.b sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
    }

    public final ConstraintLayout rootLayout;
    private SearchResult item;
    // views
    public final TextView title;
    public final TextView subtitle;
    public final TextView seeds;
    public final TextView peers;
    public final TextView source;
    public final TextView size;
    /**
     * Bit 0x1 marks a new item and bit 0x2 the initial bind; -1 until the constructor resets it.
     */
    private long dirtyFlags = -1;

    private WidgetTorrentLayoutBackgroundOriginalBinding(android.a.d bindingComponent, View root) {
        super(bindingComponent, root);
        // Seven slots: root 0, then peers, source, seeds, size, title and subtitle as 1 to 6.
        final Object[] bindings = a(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title = (TextView) bindings[5];
        this.title.setTag(null);
        this.subtitle = (TextView) bindings[6];
        this.subtitle.setTag(null);
        this.seeds = (TextView) bindings[3];
        this.seeds.setTag(null);
        this.peers = (TextView) bindings[1];
        this.peers.setTag(null);
        this.source = (TextView) bindings[2];
        this.source.setTag(null);
        this.size = (TextView) bindings[4];
        this.size.setTag(null);
        a(root);
        synchronized (this) {
            // The first pass writes every view even if no item is set.
            dirtyFlags = 0x2L;
        }
        d();
    }

    @Override
    public final boolean c() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public final boolean a(int variableId, Object variable) {
        switch (variableId) {
            case 2: // item
                this.item = (SearchResult) variable;
                synchronized (this) {
                    // Guarded by the same lock as the snapshot in b().
                    dirtyFlags |= 0x1L;
                }
                a(2);
                super.d();
                return true;
            default:
                // Only id 2 is accepted; others return false.
                return false;
        }
    }

    @Override
    protected final void b() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Changes arriving during this pass are kept for the next.
            this.dirtyFlags = 0;
        }
        final SearchResult item = this.item;

        String itemTitle = null;
        String itemSubtitle = null;
        String itemSeeds = null;
        String itemPeers = null;
        String itemSource = null;
        String itemSize = null;

        if ((dirtyFlags & 0x3L) != 0) {

            // With no item all six views get null.
            if (item != null) {
                // read item.title
                itemTitle = item.name;
                // read item.subtitle
                itemSubtitle = item.category;
                // read item.seeds
                itemSeeds = item.seeders;
                // read item.peers
                itemPeers = item.leechers;
                // read item.source
                itemSource = item.date;
                // read item.size
                itemSize = item.size;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.a.a.a.a(this.title, itemTitle);
            android.a.a.a.a(this.subtitle, itemSubtitle);
            android.a.a.a.a(this.seeds, itemSeeds);
            android.a.a.a.a(this.peers, itemPeers);
            android.a.a.a.a(this.source, itemSource);
            android.a.a.a.a(this.size, itemSize);
        }
    }

    public static WidgetTorrentLayoutBackgroundOriginalBinding bind(View view, android.a.d bindingComponent) {
        // check tag
        final Object tag = view.getTag();
        // Any other tag fails fast, with that tag in the message.
        if (!"layout/layout_list_item_res_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        return new WidgetTorrentLayoutBackgroundOriginalBinding(bindingComponent, view);
    }
}
