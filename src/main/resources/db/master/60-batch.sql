-- Master database: the statistics time table, one row every 5 minutes (StatsService.saveStatsDatetime).
CREATE TABLE stats_datetime (
	stats_dt VARCHAR(12) NOT NULL PRIMARY KEY,
	stats_year CHAR(4), stats_month CHAR(2), stats_day CHAR(2), stats_hour CHAR(2), stats_minute CHAR(2)
);
