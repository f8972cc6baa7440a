/*
 * Binding for a search-result row with a ConstraintLayout root and six TextViews filled from a
 * SearchResult. setVariable stores the item, marks bit 0x1 and requests a rebind. executeBindings
 * later takes and clears the bits under the same lock, then writes every text. The constructor
 * marks the initial bind, so the first pass writes even with no item, clearing every text. bind
 * accepts only a root tagged "layout/layout_list_item_res_0".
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
public final class WidgetTorrentLayoutBackgroundOriginalBinding extends ViewDataBinding {


    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Null because every view here is reached through its binding tag and none by id.
        sViewsWithIds = null;
    }

    /**
     * Root layout, exposed publicly, unlike in the helper binding.
     */
    public final ConstraintLayout rootLayout;
    /**
     * The latest SearchResult from setVariable, read once per executeBindings.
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
     * Bit 0x1 is an item change and bit 0x2 the initial bind. The constructor sets 0x2, replacing
     * -1.
     */
    private long dirtyFlags = -1;

    private WidgetTorrentLayoutBackgroundOriginalBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // Maps the layout's tagged views into 7 slots: slot 0 is the root and slots 1–6 are the
        // text views.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the inflation binding tag once the view is captured.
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
        // Stores this binding on the root view so it can be found from the view.
        setRootTag(root);
        synchronized (this) {
            // Initial-bind bit, so the first executeBindings writes all texts.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction or a setVariable until executeBindings clears the bits.
            return dirtyFlags != 0;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Only id 2, the item, is handled; other ids return false.
        switch (variableId) {
            case 2: // item
                this.item = (SearchResult) variable;
                synchronized (this) {
                    // Guarded by the same lock as the snapshot in executeBindings().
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
        // Snapshot and reset together under the lock, so a concurrent setVariable re-marks 0x1
        // rather than being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read once so every text comes from the same item.
        final SearchResult item = this.item;

        String itemTitle = null;
        String itemSubtitle = null;
        String itemSeeds = null;
        String itemPeers = null;
        String itemSource = null;
        String itemSize = null;

        // Mask 0x3 matches either bit. For example, after setVariable the flags are 0x1 and all
        // six texts are refreshed.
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

            // With no item, all six values stay null and each view is cleared.
            TextViewBindingAdapter.setText(this.title, itemTitle);
            TextViewBindingAdapter.setText(this.subtitle, itemSubtitle);
            TextViewBindingAdapter.setText(this.seeds, itemSeeds);
            TextViewBindingAdapter.setText(this.peers, itemPeers);
            TextViewBindingAdapter.setText(this.source, itemSource);
            TextViewBindingAdapter.setText(this.size, itemSize);
        }
    }

    public static WidgetTorrentLayoutBackgroundOriginalBinding bind(View view, DataBindingComponent bindingComponent) {
        // check tag
        final Object tag = view.getTag();
        // Any other root tag, including null, ends in a RuntimeException that reports the tag.
        if (!"layout/layout_list_item_res_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        return new WidgetTorrentLayoutBackgroundOriginalBinding(bindingComponent, view);
    }
}
