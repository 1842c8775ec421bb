-- Cost/invoice-run seed, tenant1 only: project 301 on AWS (keys = AKIAPORTALTENANT1 / cost-secret-301,
-- the account of stubs/aws-usage.json), 302 on Azure (client a1b2c3d4-...-302 / azure-secret-302 in
-- Azure AD tenant f0e1d2c3-...-a001, as in stubs/azure-usage.json), 303 on AWS without keys (skipped).
-- Keys are AES-encrypted with encrypt.aeskey of application.yml (util/EncryptUtil.encryptAES).
INSERT INTO project (project_id, company_id, project_nm, project_desc, use_yn, project_addr, company_nm, create_id)
	SELECT 301, 'WELVITEC', 'Epsilon Store', 'AWS shop', 'Y', '1 Cost Street, Seoul', 'Epsilon Co.', 'admin' FROM DUAL WHERE @tenant = 'tenant1'
	UNION ALL SELECT 302, 'WELVITEC', 'Zeta Cloud', 'Azure services', 'Y', NULL, 'Zeta Co.', 'admin' FROM DUAL WHERE @tenant = 'tenant1'
	UNION ALL SELECT 303, 'WELVITEC', 'Eta Draft', 'No cloud keys yet', 'Y', NULL, NULL, 'admin' FROM DUAL WHERE @tenant = 'tenant1';
INSERT INTO project_csp (project_id, csp_id, csp_account, access_key, secret_key, currency, invoice_rate, vat_at, create_id)
	SELECT 301, 1, '123456789012', 'KdVhKVTs8gjSTkXmJJszxL3GPoJ8hfMxmScaT+/eMK8=', 'BHlTZECbGdwIpJ+ECq5MEA==', 'USD', '0', 'N', 'admin' FROM DUAL WHERE @tenant = 'tenant1'
	UNION ALL SELECT 302, 3, 'f0e1d2c3-0000-4000-8000-00000000a001', 'yrkfR/fuiQefrRm7PBvE8OWT9DUSkdJR29ghlTTmNOHldvunOYqHW5ylkAD8eiKw', 'o72fDfNp0bgJk4/5RcTbfNKRIY3sAe5xN1cCUcuLLo4=', 'USD', '0', 'Y', 'admin' FROM DUAL WHERE @tenant = 'tenant1'
	UNION ALL SELECT 303, 1, '303303303303', NULL, NULL, 'USD', '0', 'N', 'admin' FROM DUAL WHERE @tenant = 'tenant1';
INSERT INTO project_role (project_id, role_id)
	SELECT 301, 1 FROM DUAL WHERE @tenant = 'tenant1' UNION ALL SELECT 302, 1 FROM DUAL WHERE @tenant = 'tenant1'
	UNION ALL SELECT 303, 1 FROM DUAL WHERE @tenant = 'tenant1';
-- The project's own invoice items: a "0" cost is skipped by the run.
INSERT INTO invoice_add_items (project_id, csp_id, item_nm, item_qy, item_untpc, item_cost, create_id)
	SELECT 301, 1, 'Managed service', '1', '50', '50', 'admin' FROM DUAL WHERE @tenant = 'tenant1'
	UNION ALL SELECT 301, 1, 'Free consulting', '1', '0', '0', 'admin' FROM DUAL WHERE @tenant = 'tenant1'
	UNION ALL SELECT 302, 3, 'Azure support', '2', '30', '60', 'admin' FROM DUAL WHERE @tenant = 'tenant1';
