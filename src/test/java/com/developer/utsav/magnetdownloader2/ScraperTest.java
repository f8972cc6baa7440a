/*
 * Checks TorrentSearchScraper against the four preinstalled sites served by SiteStub, with a fresh
 * install and the universal proxy pointed at the server before each test. Each site row is read
 * through the merged urls/urls_user content URI. It is then turned into a TorrentWebsite partly by
 * constructor position and partly by reflection over public fields. That site is fetched with
 * SearchActivity.fetchWebsite and parsed. One test compares each site's first parsed row with
 * fixed strings, and the other follows nextPage until it runs out.
 */
package com.developer.utsav.magnetdownloader2;

import android.database.Cursor;

import com.developer.utsav.magnetdownloader2.database.ProviderContract;
import com.developer.utsav.magnetdownloader2.search.SearchActivity;
import com.developer.utsav.magnetdownloader2.search.SearchResult;
import com.developer.utsav.magnetdownloader2.search.TorrentSearchScraper;
import com.developer.utsav.magnetdownloader2.search.TorrentWebsite;
import com.developer.utsav.stubs.SiteStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.developer.utsav.magnetdownloader2.TestSupport.*;
import static org.junit.Assert.assertEquals;

/** The shipped example sites (one per parse mode) scraped from the site stand-in, page after page. */
@RunWith(RobolectricTestRunner.class)
public class ScraperTest {
    /** TorrentWebsite's fields in the loaders' cursor order, from column 6 on. */
    private static final String[] FIELDS = ("parseMode scrapeType nextPageSelector rowSelector startIndex endOffset titleColumn "
            + "titleSelector detailColumn detailSelector sizeColumn sizeSelector seedersColumn seedersSelector leechersColumn "
            + "leechersSelector categoryColumn categorySelector magnetColumn magnetSelector downloadColumn downloadSelector "
            + "linkColumn linkSelector aggregatorColumn aggregatorSelector iconCode").split(" ");
    /**
     * Base names of the urls columns read for FIELDS. The first six are single columns and the
     * other ten each add a _Column and a _Selector column, giving 6 + 10 × 2 = 26 cursor columns
     * for FIELDS' first 26 entries. The pairing is by position alone, so reordering either array
     * shifts every later field.
     */
    private static final String[] COLUMNS = ("Crawler_type Pagination_type Active_page Torrent_container Torrent_start_factor "
            + "Torrent_end_factor Name Category Size Seeders Leechers Date DirectMagneticLink DirectTorrentLink IndirectFetchLink "
            + "AggregatorFetchLink").split(" ");
    private SiteStub stub;
    private MyApplication app;

    @Before
    public void start() throws Exception {
        // Each test gets its own install, and the proxy points at the server before any fetch
        // happens.
        app = freshInstall();
        stub = startSitesBehindUniversalProxy(app);
    }

    @After
    public void stop() {
        // Runs even when a test fails, so the server never outlives its test.
        stub.stop();
    }

    @Test
    public void everyParseModeReadsItsSitesRows() throws Exception {
        // One string per site id 0 to 3, with fields in the assertion's order and null printed for
        // absent fields. Only site 1 yields a magnet, which is reduced to the word magnet after
        // its btih prefix is checked. Only site 2 yields an aggregator link, and the last field is
        // the site's download value (1, 0, 2, 1).
        String[] expected = {
                "Big Buck Bunny 1080p|Movies|1.37 GB|120|14|2019-03-15|http://alpha.example/torrent/0|http://alpha.example/torrent/0|http://alpha.example/get/0.torrent|null|1",
                "Big Buck Bunny 1080p|Movies|1.37 GB|127|15|2019-03-15|magnet|null|null|null|0",
                "Big Buck Bunny 1080p|Movies|1.37 GB|134|16|2019-03-15|null|null|null|http://gamma.example/links/0|2",
                "Big Buck Bunny 1080p|Movies|1.37GB|141|17|2019-03-15|http://delta.example/torrent/0|http://delta.example/torrent/0|http://delta.example/get/0.torrent|null|1"};
        for (int id = 0; id < 4; id++) {
            // The link comes from the urls column named '0_1' with big buck put in place of
            // {QUERY}; only the first scraped row is compared.
            SearchResult r = scrape(website(id, "'0_1'", "big buck")).get(0);
            assertEquals(expected[id], r.name + "|" + r.category + "|" + r.size + "|" + r.seeders + "|" + r.leechers + "|" + r.date
                    + "|" + (r.magnet != null && r.magnet.startsWith("magnet:?xt=urn:btih:") ? "magnet" : r.magnet) + "|" + r.link
                    + "|" + r.torrent + "|" + r.aggregatorFetchLink + "|" + r.download);
        }
    }

