/*
 * Registers two servlet filters with the container: a URL check on every request and a tenant
 * check on a fixed set of paths. Both use the highest order values, so they run after filters with
 * lower values, and the URL filter runs just before the tenant filter.
 */
package io.welvitec.portal.security.config;

import io.welvitec.portal.security.authentication.TenantFilter;
import io.welvitec.portal.security.authentication.UrlFilter;

import javax.servlet.Filter;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class FilterConfig {


    @Bean
    public Filter tenantFilter() {
        return new TenantFilter();
    }

    @Bean
    public Filter urlFilter() {
    		return new UrlFilter();
    }

    @Bean
    public FilterRegistrationBean<Filter> urlFilterRegistration() {
    		FilterRegistrationBean<Filter> filterRegBin
    		= new FilterRegistrationBean<>();
    		filterRegBin.setFilter(urlFilter());
    		filterRegBin.addUrlPatterns("*");
		// Passed to UrlFilter as an init parameter, a comma-separated list of endings.
		filterRegBin.addInitParameter("excludeEndUrls", ".php,.cgi,.do,.jsp");
		filterRegBin.setName("Url Check Filter");
		// One below the tenant filter's order, so this filter runs first.
		filterRegBin.setOrder(Integer.MAX_VALUE - 1);
    		return filterRegBin;
    }

    @Bean
    public FilterRegistrationBean<Filter> tenantFilterRegistration() {
        FilterRegistrationBean<Filter> filterRegBin
        = new FilterRegistrationBean<>();
        filterRegBin.setFilter(tenantFilter());
        // The tenant check applies only to these patterns; other paths skip it.
        filterRegBin.addUrlPatterns("/main/*", "/login", "/cmmn/*","/portal/*","/api/*");
        filterRegBin.setName("Tenant Check Filter");
        filterRegBin.setOrder(Integer.MAX_VALUE);
        return filterRegBin;
    }
}
