/*
 * Runs after the right drawer has closed and moves the main website list relative to the clicked
 * drawer row: a click on position 2 lands on 3.
 */
package com.developer.utsav.magnetdownloader2.search;

final class SearchActivity$7$1 implements Runnable {
    final SearchActivity$7 outer;
    final int position;

    SearchActivity$7$1(SearchActivity$7 outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public final void run() {
        // scroll one past the clicked position
        outer.activity.websiteRecycler.scrollToPosition(position + 1);
    }
}
