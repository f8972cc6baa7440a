package com.developer.utsav.magnetdownloader2.search;

import com.developer.utsav.magnetdownloader2.others.OfflineTorrent;

import java.util.HashMap;

/**
 * A single search result found on a torrent website
 */
public final class SearchResult extends OfflineTorrent {

    public final String category;
    public final String sizeDetail;
    public final String leechers;
    public final String date;
    /**
     * seeders is the only mutable count and is held as an int, while leechers stays a string.
     */
    public int seeders;
    /**
     * Link from which the aggregator's download links are fetched
     */
    public String aggregatorFetchLink;
    /**
     * Stays null until it is assigned elsewhere; toString does not print it.
     */
    public String aggregatorDownloadLink;
    /**
     * The download links fetched through the aggregator
     */
    public HashMap<String, String> aggregatorDownloadLinks;

    /**
     * name and size are inherited fields set here. seeders and all link fields keep their defaults
     * until assigned.
     */
    public SearchResult(String title, String category,
                        String size, String sizeDetail,
                        String leechers, String date) {
        // set name directly to base class field
        this.name = title;
        this.category = category;
        // set size as the base class field
        this.size = size;
        this.sizeDetail = sizeDetail;
        this.leechers = leechers;
        this.date = date;
    }

    @Override
    public final String toString() {
        // sizeDetail is printed under a second "size" label. A null link map prints as 0 links
        // instead of throwing.
        return "Torrent{" +
                "name='" + name + '\'' +
                ", category='" + category + '\'' +
                ", size='" + size + '\'' +
                ", size='" + sizeDetail + '\'' +
                ", leechers='" + leechers + '\'' +
                ", date='" + date + '\'' +
                ", directMagneticLink='" + directMagneticLink + '\'' +
                ", directTorrentLink='" + directTorrentLink + '\'' +
                ", indirectFetchLink='" + indirectFetchLink + '\'' +
                ", aggregatorFetchLink='" + aggregatorFetchLink + '\'' +
                ", aggregatorDownloadLinksNo='" + (aggregatorDownloadLinks != null ? aggregatorDownloadLinks.size() : "0") + '\'' +
                '}';
    }
}
