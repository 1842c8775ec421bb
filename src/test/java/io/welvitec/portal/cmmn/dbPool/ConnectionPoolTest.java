/*
 * Checks the tenant connection settings read by ConnectionManager, and how DBConnectionPool
 * behaves in several cases. These cover a connection closed before being freed, a caller blocked
 * on a full pool while another thread frees one, and a database created only after the pool was
 * made. Each pool is built directly against the tenant1 database or a freshly named one.
 */
package io.welvitec.portal.cmmn.dbPool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Test;

import io.welvitec.portal.PortalTestSupport;

/**
 * The tenant connection settings and the JDBC pool of cmmn/dbPool, on the tenant1 database.
 */
public class ConnectionPoolTest extends PortalTestSupport {

	private static final String URL = "jdbc:mariadb://127.0.0.1:3307/tenant1";

	@Test
	public void aManagerMadeWithNewReadsTheTenantsSettings() {
		// The URL read for tenant1 carries the ?useUnicode=true suffix.
		assertEquals("jdbc:mariadb://127.0.0.1:3307/tenant1?useUnicode=true", new ConnectionManager("tenant1").connUrl);
	}

	@Test
	public void aClosedFreeConnectionIsReplacedAndCountedOnce() throws Exception {
		DBConnectionPool pool = new DBConnectionPool("t", URL, "portal", "portal", 2, 1, 1);
		// A connection closed before being freed must not be handed out again as if usable.
		Connection bad = pool.getConnection();
		bad.close();
		pool.freeConnection(bad);
		// A fresh connection is taken and freed, so the pool again holds a usable free one.
		pool.freeConnection(pool.getConnection());
		// Holding two at once afterwards shows the pool still gives out connections once the
		// closed one has gone.
		try (Connection a = pool.getConnection(); Connection b = pool.getConnection()) {
			assertNotNull(b);
		}
	}

	@Test
	public void aCallerWaitingOnAFullPoolGetsTheConnectionFreedMeanwhile() throws Exception {
		// maxWait 10000 as the managers' default; 0 as a pool made through ConnectionManager
		for (int maxWait : new int[] { 10000, 0 }) {
			DBConnectionPool pool = new DBConnectionPool("t", URL, "portal", "portal", 1, 1, maxWait);
			Connection held = pool.getConnection();
			// This thread frees the held connection after 200 ms while the main thread is blocked
			// in getConnection.
			new Thread(() -> {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
				pool.freeConnection(held);
			}).start();
			// assertSame: the waiting caller receives the very connection that was freed.
			assertSame(held, pool.getConnection(10L));
			// The connection is closed each round, so the second pool starts without it.
			held.close();
		}
	}

	@Test
	public void aDatabaseDownWhileThePoolIsMadeServesOnceItIsUp() throws Exception {
		// A timestamped name, so the database doesn't exist when the pool is made.
		String db = "pool_test_" + System.currentTimeMillis();
		try (Connection admin = DriverManager.getConnection(URL, "portal", "portal"); Statement st = admin.createStatement()) {
			// The pool is made while its database doesn't exist yet.
			DBConnectionPool pool = new DBConnectionPool("t", "jdbc:mariadb://127.0.0.1:3307/" + db, "portal", "portal", 1, 1, 1);
			// Created only now, so the getConnection below has to succeed against a database that
			// appeared after the pool.
			st.execute("CREATE DATABASE " + db);
			try (Connection c = pool.getConnection()) {
				assertNotNull(c);
			} finally {
				// Dropped even if getting the connection fails.
				st.execute("DROP DATABASE " + db);
			}
		}
	}
}
