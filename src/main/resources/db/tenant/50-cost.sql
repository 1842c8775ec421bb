-- Tenant database: daily CSP costs collected by CostServiceImpl.costSchedulerRun (plain JDBC).
--   project_csp_cost: one row per day and SRVC_NM (a service for GROUP_KEY SERVICE, a region for
--     GROUP_KEY REGION). The insert never writes COST_YMD but the delete filters on it, so it is
--     generated from the three date parts. AMOUNT is DOUBLE: costBudgetAlarm reads it as Double.
--   project_csp_cost_detail: the same by a second dimension (SRVC_DETAIL_NM), with usage.
CREATE TABLE project_csp_cost (
	cost_seq BIGINT AUTO_INCREMENT PRIMARY KEY,
	project_id INT NOT NULL, csp_id INT NOT NULL,
	cost_year VARCHAR(4) NOT NULL, cost_month VARCHAR(2) NOT NULL, cost_day VARCHAR(2) NOT NULL,
	cost_ymd CHAR(8) AS (CONCAT(cost_year, cost_month, cost_day)) PERSISTENT,
	srvc_nm VARCHAR(255), metrics VARCHAR(50), amount DOUBLE DEFAULT 0, unit VARCHAR(20), group_key VARCHAR(20),
	create_de VARCHAR(14), update_de VARCHAR(14),
	KEY idx_project_csp_cost (project_id, csp_id, cost_ymd)
);

CREATE TABLE project_csp_cost_detail (
	cost_seq BIGINT AUTO_INCREMENT PRIMARY KEY,
	project_id INT NOT NULL, csp_id INT NOT NULL,
	cost_ymd CHAR(8) NOT NULL, cost_year CHAR(4), cost_month CHAR(2), cost_day CHAR(2),
	srvc_nm VARCHAR(255), srvc_detail_nm VARCHAR(255), metrics VARCHAR(50), amount DOUBLE DEFAULT 0, unit VARCHAR(20),
	usage_amount VARCHAR(50), usage_unit VARCHAR(50), group_key VARCHAR(20),
	create_de VARCHAR(14), update_de VARCHAR(14),
	KEY idx_project_csp_cost_detail (project_id, csp_id, cost_ymd)
);
