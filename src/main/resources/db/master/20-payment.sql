-- Master database: subscriptions (tenant_setle_info), cards, card BINs, billing and the payment gateway log.

CREATE TABLE tenant_setle_info (
	tenant_id VARCHAR(50) NOT NULL PRIMARY KEY,
	cycle CHAR(1), next_cycle CHAR(1), productcode VARCHAR(20), amount VARCHAR(20),
	status CHAR(1), cancel_at CHAR(1) DEFAULT 'N', canc_cd VARCHAR(20), cancel_desc VARCHAR(500),
	start_date VARCHAR(8), end_date VARCHAR(8),
	create_de VARCHAR(14), create_id VARCHAR(50), update_de VARCHAR(14), update_id VARCHAR(50),
	buyer_organ VARCHAR(100), buyer_email VARCHAR(255), buyer_name VARCHAR(100), buyer_phnnum VARCHAR(50),
	buyer_addr VARCHAR(255), buyer_postcode VARCHAR(10), buyer_nation VARCHAR(3)
);

CREATE TABLE tenant_setle_info_hist (
	hist_seq INT AUTO_INCREMENT PRIMARY KEY,
	tenant_id VARCHAR(50) NOT NULL,
	cycle CHAR(1), next_cycle CHAR(1), productcode VARCHAR(20), amount VARCHAR(20),
	status CHAR(1), cancel_at CHAR(1), canc_cd VARCHAR(20), cancel_desc VARCHAR(500),
	start_date VARCHAR(8), end_date VARCHAR(8),
	create_de VARCHAR(14), create_id VARCHAR(50), update_de VARCHAR(14), update_id VARCHAR(50),
	buyer_organ VARCHAR(100), buyer_email VARCHAR(255), buyer_name VARCHAR(100), buyer_phnnum VARCHAR(50),
	buyer_addr VARCHAR(255), buyer_postcode VARCHAR(10), buyer_nation VARCHAR(3)
);

CREATE TABLE tenant_creditcard (
	tenant_id VARCHAR(50) NOT NULL PRIMARY KEY,
	hbrd_se VARCHAR(10), cardcode VARCHAR(10), cardno VARCHAR(30), expiredt VARCHAR(10),
	cardpassword VARCHAR(10), cardauth VARCHAR(20), cardcvc VARCHAR(10),
	create_de VARCHAR(14), create_id VARCHAR(50), update_de VARCHAR(14), update_id VARCHAR(50)
);

CREATE TABLE tenant_creditcard_hist (
	hist_seq INT AUTO_INCREMENT PRIMARY KEY,
	tenant_id VARCHAR(50) NOT NULL,
	hbrd_se VARCHAR(10), cardcode VARCHAR(10), cardno VARCHAR(30), expiredt VARCHAR(10),
	cardpassword VARCHAR(10), cardauth VARCHAR(20), cardcvc VARCHAR(10),
	create_de VARCHAR(14), create_id VARCHAR(50)
);

CREATE TABLE card_bin_mastr (
	binno VARCHAR(10) NOT NULL PRIMARY KEY,
	issu_cmpny VARCHAR(100), chit_factr_nm VARCHAR(100), privacy_at CHAR(1), brand VARCHAR(50),
	credit_at CHAR(1), create_ym VARCHAR(6), change_matter VARCHAR(255), remark VARCHAR(255),
	stdde VARCHAR(8), cardcode VARCHAR(10)
);

CREATE TABLE billing_hist (
	billing_no VARCHAR(100) NOT NULL PRIMARY KEY,
	tenant_id VARCHAR(50) NOT NULL,
	billing_ym VARCHAR(6), billing_de VARCHAR(14), billing_cardcode VARCHAR(10), billing_cardno VARCHAR(30),
	billing_currency VARCHAR(10), billing_amount VARCHAR(20), billing_desc VARCHAR(255), billing_status CHAR(1),
	order_no VARCHAR(100), vat_rate DOUBLE,
	create_de VARCHAR(14), create_id VARCHAR(50)
);

CREATE TABLE if_pg_iamport (
	if_seq INT AUTO_INCREMENT PRIMARY KEY,
	imp_uid VARCHAR(100), merchant_uid VARCHAR(100), customer_uid VARCHAR(100), pay_method VARCHAR(50),
	pg_provider VARCHAR(50), pg_tid VARCHAR(100), apply_num VARCHAR(50), card_code VARCHAR(10),
	card_name VARCHAR(100), card_number VARCHAR(30), card_quota VARCHAR(10), name VARCHAR(255),
	amount VARCHAR(30), paid_amount VARCHAR(30), amount_usd VARCHAR(30), vat_rate VARCHAR(10), cycle VARCHAR(1),
	currency VARCHAR(10), status VARCHAR(20), paid_at VARCHAR(20), fail_reason VARCHAR(500),
	buyer_name VARCHAR(100), buyer_email VARCHAR(255), buyer_tel VARCHAR(50), custom_data TEXT,
	receipt_url VARCHAR(500),
	create_de VARCHAR(14), create_id VARCHAR(50)
);
