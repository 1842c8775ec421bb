package io.welvitec.portal.cmmn.config;

import com.github.pagehelper.PageInterceptor;

import io.welvitec.portal.MultitenancyApplication;
import io.welvitec.portal.tenancy.tenant.config.DataSourceBasedMultiTenantConnectionProviderImpl;
import io.welvitec.portal.util.UserInfo;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.CannotGetJdbcConnectionException;
import org.springframework.transaction.annotation.Transactional;

/**
 * DatabaseConnection 클래스
 *
 */
public class DatabaseConfigForMybatis {
	protected static final Logger LOGGER = LoggerFactory.getLogger(DatabaseConfigForMybatis.class);

	/**
	 * Supplies the DataSource for each tenant ID.
	 */
	@Resource(name="dataSourceBasedMultiTenantConnectionProvider")
	DataSourceBasedMultiTenantConnectionProviderImpl dsMultiTenantConnProvider;

	/**
	 * Static, so mapper XML resources are resolved once and shared by every instance and tenant.
	 */
	static org.springframework.core.io.Resource[] resources = null;

	/**
	 * One factory bean per tenant ID, built on first request and reused afterwards; getSqlSession
	 * builds it under this instance's lock, so requests at once share one.
	 */
	private Map<String, SqlSessionFactoryBean> dataSourcesMybatisMap = new ConcurrentHashMap<>();

	@Transactional
	public synchronized SqlSessionFactory getSqlSession(String tenantId) throws Exception {

		if( !dataSourcesMybatisMap.containsKey(tenantId)) {
			try {
				SqlSessionFactoryBean sessionFactory = new SqlSessionFactoryBean();
				DataSource ds = dsMultiTenantConnProvider.selectDataSourceForMybatis(tenantId);
				sessionFactory.setDataSource(ds);
				// Every tenant's factory gets PageHelper's interceptor, so paging works the same
				// for all tenants.
				sessionFactory.setPlugins(new Interceptor[] {
						new PageInterceptor()
				});

				// The application's mapper list is preferred; the classpath scan of every XML
				// under io/welvitec runs only when that list is null or empty.
				if( resources == null) {
					resources = MultitenancyApplication.getMybatisResources();
					if(  resources == null || resources.length < 1) {
						PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
						resources = resolver.getResources("classpath*:io/welvitec/**/*.xml");
					}
				}
				sessionFactory.setMapperLocations(resources);
				// Cached only after all setup succeeded, so a failed build leaves no entry for
				// this tenant.
				dataSourcesMybatisMap.put(tenantId, sessionFactory);
			} catch (IOException e) {
				LOGGER.error("io.welvitec.portal.cmmn.config.DatabaseConfigForMybatis class Error \n Resource Not Found Exception \n {}", e.getMessage());
				throw e;
			} catch (CannotGetJdbcConnectionException e) {
				LOGGER.error("========io.welvitec.portal.cmmn.config.DatabaseConfigForMybatis class Error ========= ");
				LOGGER.error("org.springframework.jdbc.CannotGetJdbcConnectionException: Failed to obtain JDBC Connection. {} ", e.getMessage()); 
				throw e; // the callers retry once
			} catch (Exception e) {
				LOGGER.error("io.welvitec.portal.cmmn.config.DatabaseConfigForMybatis class Error \n {}", e.getMessage());
				throw e;
			}

		}

		// getObject builds the SqlSessionFactory on its first call for the bean and returns the
		// same one afterwards.
		return dataSourcesMybatisMap.get(tenantId).getObject();
	}
	
	public SqlSessionTemplate getSqlSession() {
		String tenantId = "";
		// The tenant comes from the current user info; with no user or an empty tenant, null is
		// returned and the cache is untouched.
		if( UserInfo.getUserInfo() != null && StringUtils.isNotEmpty(UserInfo.getUserInfo().getTenant())) {
			tenantId = UserInfo.getUserInfo().getTenant();

			// Only one retry: the cached entry is dropped so the second call rebuilds the factory,
			// and a second failure is thrown.
			try {
				return new SqlSessionTemplate(getSqlSession(tenantId));
			} catch (Exception e) {
				LOGGER.error("getSqlSesstionFromSessionFactory Error : {}", e.getMessage());
				LOGGER.info(" =============== dataSourcesMybatisMap.remove({}' ",  tenantId);
				dataSourcesMybatisMap.remove(tenantId);// 새롭게 연결 시도 하기 위해서
				LOGGER.info(" =============== Reconnection Try.=============  ");
				try {
					return new SqlSessionTemplate(getSqlSession(tenantId));
				} catch (Exception e1) {
					LOGGER.error("getSqlSesstionFromSessionFactory Error Second.... : {}", e1.getMessage());
					throw new IllegalStateException(e1);
				}
			}
		}
		return null;
	}

	public SqlSessionTemplate getSqlSession(Map<String, Object> tenantMap) {
		String tenantId = "";
		// tenantMap must carry "tenant_id"; its toString() is used as the cache key, with the same
		// single retry as above.
		tenantId = tenantMap.get("tenant_id").toString();

		try {
			return new SqlSessionTemplate(getSqlSession(tenantId));
		} catch (Exception e) {
			LOGGER.error("getSqlSesstionFromSessionFactory Error : {}", e.getMessage());
			LOGGER.info(" =============== dataSourcesMybatisMap.remove({}' ",  tenantId);
			dataSourcesMybatisMap.remove(tenantId);// 새롭게 연결 시도 하기 위해서
			LOGGER.info(" =============== Reconnection Try.=============  ");
			try {
				return new SqlSessionTemplate(getSqlSession(tenantId));
			} catch (Exception e1) {
				LOGGER.error("getSqlSesstionFromSessionFactory Error Second.... : {}", e1.getMessage());
				throw new IllegalStateException(e1);
			}
		}
	}

	/*
	 * CRUD wrappers for the DAOs. The 2-arg forms run on the logged-in user's tenant
	 * (getSqlSession()), the forms with tenantMap on tenantMap.get("tenant_id").
	 */
	public <T> T selectOne(String queryId, Object parameterObject) {
		return getSqlSession().selectOne(queryId, parameterObject);
	}

	public <T> T selectOne(String queryId, Object parameterObject, Map<String, Object> tenantMap) {
		return getSqlSession(tenantMap).selectOne(queryId, parameterObject);
	}

	public <E> List<E> selectList(String queryId) {
		return getSqlSession().selectList(queryId);
	}

	public <E> List<E> selectList(String queryId, Object parameterObject) {
		return getSqlSession().selectList(queryId, parameterObject);
	}

	public <E> List<E> selectList(String queryId, Object parameterObject, Map<String, Object> tenantMap) {
		return getSqlSession(tenantMap).selectList(queryId, parameterObject);
	}

	public int insert(String queryId, Object parameterObject) {
		return getSqlSession().insert(queryId, parameterObject);
	}

	public int insert(String queryId, Object parameterObject, Map<String, Object> tenantMap) {
		return getSqlSession(tenantMap).insert(queryId, parameterObject);
	}

	public int update(String queryId, Object parameterObject) {
		return getSqlSession().update(queryId, parameterObject);
	}

	public int update(String queryId, Object parameterObject, Map<String, Object> tenantMap) {
		return getSqlSession(tenantMap).update(queryId, parameterObject);
	}

	public int delete(String queryId, Object parameterObject) {
		return getSqlSession().delete(queryId, parameterObject);
	}
}
