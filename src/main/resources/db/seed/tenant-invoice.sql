-- Invoice seed of each tenant: two projects on AWS (101 USD, no VAT; 102 KRW, 5% rate, VAT) with six
-- monthly invoices each (2026-06 .. 2026-11). The November invoices also carry OC/AOC rows.
-- Projects have no API keys, so the invoice batch skips them. Project 101 and invadmin carry the
-- CJ billing fields (cust_code, service_id, email_alias) used when master.company.name is CJ.
INSERT INTO project (project_id, company_id, project_nm, project_desc, use_yn, project_addr, company_nm, cust_code, cust_nm, service_id, service_nm, create_id) VALUES
	(101, 'WELVITEC', 'Alpha Shop', 'Online shop', 'Y', '12 Harbor Road, Busan', 'Alpha Trading Co.', 'C0001', 'Alpha Trading', 'SVC01', 'Cloud hosting', 'admin'),
	(102, 'WELVITEC', 'Beta Analytics', 'Data platform', 'Y', NULL, NULL, NULL, NULL, NULL, NULL, 'admin');
INSERT INTO project_csp (project_id, csp_id, csp_account, currency, invoice_rate, vat_at, create_id) VALUES
	(101, 1, '123456789012', 'USD', '0', 'N', 'admin'),
	(102, 1, '210987654321', 'KRW', '5', 'Y', 'admin');
UPDATE user SET email_alias = CONCAT(username, '@cj.example') WHERE username = 'invadmin';

