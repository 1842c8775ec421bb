-- Tenant database: projects, their cloud accounts (keys stored AES-encrypted) and regions.

CREATE TABLE csp (
	csp_id INT AUTO_INCREMENT PRIMARY KEY,
	csp_nm VARCHAR(50), csp_desc VARCHAR(255), use_yn CHAR(1) DEFAULT 'Y',
	create_de DATETIME, create_id VARCHAR(50), update_de DATETIME, update_id VARCHAR(50)
);

CREATE TABLE region (
	region_seq INT AUTO_INCREMENT PRIMARY KEY,
	csp_id INT,
	region_id VARCHAR(50), region_name VARCHAR(100), optin_sttus VARCHAR(30), endpoint VARCHAR(255),
	use_yn CHAR(1) DEFAULT 'Y',
	create_de VARCHAR(20), create_id VARCHAR(50), update_de VARCHAR(20), update_id VARCHAR(50)
);

CREATE TABLE key_pair (
	key_pair_seq INT AUTO_INCREMENT PRIMARY KEY,
	csp_id INT, key_pair_nm VARCHAR(100), key_pair_desc VARCHAR(255), finger_print VARCHAR(255),
	key_pair_material TEXT, key_pair_public TEXT, reverse_at CHAR(1), use_yn CHAR(1) DEFAULT 'Y',
	create_de VARCHAR(20), create_id VARCHAR(50), update_de VARCHAR(20), update_id VARCHAR(50)
);

CREATE TABLE project (
	project_id INT AUTO_INCREMENT PRIMARY KEY,
	company_id VARCHAR(50), project_nm VARCHAR(100), project_desc VARCHAR(255), use_yn CHAR(1) DEFAULT 'Y',
	topology_map TEXT, domain_name VARCHAR(255), domain VARCHAR(255),
	provisioning_at CHAR(1), fiscal_start_ym VARCHAR(6), fiscal_end_ym VARCHAR(6),
	project_addr VARCHAR(255), company_nm VARCHAR(100),
	sss_prj_file_nm VARCHAR(255), cust_code VARCHAR(50), cust_nm VARCHAR(100), service_id VARCHAR(50), service_nm VARCHAR(100),
	create_de VARCHAR(20), create_id VARCHAR(50), update_de VARCHAR(20), update_id VARCHAR(50)
);

CREATE TABLE project_role (
	project_id INT NOT NULL,
	role_id INT NOT NULL,
	PRIMARY KEY (project_id, role_id)
);

CREATE TABLE project_csp (
	project_id INT NOT NULL,
	csp_id INT NOT NULL,
	key_pair_seq INT,
	csp_account VARCHAR(100), access_key VARCHAR(500), secret_key VARCHAR(500), role_arn VARCHAR(255),
	download_yn CHAR(1), hosting_type VARCHAR(20), tier_type VARCHAR(20), product_nm VARCHAR(100),
	instance_type VARCHAR(50), rds_type VARCHAR(50),
	currency VARCHAR(3), invoice_rate VARCHAR(20), vat_at CHAR(1),
	create_de VARCHAR(20), create_id VARCHAR(50), update_de VARCHAR(20), update_id VARCHAR(50),
	PRIMARY KEY (project_id, csp_id)
);

CREATE TABLE invoice_add_items (
	item_seq INT AUTO_INCREMENT PRIMARY KEY,
	project_id INT, csp_id INT,
	item_nm VARCHAR(200), item_qy VARCHAR(20), item_untpc VARCHAR(20), item_cost VARCHAR(20),
	create_de VARCHAR(20), create_id VARCHAR(50), update_de VARCHAR(20), update_id VARCHAR(50)
);
