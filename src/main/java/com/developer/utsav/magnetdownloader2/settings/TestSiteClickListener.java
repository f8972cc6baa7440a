/*
 * Routes a child-view tap in a BaseQuickAdapter list to the held controller's testSite, passing
 * the tapped row's adapter position.
 */
package com.developer.utsav.magnetdownloader2.settings;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Tapping a site row tests that one site.
 */
final class TestSiteClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    final CustomFragment.ProxyTestController val$a;

    TestSiteClickListener(CustomFragment.ProxyTestController proxyTestController) {
        this.val$a = proxyTestController;
    }

    @Override
    public final void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // The clicked child view and the adapter are ignored; only the position reaches the
        // controller.
        this.val$a.testSite(position);
    }
}
