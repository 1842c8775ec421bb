-- Sign-in seed of each tenant: the tenant logo, one message, and one CloudWatch alarm on a project
-- region granted to ROLE_USER (shown to user1 and temp1 once signed in).
INSERT INTO attach (post_id, tar_tp, attach_nm, physcl_file_nm) VALUES (@tenant, 'tenant_ci', 'logo.png', 'logo.png');

INSERT INTO languages (msg_key, locale, msg_content) VALUES ('main.title', 'en', 'Cloud portal'), ('main.title', 'ko', '클라우드 포털');

INSERT INTO project_region (project_region_seq, project_id, csp_id, region_seq) VALUES (901, 901, 1, 901);
INSERT INTO project_role (project_id, role_id) VALUES (901, 2);
INSERT INTO notification (instance_id, project_region_seq, al_nm, status, update_dttm, description, alarm_send_at, rgsde, rgs_id)
	VALUES ('i-0login901', 901, 'cpu-high', 'ALARM', '2026-12-01 09:00:00', 'CPU above 90%', 'Y', '20261201090000', 'SYSTEM');
