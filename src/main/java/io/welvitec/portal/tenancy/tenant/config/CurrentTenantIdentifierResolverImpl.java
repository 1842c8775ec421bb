/*
 * Gives Hibernate the tenant id held in TenantContextHolder, and falls back to "tenant_temp" when
 * that value is null, empty or whitespace.
 */
package io.welvitec.portal.tenancy.tenant.config;

import io.welvitec.portal.util.TenantContextHolder;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.context.spi.CurrentTenantIdentifierResolver;

/***
 * Resolve Tenant
 *
 */

public class CurrentTenantIdentifierResolverImpl implements CurrentTenantIdentifierResolver {
    private static final String DEFAULT_TENANT_ID = "tenant_temp";

    @Override
    public String resolveCurrentTenantIdentifier() {
        String tenant = TenantContextHolder.getTenant();
        return (StringUtils.isNotBlank(tenant)) ? tenant : DEFAULT_TENANT_ID;
    }

    @Override
    public boolean validateExistingCurrentSessions() {
        // Returning false tells Hibernate not to check open sessions against the currently
        // resolved tenant.
        return false;
    }

}
