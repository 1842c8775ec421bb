-- Master database: the tenant list and the tables shared by every tenant.

CREATE TABLE master_tenant (
	tenant_id VARCHAR(50) NOT NULL PRIMARY KEY,
	conect_type_cd VARCHAR(20) DEFAULT 'DB_0004',
	url VARCHAR(255) NOT NULL,
	conect_port INT NOT NULL DEFAULT 3307,
	username VARCHAR(100) NOT NULL,
	password VARCHAR(255) NOT NULL,
	maxActive INT NOT NULL DEFAULT 5,
	initialSize INT NOT NULL DEFAULT 1,
	instance_id VARCHAR(100),
	connection_timeout BIGINT NOT NULL DEFAULT 30000,
	minimum_idle INT NOT NULL DEFAULT 1,
	maximum_pool_size INT NOT NULL DEFAULT 5,
	idle_timeout BIGINT NOT NULL DEFAULT 600000
);

CREATE TABLE master_common_code (
	common_cd VARCHAR(20) NOT NULL PRIMARY KEY,
	upper_cd VARCHAR(20),
	code_nm VARCHAR(100),
	code_desc VARCHAR(255),
	use_at CHAR(1) DEFAULT 'Y',
	order_by INT DEFAULT 0,
	create_id VARCHAR(50), create_de VARCHAR(20), update_id VARCHAR(50), update_de VARCHAR(20)
);

CREATE TABLE product (
	productcode VARCHAR(20) NOT NULL PRIMARY KEY,
	product_se VARCHAR(20),
	product_nm VARCHAR(100),
	product_price VARCHAR(20),
	use_at CHAR(1) DEFAULT 'Y',
	order_by INT DEFAULT 0,
	create_de VARCHAR(20), create_id VARCHAR(50), update_de VARCHAR(20), update_id VARCHAR(50)
);

CREATE TABLE product_details (
	productcode VARCHAR(20) NOT NULL PRIMARY KEY,
	user_count INT DEFAULT 0,
	project_count INT DEFAULT 0,
	template_count INT DEFAULT 0
);

CREATE TABLE currency_info (
	cur_unit VARCHAR(20) NOT NULL PRIMARY KEY,
	cur_nm VARCHAR(100), ttb VARCHAR(30), tts VARCHAR(30), deal_bas_r VARCHAR(30), bkpr VARCHAR(30),
	yy_efee_r VARCHAR(30), ten_dd_efee_r VARCHAR(30), kftc_deal_bas_r VARCHAR(30), kftc_bkpr VARCHAR(30),
	create_de VARCHAR(20), update_de VARCHAR(20)
);

CREATE TABLE currency_hist (
	currency_seq INT AUTO_INCREMENT PRIMARY KEY,
	cur_unit VARCHAR(20), result VARCHAR(10), cur_nm VARCHAR(100), ttb VARCHAR(30), tts VARCHAR(30),
	deal_bas_r VARCHAR(30), bkpr VARCHAR(30), yy_efee_r VARCHAR(30), ten_dd_efee_r VARCHAR(30),
	kftc_deal_bas_r VARCHAR(30), kftc_bkpr VARCHAR(30), create_de VARCHAR(20)
);
