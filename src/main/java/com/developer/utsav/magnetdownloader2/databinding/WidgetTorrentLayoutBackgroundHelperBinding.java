/*
 * Binding for a search-result layout with six TextViews filled from a SearchResult. setVariable
 * stores the item, sets dirty bit 0x1 and requests a rebind. executeBindings later takes and
 * clears the bits under one lock, then writes all six texts. Every view is reached through layout
 * tags, so no id map is needed. The constructor sets the initial-bind bit so the first pass writes
 * even with no item, clearing every text. bind accepts only a root tagged "layout/items_detail_0".
 */
package com.developer.utsav.magnetdownloader2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.developer.utsav.magnetdownloader2.search.SearchResult;

@SuppressWarnings("unchecked")
public final class WidgetTorrentLayoutBackgroundHelperBinding extends ViewDataBinding {


    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Null because every mapped view carries a binding tag; none has to be found by id.
        sViewsWithIds = null;
    }

    private final ConstraintLayout rootLayout;
    /**
     * Holds the last SearchResult from setVariable and is read only in executeBindings.
     */
    private SearchResult item;
    // views
    public final TextView title;
    public final TextView subtitle;
    public final TextView seeds;
    public final TextView peers;
    public final TextView source;
    public final TextView size;
    /**
     * Bit 0x1 marks an item change and bit 0x2 the initial bind. The constructor replaces -1 with
     * 0x2.
     */
    private long dirtyFlags = -1;

    private WidgetTorrentLayoutBackgroundHelperBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // Fills a 7-slot array from the layout's tags, with slot 0 the root and slots 1–6 the text
        // views.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears each inflation binding tag once its view has been captured.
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
        // Registers this binding on the root view so it can be looked up from the view.
        setRootTag(root);
        synchronized (this) {
            // Forces the first executeBindings to write all six texts.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, from construction or a setVariable until the next
            // executeBindings.
            return dirtyFlags != 0;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // This layout's variable id is 2; any other id returns false as unhandled.
        switch (variableId) {
            case 2: // item
                this.item = (SearchResult) variable;
                synchronized (this) {
                    // Set under the lock that executeBindings() uses, so the change cannot be lost.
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
        // Snapshot and reset in one locked block, so an item set during the text writes re-marks
        // 0x1 and is not lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read once so all six texts come from the same item.
        final SearchResult item = this.item;

        String itemTitle = null;
        String itemSubtitle = null;
        String itemSeeds = null;
        String itemPeers = null;
        String itemSource = null;
        String itemSize = null;

        // Mask 0x3 accepts the initial bit 0x2 or the change bit 0x1; for example, flags 0x1 pass
        // and the texts are refreshed.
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

            // A null item leaves all six values null, so every view is cleared.
            TextViewBindingAdapter.setText(this.title, itemTitle);
            TextViewBindingAdapter.setText(this.subtitle, itemSubtitle);
            TextViewBindingAdapter.setText(this.seeds, itemSeeds);
            TextViewBindingAdapter.setText(this.peers, itemPeers);
            TextViewBindingAdapter.setText(this.source, itemSource);
            TextViewBindingAdapter.setText(this.size, itemSize);
        }
    }

    public static WidgetTorrentLayoutBackgroundHelperBinding bind(View view, DataBindingComponent bindingComponent) {
        // check tag
        final Object tag = view.getTag();
        // Rejects views tagged for any other layout with a RuntimeException naming the tag.
        if (!"layout/items_detail_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        return new WidgetTorrentLayoutBackgroundHelperBinding(bindingComponent, view);
    }
}
