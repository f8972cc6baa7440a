/*
 * Delayed runnable: it stores the long-pressed drawer position as the drawer recycler's tag, then
 * opens results for the website that the website adapter holds at that position.
 */
package com.developer.utsav.magnetdownloader2.search;

final class SearchActivity$8$1 implements Runnable {
    final SearchActivity$8 outer;
    final int position;

    SearchActivity$8$1(SearchActivity$8 outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public final void run() {
        // remember this position in drawer recycler
        outer.activity.drawerRecycler.setTag(position);
        outer.activity.openResults((TorrentWebsite) outer.activity.websiteAdapter.getItem(position));
    }
}
