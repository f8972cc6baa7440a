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
    /**
     * Holds the constructor's type argument.
     */
    public final int download;
    public final int requireProxy;
    public final String customProxy;
    /**
     * The page currently used for this website,
     * its host is replaced when a different domain is given
     */
    public String currentPage;
    /**
     * Null until assigned; toString prints it as "null".
     */
    public String nextPage;
    /**
     * The torrent list currently parsed
     */
    public ArrayList<SearchResult> currentTorrentList;

    public String text1;
    public int count1;
    public String text2;
    public int count2;
    public String text3;
    public int count3;
    public String text4;
    public int count4;
    public String text5;
    public int count5;
    public String text6;
    public int count6;
    public String text7;
    public int count7;
    public String text8;
    public int count8;
    public int count9;
    public String text9;
    public int count10;
    public String text10;
    public int count11;
    public String text11;
    public int count12;
    public String text12;
    public int count13;
    public String text13;
    public int count14;

    /**
     * type is stored as download and proxy as requireProxy. currentPage is always set to
     * initialCurrentPage or to its host-replaced form.
     */
    public TorrentWebsite(int id, String name, int type,
                          String initialCurrentPage, int
                                  proxy, String customProxy, String useTLD) {
        this.id = id;
        this.name = name;
        this.download = type;
        this.currentPage = initialCurrentPage;
        this.requireProxy = proxy;
        this.customProxy = customProxy;
        if (useTLD != null) {
            try {
                // A malformed or null initialCurrentPage throws here and falls back to the
                // unmodified value.
                this.currentPage =
                        initialCurrentPage.replace(new URL(initialCurrentPage).getHost(), useTLD);
            } catch (Exception e) {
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
        // Every website reports item type 0.
        return 0;
    }

    @Override
    public final String toString() {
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
