/*
 * Guards request paths that start with /ex-api/ by requiring an Authorization header holding a
 * bearer JWT; all other paths, and the exact path /ex-api/auth, pass straight through. For a
 * bearer header, getAuthentication reads the claims through jwtProvider, loads the user by subject
 * and tenant through userDetailsService, and doFilterInternal stores the resulting token in
 * SecurityContextHolder before continuing the chain. A missing or malformed header, or any
 * exception while doing so, ends the request with status 401. Both collaborators come from setters
 * and must be set before the first protected request.
 */
package io.welvitec.portal.security.authentication;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.SignatureException;
import io.welvitec.portal.security.userDetailsService.CustomUserDetailsService;
import io.welvitec.portal.site.model.user.CustomUserDetails;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

public class ApiJWTAuthorizationFilter extends OncePerRequestFilter
{
    protected static final Logger LOGGER = LoggerFactory.getLogger(ApiJWTAuthorizationFilter.class);

    private JWTProvider jwtProvider;

    private CustomUserDetailsService userDetailsService;

    public void setJwtProvider(JWTProvider jwtProvider)
    {
        this.jwtProvider = jwtProvider;
    }

    public void setUserDetailsService(CustomUserDetailsService userDetailsService)
    {
        this.userDetailsService = userDetailsService;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest req, HttpServletResponse res, FilterChain chain) throws IOException, ServletException
    {
        String uri = req.getRequestURI();
        // This is a plain prefix test on the raw request URI, which includes any context path, so
        // a request is only checked when its URI itself begins with /ex-api/.
        if( !uri.startsWith("/ex-api/") )
        {
            chain.doFilter(req, res);
            return;
        }

        if( uri.equals("/ex-api/auth"))
        {
            // 인증처리를 하는 API는 토큰 검사 없이 통과
             chain.doFilter(req, res);
            return;
        }

        String token = req.getHeader("Authorization");

        // The header must begin with "Bearer " including the space; a header of just "Bearer" or
        // one using another scheme goes to the else branch and gets 401.
        if (token != null && token.startsWith("Bearer "))
        {
            try
            {
                UsernamePasswordAuthenticationToken authentication = getAuthentication(req, token);
                SecurityContextHolder.getContext().setAuthentication(authentication);
            }
            catch (SignatureException e)
            {
                LOGGER.error("SignatureException", e);
                res.setStatus(HttpServletResponse.SC_UNAUTHORIZED);//401
                return;
            }
            catch (Exception e)
            {
                LOGGER.error("Exception", e);
                res.setStatus(HttpServletResponse.SC_UNAUTHORIZED);//401
                return;
            }
        }
        else
        {
            LOGGER.error("Authorization Header invalid.");
            res.setStatus(HttpServletResponse.SC_UNAUTHORIZED);//401
            return;
        }

        chain.doFilter(req, res);
    }

    private UsernamePasswordAuthenticationToken getAuthentication(HttpServletRequest request, String token)
    {
        // replace removes every occurrence of "Bearer ", not only the leading one; for "Bearer
        // abc.def.ghi" the result is "abc.def.ghi".
        String jwt = token.replace("Bearer ", "");

        Claims claims = jwtProvider.getAllClaims(jwt);
        String username = claims.getSubject();
        // Returns null when the subject is blank, when an authentication is already present, or
        // when the lookup or validation fails; setting null leaves the context without
        // authentication while the chain still runs.
        if (StringUtils.isNotBlank(username) && SecurityContextHolder.getContext().getAuthentication() == null)
        {
            // The standard JWT ID claim is read as the tenant name for the user lookup and is
            // copied into the resulting token.
            String tenantId = claims.getId();
            CustomUserDetails loadedUser = (CustomUserDetails)this.userDetailsService.loadUserByUsernameAndTenantname(username, tenantId);
            if (loadedUser != null && jwtProvider.validateToken(jwt,loadedUser))
            {
                return new CustomAuthenticationToken(loadedUser, null, loadedUser.getAuthorities(), tenantId);
            }
        }

        return null;
    }
}
