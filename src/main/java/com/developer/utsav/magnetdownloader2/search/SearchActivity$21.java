/*
 * Long-press on a website row's child view: gives long-press haptic feedback and opens the
 * website's current page through MyApplication.openUrl. Returning false reports the long press as
 * not consumed.
 */
package com.developer.utsav.magnetdownloader2.search;

import android.view.HapticFeedbackConstants;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.developer.utsav.magnetdownloader2.MyApplication;

final class SearchActivity$21 implements BaseQuickAdapter.OnItemChildLongClickListener {
    final SearchActivity activity;

    SearchActivity$21(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemChildLongClick(BaseQuickAdapter adapter, View
            view, int pos) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        MyApplication.openUrl(((TorrentWebsite) activity.websiteAdapter.getItem(pos)).currentPage, view.getContext());
        return false;
    }
}
