package com.developer.utsav.magnetdownloader2.search;

import android.support.constraint.a_2;
import android.support.d.w;

import com.developer.utsav.magnetdownloader2.helper.MyHelperWithoutHugo;

/**
 * Re-lays out the root layout when scrolling switches between hiding and showing. Each direction
 * has its own callback, captured at construction.
 */
final class SearchActivity$1 extends MyHelperWithoutHugo.ScrollDirectionListener {
    final SearchActivity activity;
    final a_2 hideCallback;
    final a_2 showCallback;

    SearchActivity$1(SearchActivity activity, a_2 hideCallback, a_2 showCallback) {
        super();
        this.activity = activity;
        this.hideCallback = hideCallback;
        this.showCallback = showCallback;
    }

    @Override
    public final void onHide() {
        // start the animation
        w.a(activity.rootLayout);
        // The progress bar's visibility is read at the moment of each swap, not at construction.
        hideCallback.a(activity.progressBar.getVisibility());
        // apply the constraints to the root layout
        hideCallback.b(activity.rootLayout);
    }

    @Override
    public final void onShow() {
        // start the animation
        w.a(activity.rootLayout);
        showCallback.a(activity.progressBar.getVisibility());
        // apply the constraints to the root layout
        showCallback.b(activity.rootLayout);
    }
}
