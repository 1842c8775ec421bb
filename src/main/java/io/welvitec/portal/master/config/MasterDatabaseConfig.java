/*
 * Builds the JPA stack for the master database: a Hikari connection pool from
 * MasterDatabaseConfigProperties, a primary entity manager factory over the packages of
 * MasterTenant and MasterTenantRepository, and a transaction manager bound to that factory by
 * name. Repositories in the master packages are wired to these two beans through the
 * EnableJpaRepositories references. Hibernate settings come from the nested spring.jpa map held by
 * MasterDatabaseSpringJPAProperties and are read once, when the factory bean is built.
 */
package io.welvitec.portal.master.config;

import com.zaxxer.hikari.HikariDataSource;

import io.welvitec.portal.master.model.MasterTenant;
import io.welvitec.portal.master.repository.MasterTenantRepository;

import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.dao.annotation.PersistenceExceptionTranslationPostProcessor;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.JpaVendorAdapter;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Repository
@Configuration
@EnableTransactionManagement
@EnableJpaRepositories(basePackages = { "io.welvitec.portal.master.model",
                "io.welvitec.portal.master.repository" }, entityManagerFactoryRef = "masterEntityManagerFactory", transactionManagerRef = "masterTransactionManager")
public class MasterDatabaseConfig {

    private static final Logger LOG = LoggerFactory.getLogger(MasterDatabaseConfig.class);

    @Autowired
    private MasterDatabaseConfigProperties masterDbProperties;
    
    @Autowired
    private MasterDatabaseSpringJPAProperties masterDbJPAProperties;

    // Pool size, minimum idle count and both timeouts come straight from the properties; Hikari
    // takes the timeouts in milliseconds.
    @Bean(name = "masterDataSource")
    public DataSource masterDataSource() {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Setting up masterDataSource with: {}", masterDbProperties.toString());
        }
        HikariDataSource ds = new HikariDataSource();
        ds.setUsername(masterDbProperties.getUsername());
        ds.setPassword(masterDbProperties.getPassword());
        ds.setJdbcUrl(masterDbProperties.getUrl());
        ds.setDriverClassName(masterDbProperties.getDriverClassName());

        ds.setPoolName(masterDbProperties.getPoolName());
        ds.setMaximumPoolSize(masterDbProperties.getMaxPoolSize());
        ds.setMinimumIdle(masterDbProperties.getMinIdle());

        ds.setConnectionTimeout(masterDbProperties.getConnectionTimeout());

        ds.setIdleTimeout(masterDbProperties.getIdleTimeout());

