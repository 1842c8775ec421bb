/*
 * Builds the JPA stack for tenant databases: an entity manager factory over the model packages
 * using Hibernate's DATABASE multi-tenancy, and a transaction manager bound to it. The
 * repositories in the two packages named in @EnableJpaRepositories find these beans by name, so
 * renaming a bean means changing the annotation too. Each session asks the resolver for the tenant
 * id and gets its connection for that tenant from the provider.
 */
package io.welvitec.portal.tenancy.tenant.config;

import java.util.Properties;

import javax.persistence.EntityManagerFactory;

import org.hibernate.MultiTenancyStrategy;
import org.hibernate.cfg.Environment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/***
 * Tenant DB JPA 설정.
 * Hibernate DATABASE multi-tenancy : 요청마다 CurrentTenantIdentifierResolverImpl 이 tenant id 를 정하고
 * dataSourceBasedMultiTenantConnectionProvider 가 그 tenant 의 DataSource 를 준다.
 * (io.welvitec.portal.cmmn.repository 는 DBMessageSource 에서 같은 bean 이름으로 enable)
 */
@Configuration
@EnableTransactionManagement
@EnableJpaRepositories(basePackages = { "io.welvitec.portal.api.repository",
                "io.welvitec.portal.site.repository" }, entityManagerFactoryRef = "tenantEntityManagerFactory", transactionManagerRef = "tenantTransactionManager")
public class TenantDatabaseConfig {

    private static final Logger LOG = LoggerFactory.getLogger(TenantDatabaseConfig.class);

    @Bean(name = "tenantEntityManagerFactory")
    public LocalContainerEntityManagerFactoryBean tenantEntityManagerFactory(
                    @Qualifier("dataSourceBasedMultiTenantConnectionProvider") DataSourceBasedMultiTenantConnectionProviderImpl connectionProvider) {
        LocalContainerEntityManagerFactoryBean lemfb = new LocalContainerEntityManagerFactoryBean();
        // Entities are scanned only from these three packages; an entity outside them is unknown
        // to this factory.
        lemfb.setPackagesToScan(new String[] { "io.welvitec.portal.site.model", "io.welvitec.portal.cmmn.model",
                        "io.welvitec.portal.api.model" });
        lemfb.setPersistenceUnitName("tenantdb-persistence-unit");
        lemfb.setJpaVendorAdapter(new HibernateJpaVendorAdapter());

        Properties properties = new Properties();
        // DATABASE means one database per tenant, with no tenant column or schema switch, so the
        // connection provider alone decides where each query goes.
        properties.put(Environment.MULTI_TENANT, MultiTenancyStrategy.DATABASE);
        properties.put(Environment.MULTI_TENANT_CONNECTION_PROVIDER, connectionProvider);
        // A new resolver instance is created here, so it is not a Spring bean and gets no
        // injection.
        properties.put(Environment.MULTI_TENANT_IDENTIFIER_RESOLVER, new CurrentTenantIdentifierResolverImpl());
        properties.put(Environment.DIALECT, "org.hibernate.dialect.MariaDB53Dialect");
        // 기동 시 tenant DB 에 접속해 metadata 를 읽지 않음 (dialect 는 위에서 지정)
        properties.put("hibernate.temp.use_jdbc_metadata_defaults", "false");
        lemfb.setJpaProperties(properties);

        LOG.info("Setup of tenantEntityManagerFactory succeeded.");
        return lemfb;
    }

    @Bean(name = "tenantTransactionManager")
    public JpaTransactionManager tenantTransactionManager(
                    @Qualifier("tenantEntityManagerFactory") EntityManagerFactory emf) {
        JpaTransactionManager transactionManager = new JpaTransactionManager();
        // Binding the same factory lets @Transactional methods that name tenantTransactionManager
        // share the entity manager the repositories use.
        transactionManager.setEntityManagerFactory(emf);
        return transactionManager;
    }
}
