-- Tenant database: users, roles, menus, messages and sign-in history.

CREATE TABLE role (
	role_id INT AUTO_INCREMENT PRIMARY KEY,
	role VARCHAR(50) NOT NULL,
	role_desc VARCHAR(255)
);

CREATE TABLE user (
	user_id INT AUTO_INCREMENT PRIMARY KEY,
	dept_cd VARCHAR(20), mngr_user_id INT, company_id VARCHAR(50),
	username VARCHAR(100) NOT NULL UNIQUE,
	approval VARCHAR(10), approval_dttm VARCHAR(20), usr_nm VARCHAR(100), email VARCHAR(255),
	temp_passwd_yn CHAR(1) DEFAULT 'N', password VARCHAR(255) NOT NULL, passwd_mod_dttm VARCHAR(20),
	prev_passwd VARCHAR(255), photo_img VARCHAR(255), use_stop_yn CHAR(1) DEFAULT 'N', use_stop_dttm VARCHAR(20),
	photo_img_mid VARCHAR(255), photo_img_min VARCHAR(255), sys_admin_yn CHAR(1) DEFAULT 'N',
	tel_num VARCHAR(30), phn_num VARCHAR(30), fax_num VARCHAR(30), birth_dt VARCHAR(10), cover_img VARCHAR(255),
	lst_login_dttm VARCHAR(20), sexdstn VARCHAR(10), crtfckey_at CHAR(1), usr_tp_cd VARCHAR(20), mem_code VARCHAR(20),
	login_fail_count INT DEFAULT 0,
	create_de VARCHAR(20), create_id VARCHAR(50), update_de VARCHAR(20), update_id VARCHAR(50),
	conn_ip VARCHAR(50), tenant VARCHAR(50), active TINYINT(1) DEFAULT 1,
	age_min_check CHAR(1), use_role_agree CHAR(1), person_info_agree CHAR(1), marketing_agree CHAR(1),
	email_alias VARCHAR(255)
);

CREATE TABLE user_role (
	user_id INT NOT NULL,
	role_id INT NOT NULL,
	PRIMARY KEY (user_id, role_id)
);

CREATE TABLE menu_info (
	menu_no VARCHAR(20) NOT NULL PRIMARY KEY,
	url VARCHAR(255), menu_nm VARCHAR(100), upper_menu_no VARCHAR(20), menu_ordr VARCHAR(10),
	menu_dc VARCHAR(255), relate_image_path VARCHAR(255), relate_image_nm VARCHAR(100),
	admin_menu_at CHAR(1) DEFAULT 'N', use_at CHAR(1) DEFAULT 'Y'
);

CREATE TABLE menu_creat (
	menu_no VARCHAR(20) NOT NULL,
	role_id INT NOT NULL,
	PRIMARY KEY (menu_no, role_id)
);

CREATE TABLE menu_languages (
	lang_id INT AUTO_INCREMENT PRIMARY KEY,
	menu_no VARCHAR(20), locale VARCHAR(10), msg_content VARCHAR(255)
);

CREATE TABLE login_hist (
	login_hist_seq INT AUTO_INCREMENT PRIMARY KEY,
	user_id INT DEFAULT 0,
	username VARCHAR(100),
	conn_dttm DATETIME DEFAULT CURRENT_TIMESTAMP,
	success_yn CHAR(1), conn_ip VARCHAR(50), browser VARCHAR(100), os VARCHAR(100),
	useragent VARCHAR(500), device_type VARCHAR(20)
);

CREATE TABLE languages (
	lang_id INT AUTO_INCREMENT PRIMARY KEY,
	msg_key VARCHAR(255) NOT NULL,
	locale VARCHAR(10) NOT NULL,
	msg_content TEXT,
	UNIQUE (msg_key, locale)
);
