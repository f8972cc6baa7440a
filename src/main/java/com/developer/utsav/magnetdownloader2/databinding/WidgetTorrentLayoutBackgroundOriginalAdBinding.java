/*
 * Binding for a search-result row wrapped in a LinearLayout, with six TextViews filled from a
 * SearchResult and a content ConstraintLayout found by id. setVariable stores the item, marks bit
 * 0x1 and requests a rebind. executeBindings later snapshots and clears the bits under the same
 * lock, then writes every text. The constructor marks the initial bind, so the first pass writes
 * even with no item, clearing all texts. bind accepts only a root tagged "layout/layout_ad_res_0".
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
import com.developer.utsav.magnetdownloader2.search.SearchResult;

@SuppressWarnings("unchecked")
public final class WidgetTorrentLayoutBackgroundOriginalAdBinding extends ViewDataBinding {


    /**
     * No included layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The content layout has no binding expression, so it is found by id and put in slot 7.
        sViewsWithIds.put(R.id.ad_groupinterstitialsettings, 7);
    }

    private final LinearLayout rootLayout;
    /**
     * The SearchResult from setVariable; executeBindings reads it once per pass.
     */
    private SearchResult item;
    /**
     * Exposed for callers; the binding only looks it up and never writes to it.
     */
    public final ConstraintLayout contentLayout;
    // views
    public final TextView title;
    public final TextView subtitle;
    public final TextView seeds;
    public final TextView peers;
    public final TextView source;
    public final TextView size;
    /**
     * Bit 0x1 means the item changed and bit 0x2 the initial bind; the 0x3 mask in
     * executeBindings() matches either.
     */
    private long dirtyFlags = -1;

    private WidgetTorrentLayoutBackgroundOriginalAdBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // Builds an 8-slot array: slot 0 is the root, 1–6 are tagged text views, and 7 is the
        // id-only content layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Removes the inflation binding tag once the view is held; the content layout at slot 7
        // has none to clear.
        this.rootLayout.setTag(null);
        this.contentLayout = (ConstraintLayout) bindings[7];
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
        // Associates this binding with the root so the framework can retrieve it from the view.
        setRootTag(root);
        synchronized (this) {
            // Initial-bind bit, so the first executeBindings writes all six texts even without an
            // item.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Pending from construction or any setVariable until executeBindings zeroes the bits.
            return dirtyFlags != 0;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Handles only variable id 2 (the item); any other id returns false.
        switch (variableId) {
            case 2: // item
                this.item = (SearchResult) variable;
                synchronized (this) {
                    // Set under the lock executeBindings() takes, so it is never lost between
                    // snapshot and clear.
                    dirtyFlags |= 0x1L;
                }
                notifyPropertyChanged(2);
                super.requestRebind();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected final void executeBindings() {
        // The bits are copied and zeroed under one lock. An item set while texts are being written
        // sets 0x1 again, and that change waits for the next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // A local copy keeps all six texts consistent with a single item.
        final SearchResult item = this.item;

        String itemTitle = null;
        String itemSubtitle = null;
        String itemSeeds = null;
        String itemPeers = null;
        String itemSource = null;
        String itemSize = null;

        // Either bit matches mask 0x3. For example, flags 0x2 right after construction pass and
        // write null texts when no item is set.
        if ((dirtyFlags & 0x3L) != 0) {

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

            // Each text is written whenever either bit was set; a null item clears all six.
            TextViewBindingAdapter.setText(this.title, itemTitle);
            TextViewBindingAdapter.setText(this.subtitle, itemSubtitle);
            TextViewBindingAdapter.setText(this.seeds, itemSeeds);
            TextViewBindingAdapter.setText(this.peers, itemPeers);
            TextViewBindingAdapter.setText(this.source, itemSource);
            TextViewBindingAdapter.setText(this.size, itemSize);
        }
    }

    public static WidgetTorrentLayoutBackgroundOriginalAdBinding bind(View view, DataBindingComponent bindingComponent) {
        // check tag
        final Object tag = view.getTag();
        // Throws a RuntimeException naming the tag when the root was inflated from another layout.
        if (!"layout/layout_ad_res_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        return new WidgetTorrentLayoutBackgroundOriginalAdBinding(bindingComponent, view);
    }
}
