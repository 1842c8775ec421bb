package io.welvitec.portal.cmmn.dbPool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A bounded pool of JDBC connections. checkedOut counts connections handed out and not yet
 * returned.
 */
public class DBConnectionPool {
	 
	private static final Logger LOG = LoggerFactory.getLogger(DBConnectionPool.class);
	
	@Resource(name = "conf")
	protected Properties conf;
	
	private int checkedOut;
	private Vector<Connection> freeConnections = new Vector<Connection>();
	private int maxConn;
	private int initConn;
	private int maxWait;
	private String name;
	private String password;
	private String url;
	private String user;

	/**
	 * Creates new connection pool.
	 * 
	 * @param name
	 *            The pool name
	 * @param jdbcUrl
	 *            The JDBC URL
	 * @param userName
	 *            The user name
	 * @param password
	 *            The password
	 * @param maxConn
	 *            The maximal number of connections
	 * @param initConn
	 *            The number of connections created up front
	 * @param waitTime
	 *            The timeout in milliseconds
	 */

	public DBConnectionPool(String name, String jdbcUrl, String userName,
			String password, int maxConn, int initConn, int waitTime) {
		this.name = name;
		this.url = jdbcUrl;
		this.user = userName;
		this.password = password;
		this.maxConn = maxConn;
		this.maxWait = waitTime;

		// Opens initConn connections up front, so connection failures are logged at construction
		// time.
		for(int i=0; i < initConn; i++){
			freeConnections.addElement(newConnection());	
		}
	}

	/**
	 * Checks in a connection to the pool. Notify other Threads that wait for a
	 * connection.
	 * 
	 * @param con
	 *            The connection to check in
	 * @see DBConnectionManager
	 */
	public void freeConnection(Connection con){
		// Returning a connection decrements checkedOut and wakes every thread blocked in
		// getConnection(long).
		synchronized (this) {
			// Put the connection back in the pool
			freeConnections.addElement(con);
			checkedOut--;
			// Wake up threads that are waiting for a connection
			notifyAll();
		}
	}

	/**
	 * Reuse or create a new connection of the Connection Pool.
	 * 
	 * @return: Connection The new or recycled connection, or null if the
	 *          maximal number of connections is reached.
	 * 
	 * @see DBConnectionManager
	 */
	public Connection getConnection() {

		Connection con = null;
		
		// either FreeConnections have connection object or
		// CheckedOut is not reached to maximum
		if( freeConnections.size() > 0 ) {
			// Takes the oldest free connection first. Closed or missing ones are dropped, and the
			// call recurses until it gets a live one or the free list is empty; the recursive call
			// has already counted what it returns.
			con = freeConnections.firstElement();
			
			freeConnections.removeElementAt(0);
			try {
				if (con == null || con.isClosed()) {
					LOG.error("Removed bad connection from {}" , this.name);
					// Try again recursively
					return getConnection();
				}
			} catch (SQLException e) {
				LOG.error("Removed bad connection from {}" , this.name);				
				// Try again recursively
				return getConnection();
			}
		} else if (maxConn == 0 || checkedOut < maxConn) {
			con = newConnection();
		}
		// Only a non-null result counts as checked out, so a null return leaves checkedOut
		// unchanged.
		if (con != null) {
			checkedOut++;		
		}
		return con;
	}
	
	
	/**
	 * Reuse or create a new connection of the Connection Pool.
	 * if there is no available Connection Object, then wait (timeout * maxWait per round)
	 * until timeout * maxWait has elapsed
	 * 
	 * @param timeout
	 *            The timeout value, in units of maxWait milliseconds 
	 * @return: Connection The new or recycled connection, or null if no
	 *          connection became available within the specified timeout.
	 * 
	 * @see DBConnectionManager
	 */

	public Connection getConnection(long timeout) {
		synchronized (this) {
			long startTime = new Date().getTime();
			// The do-while makes at least one attempt, even when timeout is 0.
			do {
				Connection con;
				if ((con = getConnection()) != null) {
					return con;
				}
				try {
					// Each wait lasts timeout * maxWait ms, e.g. timeout 5 with maxWait 10000
					// gives 50000 ms. notifyAll from freeConnection ends it early. If either value
					// is 0, wait(0) blocks until notified.
					wait(timeout * maxWait);
				} catch (InterruptedException e) {
					// An interrupt is only logged, and the loop keeps retrying until the time is
					// up.
					LOG.error("Connection getConnection InterruptedException {} " , e.getLocalizedMessage());
				}
			} while ((new Date().getTime() - startTime) < timeout * maxWait);
			// A connection freed during the last wait (with maxWait 0, the one that ended it) is
			// taken before giving up.
			Connection con = getConnection();
			if (con != null) {
				return con;
			}
			LOG.error("***********************************************************************");
			LOG.error("***********************************************************************");
			LOG.error("************ DB Connection Time out Error....**************************");
			LOG.error("***********************************************************************");
			LOG.error("***********************************************************************");

			return null;
		}
	}

	/**
	 * a new Connection Object is newly created. Used internally only.
	 * 
	 * @return: Connection The new Connection, or null if could not be created
	 *          (because of wrong userName and password, or JDBC driver is not
	 *          installed?)
	 * 
	 * @see DBConnectionManager
	 */

	private Connection newConnection() {
		Connection con = null;
		try {
			// With no user name, the URL alone must carry any credentials.
			if (user == null) {
				con = DriverManager.getConnection(url);
			} else {
				con = DriverManager.getConnection(url, user, password);
			}
			LOG.info("Created a new connection in pool {} " , name);
		} catch (SQLException e) {			
			LOG.error("Can't create a new connection for {} \n User : {}" , url, user);			
			// Failure returns null instead of throwing, so callers must check for null.
			return null;
		}
		return con;
	}

}
