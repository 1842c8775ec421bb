-- Tenant patch: POST /api/mig/patch (or /ex-api/mig/patch) runs it on every tenant DB (MigServiceImpl.patch).
-- It is cut at every semicolon, so one may stand only at a statement's end. Keep each statement re-runnable.
ALTER TABLE user MODIFY tel_num VARCHAR(50), MODIFY phn_num VARCHAR(50), MODIFY fax_num VARCHAR(50);

CREATE TABLE IF NOT EXISTS tenant_patch_hist (
	patch_id VARCHAR(50) NOT NULL PRIMARY KEY,
	patch_desc VARCHAR(255),
	apply_de DATETIME DEFAULT CURRENT_TIMESTAMP
);

INSERT IGNORE INTO tenant_patch_hist (patch_id, patch_desc) VALUES ('SAAS-0001', 'user tel_num, phn_num, fax_num widened to 50 for AES-encrypted values');
