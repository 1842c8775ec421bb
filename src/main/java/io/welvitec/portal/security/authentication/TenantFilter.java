/*
 * Copies the tenant_id session attribute, which CustomAuthenticationFilter sets at login, into
 * TenantContextHolder before the rest of the chain runs, and clears the holder afterwards. The
 * holder is only written when the session value differs from the current tenant; a session without
 * tenant_id leaves it unchanged.
 */
package io.welvitec.portal.security.authentication;

import io.welvitec.portal.util.TenantContextHolder;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class TenantFilter implements Filter {

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        try{
            // getSession() creates a session when the request has none, so every request passing
            // this filter ends up with one.
            if(request.getSession().getAttribute("tenant_id") != null){
                String tenantId = request.getSession().getAttribute("tenant_id").toString();
                if(!tenantId.equals(TenantContextHolder.getTenant())){
                    setTenant(request.getSession().getAttribute("tenant_id").toString());
                }
            }

            // 세션의 tenant id 를 먼저 설정 후 후속 필터 작업 진행
            chain.doFilter(servletRequest,servletResponse);
        }finally {
            // Runs whether the chain returns or throws, so no tenant set for this request stays in
            // the holder after it.
            TenantContextHolder.clear();
        }
    }

    private void setTenant(String tenantId) {
        TenantContextHolder.setTenantId(tenantId);
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

    }

    @Override
    public void destroy() {

    }

}
