/*
 * Holds one saved torrent row, its database id and five string fields, in the cursor's column
 * order. toString is what the activity's loading log prints.
 */
package com.developer.utsav.magnetdownloader2.others;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class OfflineTorrent implements MultiItemEntity {
    public int id;
    public String name, size, magnet, torrent, link;

    public OfflineTorrent(int id, String name, String size, String magnet, String torrent, String link) {
        this.id = id;
        this.name = name;
        this.size = size;
        this.magnet = magnet;
        this.torrent = torrent;
        this.link = link;
    }

    public OfflineTorrent(){

    }

    @Override
    public String toString() {
        return "BaseTorrent{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", size='" + size + '\'' +
                ", magnet='" + magnet + '\'' +
                ", torrent='" + torrent + '\'' +
                ", link='" + link + '\'' +
                '}';
    }

    @Override
    public int getItemType() {
        // Always 0, the view type the adapter uses for its ordinary row layout.
        return 0;
    }
}
