package io.welvitec.portal.site.account;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;

/**
 * 테넌트 패치(MigServiceImpl.patch, triggerFlag=Y) 후 한 테넌트 DB 에 트리거 스크립트를 적용한다.
 * The script adds the user-account trigger: a password change keeps the previous hash in
 * user.prev_passwd and stamps user.passwd_mod_dttm.
 * Trigger bodies hold ';', so they cannot go through the patch file's split at ';'. Here the
 * statements of classpath sql/TENANT_PATCH_TRIGGER.sql are separated by lines holding only "$$";
 * lines starting with "--" are left out. Connection keys: tenantDbUrl, userName, tenantDbPw.
 */
public class AccountSingleThread implements Runnable {

	private static final Logger LOGGER = LoggerFactory.getLogger(AccountSingleThread.class);

	static final String SCRIPT = "sql/TENANT_PATCH_TRIGGER.sql";

	private final String tenantDbUrl;
	private final String userName;
	private final String tenantDbPw;

	/**
	 * The values are copied now, because the caller reuses the same map for the next tenant.
	 */
	public AccountSingleThread(Map<String, Object> params) {
		this.tenantDbUrl = (String) params.get("tenantDbUrl");
		this.userName = (String) params.get("userName");
		this.tenantDbPw = (String) params.get("tenantDbPw");
	}

	@Override
	public void run() {
		int faillength = 0;
		try (Connection conn = DriverManager.getConnection(tenantDbUrl, userName, tenantDbPw)) {
			for (String sql : readStatements()) {
				try (Statement stmt = conn.createStatement()) {
					stmt.execute(sql);
				} catch (Exception e) {
					LOGGER.error("URL=[{}], SQL=[{}]", tenantDbUrl, sql, e);
					faillength++;
				}
			}
		} catch (Exception e) {
			LOGGER.error("Exception URL=[{}]", tenantDbUrl, e);
			return;
		}
		LOGGER.info("trigger patch URL=[{}] faillength=[{}]", tenantDbUrl, faillength);
	}

	static List<String> readStatements() throws Exception {
		List<String> list = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new ClassPathResource(SCRIPT).getInputStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if ("$$".equals(line.trim())) {
					addStatement(list, sql);
				} else if (!line.trim().startsWith("--")) {
					sql.append(line).append('\n');
				}
			}
		}
		addStatement(list, sql);
		return list;
	}

	private static void addStatement(List<String> list, StringBuilder sql) {
		if (sql.toString().trim().length() > 0) {
			list.add(sql.toString().trim());
		}
		sql.setLength(0);
	}
}
