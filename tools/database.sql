-- Schema of the shipped assets/database.db (built by tools/make-db.py; rows of the example sites are in
-- tools/sites.sql). Exactly the columns the code reads. Link columns of urls:
--   '<category>_<sort>' : search URL template ({QUERY}) for category 0-4 (R.array.category_entries)
--                         and sort 0-2 (R.array.sort_entries), read by SearchActivity's loader;
--   '<n>_link'          : explore page n (0-3, index into MyApplication.sortOptions) listed in
--                         Explore_supported (e.g. '0,1'), read by SearchActivity and ResultsActivity.
PRAGMA user_version = 1;

CREATE TABLE urls (
  _id INTEGER PRIMARY KEY, Website_name TEXT, Host TEXT, Download INTEGER DEFAULT 0,
  '0_0' TEXT, '0_1' TEXT, '0_2' TEXT, '1_0' TEXT, '1_1' TEXT, '1_2' TEXT, '2_0' TEXT, '2_1' TEXT, '2_2' TEXT,
  '3_0' TEXT, '3_1' TEXT, '3_2' TEXT, '4_0' TEXT, '4_1' TEXT, '4_2' TEXT,
  '0_link' TEXT, '1_link' TEXT, '2_link' TEXT, '3_link' TEXT,
  Crawler_type INTEGER, Pagination_type INTEGER, Active_page TEXT, Torrent_container TEXT, Explore_container TEXT,
  Torrent_start_factor INTEGER DEFAULT 0, Torrent_end_factor INTEGER DEFAULT 0,
  Name_Column INTEGER, Name_Selector TEXT, Category_Column INTEGER, Category_Selector TEXT,
  Size_Column INTEGER, Size_Selector TEXT, Seeders_Column INTEGER, Seeders_Selector TEXT,
  Leechers_Column INTEGER, Leechers_Selector TEXT, Date_Column INTEGER, Date_Selector TEXT,
  DirectMagneticLink_Column INTEGER, DirectMagneticLink_Selector TEXT,
  DirectTorrentLink_Column INTEGER, DirectTorrentLink_Selector TEXT,
  IndirectFetchLink_Column INTEGER, IndirectFetchLink_Selector TEXT,
  AggregatorFetchLink_Column INTEGER, AggregatorFetchLink_Selector TEXT,
  Icon_code TEXT, Website_proxy TEXT, Disabled INTEGER DEFAULT 0, Explore_disabled INTEGER DEFAULT 0,
  Explore_supported TEXT);

-- Download sites of the download dialog (MyApplication.loadEntries: Website_name, Link); a row shares
-- _id and Website_name with its urls row and gets the same Require_proxy through the userproxy URI.
CREATE TABLE download (_id INTEGER PRIMARY KEY, Website_name TEXT, Link TEXT, Require_proxy INTEGER DEFAULT 0);

CREATE TABLE urls_user (_id INTEGER PRIMARY KEY, Website_name TEXT, Host TEXT, Require_proxy INTEGER DEFAULT 0,
  Proxy TEXT, Status INTEGER DEFAULT 1, Sort INTEGER, Magic_sort INTEGER DEFAULT 1, Response_time INTEGER,
  Working_color INTEGER);

-- Column order is the order OfflineActivity reads (null projection).
CREATE TABLE torrents_user (_id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, Size TEXT, Magnet TEXT,
  Torrent TEXT, Link TEXT);

CREATE TABLE custom_search_user (_id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT UNIQUE, Ids TEXT,
  Websites TEXT);

CREATE TABLE history_user (_id INTEGER PRIMARY KEY AUTOINCREMENT, Search_query TEXT, Count INTEGER,
  Json TEXT, Search_category INTEGER, Search_group TEXT);

-- Same trigger that SettingsFragment recreates with the history limit (default 10).
CREATE TRIGGER history_user AFTER INSERT ON history_user BEGIN delete from history_user where _id =(select min(_id) from history_user ) and (select count(*) from history_user )>10; END;
