-- Example torrent sites of the shipped database (hosts under the reserved .example domain), run after
-- tools/database.sql by tools/make-db.py. Developer "engine" keeps these rows in step with the HTML
-- that the site stand-in stubs/com/developer/utsav/stubs/SiteStub.java serves; one site per parse mode
-- (Crawler_type = TorrentWebsite.parseMode, Pagination_type = scrapeType). Selector columns are ''
-- when unused (the scraper calls length() on them). Download: 0 direct magnet, 1 indirect (detail
-- page fetched for the links), 2 aggregator page.
INSERT INTO urls (_id, Website_name, Host, Download, Crawler_type, Pagination_type, Active_page,
  Torrent_container, Explore_container, Torrent_start_factor, Torrent_end_factor,
  Name_Column, Name_Selector, Category_Column, Category_Selector, Size_Column, Size_Selector,
  Seeders_Column, Seeders_Selector, Leechers_Column, Leechers_Selector, Date_Column, Date_Selector,
  DirectMagneticLink_Column, DirectMagneticLink_Selector, DirectTorrentLink_Column, DirectTorrentLink_Selector,
  IndirectFetchLink_Column, IndirectFetchLink_Selector, AggregatorFetchLink_Column, AggregatorFetchLink_Selector,
  Icon_code, Explore_supported) VALUES
 (0, 'Alpha', 'alpha.example', 1, 0, 8, 'a.next', 'table.results tr', 'table.results tr', 1, 0,
  0, 'a', 1, '', 2, '', 3, '', 4, '', 5, '', 0, '', 6, 'a', 0, 'a', 0, '', 'faw_magnet', '0,1,2,3'),
 (1, 'Beta', 'beta.example', 0, 1, 4, 'div.pages span.current', 'div.list div.row', 'div.list div.row', 0, 0,
  0, 'a', 1, '', 2, '', 3, '', 4, '', 5, '', 6, 'a.magnet', 0, '', 0, 'a', 0, '', 'faw_magnet', '0,1,2,3'),
 (2, 'Gamma', 'gamma.example', 2, 2, 40, 'p.nav b', 'ul.hits li', 'ul.hits li', 0, 0,
  0, '', 1, '', 2, '', 3, '', 4, '', 5, '', 0, '', 0, '', 0, '', 6, 'a.go$a.mirror', 'faw_link', '0,1,2,3'),
 (3, 'Delta', 'delta.example', 1, 3, 28, 'span.total$a.next', 'table#list tr', 'table#list tr', 0, 0,
  0, 'a', 1, '', 0, '', 2, '', 3, '', 1, '', 0, '', 2, 'a.dl', 2, 'a.info', 0, '', 'faw_download', '0,1,2,3');

-- Search links '<category>_<sort>' ({QUERY}; page=0 is the first page, Delta's next page swaps the
-- number) and explore links '<n>_link' (n = category n+1) of every site.
UPDATE urls SET
 '0_0'='http://'||Host||'/search?q={QUERY}&c=0&s=0&page=0', '0_1'='http://'||Host||'/search?q={QUERY}&c=0&s=1&page=0', '0_2'='http://'||Host||'/search?q={QUERY}&c=0&s=2&page=0',
 '1_0'='http://'||Host||'/search?q={QUERY}&c=1&s=0&page=0', '1_1'='http://'||Host||'/search?q={QUERY}&c=1&s=1&page=0', '1_2'='http://'||Host||'/search?q={QUERY}&c=1&s=2&page=0',
 '2_0'='http://'||Host||'/search?q={QUERY}&c=2&s=0&page=0', '2_1'='http://'||Host||'/search?q={QUERY}&c=2&s=1&page=0', '2_2'='http://'||Host||'/search?q={QUERY}&c=2&s=2&page=0',
 '3_0'='http://'||Host||'/search?q={QUERY}&c=3&s=0&page=0', '3_1'='http://'||Host||'/search?q={QUERY}&c=3&s=1&page=0', '3_2'='http://'||Host||'/search?q={QUERY}&c=3&s=2&page=0',
 '4_0'='http://'||Host||'/search?q={QUERY}&c=4&s=0&page=0', '4_1'='http://'||Host||'/search?q={QUERY}&c=4&s=1&page=0', '4_2'='http://'||Host||'/search?q={QUERY}&c=4&s=2&page=0',
 '0_link'='http://'||Host||'/top?c=1&page=0', '1_link'='http://'||Host||'/top?c=2&page=0', '2_link'='http://'||Host||'/top?c=3&page=0',
 '3_link'='http://'||Host||'/top?c=4&page=0';

-- One user row (and one download row) per site, in id order. Ids start at 0: a search group stores
-- the positions of the sites in the id-ordered name list as their ids.
INSERT INTO urls_user (_id, Website_name, Host, Sort) SELECT _id, Website_name, Host, _id FROM urls;
INSERT INTO download (_id, Website_name, Link) SELECT _id, Website_name, 'http://'||Host||'/' FROM urls;
