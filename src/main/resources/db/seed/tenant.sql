-- Plain seed of each tenant database (@tenant is the tenant id, set by scripts/services.sh).
-- Passwords: admin, apiadmin, payadmin, invadmin, costadmin / admin1234!; user1, temp1, report1 / user1234!
INSERT INTO role (role_id, role, role_desc) VALUES
	(1, 'ROLE_ADMIN', 'Administrator'), (2, 'ROLE_USER', 'User'), (3, 'ROLE_REPORT', 'Report viewer');

INSERT INTO user (user_id, company_id, username, usr_nm, email, password, sys_admin_yn, temp_passwd_yn, tenant, active) VALUES
	(1, 'WELVITEC', 'admin', 'Administrator', NULL, '$2a$10$NRGvDExPXw2wJ19VPS5ho.3c0BJ8SmliPE9p/fVysiKQsIMBejB9W', 'Y', 'N', @tenant, 1),
	(2, 'WELVITEC', 'user1', 'First User', NULL, '$2a$10$YrRFrS43xPw1naddgj06OuinP1ZSxM1jvhl2s36f3Q6/wyW9VTXDu', 'N', 'N', @tenant, 1),
	(3, 'WELVITEC', 'temp1', 'Temporary User', NULL, '$2a$10$YrRFrS43xPw1naddgj06OuinP1ZSxM1jvhl2s36f3Q6/wyW9VTXDu', 'N', 'Y', @tenant, 1),
	(4, 'WELVITEC', 'report1', 'Report User', NULL, '$2a$10$YrRFrS43xPw1naddgj06OuinP1ZSxM1jvhl2s36f3Q6/wyW9VTXDu', 'N', 'N', @tenant, 1),
	(5, 'WELVITEC', 'apiadmin', 'API Administrator', NULL, '$2a$10$NRGvDExPXw2wJ19VPS5ho.3c0BJ8SmliPE9p/fVysiKQsIMBejB9W', 'Y', 'N', @tenant, 1),
	(6, 'WELVITEC', 'payadmin', 'Payment Administrator', NULL, '$2a$10$NRGvDExPXw2wJ19VPS5ho.3c0BJ8SmliPE9p/fVysiKQsIMBejB9W', 'Y', 'N', @tenant, 1),
	(7, 'WELVITEC', 'invadmin', 'Invoice Administrator', NULL, '$2a$10$NRGvDExPXw2wJ19VPS5ho.3c0BJ8SmliPE9p/fVysiKQsIMBejB9W', 'Y', 'N', @tenant, 1),
	(8, 'WELVITEC', 'costadmin', 'Cost Administrator', NULL, '$2a$10$NRGvDExPXw2wJ19VPS5ho.3c0BJ8SmliPE9p/fVysiKQsIMBejB9W', 'Y', 'N', @tenant, 1);
INSERT INTO user_role (user_id, role_id) VALUES (1, 1), (2, 2), (3, 2), (4, 3), (5, 1), (6, 1), (7, 1), (8, 1);

INSERT INTO menu_info (menu_no, url, menu_nm, upper_menu_no, menu_ordr, admin_menu_at, use_at) VALUES
	('M100', '/portal/inv/selectInvoiceMngList', 'Invoices', '0', '1', 'Y', 'Y'),
	('M200', '/portal/reports/main', 'Reports', '0', '2', 'N', 'Y');
INSERT INTO menu_creat (menu_no, role_id) VALUES ('M100', 1), ('M200', 3);

INSERT INTO csp (csp_id, csp_nm, use_yn) VALUES (1, 'AWS', 'Y'), (2, 'GCP', 'Y'), (3, 'Azure', 'Y');
