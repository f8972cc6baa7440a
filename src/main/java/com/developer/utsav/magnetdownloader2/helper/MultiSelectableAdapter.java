/*
 * Adds long-press multi-selection with a contextual action bar on top of NativeAdAdapter. A long
 * press on an item child starts action mode with this adapter as the callback and toggles that
 * row. While the mode is active, child clicks toggle rows instead of reaching the client's
 * listener. Selection is kept as layout position to item id and shown by setting each row view
 * activated in convert. Subclasses bind rows and handle menu items; deleteSelectedItems removes
 * the selected rows at once, shows a Snackbar whose undo action reinserts them, and passes the ids
 * to an UndoCallback only when the Snackbar closes without undo.
 */
package com.developer.utsav.magnetdownloader2.helper;

import android.annotation.SuppressLint;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.developer.utsav.magnetdownloader2.R;
import com.developer.utsav.magnetdownloader2.helper.Ads.AdViewPool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class MultiSelectableAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends MyHelper.NativeAdAdapter<T, K> implements android.support.v7.view.ActionMode.Callback, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemChildLongClickListener {

    private final WeakReference<AppCompatActivity> activityRef; // weak reference to the hosting activity
    private final String undoText;

    private ActionMode actionMode;      // Action mode (= "selection mode")
    /**
     * Keys are layout positions and values are the ids from getItemId at toggle time. The keys are
     * not shifted when rows move, so the map is cleared after each deletion and at the end of each
     * mode.
     */
    private final HashMap<Integer, Long> selectedItems = new HashMap<>();
    private OnItemChildClickListener childClickListener;
    private Snackbar snackbar;

    @Override
    protected void convert(K baseViewHolder, T o) {
        // Content is bound first, then the activated state is set on every bind in both branches,
        // so a recycled view never keeps the previous row's highlight.
        bindItem((K) baseViewHolder, (T) o);

        if (isItemSelected(baseViewHolder.getLayoutPosition()))
            baseViewHolder.itemView.setActivated(true);
        else
            baseViewHolder.itemView.setActivated(false);
    }
    @SuppressLint("UseSparseArrays")
    public MultiSelectableAdapter(List<T> data, AppCompatActivity mActivityRef, AdViewPool adViewPool, int numberNativeAd, int periodNativeAd, RecyclerView mRecyclerViewRef, boolean isTabbedActivityRef) {
        super(data, 50, adViewPool, numberNativeAd, periodNativeAd, mRecyclerViewRef, isTabbedActivityRef);

        activityRef = new WeakReference<>(mActivityRef);
        // Passing null still makes the adapter register itself with the base class as the child
        // click and long-click listener.
        setOnItemChildClickListener(null);
        setOnItemChildLongClickListener(null);
        undoText = mActivityRef.getString(R.string.general_undo);
    }

    public abstract void handleActionItem(ActionMode mode, MenuItem item);
    public abstract void bindItem(K vh, T item);

    private boolean isItemSelected(int pos) {
        return selectedItems.containsKey(pos);
    }

    private List<Integer> getSelectedPositions() {
        return new ArrayList<>(selectedItems.keySet());
    }

    @Override
    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        // The adapter stays the registered listener; the caller's listener is kept and reached
        // only when no action mode is active.
        super.setOnItemChildClickListener(this);
        this.childClickListener = listener;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (actionMode != null) {
            toggleSelection(position, getItemId(position));
        } else {
            if (childClickListener != null)
                childClickListener.onItemChildClick(baseQuickAdapter, view, position);
        }
    }

    @Override
    public void setOnItemChildLongClickListener(OnItemChildLongClickListener listener) {
        // Only the adapter itself is registered and the argument is not stored, so every long
        // press goes to selection.
        super.setOnItemChildLongClickListener(this);
    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        try {
            // Starting the mode makes this adapter its callback, so finishing it later runs
            // onDestroyActionMode. If the activity has been collected, get() returns null and the
            // resulting exception is caught and reported below.
            if (actionMode == null)
                actionMode = activityRef.get().startSupportActionMode(this);

            toggleSelection(position, getItemId(position));
        } catch (Exception e) {
            MyHelper.reportError(e,"Exception in long clicking might be of weak reference to context(but should not be)", true);
        }
        return true;
    }

    private void toggleSelection(int pos, long itemId) {
        try {
            if (isItemSelected(pos))
                selectedItems.remove(pos);
            else
                selectedItems.put(pos, itemId);

            // Rebinds only this row so that convert updates its activated state.
            notifyItemChanged(pos);

            // Finish selection mode when nothing is selected, otherwise update the title
            int count = selectedItems.size();
            // Finishing runs onDestroyActionMode, which sets actionMode back to null. With three
            // rows selected, quantity 3 picks the plural form and 3 is also the format argument.
            if (count == 0) {
                actionMode.finish();
            } else {
                actionMode.setTitle(activityRef.get().getResources().getQuantityString(R.plurals.title_selected, count, count));
            }
        } catch (Exception e) {
            MyHelper.reportError(e,"Exception in toggle selection might be of weak reference to context(but should not be)", true);
        }
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        // Positions are copied before clearing so each formerly selected row can be rebound and
        // lose its highlight.
        if (selectedItems.size() > 0) {
            List<Integer> selPos = new ArrayList<>(selectedItems.keySet());
            selectedItems.clear();
            for (int pos = 0; pos< selPos.size(); pos++) {
                notifyItemChanged(selPos.get(pos));
            }
        }
        // Back to null, the next long press starts a new mode and child clicks reach the client
        // listener again.
        this.actionMode = null;

    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        handleActionItem(mode, menuItem);
        // The mode ends after every menu action, whichever item was picked.
        actionMode.finish();
        return true;
    }

    /**
     * Supplied by subclasses for the delete Snackbar's lifecycle; shouldUndo decides whether
     * deleteItems receives the removed items or null.
     */
    public abstract class UndoCallback {
        final boolean shouldUndo;
        public UndoCallback(boolean shouldUndo) {
            this.shouldUndo = shouldUndo;
        }

        public abstract void onSnackbarShown();

        public abstract void deleteItems(String itemIds, HashMap<Integer, T> deletedItems);

        public abstract void onSnackbarDismissed();
    }

    protected final void deleteSelectedItems(final UndoCallback undoCallback) {
        // Filled in ascending position order, so undo reinserts lower positions first and each
        // item lands back at its old index.
        final LinkedHashMap<Integer, T> deleteTorrentsMap = new LinkedHashMap<>();
        List<Integer> selPos = getSelectedPositions();
        Collections.sort(selPos);
        for (int pos=0; pos < selPos.size(); pos++) {
            deleteTorrentsMap.put(selPos.get(pos), getItem(selPos.get(pos)));
        }

        // The ids follow the HashMap's iteration order, not position order.
        final String itemIds = TextUtils.join(",", selectedItems.values());

        List<Integer> selectedPositions = getSelectedPositions();

        int position;
        int removedCnt = selectedPositions.size();

        // Removing from the highest position down keeps the lower positions valid, since a removal
        // shifts only later rows.
        Collections.sort(selectedPositions, Collections.reverseOrder());

        // Each pass removes one run of consecutive positions. For a selection of 7, 6, 5, 2 the
        // first pass finds count 3 and calls removeRange(5, 3), and the second pass removes 2
        // alone.
        while (!selectedPositions.isEmpty()) {
            if (selectedPositions.size() == 1) {
                position = selectedPositions.get(0);
                remove(position);
                selectedPositions.remove(0);
            } else {
                int count = 1;
                // Measures how far the descending list goes on in steps of one from its head.
                while (selectedPositions.size() > count && selectedPositions.get(count).equals(selectedPositions.get(count - 1) - 1)) {
                    ++count;
                }

                if (count == 1) {
                    position = selectedPositions.get(0);
                    remove(position);
                } else {
                    // The run's last element is its lowest position, which is where the range
                    // starts.
                    removeRange(selectedPositions.get(count - 1), count);
                }

                for (int i = 0; i < count; ++i) {
                    selectedPositions.remove(0);
                }
            }
        }

        // The keys are stale after the removals, so the selection is emptied here.
        selectedItems.clear();

        try {
            snackbar = Snackbar.make(activityRef.get().findViewById(android.R.id.content), activityRef.get().getResources().getQuantityString(R.plurals.title_deleted, removedCnt, removedCnt), Snackbar.LENGTH_LONG)
                    .addCallback(new Snackbar.Callback() {

                        @Override
                        public void onShown(Snackbar snackbar) {
                            super.onShown(snackbar);
                            undoCallback.onSnackbarShown();
                        }

                        @Override
                        public void onDismissed(Snackbar transientBottomBar, int event) {
                            super.onDismissed(transientBottomBar, event);
                            undoCallback.onSnackbarDismissed();
                            // Tapping undo dismisses with DISMISS_EVENT_ACTION, so the deletion
                            // goes on only after a timeout, a swipe, a replacement or a manual
                            // dismiss.
                            if (event != DISMISS_EVENT_ACTION) {
                                if (undoCallback.shouldUndo) {
                                    undoCallback.deleteItems(itemIds, deleteTorrentsMap);
                                } else {
                                    undoCallback.deleteItems(itemIds, null);
                                }
                            }
                        }
                    });

            snackbar.setAction(undoText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ascending map order puts each item back at its original index.
                    for (Map.Entry<Integer, T> entry : deleteTorrentsMap.entrySet()) {
                        addData(entry.getKey(), entry.getValue());
                    }
                }
            });
            snackbar.show();
        } catch (Exception e) {
            MyHelper.reportError(e,"Exception in long clicking might be of weakly referenced context", true);
        }
    }

    /**
     * A manual dismiss still runs onDismissed, so any pending deletion is passed to deleteItems.
     */
    public final void dismissSnackbar() {
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    /**
     * Each remove at start shifts the next item into start, so count removals clear the range,
     * followed by a single range notification.
     */
    private void removeRange(int start, int count) {
        for (int i = 0; i < count; ++i) {
            getData().remove(start);
        }

        notifyItemRangeRemoved(start, count);
    }

}
