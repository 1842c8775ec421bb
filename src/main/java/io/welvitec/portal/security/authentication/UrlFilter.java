/*
 * Redirects to the login page any request whose trimmed, lower-cased URI ends with one of the
 * suffixes in the comma-separated init parameter excludeEndUrls; every other request continues
 * down the chain. Without that parameter nothing is redirected.
 */
package io.welvitec.portal.security.authentication;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UrlFilter implements Filter
{

    /**
     * Entries are kept exactly as split, neither trimmed nor lower-cased, while the URI is
     * lower-cased, so "a.jsp, b.do" yields " b.do", which matches only URIs ending in a space
     * followed by b.do.
     */
    private String[] excludeEndUrlArr;

    static final Logger LOG = LoggerFactory.getLogger(UrlFilter.class);

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse res = (HttpServletResponse) response;

        if (isExcludeUrl(req)) {
            LOG.error("exclude pattern url!");
            // The target includes the context path, so context /portal gives /portal/login; the
            // chain is not continued for this request.
            res.sendRedirect(req.getContextPath() + "/login");
        } else {
            chain.doFilter(request, response);
        }
    }

    private boolean isExcludeUrl(HttpServletRequest req) {

        String uri = req.getRequestURI().trim().toLowerCase();

        if (excludeEndUrlArr != null) {
            for (String excludeEndUrl : excludeEndUrlArr) {
                if (uri.endsWith(excludeEndUrl)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        String excludeEndUrls = filterConfig.getInitParameter("excludeEndUrls");
        if (excludeEndUrls != null) {
            excludeEndUrlArr = excludeEndUrls.split(",");
        }
    }

    @Override
    public void destroy() {

    }
}
