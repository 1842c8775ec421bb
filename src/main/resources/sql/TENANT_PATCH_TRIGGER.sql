-- Trigger part of the tenant patch, run by AccountSingleThread on every tenant DB
-- when /api/mig/patch is called with triggerFlag=Y.
-- Separate statements with a line holding only $$ ; a statement may contain ';'.
-- Lines starting with -- are skipped.
-- A password change keeps the previous hash in user.prev_passwd and stamps user.passwd_mod_dttm.
DROP TRIGGER IF EXISTS trg_user_passwd_mod
$$
CREATE TRIGGER trg_user_passwd_mod BEFORE UPDATE ON user FOR EACH ROW
BEGIN
	IF NEW.password <> OLD.password THEN
		SET NEW.prev_passwd = OLD.password;
		SET NEW.passwd_mod_dttm = DATE_FORMAT(NOW(), '%Y-%m-%d %H:%i:%s');
	END IF;
END
$$
