/*
 * Holds one searchable website's settings, paging state and parsed results, as an adapter entity
 * that always reports item type 0. The constructor fixes the id, name, link type and proxy
 * settings, and can swap the host of the start page. The scraping selectors, column indices, page
 * fields and result list are public and mutable, and keep Java defaults (0 or null) until
 * assigned.
 */
package com.developer.utsav.magnetdownloader2.search;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.net.URL;
import java.util.ArrayList;

/**
 * A website that can be searched for torrents,
 * together with the results it found
 */
public final class TorrentWebsite implements MultiItemEntity {

    public final int id;
    public final String name;
    public final int download;
    public final int requireProxy;
    public final String customProxy;
    /**
     * The page currently used for this website,
     * its host is replaced when a different domain is given
     */
    public String currentPage;
    public String nextPage;
    /**
     * The torrent list currently parsed
     */
    public ArrayList<SearchResult> currentTorrentList;

    public int parseMode;
    public int scrapeType;
    public String nextPageSelector;
    public String rowSelector;
    public int startIndex;
    public int endOffset;
    public int titleColumn;
    public String titleSelector;
    public int detailColumn;
    public String detailSelector;
    public int sizeColumn;
    public String sizeSelector;
    public int seedersColumn;
    public String seedersSelector;
    public int leechersColumn;
    public String leechersSelector;
    public int categoryColumn;
    public String categorySelector;
    public int magnetColumn;
    public String magnetSelector;
    public int downloadColumn;
    public String downloadSelector;
    public int linkColumn;
    public String linkSelector;
    public int aggregatorColumn;
    public String aggregatorSelector;
    public String iconCode;
    public int pageIndex;

    public TorrentWebsite(int id, String name, int type,
                          String initialCurrentPage, int
                                  proxy, String customProxy, String useTLD) {
        this.id = id;
        this.name = name;
        this.download = type;
        // This first assignment is always overwritten by one of the branches below.
        this.currentPage = initialCurrentPage;
        this.requireProxy = proxy;
        this.customProxy = customProxy;
        if (useTLD != null) {
            try {
                // useTLD is the whole replacement host, not just a suffix. String.replace swaps
                // every occurrence of the host text, so the same text appearing in the path or
                // query is replaced too.
                this.currentPage =
                        initialCurrentPage.replace(new URL(initialCurrentPage).getHost(), useTLD);
            } catch (Exception e) {
                // Any failure lands here, including a malformed URL or a null page from new URL;
                // the page is then kept unchanged.
                e.printStackTrace();
                // fall back to the given URL
                this.currentPage = initialCurrentPage;
            }
        } else {
            this.currentPage = initialCurrentPage;
        }
    }

    @Override
    public final int getItemType() {
        // Every website returns type 0, so the adapter uses a single view type for all of them.
        return 0;
    }

    @Override
    public final String toString() {
        // Null-safe: missing strings print as null instead of throwing, and the torrent list is
        // shown only by its size.
        return "TorrentWebsite{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", download=" + download +
                ", currentTorrentList=" + (currentTorrentList != null ? currentTorrentList
                .size() : "null") +
                ", currentPage='" + (currentPage != null ? currentPage : "null") + '\'' +
                ", nextPage='" + (nextPage != null ? nextPage : "null") + '\'' +
                ", requireProxy=" + requireProxy +
                ", customProxy='" + (customProxy != null ? customProxy : "null") + '\'' +
                '}';
    }
}
