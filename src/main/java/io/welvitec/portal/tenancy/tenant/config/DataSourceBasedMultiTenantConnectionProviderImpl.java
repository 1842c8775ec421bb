/*
 * Supplies Hibernate with one pooled DataSource per tenant, building each pool lazily from the
 * tenant's MasterTenant record and caching it in a shared map. selectDataSource resolves the
 * tenant, recovering it from the logged-in user when TenantContextHolder is empty, then finds or
 * creates the pool. selectAnyDataSource fills the map from every tenant record when nothing is
 * cached yet. A separate MyBatis pool per tenant lives in the same map under a suffixed key. Every
 * method that touches the map is synchronized on the bean, so pool creation and lookups never
 * interleave.
 */
package io.welvitec.portal.tenancy.tenant.config;

import io.welvitec.portal.master.model.MasterTenant;
import io.welvitec.portal.master.repository.MasterTenantRepository;
import io.welvitec.portal.site.model.user.CustomUserDetails;
import io.welvitec.portal.util.DataSourceUtil;
import io.welvitec.portal.util.TenantContextHolder;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.sql.DataSource;

import org.hibernate.engine.jdbc.connections.spi.AbstractDataSourceBasedMultiTenantConnectionProviderImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

/***
 * Multi tenancy Data source
 * Data source creation / selection on current tenant id ( identifier )
 *
 */

@Configuration
@Service("dataSourceBasedMultiTenantConnectionProvider")
public class DataSourceBasedMultiTenantConnectionProviderImpl extends AbstractDataSourceBasedMultiTenantConnectionProviderImpl {
    private static final Logger LOG = LoggerFactory.getLogger(DataSourceBasedMultiTenantConnectionProviderImpl.class);
    private static final long serialVersionUID = 1L;

    @Autowired
    private MasterTenantRepository masterTenantRepo;

    /**
     * One TreeMap per bean, keyed by tenant id, shared by every caller and used only inside the
     * synchronized select methods. It also holds the "_mybatis"-suffixed entries made by
     * selectDataSourceForMybatis.
     */
    private Map<String, DataSource> dataSourcesMtApp = new TreeMap<String, DataSource>();

    @Override
    protected synchronized DataSource selectAnyDataSource() {
        if (dataSourcesMtApp.isEmpty()) {
            List<MasterTenant> masterTenants = masterTenantRepo.findAll();

            LOG.info(">>>> selectAnyDataSource() -- Total tenants:" + masterTenants.size());
            for (MasterTenant masterTenant : masterTenants) {
                LOG.info("masterTenant.getUrl() : {}", masterTenant.getUrl());
                LOG.info("masterTenant.getUserName() : {}", masterTenant.getUsername());
                LOG.info("masterTenant.getTenantId() : {}", masterTenant.getTenantId());
                dataSourcesMtApp.put(masterTenant.getTenantId(), DataSourceUtil.createAndConfigureDataSource(masterTenant));
            }
        }
        // TreeMap iterates in key order, so with tenants "alpha" and "beta" cached this returns
        // the "alpha" pool.
        return dataSourcesMtApp.values().iterator().next();
    }

    @Override
    protected synchronized DataSource selectDataSource(String tenantIdentifier) {

        // The argument may be replaced by the authenticated user's tenant, and the cache is keyed
        // by that resolved value.
        String resolvedTenantIdentifier = this.initializeTenantIfLost(tenantIdentifier);

        // A tenant id with no master record gets no pool, so the get below returns null.
        if (!dataSourcesMtApp.containsKey(resolvedTenantIdentifier)) {

            MasterTenant masterTenant = masterTenantRepo.findByTenantId(resolvedTenantIdentifier);
            if (masterTenant != null) {
                dataSourcesMtApp.put(masterTenant.getTenantId(), DataSourceUtil.createAndConfigureDataSource(masterTenant) );
            }
        }
        return dataSourcesMtApp.get(resolvedTenantIdentifier);
    }

    private String initializeTenantIfLost(String tenantIdentifier) {
        // The argument stays unchanged unless the holder has no tenant at all and a non-anonymous
        // authentication exists. In that case the principal's tenant is written to the holder, so
        // later calls find it there, and it replaces the argument.
        String resolvedTenantIdentifier = tenantIdentifier;

        CustomUserDetails customUserDetails = null;
        if (TenantContextHolder.getTenant() == null) {
            SecurityContext securityContext = SecurityContextHolder.getContext();
            Authentication authentication = securityContext.getAuthentication();
            if (authentication != null && !authentication.getClass().equals(AnonymousAuthenticationToken.class)) {

                Object principal = authentication.getPrincipal();
                customUserDetails = (principal instanceof CustomUserDetails) ? ((CustomUserDetails) principal) : null;
                TenantContextHolder.setTenantId(customUserDetails.getTenant());
                resolvedTenantIdentifier = customUserDetails.getTenant();
            }
        }
        return resolvedTenantIdentifier;
    }

    /**
     * Public entry to the protected, synchronized lookup, sharing its cache and its tenant
     * recovery.
     */
    public DataSource selectDataSourceFromTenantId(String tenantId) {
        return selectDataSource(tenantId);
    }

    public synchronized DataSource selectDataSourceForMybatis(String tenantIdentifier) {
        // Strips the suffix so that "acme_mybatis" and "acme" both load record "acme". The pool is
        // then cached under "acme_mybatis", apart from the Hibernate pool stored under "acme".
        String baseTenantIdentifier = tenantIdentifier.replaceAll("_mybatis", "");
        MasterTenant masterTenant = masterTenantRepo.findByTenantId(baseTenantIdentifier);
        String tenantId = (masterTenant != null ? masterTenant.getTenantId() : baseTenantIdentifier) + "_mybatis";

        // The first call for a known tenant builds its MyBatis pool, later calls reuse it. For an
        // unknown tenant it returns whatever is already cached, or null.
        if (masterTenant != null && !dataSourcesMtApp.containsKey(tenantId)) {
            dataSourcesMtApp.put(tenantId, DataSourceUtil.createAndConfigureDataSourceForMyBatis(masterTenant) );
        }
        return dataSourcesMtApp.get(tenantId);
    }
}
