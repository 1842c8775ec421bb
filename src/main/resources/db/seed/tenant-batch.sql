-- Batch seed of each tenant: two AWS projects in ap-northeast-2, both with the access key of the
-- Cost Explorer stand-in's account (AKIAPORTALTENANT1, stubs/aws-usage.json; secrets
-- batch-secret-201 / -202; AES with encrypt.aeskey), one instance each (the CloudWatch stand-in
-- has an ALARM on both), granted to ROLE_ADMIN, and budgets (USD) for the current month:
-- 201 has 1 (exceeded by any cost), 202 has 1,000,000 (not exceeded).
INSERT INTO project (project_id, company_id, project_nm, project_desc, use_yn, create_id) VALUES
	(201, 'WELVITEC', 'Gamma Web', 'Web service', 'Y', 'admin'),
	(202, 'WELVITEC', 'Delta Batch', 'Batch jobs', 'Y', 'admin');
INSERT INTO project_csp (project_id, csp_id, csp_account, access_key, secret_key, currency, create_id) VALUES
	(201, 1, '201201201201', 'KdVhKVTs8gjSTkXmJJszxL3GPoJ8hfMxmScaT+/eMK8=', 'zAn+WS6N4x5A0dFxjrrxkBnuNACqDnWrL0vKSJ+IzRY=', 'USD', 'admin'),
	(202, 1, '202202202202', 'KdVhKVTs8gjSTkXmJJszxL3GPoJ8hfMxmScaT+/eMK8=', '/Vj6C1H87Da6SuQdnNqWjsBgG2lKkBnUolXnVwZbwjw=', 'USD', 'admin');
INSERT INTO project_role (project_id, role_id) VALUES (201, 1), (202, 1);
INSERT INTO region (region_seq, csp_id, region_id, region_name, use_yn) VALUES (201, 1, 'ap-northeast-2', 'Asia Pacific (Seoul)', 'Y');
INSERT INTO project_region (project_region_seq, project_id, csp_id, region_seq) VALUES (201, 201, 1, 201), (202, 202, 1, 201);
INSERT INTO project_instance (instance_id, project_region_seq, instance_type, instance_state, use_at) VALUES
	('i-0batch000000000001', 201, 't3.micro', 'running', 'Y'),
	('i-0batch000000000002', 202, 't3.small', 'running', 'Y');
INSERT INTO project_budget (project_id, project_year, project_month, budget_amount, create_id) VALUES
	(201, DATE_FORMAT(CURDATE(), '%Y'), DATE_FORMAT(CURDATE(), '%m'), 1.00, 'admin'),
	(202, DATE_FORMAT(CURDATE(), '%Y'), DATE_FORMAT(CURDATE(), '%m'), 1000000.00, 'admin');
