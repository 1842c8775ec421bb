-- Tenant database: what the scheduled batch runs read and write (cmmn/schedule/BatchScheduler).
--   project_instance: instances whose CloudWatch alarms go to NOTIFICATION (20-login.sql).
--   project_budget: monthly budget in USD; DECIMAL, as costBudgetAlarm reads it as BigDecimal.
--   budget_notification: budgets exceeded (costBudgetAlarm), read back while alarm_send_at = 'N'.
--   project_csp_forecastcost: next month's forecast per day, upserted on its primary key.
CREATE TABLE IF NOT EXISTS project_instance (
	instance_id VARCHAR(100) NOT NULL,
	project_region_seq INT NOT NULL,
	instance_type VARCHAR(50), instance_state VARCHAR(30), launch_time VARCHAR(50),
	state_transition_reason VARCHAR(255), service_type VARCHAR(10) DEFAULT 'EC2', use_at CHAR(1) DEFAULT 'Y',
	PRIMARY KEY (instance_id, project_region_seq)
);

CREATE TABLE project_budget (
	project_id INT NOT NULL, project_year CHAR(4) NOT NULL, project_month CHAR(2) NOT NULL,
	budget_amount DECIMAL(20,2) DEFAULT 0,
	create_de VARCHAR(20), create_id VARCHAR(50),
	PRIMARY KEY (project_id, project_year, project_month)
);

CREATE TABLE budget_notification (
	seq INT AUTO_INCREMENT PRIMARY KEY,
	project_id INT, project_year CHAR(4), project_month CHAR(2),
	budget_amount VARCHAR(30), amount VARCHAR(50), exchange_rate VARCHAR(30),
	alarm_send_at CHAR(1) DEFAULT 'N',
	rgsde VARCHAR(14), rgs_id VARCHAR(50), updde VARCHAR(14), upd_id VARCHAR(50)
);

CREATE TABLE project_csp_forecastcost (
	project_id INT NOT NULL, csp_id INT NOT NULL,
	cost_year CHAR(4) NOT NULL, cost_month CHAR(2) NOT NULL, cost_day CHAR(2) NOT NULL, cost_se VARCHAR(10) NOT NULL,
	amount DOUBLE, unit VARCHAR(10),
	create_de VARCHAR(14), update_de VARCHAR(14),
	PRIMARY KEY (project_id, csp_id, cost_year, cost_month, cost_day, cost_se)
);
