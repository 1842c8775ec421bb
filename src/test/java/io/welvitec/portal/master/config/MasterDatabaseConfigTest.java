/*
 * Checks that the master database's Hibernate settings fall back to defaults when the JPA map
 * lacks those entries. It injects a JPA properties bean that holds only a nested format_sql entry
 * into a bare MasterDatabaseConfig by reflection, then calls the private hibernateProperties
 * method directly.
 */
package io.welvitec.portal.master.config;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.springframework.test.util.ReflectionTestUtils;

public class MasterDatabaseConfigTest {

	/** spring.jpa without show-sql, generate-ddl, ddl-auto, show_sql or type: the defaults are taken. */
	@Test
	public void missingJpaEntriesTakeTheDefaults() {
		Map<String, Object> jpa = new HashMap<>();
		jpa.put("hibernate", new HashMap<>());
		jpa.put("properties", Collections.singletonMap("hibernate", Collections.singletonMap("format_sql", "true")));
		MasterDatabaseSpringJPAProperties jpaProperties = new MasterDatabaseSpringJPAProperties();
		jpaProperties.setJpa(jpa);
		MasterDatabaseConfig config = new MasterDatabaseConfig();
		ReflectionTestUtils.setField(config, "masterDbJPAProperties", jpaProperties);
		Properties properties = ReflectionTestUtils.invokeMethod(config, "hibernateProperties");
		assertEquals("none", properties.get("hibernate.hbm2ddl.auto"));
		assertEquals("false", properties.get("hibernate.show_sql"));
		// Here the value is compared with the Boolean true, while the map held the string "true".
		// A String never equals a Boolean, so this passes only if the config converts the entry.
		assertEquals(true, properties.get("hibernate.format_sql"));
	}
}
