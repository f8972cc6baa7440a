package com.developer.utsav.magnetdownloader2.search;

import com.developer.utsav.magnetdownloader2.others.OfflineTorrent;

import java.util.HashMap;

/**
 * A single search result found on a torrent website
 */
public final class SearchResult extends OfflineTorrent {

    public final String category;
    public final String seeders;
    public final String leechers;
    public final String date;
    /**
     * The site's link type (urls.Download); 2 means the row links to an aggregator page.
     */
    public int download;
    public int scrapeType;
    /**
     * Link from which the aggregator's download links are fetched
     */
    public String aggregatorFetchLink;
    /**
     * Stays null until it is assigned elsewhere; toString does not print it.
     */
    public String aggregatorSelector;
    /**
     * The download links fetched through the aggregator
     */
    public HashMap<String, String> aggregatorDownloadLinks;

    /**
     * name and size are inherited fields set here. download and all link fields keep their defaults
     * until assigned.
     */
    public SearchResult(String title, String category,
                        String size, String seeders,
                        String leechers, String date) {
        // set name directly to base class field
        this.name = title;
        this.category = category;
        // set size as the base class field
        this.size = size;
        this.seeders = seeders;
        this.leechers = leechers;
        this.date = date;
    }

    @Override
    public final String toString() {
        // A null link map prints as 0 links
        // instead of throwing.
        return "Torrent{" +
                "name='" + name + '\'' +
                ", category='" + category + '\'' +
                ", size='" + size + '\'' +
                ", seeders='" + seeders + '\'' +
                ", leechers='" + leechers + '\'' +
                ", date='" + date + '\'' +
                ", directMagneticLink='" + magnet + '\'' +
                ", directTorrentLink='" + torrent + '\'' +
                ", indirectFetchLink='" + link + '\'' +
                ", aggregatorFetchLink='" + aggregatorFetchLink + '\'' +
                ", aggregatorDownloadLinksNo='" + (aggregatorDownloadLinks != null ? aggregatorDownloadLinks.size() : "0") + '\'' +
                '}';
    }
}
