/*
 * Turns one parsed search-results page into SearchResult objects and finds the link to the page
 * after it, steered by the selectors, column indexes and mode numbers held in a TorrentWebsite.
 * scrapeResults branches on parseMode into four row layouts. Each branch first looks up the
 * next-page link and stores it in torrentWebsite.nextPage, or sets it to null when the lookup
 * fails. It then selects the rows and reads each row cell by cell, adding one result per usable
 * row to the caller's list. torrentWebsite is shared, mutable state: nextPage, and pageIndex for
 * some scrapeTypes, change on every call, so repeated calls on successive pages move forward one
 * page at a time.
 */
package com.developer.utsav.magnetdownloader2.search;

import com.developer.utsav.magnetdownloader2.MyApplication;
import com.developer.utsav.magnetdownloader2.R;
import com.developer.utsav.magnetdownloader2.helper.AppLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Has no fields and only one static method. All state lives in the TorrentWebsite, the result list
 * and the StringBuilder passed in.
 */
public final class TorrentSearchScraper {

    /**
     * Adds to searchResults rather than replacing its contents, and appends short status flags to
     * stringBuilder. The row loops stop below index 200, or below 400 in mode 3, where rows are
     * read two at a time. useAlternateSelector only matters in two places: mode 1 titles of
     * scrapeTypes 38, 39 and 6, and mode 3 rows of scrapeType 5. Row selection is not wrapped in a
     * try. If a container is missing, get(0) throws and the exception leaves the method, as does
     * MalformedURLException from the scrapeType 7 URL check. By then nextPage has already been
     * updated.
     */
    public static void scrapeResults(boolean useAlternateSelector, MyApplication application, Document document, TorrentWebsite torrentWebsite, ArrayList<SearchResult> searchResults, StringBuilder stringBuilder) throws MalformedURLException {
        // The same tag is reused in the per-row error log lines, so failures can be matched to the
        // site and page.
        String tag = "3." + torrentWebsite.name + "-document loaded now scrapping # Link # " + torrentWebsite.currentPage;
        AppLogger.log(AppLogger.LogLevel.INFO, tag);
        // Localized placeholder used for details and category when they cannot be read. Size,
        // seeders and leechers fall back to "-" instead, and links fall back to null.
        String unknown = application.getString(R.string.general_unknown);
        // An empty selector means the whole column cell is read directly. A non-empty one means
        // the first match inside that cell is read.
        boolean titleAvailable = torrentWebsite.titleSelector.length() > 0;
        boolean detailAvailable = torrentWebsite.detailSelector.length() > 0;
        boolean sizeAvailable = torrentWebsite.sizeSelector.length() > 0;
        boolean seedersAvailable = torrentWebsite.seedersSelector.length() > 0;
        boolean leechersAvailable = torrentWebsite.leechersSelector.length() > 0;
        boolean categoryAvailable = torrentWebsite.categorySelector.length() > 0;
        // Declared once and reused for every row. Each per-row block assigns its variable both on
        // success and in its catch, so no field keeps a value from the previous row. title and
        // torrent are set together, and a row whose title fails is skipped before either is used.
        String title = null, torrent = null, magnet, category = null, seeders, leechers, details = null, detailsLink, torrentLink;
        String size = null;
        Element prevBaseLink;
        Elements rows;
        // Stride of the mode 0 row loop only. A value of 2 reads rows startIndex, startIndex+2 and
        // so on, skipping the rows in between.
        int nextPageStep = 1;


        // Modes 0 and 1 both take one row per result; 0 keeps the title link plus separate page
        // and download links, while 1 keeps a magnet link. Mode 2 keeps an aggregator link, and
        // mode 3 spreads one result over two rows. A parseMode outside 0 to 3 matches no case, so
        // nothing is added, nextPage is left as it was and no flags are appended.
        switch (torrentWebsite.parseMode) {
            case 0:

                // Mode 0 only: these decide whether the page-link and download-link cells are
                // searched with a selector or read as the cell itself.
                boolean detailsPageAvailable = torrentWebsite.linkSelector.length() > 0;
                boolean torrentAvailable = torrentWebsite.downloadSelector.length() > 0;

                //Nextpage to be loaded procedure is different for some sites
                try {
                    // Every lookup below sits in this one try. A missing match, an index past the
                    // end or a null sibling lands in the catch, which appends false and sets
                    // nextPage to null.
                    switch (torrentWebsite.scrapeType) {
                        case 19:
                            // The stride is set before the lookup, so rows are still read two at a
                            // time even if the select on the next line finds nothing and throws.
                            nextPageStep = 2;
                            torrentWebsite.nextPage = document.select(torrentWebsite.nextPageSelector).get(0).attr("href");
                            break;
                        case 25:
                            // pageIndex is raised first and then used as the index into all
                            // matches. For example, pageIndex 0 becomes 1 and the second match's
                            // href is taken, and the next call takes the third. If there is no
                            // such match, get throws, nextPage becomes null and pageIndex stays
                            // raised.
                            torrentWebsite.pageIndex++;
                            torrentWebsite.nextPage = document.select(torrentWebsite.nextPageSelector).get(torrentWebsite.pageIndex).attr("href");
                            break;
                        case 8:
                        case 21:
                            // These types take the href of the first match as it is, with no
                            // sibling step.
                            torrentWebsite.nextPage = document.select(torrentWebsite.nextPageSelector).get(0).attr("href");
                            break;
                        case 27:
                            // The selector holds a primary and a fallback part separated by "$",
                            // escaped because split takes a regex. If the first part has no match,
                            // the second is tried. When the string has no "$", linkParts has one
                            // element, so the fallback throws and the outer catch sets nextPage to
                            // null.
                            String linkParts[] = torrentWebsite.nextPageSelector.split("\\$");
                            try {
                                torrentWebsite.nextPage = document.select(linkParts[0]).get(0).attr("href");
                            } catch (Exception e) {
                                torrentWebsite.nextPage = document.select(linkParts[1]).get(0).attr("href");
                            }
                            break;
                        default:
                            Element toElement = null;
                            if (torrentWebsite.scrapeType == 14) {
                                // scrapeTypes 14 and 45 climb to the parent of the first match, so
                                // the sibling taken below is the parent's sibling. The cast is
                                // needed because parentNode returns a Node.
                                toElement = (Element) document.select(torrentWebsite.nextPageSelector).get(0).parentNode();
                            } else if (torrentWebsite.scrapeType == 45) {
                                toElement = (Element) document.select(torrentWebsite.nextPageSelector).get(0).parentNode();
                            } else toElement = document.select(torrentWebsite.nextPageSelector).get(0);


                            // nextElementSibling gives null when the element is last among its
                            // siblings. The attr or select call below then throws, and the outer
                            // catch clears nextPage.
                            prevBaseLink = toElement.nextElementSibling();
                            // Here pageIndex chooses where the href comes from. 1 reads it from
                            // prevBaseLink itself, and 0 goes through its select("a").get(0).
                            // Any other value leaves nextPage unchanged.
                            switch (torrentWebsite.pageIndex) {
                                case 1:
                                    torrentWebsite.nextPage = prevBaseLink.attr("href");
                                    break;
                                case 0:
                                    torrentWebsite.nextPage = prevBaseLink.select("a").get(0).attr("href");
                                    break;
                            }
                    }
                    // Reached whenever no exception was thrown. In the default path that includes
                    // a pageIndex other than 0 or 1, which appends true even though nextPage was
                    // not changed.
                    stringBuilder.append(" , Nextpage Link Fetched-" + true);
                } catch (Exception e) {
                    stringBuilder.append(" , Nextpage Link Fetched-" + false);
                    torrentWebsite.nextPage = null;
                }

                // The listed types treat rowSelector as matching the rows directly. All others
                // take the first match as a container and use its children() as the rows.
                switch (torrentWebsite.scrapeType) {
                    // Case 12 has no break on purpose: it sets the stride to 2 and then falls
                    // through to the direct row select used by the cases below it.
                    case 12:
                        //every second row is read, rows are selected directly
                        nextPageStep = 2;
                    case 7:
                    case 17:
                    case 8:
                    case 42:
                        // Direct select can return an empty list. The loop then runs zero times
                        // and a count of 0 is logged without error.
                        rows = document.select(torrentWebsite.rowSelector);
                        break;
                    default:
                        // If rowSelector matches nothing, get(0) throws outside any try. The
                        // method exits without appending the rows flag.
                        rows = document.select(torrentWebsite.rowSelector).get(0).children();
                        break;
                }

                // The count is every row found, before startIndex and endOffset trim the range the
                // loop reads.
                stringBuilder.append(" , Container+RowsFetched-" + true + "(" + rows.size() + ")");

                //rows of scrapeType 7 lack the first column when the page URL has no path
                int extraTorrentAdjustColumn = 0;
                if (torrentWebsite.scrapeType == 7) {
                    // path is used only for the console line below; the adjustment is computed
                    // from a fresh URL of the same page.
                    String path = new URL(torrentWebsite.currentPage).getPath();
                    // getPath() returns an empty string when the URL has only a scheme and host.
                    // The adjustment then becomes 1, so a titleColumn of 3 reads child 2 of each
                    // row. A URL with any path, even "/", gives 0.
                    extraTorrentAdjustColumn = (torrentWebsite.scrapeType == 7) && (new URL(torrentWebsite.currentPage).getPath().length() <= 0) ? 1 : 0;
                    System.out.println("ExtraTorrentPath#length#columnAdjustment: " + path + "#" + path.length() + "#" + extraTorrentAdjustColumn);
                }
                int i;
                // Bound example: 30 rows, startIndex 1, endOffset 2 and stride 1 give i = 1 to 27.
                // The cap of 200 only applies on larger pages. If endOffset is larger than the row
                // count, the bound is negative and no row is read.
                for (i = torrentWebsite.startIndex; i < Math.min(rows.size() - torrentWebsite.endOffset,200); i += nextPageStep) {
                    try {
                        // The row's direct child elements act as the columns. Every column setting
                        // is a zero-based index into this list.
                        Elements columns = rows.get(i).children();

                        // The title is the one required field: if it cannot be read, the row is
                        // skipped with no result and no log line. Every other field has a
                        // fallback.
                        try {
                            if (titleAvailable) {
                                // The first selector match supplies both the visible title and its
                                // href. That href is later stored in the result's magnet field.
                                Element toElement = columns.get(torrentWebsite.titleColumn - extraTorrentAdjustColumn).select(torrentWebsite.titleSelector).get(0);
                                title = toElement.text();
                                torrent = toElement.attr("href");
                            } else {
                                Element toElement = columns.get(torrentWebsite.titleColumn - extraTorrentAdjustColumn);
                                title = toElement.text();
                                torrent = toElement.attr("href");
                            }
                        } catch (Exception e) {
                            continue;
                        }
                        try {
                            if (detailAvailable) {
                                // scrapeType 22 reads the cell's "title" attribute. It ignores
                                // detailSelector and the column adjustment; an absent attribute
                                // gives an empty string, not the fallback.
                                if (torrentWebsite.scrapeType == 22) {
                                    details = columns.get(torrentWebsite.detailColumn).attr("title");
                                } else {
                                    details = columns.get(torrentWebsite.detailColumn - extraTorrentAdjustColumn).select(torrentWebsite.detailSelector).get(0).text();
                                }
                            } else {
                                details = columns.get(torrentWebsite.detailColumn - extraTorrentAdjustColumn).text();
                            }
                        } catch (Exception e) {
                            // Any failure, including an index past the last column, gives the
                            // localized unknown text.
                            details = unknown;
                        }
                        try {
                            if (sizeAvailable) {
                                // Size is kept as the page's text; no unit parsing happens here.
                                // The scrapeType 27 category step further down may split it again.
                                size = columns.get(torrentWebsite.sizeColumn - extraTorrentAdjustColumn).select(torrentWebsite.sizeSelector).get(0).text();
                            } else {
                                size = columns.get(torrentWebsite.sizeColumn - extraTorrentAdjustColumn).text();
                            }
                        } catch (Exception e) {
                            size = "-";
                        }

                        try {
                            if (seedersAvailable) {
                                // Seeders and leechers are kept as raw text, so non-numeric cell
                                // content passes through unchanged.
                                seeders = columns.get(torrentWebsite.seedersColumn - extraTorrentAdjustColumn).select(torrentWebsite.seedersSelector).get(0).text();
                            } else {
                                seeders = columns.get(torrentWebsite.seedersColumn - extraTorrentAdjustColumn).text();
                            }
                        } catch (Exception e) {
                            seeders = "-";
                        }

                        try {
                            if (leechersAvailable) {
                                leechers = columns.get(torrentWebsite.leechersColumn - extraTorrentAdjustColumn).select(torrentWebsite.leechersSelector).get(0).text();
                            } else {
                                leechers = columns.get(torrentWebsite.leechersColumn - extraTorrentAdjustColumn).text();
                            }
                        } catch (Exception e) {
                            leechers = "-";
                        }

                        try {
                            if (categoryAvailable) {
                                // For scrapeType 27 the size text also holds the category.
                                // "Uploaded Today, Size 1 GB" gives category "Today" and size "1
                                // GB". This relies on the size block having run first. If size is
                                // "-", there is no second part, so index 1 throws after category
                                // was set and the catch resets category to unknown.
                                if (torrentWebsite.scrapeType == 27) {
                                    String uploadSizeCategory[] = size.split(",");
                                    category = uploadSizeCategory[0].replace("Uploaded ", "");
                                    size = uploadSizeCategory[1].replace(" Size ", "");
                                } else
                                    category = columns.get(torrentWebsite.categoryColumn - extraTorrentAdjustColumn).select(torrentWebsite.categorySelector).get(0).text();
                            } else {
                                category = columns.get(torrentWebsite.categoryColumn - extraTorrentAdjustColumn).text();
                            }
                        } catch (Exception e) {
                            category = unknown;
                        }

                        try {
                            // The link and download columns are not shifted by
                            // extraTorrentAdjustColumn, unlike the text columns above.
                            if (detailsPageAvailable) {
                                detailsLink = columns.get(torrentWebsite.linkColumn).select(torrentWebsite.linkSelector).get(0).attr("href");
                            } else {
                                detailsLink = columns.get(torrentWebsite.linkColumn).attr("href");
                            }
                        } catch (Exception e) {
                            // A missing link becomes null rather than a placeholder, so the
                            // result's link field can be null.
                            detailsLink = null;
                        }

                        try {
                            if (torrentAvailable) {
                                torrentLink = columns.get(torrentWebsite.downloadColumn).select(torrentWebsite.downloadSelector).get(0).attr("href");
                            } else {
                                torrentLink = columns.get(torrentWebsite.downloadColumn).attr("href");
                            }
                        } catch (Exception e) {
                            torrentLink = null;
                        }
                        // Constructor order is title, details, size, seeders, leechers, category.
                        // Link fields are set afterwards.
                        SearchResult searchResult = new SearchResult(title, details, size, seeders, leechers, category);
                        // In this mode the title's href goes into magnet, the page link into link
                        // and the download link into torrent.
                        searchResult.magnet = torrent;
                        searchResult.link = detailsLink;
                        searchResult.torrent = torrentLink;
                        searchResult.scrapeType = torrentWebsite.scrapeType;
                        // Copies the site-level download flag onto each result, along with
                        // scrapeType, so each result carries its source settings.
                        searchResult.download = torrentWebsite.download;
                        searchResults.add(searchResult);

                    } catch (Exception e) {
                        // Reached only for failures outside the field blocks, such as a row index
                        // past the end. The row is logged and skipped.
                        AppLogger.log(AppLogger.LogLevel.ERROR, "Error getting columns from row(from container) in " + tag);
                        continue;
                    }
                }
                break;


            case 2:

                // Only the first "$" part of this selector is used to find the link here. The full
                // string is copied onto each result.
                boolean aggregatorAvailable = torrentWebsite.aggregatorSelector.length() > 0;

                try {
                    // Mode 2 always starts from the sibling after the first match. pageIndex 1
                    // reads that sibling's href, 0 reads the first anchor inside it, and other
                    // values keep the old nextPage.
                    prevBaseLink = document.select(torrentWebsite.nextPageSelector).get(0).nextElementSibling();
                    switch (torrentWebsite.pageIndex) {
                        case 1:
                            torrentWebsite.nextPage = prevBaseLink.attr("href");
                            break;
                        case 0:
                            torrentWebsite.nextPage = prevBaseLink.select("a").get(0).attr("href");
                            break;
                    }
                    stringBuilder.append(" , Nextpage Link Fetched-" + true);
                } catch (Exception e) {
                    stringBuilder.append(" , Nextpage Link Fetched-" + false);
                    torrentWebsite.nextPage = null;
                }

                // Only scrapeType 40 selects rows directly. Others take the children() of the
                // first container match.
                switch (torrentWebsite.scrapeType) {
                    // Only 40 treats rowSelector as matching the rows themselves.
                    case 40:
                        rows = document.select(torrentWebsite.rowSelector);
                        break;
                    default:
                        rows = document.select(torrentWebsite.rowSelector).get(0).children();
                        break;
                }

                stringBuilder.append(" , Container+RowsFetched-" + true + "(" + rows.size() + ")");

                // Mode 2 has no stride setting and reads every row in range.
                for (i = torrentWebsite.startIndex; i < Math.min(rows.size() - torrentWebsite.endOffset,200); i++) {
                    try {
                        Elements columns = rows.get(i).children();

                        try {
                            if (titleAvailable) {
                                // Only the title text is read here; mode 2 takes no href from the
                                // title cell.
                                title = columns.get(torrentWebsite.titleColumn).select(torrentWebsite.titleSelector).get(0).text();
                            } else {
                                title = columns.get(torrentWebsite.titleColumn).text();
                            }
                        } catch (Exception e) {
                            continue;
                        }

                        try {
                            if (detailAvailable) {
                                // With a selector, the first match's full text is used; the
                                // ownText handling below applies only when no selector is set.
                                details = columns.get(torrentWebsite.detailColumn).select(torrentWebsite.detailSelector).get(0).text();
                            } else {
                                if (torrentWebsite.scrapeType == 40) {
                                    // scrapeType 40 reads details with ownText() and strips the
                                    // "» " prefix.
                                    details = columns.get(torrentWebsite.detailColumn).ownText();
                                    details = details.replace("\u00bb ", "");
                                } else
                                    details = columns.get(torrentWebsite.detailColumn).text();
                            }
                        } catch (Exception e) {
                            details = unknown;
                        }

                        try {
                            if (sizeAvailable) {
                                size = columns.get(torrentWebsite.sizeColumn).select(torrentWebsite.sizeSelector).get(0).text();
                            } else {
                                // Without a selector, the whole cell's text is used, including
                                // text of nested elements.
                                size = columns.get(torrentWebsite.sizeColumn).text();
                            }
                        } catch (Exception e) {
                            size = "-";
                        }

                        try {
                            if (seedersAvailable) {
                                seeders = columns.get(torrentWebsite.seedersColumn).select(torrentWebsite.seedersSelector).get(0).text();
                            } else {
                                seeders = columns.get(torrentWebsite.seedersColumn).text();
                            }
                        } catch (Exception e) {
                            seeders = "-";
                        }

                        try {
                            if (leechersAvailable) {
                                leechers = columns.get(torrentWebsite.leechersColumn).select(torrentWebsite.leechersSelector).get(0).text();
                            } else {
                                leechers = columns.get(torrentWebsite.leechersColumn).text();
                            }
                        } catch (Exception e) {
                            leechers = "-";
                        }

                        try {
                            if (categoryAvailable) {
                                category = columns.get(torrentWebsite.categoryColumn).select(torrentWebsite.categorySelector).get(0).text();
                            } else {
                                category = columns.get(torrentWebsite.categoryColumn).text();
                            }
                        } catch (Exception e) {
                            category = unknown;
                        }

                        String aggregatorURL;
                        try {
                            if (aggregatorAvailable) {
                                // For example, an aggregatorSelector of "a.dl$div.x" uses "a.dl"
                                // here and stores "a.dl$div.x" on the result.
                                String pageSelect = torrentWebsite.aggregatorSelector.split("\\$")[0];
                                aggregatorURL = columns.get(torrentWebsite.aggregatorColumn).select(pageSelect).get(0).attr("href");
                            } else {
                                aggregatorURL = columns.get(torrentWebsite.aggregatorColumn).attr("href");
                            }
                        } catch (Exception e) {
                            // No match leaves aggregatorFetchLink null on the result.
                            aggregatorURL = null;
                        }

                        SearchResult searchResult = new SearchResult(title, details, size, seeders, leechers, category);
                        // Mode 2 results carry an aggregator link in place of the magnet, page and
                        // download links set by the other modes.
                        searchResult.aggregatorFetchLink = aggregatorURL;
                        searchResult.scrapeType = torrentWebsite.scrapeType;
                        searchResult.download = torrentWebsite.download;
                        searchResult.aggregatorSelector = torrentWebsite.aggregatorSelector;
                        searchResults.add(searchResult);

                    } catch (Exception e) {
                        AppLogger.log(AppLogger.LogLevel.ERROR, "Error getting columns from row(from container) in " + tag);
                        continue;
                    }
                }
                break;

            case 1:
                // An empty magnetSelector means the magnet href is read from the magnet column
                // cell itself.
                boolean magnetAvailable = torrentWebsite.magnetSelector.length() > 0;

                //Nextpage to be loaded procedure is different for some sites
                try {
                    // Same single try as in mode 0: any failure appends false and sets nextPage to
                    // null.
                    switch (torrentWebsite.scrapeType) {
                        case 15:
                            // scrapeType 15 builds the next URL by swapping the "p=" number in
                            // currentPage. For example, pageIndex 1 and "...p=1" give pageIndex 2
                            // and "...p=2". If currentPage has no "p=" with the old number,
                            // nextPage equals currentPage. pageIndex only moves when the next
                            // sibling is non-null.
                            if (document.select(torrentWebsite.nextPageSelector).get(0).nextElementSibling() != null) {
                                // Only runs when the first match has a following element sibling.
                                // With no sibling, nothing changes and nextPage keeps its previous
                                // value.
                                torrentWebsite.pageIndex += 1;
                                torrentWebsite.nextPage = torrentWebsite.currentPage.replace("p=" + (torrentWebsite.pageIndex - 1), "p=" + torrentWebsite.pageIndex);
                            }
                            break;
                        case 9:
                            // scrapeType 9 takes the first match's href directly.
                            torrentWebsite.nextPage = document.select(torrentWebsite.nextPageSelector).get(0).attr("href");
                            break;
                        case 24:
                            // Same "$" split as in mode 0; with no "$" in the selector, the
                            // fallback index throws into the outer catch.
                            String linkParts[] = torrentWebsite.nextPageSelector.split("\\$");
                            try {
                                // For scrapeType 24 the first selector's href is taken through
                                // the next sibling; the fallback second selector reads its own href
                                // directly.
                                torrentWebsite.nextPage = document.select(linkParts[0]).get(0).nextElementSibling().attr("href");
                            } catch (Exception e) {
                                torrentWebsite.nextPage = document.select(linkParts[1]).get(0).attr("href");
                            }
                            break;
                        default:
                            Element toElement = null;
                            // scrapeType 2 climbs two levels from the first match, so the sibling
                            // below belongs to the grandparent.
                            if (torrentWebsite.scrapeType == 2) {
                                toElement = (Element) document.select(torrentWebsite.nextPageSelector).get(0).parentNode();
                                toElement = (Element) toElement.parentNode();
                            } else if (torrentWebsite.scrapeType == 46) {
                                toElement = (Element) document.select(torrentWebsite.nextPageSelector).get(0).parentNode();
                            } else if (torrentWebsite.scrapeType == 44) {
                                // scrapeType 44 uses the "$" parts only to pick the starting
                                // element; the sibling and pageIndex rules below still apply.
                                String linkSelect[] = torrentWebsite.nextPageSelector.split("\\$");
                                try {
                                    toElement = document.select(linkSelect[0]).get(0);
                                } catch (Exception e) {
                                    toElement = document.select(linkSelect[1]).get(0);
                                }
                            } else toElement = document.select(torrentWebsite.nextPageSelector).get(0);


                            // scrapeType 34 starts from the previous sibling, other types the next.
                            if (torrentWebsite.scrapeType == 34)
                                prevBaseLink = toElement.previousElementSibling();
                            else prevBaseLink = toElement.nextElementSibling();

                            // pageIndex 1 reads href from prevBaseLink itself and 0 through its
                            // select("a").get(0). Other values keep the previous nextPage.
                            switch (torrentWebsite.pageIndex) {
                                case 1:
                                    torrentWebsite.nextPage = prevBaseLink.attr("href");
                                    break;
                                case 0:
                                    torrentWebsite.nextPage = prevBaseLink.select("a").get(0).attr("href");
                                    break;
                            }
                    }

                    stringBuilder.append(" , Nextpage Link Fetched-" + true);
                } catch (Exception e) {
                    stringBuilder.append(" , Nextpage Link Fetched-" + false);
                    torrentWebsite.nextPage = null;
                }

                // These types use rowSelector to match the rows directly. All others use the
                // children() of the first match.
                switch (torrentWebsite.scrapeType) {
                    // Case order has no effect; each listed type selects rows directly, and the
                    // default uses the first match's children.
                    case 43:
                    case 36:
                    case 34:
                    case 32:
                    case 29:
                    case 26:
                    case 23:
                    case 20:
                    case 18:
                    case 15:
                    case 13:
                    case 11:
                    case 10:
                    case 4:
                    case 2:
                    case 42:
                    case 46:
                    case 0:
                        rows = document.select(torrentWebsite.rowSelector);
                        break;
                    default:
                        rows = document.select(torrentWebsite.rowSelector).get(0).children();
                        break;
                }

                // Appended only after rows were selected, since a failing container select leaves
                // the method before this line.
                stringBuilder.append(" , Container+RowsFetched-" + true + "(" + rows.size() + ")");
                // Stride is fixed at 1 in this mode; scrapeType settings do not change it.
                for (i = torrentWebsite.startIndex; i < Math.min(rows.size() - torrentWebsite.endOffset,200); i++) {
                    try {
                        Elements columns = rows.get(i).children();
                        try {
                            if (titleAvailable) {
                                // Three ways to read the title. scrapeType 36 uses titleSelector
                                // as an attribute name on the cell, so "title" reads the cell's
                                // title attribute. scrapeTypes 38, 39 and 6 hold two "$" selectors
                                // and useAlternateSelector picks the second. If the second part is
                                // missing, the index throws and the row is skipped. All others
                                // take the text of the first selector match.
                                if (torrentWebsite.scrapeType != 36 && torrentWebsite.scrapeType != 38 && torrentWebsite.scrapeType != 39 && torrentWebsite.scrapeType != 6) {
                                    title = columns.get(torrentWebsite.titleColumn).select(torrentWebsite.titleSelector).get(0).text();
                                } else if (torrentWebsite.scrapeType == 36) {
                                    title = columns.get(torrentWebsite.titleColumn).attr(torrentWebsite.titleSelector);
                                } else {
                                    String titleSelectArr[] = torrentWebsite.titleSelector.split("\\$");
                                    title = (useAlternateSelector) ? columns.get(torrentWebsite.titleColumn).select(titleSelectArr[1]).get(0).text() : columns.get(torrentWebsite.titleColumn).select(titleSelectArr[0]).get(0).text();
                                }
                            } else
                                title = columns.get(torrentWebsite.titleColumn).text();
                        } catch (Exception e) {
                            continue;
                        }

                        try {
                            if (detailAvailable) {
                                if (torrentWebsite.scrapeType == 33) {
                                    details = columns.get(torrentWebsite.detailColumn).select(torrentWebsite.detailSelector).get(0).text();
                                    // " » " is removed anywhere in the text, not only at the
                                    // start.
                                    details = details.replace(" \u00bb ", "");
                                } else if (torrentWebsite.scrapeType == 43) {
                                    // ownText keeps only text placed directly in the element and
                                    // drops the text of its child elements. The same applies to
                                    // the other scrapeType 43 branches.
                                    details = columns.get(torrentWebsite.detailColumn).select(torrentWebsite.detailSelector).get(0).ownText();
                                } else {
                                    details = columns.get(torrentWebsite.detailColumn).select(torrentWebsite.detailSelector).get(0).text();
                                }
                            } else {
                                details = columns.get(torrentWebsite.detailColumn).text();
                            }
                        } catch (Exception e) {
                            details = unknown;
                        }

                        try {
                            if (sizeAvailable) {
                                if (torrentWebsite.scrapeType == 10) {
                                    size = columns.get(torrentWebsite.sizeColumn).select(torrentWebsite.sizeSelector).get(0).text();
                                    // The text holds two parts joined by " | ". "Video | 1.2 GB"
                                    // gives size "1.2 GB", and the category block below takes
                                    // "Video" from the same kind of text. Without " | ", index 1
                                    // throws and size becomes "-".
                                    size = size.split(" \\| ")[1];
                                } else if (torrentWebsite.scrapeType == 43) {
                                    size = columns.get(torrentWebsite.sizeColumn).select(torrentWebsite.sizeSelector).get(0).ownText();
                                } else
                                    size = columns.get(torrentWebsite.sizeColumn).select(torrentWebsite.sizeSelector).get(0).text();
                            } else {
                                // With no size selector, scrapeType 0 reads the cell with ownText()
                                // rather than text().
                                if (torrentWebsite.scrapeType == 0)
                                    size = columns.get(torrentWebsite.sizeColumn).ownText();
                                else
                                    size = columns.get(torrentWebsite.sizeColumn).text();
                            }
                        } catch (Exception e) {
                            size = "-";
                        }

                        try {
                            if (seedersAvailable) {
                                if (torrentWebsite.scrapeType == 43)
                                    seeders = columns.get(torrentWebsite.seedersColumn).select(torrentWebsite.seedersSelector).get(0).ownText();
                                else
                                    seeders = columns.get(torrentWebsite.seedersColumn).select(torrentWebsite.seedersSelector).get(0).text();
                            } else {
                                seeders = columns.get(torrentWebsite.seedersColumn).text();
                            }
                        } catch (Exception e) {
                            seeders = "-";
                        }

                        try {
                            if (leechersAvailable) {
                                if (torrentWebsite.scrapeType == 43)
                                    leechers = columns.get(torrentWebsite.leechersColumn).select(torrentWebsite.leechersSelector).get(0).ownText();
                                else
                                    leechers = columns.get(torrentWebsite.leechersColumn).select(torrentWebsite.leechersSelector).get(0).text();
                            } else {
                                leechers = columns.get(torrentWebsite.leechersColumn).text();
                            }
                        } catch (Exception e) {
                            leechers = "-";
                        }

                        try {
                            if (categoryAvailable) {
                                if (torrentWebsite.scrapeType == 10) {
                                    category = columns.get(torrentWebsite.categoryColumn).select(torrentWebsite.categorySelector).get(0).text();
                                    // Index 0 always exists after split, so this keeps the whole
                                    // text when " | " is absent.
                                    category = category.split(" \\| ")[0];
                                } else {
                                    category = columns.get(torrentWebsite.categoryColumn).select(torrentWebsite.categorySelector).get(0).text();
                                }
                            } else {
                                if (torrentWebsite.scrapeType == 18) {
                                    //category and details share one text
                                    String mixed[] = details.split(" - in ");
                                    category = mixed[0];
                                    details = mixed[1];
                                } else if (torrentWebsite.scrapeType == 20)
                                    category = columns.get(torrentWebsite.categoryColumn).ownText().split(" by")[0].replace("added ", "");
                                else
                                    category = columns.get(torrentWebsite.categoryColumn).text();
                            }
                        } catch (Exception e) {
                            category = unknown;
                        }

                        try {
                            if (magnetAvailable) {
                                // The first selector match's href is used; the magnet is left null
                                // if it cannot be found.
                                magnet = columns.get(torrentWebsite.magnetColumn).select(torrentWebsite.magnetSelector).get(0).attr("href");
                            } else {
                                magnet = columns.get(torrentWebsite.magnetColumn).attr("href");
                            }
                        } catch (Exception e) {
                            magnet = null;
                        }

                        // Mode 1 results get only a magnet link; link and torrent are not set
                        // here.
                        SearchResult searchResult = new SearchResult(title, details, size, seeders, leechers, category);
                        searchResult.magnet = magnet;
                        searchResult.scrapeType = torrentWebsite.scrapeType;
                        searchResult.download = torrentWebsite.download;
                        searchResults.add(searchResult);
                    } catch (Exception e) {
                        AppLogger.log(AppLogger.LogLevel.ERROR, "Error getting columns from row(from container) in " + tag);
                        continue;
                    }
                }
                break;

            case 3:
                // Mode 3 keeps its own copies of these flags, with the same meaning as in mode 0.
                boolean detailsPageAvailable2 = torrentWebsite.linkSelector.length() > 0;
                boolean torrentAvailable2 = torrentWebsite.downloadSelector.length() > 0;

                try {
                    //scrapeType 28 builds the next page from the total page count
                    if (torrentWebsite.scrapeType == 28) {
                        String linkParts[] = torrentWebsite.nextPageSelector.split("\\$");
                        try {
                            // pageIndex is raised before the total is read, so it stays raised
                            // even if the parse fails. Example: pageIndex 2 becomes 3 with a total
                            // of 5, and "...page=2" turns into "...page=3". At pageIndex 6 with a
                            // total of 5, nextPage becomes null.
                            torrentWebsite.pageIndex += 1;
                            int index = torrentWebsite.pageIndex;
                            int totalPage = Integer.parseInt(document.select(linkParts[0]).get(0).text());

                            if (index <= totalPage) {
                                torrentWebsite.nextPage = torrentWebsite.currentPage.replace("page=" + (index - 1), "page=" + index);
                            } else torrentWebsite.nextPage = null;

                        } catch (Exception e) {
                            // Used when the total is missing or not an integer; the second "$"
                            // part supplies the href directly.
                            torrentWebsite.nextPage = document.select(linkParts[1]).get(0).attr("href");
                        }

                    } else {
                        // Other mode 3 types use the sibling after the first match, with the same
                        // pageIndex rule as the other modes.
                        prevBaseLink = document.select(torrentWebsite.nextPageSelector).get(0).nextElementSibling();
                        switch (torrentWebsite.pageIndex) {
                            case 1:
                                torrentWebsite.nextPage = prevBaseLink.attr("href");
                                break;
                            case 0:
                                torrentWebsite.nextPage = prevBaseLink.select("a").get(0).attr("href");
                                break;
                        }
                    }
                    stringBuilder.append(" , Nextpage Link Fetched-" + true);
                } catch (Exception e) {
                    stringBuilder.append(" , Nextpage Link Fetched-" + false);
                    torrentWebsite.nextPage = null;
                }

                // Group 1 is the number with a decimal point plus the letters right after "Size:".
                // "Size: 1.5GB" gives "1.5GB". A value without a decimal point, such as "Size:
                // 700MB", does not match, so the caller falls back to "-".
                Pattern sizePattern = Pattern.compile("\\|*\\s*Size:\\s*(\\d*\\.\\d*[A-z]*)\\s*\\|*");
                // Group 1 is the run of digits and hyphens after "Date:". The time and word after
                // it are matched but left out, and that date text becomes the result's category.
                Pattern datePattern = Pattern.compile("\\|*\\s*Date:\\s*((\\d*\\-*)*)\\s*\\d*\\:\\d*\\s*\\w*\\s*\\|*");

                switch (torrentWebsite.scrapeType) {
                    case 28:
                        rows = document.select(torrentWebsite.rowSelector);
                        break;
                    case 5:
                        // The "$" alternative is tried only when useAlternateSelector is set and
                        // the first selector matched nothing. Otherwise an empty first match
                        // leaves rows empty.
                        String rowSelectorParts[] = torrentWebsite.rowSelector.split("\\$");
                        rows = document.select(rowSelectorParts[0]);
                        if (useAlternateSelector && rows.size() <= 0)
                            rows = document.select(rowSelectorParts[1]);//deal only when first not found
                        break;
                    default:
                        rows = document.select(torrentWebsite.rowSelector).get(0).children();
                        break;
                }
                // The count covers all rows, and each result uses two of them.
                stringBuilder.append(" , Container+RowsFetched-" + true + "(" + rows.size() + ")");
                //each result spans two rows
                for (i = torrentWebsite.startIndex; i < Math.min(rows.size() - torrentWebsite.endOffset,400); i += 2) {
                    try {
                        // Row i holds the title, details and possibly links, and row i+1 holds
                        // size, seeders, leechers and category. If the range ends on a row with no
                        // partner, rows.get(i + 1) throws and that row is logged and skipped. The
                        // bound of 400 allows up to 200 results.
                        Elements columns = rows.get(i).children();
                        Elements size_cat_seed_leech = rows.get(i + 1).children();

                        try {
                            if (titleAvailable) {
                                // As in mode 0, the title element's href is kept and later stored
                                // as the result's magnet.
                                Element toElement = columns.get(torrentWebsite.titleColumn).select(torrentWebsite.titleSelector).get(0);
                                title = toElement.text();
                                torrent = toElement.attr("href");
                            } else {
                                Element toElement = columns.get(torrentWebsite.titleColumn);
                                title = toElement.text();
                                torrent = toElement.attr("href");
                            }
                        } catch (Exception e) {
                            continue;
                        }

                        try {
                            if (detailAvailable) {
                                // Details come from the "title" attribute, never the text. An
                                // absent attribute yields an empty string, not the unknown
                                // placeholder.
                                details = columns.get(torrentWebsite.detailColumn).select(torrentWebsite.detailSelector).get(0).attr("title");
                            } else {
                                details = columns.get(torrentWebsite.detailColumn).attr("title");
                            }
                        } catch (Exception e) {
                            details = unknown;
                        }

                        try {
                            if (sizeAvailable) {
                                // Size, seeders, leechers and category are column indexes into the
                                // second row, not the first.
                                size = size_cat_seed_leech.get(torrentWebsite.sizeColumn).select(torrentWebsite.sizeSelector).get(0).text();
                            } else {
                                // Only scrapeType 28 pulls size out of free text with sizePattern;
                                // other types take the cell text as it is.
                                if (torrentWebsite.scrapeType != 28) {
                                    size = size_cat_seed_leech.get(torrentWebsite.sizeColumn).text();
                                } else {
                                    // If the pattern does not match, size gets the same placeholder
                                    // as a missing cell.
                                    Matcher matcher2 = sizePattern.matcher(size_cat_seed_leech.get(torrentWebsite.sizeColumn).text());
                                    if (matcher2.find())
                                        size = matcher2.group(1);
                                    else
                                        size = "-";
                                }
                            }
                        } catch (Exception e) {
                            size = "-";
                        }

                        try {
                            if (seedersAvailable) {
                                seeders = size_cat_seed_leech.get(torrentWebsite.seedersColumn).select(torrentWebsite.seedersSelector).get(0).text();
                            } else {
                                seeders = size_cat_seed_leech.get(torrentWebsite.seedersColumn).text();
                            }
                        } catch (Exception e) {
                            seeders = "-";
                        }

                        try {
                            if (leechersAvailable) {
                                leechers = size_cat_seed_leech.get(torrentWebsite.leechersColumn).select(torrentWebsite.leechersSelector).get(0).text();
                            } else {
                                leechers = size_cat_seed_leech.get(torrentWebsite.leechersColumn).text();
                            }
                        } catch (Exception e) {
                            leechers = "-";
                        }

                        try {
                            if (categoryAvailable) {
                                category = size_cat_seed_leech.get(torrentWebsite.categoryColumn).select(torrentWebsite.categorySelector).get(0).text();
                            } else {
                                if (torrentWebsite.scrapeType != 28) {
                                    category = size_cat_seed_leech.get(torrentWebsite.categoryColumn).text();
                                } else {
                                    // scrapeType 28 fills category with the date text taken by
                                    // datePattern, falling back to unknown when it does not match.
                                    Matcher matcher3 = datePattern.matcher(size_cat_seed_leech.get(torrentWebsite.categoryColumn).text());
                                    if (matcher3.find())
                                        category = matcher3.group(1);
                                    else
                                        category = unknown;
                                }
                            }
                        } catch (Exception e) {
                            category = unknown;
                        }
                        try {
                            if (detailsPageAvailable2) {
                                // scrapeType 28 takes both links from the first row; other types
                                // look in the second row.
                                if (torrentWebsite.scrapeType != 28) {
                                    detailsLink = size_cat_seed_leech.get(torrentWebsite.linkColumn).select(torrentWebsite.linkSelector).get(0).attr("href");
                                } else {
                                    detailsLink = columns.get(torrentWebsite.linkColumn).select(torrentWebsite.linkSelector).get(0).attr("href");
                                }
                            } else {
                                // Without a link selector, the second row's cell href is used for
                                // every type, including 28.
                                detailsLink = size_cat_seed_leech.get(torrentWebsite.linkColumn).attr("href");
                            }
                        } catch (Exception e) {
                            detailsLink = null;
                        }

                        try {
                            if (torrentAvailable2) {
                                if (torrentWebsite.scrapeType != 28) {
                                    torrentLink = size_cat_seed_leech.get(torrentWebsite.downloadColumn).select(torrentWebsite.downloadSelector).get(0).attr("href");
                                } else {
                                    torrentLink = columns.get(torrentWebsite.downloadColumn).select(torrentWebsite.downloadSelector).get(0).attr("href");
                                }
                            } else {
                                torrentLink = size_cat_seed_leech.get(torrentWebsite.downloadColumn).attr("href");
                            }
                        } catch (Exception e) {
                            torrentLink = null;
                        }

                        // Fields are gathered from both rows before the result is built.
                        SearchResult searchResult= new SearchResult(title, details, size, seeders, leechers, category);
                        searchResult.magnet = torrent;
                        searchResult.link = detailsLink;
                        searchResult.torrent = torrentLink;
                        searchResult.scrapeType = torrentWebsite.scrapeType;
                        searchResult.download = torrentWebsite.download;
                        searchResults.add(searchResult);

                    } catch (Exception e) {
                        // No continue is needed because this catch ends the loop body; the loop
                        // still moves on by two rows.
                        AppLogger.log(AppLogger.LogLevel.ERROR, "Error getting columns from row(from container) in " + tag);
                    }
                }
                break;
                }
        // Runs after every mode, and after an unknown parseMode too, printing the site settings
        // including the updated nextPage.
        System.out.println(torrentWebsite);

    }
}