    @Test
    public void everySiteFollowsItsNextPageToTheLast() throws Exception {
        // Every site must list these six titles in this order across its pages.
        List<String> all = Arrays.asList("Big Buck Bunny 1080p", "Big Buck Bunny 720p", "Sintel 4K", "Tears of Steel 1080p",
                "Elephants Dream", "Cosmos Laundromat");
        for (int id = 0; id < 4; id++) {
            TorrentWebsite site = website(id, "'1_1'", "");
            List<String> names = new ArrayList<>();
            int pages = 0;
            // The first pass scrapes the link read from the urls row, and each later pass scrapes
            // the nextPage that the previous scrape left on the site.
            do {
                // As ResultsActivity's load more: the next page becomes the current one.
                if (pages++ > 0) site.currentPage = site.nextPage;
                for (SearchResult r : scrape(site)) names.add(r.name);
            } while (site.nextPage != null && pages < 5);
            assertEquals("site " + id, all, names);
            assertEquals(2, pages);
        }
    }

    /** The site's urls row as SearchActivity's loader reads it, {QUERY} replaced. */
    private TorrentWebsite website(int id, String link, String query) throws Exception {
        // Cursor positions 0 to 5 hold id, name, download value, the chosen link, Require_proxy
        // and the per-user Proxy. The parse columns start at 6, Icon_code sits at 32 and
        // Website_proxy at 33.
        List<String> projection = new ArrayList<>(Arrays.asList("urls._id", "urls.Website_name", "urls.Download", "urls." + link,
                "urls_user.Require_proxy", "urls_user.Proxy"));
        // Worked example: i = 6 (Name) adds Name_Column and Name_Selector at cursor positions 12
        // and 13, which FIELDS entries 6 and 7 (titleColumn, titleSelector) read.
        for (int i = 0; i < COLUMNS.length; i++)
            projection.addAll(i < 6 ? Arrays.asList("urls." + COLUMNS[i]) : Arrays.asList("urls." + COLUMNS[i] + "_Column", "urls." + COLUMNS[i] + "_Selector"));
        projection.addAll(Arrays.asList("urls.Icon_code", "urls.Website_proxy"));
        Cursor c = app.getContentResolver().query(ProviderContract.urlsMergeUri, projection.toArray(new String[0]),
                "urls._id = ?", new String[]{String.valueOf(id)}, null);
        // The id must have a row, since the cursor is read right after moveToFirst.
        c.moveToFirst();
        // The link column must be non-null because replace is called on it; an empty query leaves
        // the link without a search term.
        TorrentWebsite site = new TorrentWebsite(id, c.getString(1), c.getInt(2), c.getString(3).replace("{QUERY}", query),
                c.getInt(4), c.getString(5), c.getString(33));
        for (int i = 0; i < FIELDS.length; i++) {
            Field field = TorrentWebsite.class.getField(FIELDS[i]);
            // int fields are read with getInt and all others with getString, and getField finds
            // only public fields. Example: i = 4 sets startIndex from cursor column 10.
            field.set(site, field.getType() == int.class ? (Object) c.getInt(6 + i) : c.getString(6 + i));
        }
        c.close();
        return site;
    }

    private ArrayList<SearchResult> scrape(TorrentWebsite site) throws Exception {
        ArrayList<SearchResult> results = new ArrayList<>();
        // The fetched page is parsed and handed to scrapeResults, which appends rows to results
        // and, as the paging test depends on, moves site.nextPage.
        TorrentSearchScraper.scrapeResults(false, app, SearchActivity.fetchWebsite(site.id, site.requireProxy, site.currentPage,
                site.customProxy, false).parse(), site, results, new StringBuilder());
        return results;
    }
}
