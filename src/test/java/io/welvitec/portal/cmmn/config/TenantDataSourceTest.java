/*
 * Checks that the multi-tenant connection provider keeps one data source per tenant, and that
 * concurrent first requests share one object. It checks the same for a new tenant's data source
 * and for a tenant's MyBatis session. atOnce starts eight tasks together behind a latch and
 * gathers their results in a concurrent set. A set size of 1 therefore means every thread got an
 * equal result.
 */
package io.welvitec.portal.cmmn.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import io.welvitec.portal.PortalTestSupport;
import io.welvitec.portal.tenancy.tenant.config.DataSourceBasedMultiTenantConnectionProviderImpl;

/**
 * The tenant data sources (Hibernate and MyBatis) and the MyBatis factories built from them.
 */
public class TenantDataSourceTest extends PortalTestSupport {

	/**
	 * Direct connection to the master database, used to add and remove a tenant row outside the
	 * application.
	 */
	private static final JdbcTemplate MASTER = new JdbcTemplate(new DriverManagerDataSource("jdbc:mariadb://127.0.0.1:3307/masterdb", "portal", "portal"));

	@Autowired
	private DataSourceBasedMultiTenantConnectionProviderImpl provider;

	/** Runs the call on eight threads at once and returns the distinct results. */
	private static Set<Object> atOnce(Callable<Object> call) throws Exception {
		ExecutorService threads = Executors.newFixedThreadPool(8);
		// Each task waits on this latch, so all eight calls start together instead of one after
		// another.
		CountDownLatch start = new CountDownLatch(1);
		// A set keyed by equals and hashCode, so identical results collapse into one entry.
		Set<Object> results = ConcurrentHashMap.newKeySet();
		try {
			Future<?>[] futures = new Future<?>[8];
			for (int i = 0; i < 8; i++) {
				futures[i] = threads.submit(() -> {
					start.await();
					// The boolean from add is the task's result and is not used.
					return results.add(call.call());
				});
			}
			// Releases all eight tasks only after every one is submitted.
			start.countDown();
			for (Future<?> f : futures) {
				// get rethrows a task's failure wrapped in an ExecutionException, so a failing
				// call fails the test.
				f.get();
			}
		} finally {
			// shutdown runs even when a task fails, letting the pool threads end.
			threads.shutdown();
		}
		return results;
	}

	@Test
	public void theMybatisDataSourceOfATenantIsBuiltOnce() {
		// assertSame compares identity, so a second lookup must return the cached object, not an
		// equal copy.
		assertSame(provider.selectDataSourceForMybatis("tenant1"), provider.selectDataSourceForMybatis("tenant1"));
	}

	@Test
	public void requestsAtOnceForANewTenantShareOneDataSource() throws Exception {
		// A timestamped id, so the provider holds nothing for this tenant before the eight calls.
		String tenant = "ds_test_" + System.currentTimeMillis();
		// The new tenant points at the tenant1 database with the same credentials.
		MASTER.update("INSERT INTO master_tenant (tenant_id, url, username, password) VALUES (?, 'jdbc:mariadb://127.0.0.1:3307/tenant1', 'portal', 'portal')", tenant);
		try {
			assertEquals(1, atOnce(() -> provider.selectDataSourceFromTenantId(tenant)).size());
		} finally {
			// The tenant row is removed even when the assertion fails.
			MASTER.update("DELETE FROM master_tenant WHERE tenant_id = ?", tenant);
		}
	}

	@Test
	public void requestsAtOnceForATenantShareOneSessionFactory() throws Exception {
		// Built by hand, with the provider set straight into its field instead of through Spring.
		DatabaseConfigForMybatis config = new DatabaseConfigForMybatis();
		config.dsMultiTenantConnProvider = provider;
		assertEquals(1, atOnce(() -> config.getSqlSession("tenant2")).size());
	}
}
