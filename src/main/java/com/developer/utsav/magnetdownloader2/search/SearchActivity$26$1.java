/*
 * Runnable posted after the drawer closes; its run method does nothing.
 */
package com.developer.utsav.magnetdownloader2.search;

final class SearchActivity$26$1 implements Runnable {
    final SearchActivity$26 outer;

    SearchActivity$26$1(SearchActivity$26 outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
    }
}
