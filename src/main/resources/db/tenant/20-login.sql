-- Tenant database: the tenant logo (attachment read at sign-in) and the CloudWatch alarms shown to
-- signed-in users (NOTIFICATION, filled by the alarm scheduler; project_region links an alarm to a project).

CREATE TABLE attach (
	attach_file_id INT AUTO_INCREMENT PRIMARY KEY,
	post_id VARCHAR(50), tar_tp VARCHAR(30), attach_nm VARCHAR(255), physcl_file_nm VARCHAR(255),
	create_de VARCHAR(20), create_id VARCHAR(50)
);

CREATE TABLE IF NOT EXISTS project_region (
	project_region_seq INT AUTO_INCREMENT PRIMARY KEY,
	project_id INT, csp_id INT, region_seq INT
);

CREATE TABLE notification (
	seq INT AUTO_INCREMENT PRIMARY KEY,
	instance_id VARCHAR(100), project_region_seq INT, al_nm VARCHAR(255), status VARCHAR(30),
	update_dttm VARCHAR(20), description VARCHAR(1000), alarm_send_at CHAR(1) DEFAULT 'N',
	rgsde VARCHAR(14), rgs_id VARCHAR(50)
);
