-- Payment seed: card BINs, and one subscription row per state (tenant1 active, tenant2 cancelled
-- at period end; a tenant with no row is the new one).
INSERT INTO card_bin_mastr (binno, issu_cmpny, chit_factr_nm, privacy_at, brand, credit_at, create_ym, stdde, cardcode) VALUES
	('400000', 'TEST CARD A', 'PERSONAL', 'Y', 'VISA', 'Y', '202612', '20261201', '361'),
	('510000', 'TEST CARD B', 'PERSONAL', 'Y', 'MASTER', 'Y', '202612', '20261201', '366'),
	('940000', 'TEST CARD C', 'CORPORATE', 'N', 'LOCAL', 'Y', '202612', '20261201', '371');

INSERT INTO tenant_setle_info (tenant_id, cycle, next_cycle, productcode, amount, status, cancel_at, canc_cd, cancel_desc,
	start_date, end_date, create_de, create_id, buyer_email, buyer_name, buyer_nation) VALUES
	('tenant1', 'M', 'M', 'P001', '10', 'Y', 'N', NULL, NULL, '20261201', '20261231', '20261201000000', 'payadmin', 'payadmin@tenant1.test', 'Pay Admin', 'KOR'),
	('tenant2', 'M', 'M', 'P001', '10', 'Y', 'Y', 'CANC01', 'no longer needed', '20261201', '20261231', '20261201000000', 'payadmin', 'payadmin@tenant2.test', 'Pay Admin', 'KOR');
