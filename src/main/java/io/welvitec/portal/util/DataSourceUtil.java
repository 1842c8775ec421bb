/*
 * Builds HikariCP pools for tenant databases. Limits, timeouts, driver and test query live in
 * static fields that start with built-in defaults and are replaced by the @Value setters when
 * Spring creates this component, so pools built before then use the defaults. The Hibernate
 * variant takes its sizing from these shared settings and, under the "local" profile, routes MySQL
 * URLs through log4jdbc. The MyBatis variant takes sizing and timeouts from the tenant record
 * itself. Each pool gets a name derived from its tenant id.
 */
package io.welvitec.portal.util;

import com.zaxxer.hikari.HikariDataSource;

import io.welvitec.portal.master.model.MasterTenant;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Hikari DataSource 생성기 util.
 *
 */
@Component
public final class DataSourceUtil {

	private static final Logger LOG = LoggerFactory.getLogger(DataSourceUtil.class);


	private static String DRIVER_CLASS_NAME 		= "org.mariadb.jdbc.Driver";			// io.welvitec.portal.master.datasource.driverClassName
	private static String VALIDATION_QUERY 			= "SELECT 1 FROM dual"; 				// io.welvitec.portal.master.datasource.validationQuery

	// default
	private static int TENANT_MAX_CONNECTION 	= 2;		// io.welvitec.portal.master.datasource.tenantMaxConnection
	private static int MIN_IDLE_TIME 			= 10;		// io.welvitec.portal.master.datasource.minIdle
	private static int IDLE_TIME_OUT 			= 30000;	// io.welvitec.portal.master.datasource.idleTimeout
	private static int CONNECTION_TIME_OUT 		= 30000;	// io.welvitec.portal.master.datasource.connectionTimeout
	private static int MAX_POOL_SIZE 			= 2;		// io.welvitec.portal.master.datasource.maxPoolSize

	/**
	 * Holds the raw spring.profiles value; only the exact string "local" turns on the log4jdbc
	 * rewrite below.
	 */
	private static String springProfiles;

	/**
	 * Spring injects into these private setters on the component instance, and each setter writes
	 * a static field, so every static call made after injection sees the configured values.
	 */
	@Value("${spring.profiles}")
	private void setSpringProfiles(String springProfiles) {
		DataSourceUtil.springProfiles = springProfiles;
	}

	@Value("${io.welvitec.portal.master.datasource.tenantMaxConnection}")
	private void setTENANT_MAX_CONNECTION( int tenantMaxConnection ) {
		TENANT_MAX_CONNECTION = tenantMaxConnection;
	}

	@Value("${io.welvitec.portal.master.datasource.connectionTimeout}")
	private void setCONNECTION_TIME_OUT( int connectionTimeout ) {
		CONNECTION_TIME_OUT = connectionTimeout;
	}

	@Value("${io.welvitec.portal.master.datasource.maxPoolSize}")
	private void setMAX_POOL_SIZE( int maxPoolSize ) {
		MAX_POOL_SIZE = maxPoolSize;
	}

	@Value("${io.welvitec.portal.master.datasource.minIdle}")
	private void setMIN_IDLE_TIME( int minIdle ) {
		MIN_IDLE_TIME = minIdle;
	}

	@Value("${io.welvitec.portal.master.datasource.idleTimeout}")
	private void setIDLE_TIME_OUT( int idleTimeout ) {
		IDLE_TIME_OUT = idleTimeout;
	}

	@Value("${io.welvitec.portal.master.datasource.driverClassName}")
	private void setDRIVER_CLASS_NAME(String driverClassName) {
		DRIVER_CLASS_NAME = driverClassName;
	}

	@Value("${io.welvitec.portal.master.datasource.validationQuery}")
	private void setVALIDATION_QUERY(String validationQuery) {
		VALIDATION_QUERY = validationQuery;
	}


  /**
   * Create and configure data source for new tenant.
   *
   * @param masterTenant the tenant connection settings
   * @return the data source
   */
  public static DataSource createAndConfigureDataSource(MasterTenant masterTenant) {

	HikariDataSource ds = new HikariDataSource();
	ds.setUsername(masterTenant.getUsername());
	ds.setPassword(masterTenant.getPassword());


    String tenantDbConnUrl = masterTenant.getUrl();
    // The whole string is compared, so a profile list such as "local,dev" does not match.
    if("local".equals(springProfiles)) {
    	// local profile: wrap MySQL connections with log4jdbc
		if(tenantDbConnUrl.startsWith("jdbc:mysql")) {
	      	ds.setJdbcUrl(tenantDbConnUrl.replaceFirst("jdbc:mysql", "jdbc:log4jdbc:mysql"));
	      	ds.setDriverClassName("net.sf.log4jdbc.sql.jdbcapi.DriverSpy");			// Mysql
			}
		else {
	      	ds.setJdbcUrl(tenantDbConnUrl);
	      	ds.setDriverClassName(DRIVER_CLASS_NAME);
		}
    }
    else {
    	ds.setJdbcUrl(tenantDbConnUrl);
    	ds.setDriverClassName(DRIVER_CLASS_NAME);
    }

	ds.setConnectionTimeout(CONNECTION_TIME_OUT);
	// MIN_IDLE_TIME is used here as a connection count, not a time; the timeouts are in
	// milliseconds, as Hikari expects.
	ds.setMinimumIdle(MIN_IDLE_TIME);
	ds.setMaximumPoolSize(TENANT_MAX_CONNECTION);
	ds.setIdleTimeout(IDLE_TIME_OUT);
	ds.setConnectionTestQuery(VALIDATION_QUERY);

	String tenantId = masterTenant.getTenantId();
	String tenantConnectionPoolName = tenantId + "-connection-pool";
	// Tenant "acme" yields the pool name "acme-connection-pool", distinct from the
	// "acme-myBatis-connection-pool" built below.
	ds.setPoolName(tenantConnectionPoolName);

	return ds;
  }

  public static DataSource createAndConfigureDataSourceForMyBatis(MasterTenant masterTenant) {

	HikariDataSource ds = new HikariDataSource();
	ds.setUsername(masterTenant.getUsername());
	ds.setPassword(masterTenant.getPassword());
    // There is no profile check here, so this pool always uses the tenant URL and the configured
    // driver directly.
    ds.setJdbcUrl(masterTenant.getUrl());
    ds.setDriverClassName(DRIVER_CLASS_NAME);

	// Sizing and timeouts are read per tenant from its record; only the test query comes from the
	// shared settings.
	ds.setConnectionTimeout(masterTenant.getConnectionTimeout());
	ds.setMinimumIdle(masterTenant.getMinimumIdle());
	ds.setMaximumPoolSize(masterTenant.getMaximumPoolSize());
	ds.setIdleTimeout(masterTenant.getIdleTimeout());
	ds.setConnectionTestQuery(VALIDATION_QUERY);

	String tenantId = masterTenant.getTenantId();
	String tenantConnectionPoolName = tenantId + "-myBatis-connection-pool";
	ds.setPoolName(tenantConnectionPoolName);

	return ds;
  }
}