        if (LOG.isInfoEnabled()) {
            LOG.info("Setup of masterDataSource succeeded.");
        }
        return ds;
    }

    // Marked primary so an unqualified EntityManagerFactory injection resolves to this one.
    // Calling masterDataSource() here goes through the Configuration class proxy, so it returns
    // the same singleton pool instead of opening a second one.
    @Primary
    @Bean(name = "masterEntityManagerFactory")
    public LocalContainerEntityManagerFactoryBean masterEntityManagerFactory() {
        LocalContainerEntityManagerFactoryBean lemfb = new LocalContainerEntityManagerFactoryBean();
        lemfb.setDataSource(masterDataSource());
        lemfb.setPackagesToScan(new String[] { MasterTenant.class.getPackage().getName(),
                        MasterTenantRepository.class.getPackage().getName() });
        lemfb.setPersistenceUnitName("masterdb-persistence-unit");
        JpaVendorAdapter vendorAdapter = new HibernateJpaVendorAdapter();
        lemfb.setJpaVendorAdapter(vendorAdapter);
        lemfb.setJpaProperties(hibernateProperties());

        LOG.info("Setup of masterEntityManagerFactory succeeded.");
        return lemfb;
    }

    // Receives, by qualifier, the EntityManagerFactory that the factory bean above produces, so
    // transactions run against the master pool.
    @Bean(name = "masterTransactionManager")
    public JpaTransactionManager masterTransactionManager(
                    @Qualifier("masterEntityManagerFactory") EntityManagerFactory emf) {
        JpaTransactionManager transactionManager = new JpaTransactionManager();
        transactionManager.setEntityManagerFactory(emf);
        return transactionManager;
    }

    // Registers translation of persistence exceptions into Spring's DataAccessException hierarchy
    // for beans marked @Repository, this class included.
    @Bean
    public PersistenceExceptionTranslationPostProcessor exceptionTranslation() {
        return new PersistenceExceptionTranslationPostProcessor();
    }

    // Reads spring.jpa as nested maps, e.g. spring.jpa.properties.hibernate.format_sql=true
    // arrives as jpaMap["properties"]["hibernate"]["format_sql"] = "true". getJpa() is
    // dereferenced directly, so spring.jpa must be bound. The nested casts throw
    // ClassCastException at startup if a level is not a map.
    private Properties hibernateProperties() {
        Properties properties = new Properties();
        

        // Declare variables
        
        Map<String, Object> jpaMap = masterDbJPAProperties.getJpa();
        Optional<String> showSql = null;
        String hibernateDdlAuto = "none";
        boolean generateDdl = false;
        boolean propHibernateShowSql = false;
        boolean propHibernateFormatSql = false;
        boolean propHibernateUseSqlCommentsSql = false;
        Optional<String> propHibernateType = null;

        // if there is property defined for show-sql
        
        showSql = Optional.ofNullable(jpaMap.get("show-sql")).map(Object::toString);
        
        // if there is property defined for generate-ddl
        
        if (Optional.ofNullable(jpaMap.get("generate-ddl")).map(Object::toString).map(String::length).orElse(0) > 0) {
            generateDdl = Boolean.parseBoolean(jpaMap.get("generate-ddl").toString());
        }

        // if there is property defined for hibernate
        
        if (jpaMap.get("hibernate") != null) {

            Map<String, Object> hibernateMap = (Map<String, Object>) jpaMap.get("hibernate");

            // if there is property defined for ddl-auto
            if (Optional.ofNullable(hibernateMap.get("ddl-auto")).map(Object::toString).map(String::length).orElse(0) > 0) {
                hibernateDdlAuto = hibernateMap.get("ddl-auto").toString();
            }
        }

        // if there is property defined for properties
        
        if ((jpaMap.get("properties") != null && StringUtils.isNotBlank(jpaMap.get("properties").toString()))) {
            Map<String, Object> propertiesMap = (Map<String, Object>) jpaMap.get("properties");
            if (propertiesMap.get("hibernate") != null) {
                Map<String, Object> hibernateMap = (Map<String, Object>) propertiesMap.get("hibernate");
                
                if (Optional.ofNullable(hibernateMap.get("show_sql")).map(Object::toString).map(String::length).orElse(0) > 0) {
                    propHibernateShowSql = Boolean.parseBoolean(hibernateMap.get("show_sql").toString());
                }
                if (Optional.ofNullable(hibernateMap.get("format_sql")).map(Object::toString).map(String::length).orElse(0) > 0) {
                    propHibernateFormatSql = Boolean.parseBoolean(hibernateMap.get("format_sql").toString());
                }
                if (Optional.ofNullable(hibernateMap.get("use_sql_comments")).map(Object::toString).map(String::length).orElse(0) > 0) {
                    propHibernateUseSqlCommentsSql = Boolean.parseBoolean(hibernateMap.get("use_sql_comments").toString());
                }
                
                propHibernateType = Optional.ofNullable(hibernateMap.get("type")).map(Object::toString);
            }
        }

        // The dialect is fixed regardless of configuration, and only these five keys reach
        // Hibernate. show_sql is stored as a String, while format_sql and use_sql_comments are
        // stored as Boolean objects.
        properties.put("hibernate.dialect", "org.hibernate.dialect.MariaDB53Dialect");
        properties.put("hibernate.show_sql", Boolean.toString(propHibernateShowSql));
        properties.put("hibernate.format_sql", propHibernateFormatSql);
        properties.put("hibernate.hbm2ddl.auto", hibernateDdlAuto);
        properties.put("hibernate.use_sql_comments", propHibernateUseSqlCommentsSql);

        return properties;
    }

}
