/*
 * Scroll-direction listener that animates the search screen's root layout between two constraint
 * sets: one is applied on onHide, the other on onShow. Before each apply it copies the progress
 * bar's current visibility into the chosen set, so switching layouts leaves the progress bar as it
 * was.
 */
package com.developer.utsav.magnetdownloader2.search;

import android.support.constraint.ConstraintSet;
import android.support.transition.TransitionManager;

import com.developer.utsav.magnetdownloader2.R;

import com.developer.utsav.magnetdownloader2.helper.MyHelperWithoutHugo;

final class SearchActivity$1 extends MyHelperWithoutHugo.ScrollDirectionListener {
    final SearchActivity activity;
    final ConstraintSet hideCallback;
    final ConstraintSet showCallback;

    SearchActivity$1(SearchActivity activity, ConstraintSet hideCallback, ConstraintSet showCallback) {
        super();
        this.activity = activity;
        this.hideCallback = hideCallback;
        this.showCallback = showCallback;
    }

    @Override
    public final void onHide() {
        // start the animation
        TransitionManager.beginDelayedTransition(activity.rootLayout);
        // Without copying the live visibility first, applyTo would reset the progress bar to
        // whatever visibility the set held when it was built.
        hideCallback.setVisibility(R.id.progress_bar, activity.progressBar.getVisibility());
        // apply the constraints to the root layout
        hideCallback.applyTo(activity.rootLayout);
    }

    @Override
    public final void onShow() {
        // start the animation
        TransitionManager.beginDelayedTransition(activity.rootLayout);
        showCallback.setVisibility(R.id.progress_bar, activity.progressBar.getVisibility());
        // apply the constraints to the root layout
        showCallback.applyTo(activity.rootLayout);
    }
}