INSERT INTO csp_invoice (project_id, csp_id, accountno, invoiceno, invoice_se, invoicedate, startdate, enddate, productcode, productnm, before_tax, total_cost, custom_qy, custom_untpc, custom_cost, invoice_rate, vat_at, currency, payment_at, create_id, update_id) VALUES
	(101, 1, '123456789012', 'INV101-202611', 'S', '20261201', '20261101', '20261130', NULL, 'Amazon Elastic Compute Cloud', 120.50, 120.50, NULL, NULL, 0, '0', 'N', 'USD', 'N', 'BATCH', 'BATCH'),
	(101, 1, '123456789012', 'INV101-202611', 'S', '20261201', '20261101', '20261130', NULL, 'Amazon Simple Storage Service', 30.25, 30.25, NULL, NULL, 0, '0', 'N', 'USD', 'N', 'BATCH', 'BATCH'),
	(101, 1, '123456789012', 'INV101-202611', 'S', '20261201', '20261101', '20261130', NULL, 'Data Transfer', 9.25, 9.25, NULL, NULL, 0, '0', 'N', 'USD', 'N', 'BATCH', 'BATCH'),
	(101, 1, '123456789012', 'INV101-202611', 'S', '20261201', '20261101', '20261130', 'OC', 'Managed service', 0, 0, '1', '50', 50, '0', 'N', 'USD', 'N', 'BATCH', 'BATCH'),
	(101, 1, '123456789012', 'INV101-202611', 'S', '20261201', '20261101', '20261130', 'AOC', 'Support hours', 0, 0, '2', '20', 40, '0', 'N', 'USD', 'N', 'BATCH', 'BATCH'),
	(101, 1, '123456789012', 'INV101-202610', 'S', '20261101', '20261001', '20261031', NULL, 'Amazon Elastic Compute Cloud', 115.50, 115.50, NULL, NULL, 0, '0', 'N', 'USD', 'P', 'BATCH', 'BATCH'),
	(101, 1, '123456789012', 'INV101-202610', 'S', '20261101', '20261001', '20261031', NULL, 'Amazon Simple Storage Service', 31.25, 31.25, NULL, NULL, 0, '0', 'N', 'USD', 'P', 'BATCH', 'BATCH'),
	(101, 1, '123456789012', 'INV101-202609', 'S', '20261001', '20260901', '20260930', NULL, 'Amazon Elastic Compute Cloud', 110.50, 110.50, NULL, NULL, 0, '0', 'N', 'USD', 'Y', 'BATCH', 'BATCH'),
	(101, 1, '123456789012', 'INV101-202609', 'S', '20261001', '20260901', '20260930', NULL, 'Amazon Simple Storage Service', 32.25, 32.25, NULL, NULL, 0, '0', 'N', 'USD', 'Y', 'BATCH', 'BATCH'),
	(101, 1, '123456789012', 'INV101-202608', 'S', '20260901', '20260801', '20260831', NULL, 'Amazon Elastic Compute Cloud', 105.50, 105.50, NULL, NULL, 0, '0', 'N', 'USD', 'N', 'BATCH', 'BATCH'),
	(101, 1, '123456789012', 'INV101-202608', 'S', '20260901', '20260801', '20260831', NULL, 'Amazon Simple Storage Service', 33.25, 33.25, NULL, NULL, 0, '0', 'N', 'USD', 'N', 'BATCH', 'BATCH'),
	(101, 1, '123456789012', 'INV101-202607', 'S', '20260801', '20260701', '20260731', NULL, 'Amazon Elastic Compute Cloud', 100.50, 100.50, NULL, NULL, 0, '0', 'N', 'USD', 'N', 'BATCH', 'BATCH'),
	(101, 1, '123456789012', 'INV101-202607', 'S', '20260801', '20260701', '20260731', NULL, 'Amazon Simple Storage Service', 34.25, 34.25, NULL, NULL, 0, '0', 'N', 'USD', 'N', 'BATCH', 'BATCH'),
	(101, 1, '123456789012', 'INV101-202606', 'S', '20260701', '20260601', '20260630', NULL, 'Amazon Elastic Compute Cloud', 95.50, 95.50, NULL, NULL, 0, '0', 'N', 'USD', 'N', 'BATCH', 'BATCH'),
	(101, 1, '123456789012', 'INV101-202606', 'S', '20260701', '20260601', '20260630', NULL, 'Amazon Simple Storage Service', 35.25, 35.25, NULL, NULL, 0, '0', 'N', 'USD', 'N', 'BATCH', 'BATCH'),
	(102, 1, '210987654321', 'INV102-202611', 'S', '20261201', '20261101', '20261130', NULL, 'Amazon Relational Database Service', 200.00, 200.00, NULL, NULL, 0, '5', 'Y', 'KRW', 'N', 'BATCH', 'BATCH'),
	(102, 1, '210987654321', 'INV102-202611', 'S', '20261201', '20261101', '20261130', NULL, 'Amazon Elastic Compute Cloud', 80.00, 80.00, NULL, NULL, 0, '5', 'Y', 'KRW', 'N', 'BATCH', 'BATCH'),
	(102, 1, '210987654321', 'INV102-202611', 'S', '20261201', '20261101', '20261130', 'OC', 'Backup service', 0, 0, '1', '15', 15, '5', 'Y', 'KRW', 'N', 'BATCH', 'BATCH'),
	(102, 1, '210987654321', 'INV102-202610', 'S', '20261101', '20261001', '20261031', NULL, 'Amazon Relational Database Service', 190.00, 190.00, NULL, NULL, 0, '5', 'Y', 'KRW', 'P', 'BATCH', 'BATCH'),
	(102, 1, '210987654321', 'INV102-202610', 'S', '20261101', '20261001', '20261031', NULL, 'Amazon Elastic Compute Cloud', 82.00, 82.00, NULL, NULL, 0, '5', 'Y', 'KRW', 'P', 'BATCH', 'BATCH'),
	(102, 1, '210987654321', 'INV102-202609', 'S', '20261001', '20260901', '20260930', NULL, 'Amazon Relational Database Service', 180.00, 180.00, NULL, NULL, 0, '5', 'Y', 'KRW', 'N', 'BATCH', 'BATCH'),
	(102, 1, '210987654321', 'INV102-202609', 'S', '20261001', '20260901', '20260930', NULL, 'Amazon Elastic Compute Cloud', 84.00, 84.00, NULL, NULL, 0, '5', 'Y', 'KRW', 'N', 'BATCH', 'BATCH'),
	(102, 1, '210987654321', 'INV102-202608', 'S', '20260901', '20260801', '20260831', NULL, 'Amazon Relational Database Service', 170.00, 170.00, NULL, NULL, 0, '5', 'Y', 'KRW', 'N', 'BATCH', 'BATCH'),
	(102, 1, '210987654321', 'INV102-202608', 'S', '20260901', '20260801', '20260831', NULL, 'Amazon Elastic Compute Cloud', 86.00, 86.00, NULL, NULL, 0, '5', 'Y', 'KRW', 'N', 'BATCH', 'BATCH'),
	(102, 1, '210987654321', 'INV102-202607', 'S', '20260801', '20260701', '20260731', NULL, 'Amazon Relational Database Service', 160.00, 160.00, NULL, NULL, 0, '5', 'Y', 'KRW', 'N', 'BATCH', 'BATCH'),
	(102, 1, '210987654321', 'INV102-202607', 'S', '20260801', '20260701', '20260731', NULL, 'Amazon Elastic Compute Cloud', 88.00, 88.00, NULL, NULL, 0, '5', 'Y', 'KRW', 'N', 'BATCH', 'BATCH'),
	(102, 1, '210987654321', 'INV102-202606', 'S', '20260701', '20260601', '20260630', NULL, 'Amazon Relational Database Service', 150.00, 150.00, NULL, NULL, 0, '5', 'Y', 'KRW', 'N', 'BATCH', 'BATCH'),
	(102, 1, '210987654321', 'INV102-202606', 'S', '20260701', '20260601', '20260630', NULL, 'Amazon Elastic Compute Cloud', 90.00, 90.00, NULL, NULL, 0, '5', 'Y', 'KRW', 'N', 'BATCH', 'BATCH');
