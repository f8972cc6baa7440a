/*
 * Keeps DragHandler's items list in step with a drag-reordered list by recording where a drag
 * starts and moving that item when the drag ends, so onItemDragStart must run before
 * onItemDragEnd.
 */
package com.developer.utsav.magnetdownloader2.settings;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;

final class CustomFragment$DragHandler$1 implements OnItemDragListener {
    /**
     * Adapter position recorded at drag start and read back when the drag ends.
     */
    int fromPosition;
    final CustomFragment.DragHandler val$b;

    CustomFragment$DragHandler$1(CustomFragment.DragHandler dragHandler) {
        this.val$b = dragHandler;
    }

    @Override
    public final void onItemDragStart(RecyclerView.ViewHolder viewHolder, int i) {
        this.fromPosition = i;
    }

    @Override
    public final void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int i, RecyclerView.ViewHolder viewHolder2, int i2) {
    }

    @Override
    public final void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int i) {
        // Removing and then inserting at the end position moves the item, e.g. a drag from 0 to 2
        // turns [A,B,C] into [B,C,A]; changed is then set to record that the order differs.
        CustomFragment.ListItem listItem = this.val$b.items.remove(this.fromPosition);
        this.val$b.items.add(i, listItem);
        if (!this.val$b.changed) {
            this.val$b.changed = true;
        }
    }
}
