-- Plain seed of the master database: the master itself (reached as tenant "masterdb") and two tenants.
INSERT INTO master_tenant (tenant_id, url, username, password) VALUES
	('masterdb', 'jdbc:mariadb://127.0.0.1:3307/masterdb?useUnicode=true', 'portal', 'portal'),
	('tenant1', 'jdbc:mariadb://127.0.0.1:3307/tenant1?useUnicode=true', 'portal', 'portal'),
	('tenant2', 'jdbc:mariadb://127.0.0.1:3307/tenant2?useUnicode=true', 'portal', 'portal');

INSERT INTO product (productcode, product_se, product_nm, product_price, use_at, order_by) VALUES
	('P001', 'TEST', 'Basic', '100', 'Y', 1),
	('P002', 'TEST', 'Premium', '300', 'Y', 2);
INSERT INTO product_details (productcode, user_count, project_count, template_count) VALUES
	('P001', 5, 3, 10), ('P002', 50, 30, 100);

INSERT INTO currency_info (cur_unit, cur_nm, deal_bas_r, create_de) VALUES
	('USD', 'US Dollar', '1,300.5', '20261201'),
	('KRW', 'Korean Won', '1', '20261201');
