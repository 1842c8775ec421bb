/*
 * Handles form logins: an optional second check compares a code and timestamp from the request
 * with values stored in the session, then the RSA-encrypted username, password and tenant
 * parameters are decrypted with a key held in the session. The tenant is published to
 * TenantContextHolder and to the session attribute tenant_id, which TenantFilter reads on later
 * requests. Every live session of the same principal is expired through sessionRegistry before the
 * authentication manager checks the credentials. masterCompanyName, profiles and sessionRegistry
 * come from setters, and sessionRegistry must be set before the first login.
 */
package io.welvitec.portal.security.authentication;

import io.welvitec.portal.util.EncryptUtil;
import io.welvitec.portal.util.TenantContextHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.InternalAuthenticationServiceException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.session.SessionInformation;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

public class CustomAuthenticationFilter extends UsernamePasswordAuthenticationFilter {

	/**
	 * Name of the request parameter carrying the encrypted tenant name, read by obtainTenant.
	 */
	public static final String SPRING_SECURITY_FORM_TENANT_NAME_KEY = "tenant";
	
	/* 어떤 회사인지  */
	private String masterCompanyName;

	/**
	 * Compared with "local" in secondAuthenticationValidation; in that profile only the equality
	 * checks run.
	 */
	private String profiles;
	
	private SessionRegistry sessionRegistry;
	
	/**
	 * The tenant context, the tenant_id attribute and the expiry of other sessions all happen
	 * before authenticate, so they stay in place even when authenticate throws.
	 */
	@Override
	public Authentication attemptAuthentication(HttpServletRequest request, HttpServletResponse response)
			throws AuthenticationException {
		  
    	// Only POST is accepted here, whatever the parent class's postOnly setting is.
    	if (!"POST".equals(request.getMethod())) {
            throw new AuthenticationServiceException("Authentication method not supported: " + request.getMethod());
        }
    	
		// 2차 인증 체크 (CJ에서만 사용)
		if ("CJ".equals(masterCompanyName)) {
			// Runs before the credentials are decrypted or the tenant is set, so a failed check
			// aborts the attempt before those steps.
			secondAuthenticationValidation(request);
		}
		  
        // 사용자 입력 데이터 수집(AuthToken)
        CustomAuthenticationToken authRequest = getAuthRequest(request);

        // tenant id 조회
        String tenant = authRequest.getTenant();
        
        // TenantContextHolder 에 tenant id 설정  
        TenantContextHolder.setTenantId(tenant);
        // 세션에 tenant id 설정
        request.getSession().setAttribute("tenant_id", tenant);
        
        // 부가 정보 설정
        setDetails(request, authRequest);
        
        // 중복 로그인 막기 위해 열려있는 세션 정보 소멸
        if ("INNOTREE".equals(masterCompanyName)) {
        	expiredSession(authRequest.getPrincipal());
        } else {
        	expiredSession(authRequest.getPrincipal());
        }
        
        // 인증 수행
        return this.getAuthenticationManager().authenticate(authRequest);
	}
	 
	/**
	 * Passing false skips sessions already marked expired; every remaining session of the
	 * principal is marked expired through expireNow.
	 */
	private void expiredSession(Object principal) {
		// 중복 로그인 막기 위해 열려있는 세션 정보 소멸
		List<SessionInformation> getAllSessions = sessionRegistry.getAllSessions(principal, false);
		for (SessionInformation sessionInformation : getAllSessions) {
			sessionInformation.expireNow();
		}
	}
	 
	/**
	 * Throws InternalAuthenticationServiceException unless the submitted cmpcode and cmpdate equal
	 * authentiCode and authentiDate from the session. Outside the "local" profile all four must
	 * also be non-empty, both codes six characters that parse as an int, and both dates 14
	 * characters in yyyyMMddHHmmss form.
	 */
	private void secondAuthenticationValidation(HttpServletRequest request) {
		String			cmpcode	= StringUtils.stripToEmpty(request.getParameter("cmpcode"));
		String			cmpdate	= StringUtils.stripToEmpty(request.getParameter("cmpdate"));
		HttpSession		session	= request.getSession();
		// Objects.toString with "" turns a missing session attribute into an empty string, so
		// outside "local" a missing code fails the empty check.
		String			authentiCode	= Objects.toString( session.getAttribute( "authentiCode" ), "" );
		String			authentiDate	= Objects.toString( session.getAttribute( "authentiDate"   ), "" );
		// A stored code serves one attempt only: it is removed before the checks, whatever their
		// outcome, so a wrong guess needs a new code.
		session.removeAttribute("authentiCode");
		session.removeAttribute("authentiDate");
		
		if( !"local".equals(this.profiles) )
		{
			if( cmpcode.isEmpty() || cmpdate.isEmpty() || authentiCode.isEmpty() || authentiDate.isEmpty() )
			{
				throw new InternalAuthenticationServiceException("2nd authentication Failed! Empty.");
			}
			if( cmpcode.length() != 6 || authentiCode.length() != 6 )
			{
				throw new InternalAuthenticationServiceException("2nd authentication Failed! Code is not valid.");
			}
			try{
				Integer.parseInt(cmpcode);
				Integer.parseInt(authentiCode);
			}catch(NumberFormatException nfe) {
				throw new InternalAuthenticationServiceException("2nd authentication Failed! Code is not valid.");
			}
			if( cmpdate.length() != 14 || authentiDate.length() != 14 )
			{
				throw new InternalAuthenticationServiceException("2nd authentication Failed! Date is not valid.");
			}
			try{
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				// Non-lenient parsing rejects out-of-range fields, such as month 13 or minute 61,
				// instead of rolling them into the next unit.
				dateFormat.setLenient(false);
				dateFormat.parse(cmpdate);
				dateFormat.parse(authentiDate);
			}catch(ParseException e) {
				throw new InternalAuthenticationServiceException("2nd authentication Failed! Date is not valid.");
			}
		}
		
		// These equality checks run in every profile; in "local" they are the only ones, and two
		// empty strings compare equal.
		if( !cmpcode.equals(authentiCode) )
		{
			throw new InternalAuthenticationServiceException("2nd authentication Failed! Code is not valid.");
		}

		if( !cmpdate.equals(authentiDate) ){
			throw new InternalAuthenticationServiceException("2nd authentication Failed! Date is not valid.");
		}
	}

	/**
	 * Each of username, password and tenant becomes an empty string when its parameter is missing
	 * or empty or when decryptRsa throws, so a bad value reaches the token as "" instead of
	 * raising an exception here.
	 */
	private CustomAuthenticationToken getAuthRequest(HttpServletRequest request) {
        String 			username 	= obtainUsername(request);
        String 			password 	= obtainPassword(request);
        String 			tenant 		= obtainTenant(request);
        HttpSession		session		= request.getSession();
		if( StringUtils.isEmpty( username ) )
			username	= "";
		else
			try{
				username	= EncryptUtil.decryptRsa( session, username );
			}catch(Exception e){
				username	= "";
			}
		if( StringUtils.isEmpty( password ) )
			password	= "";
		else
			try{
				password	= EncryptUtil.decryptRsa( session, password );
			}catch(Exception e){
				password	= "";
			}
		if( StringUtils.isEmpty( tenant   ) )
			tenant	= "";
		else
			try{
				tenant	= EncryptUtil.decryptRsa( session, tenant );
			}catch(Exception e){
				tenant	= "";
			}
		// Runs only after all three decryptions, which all use the same key from the session.
		EncryptUtil.dropRsaKey( session );
        // AuthRequest 설정
        return new CustomAuthenticationToken(username, password, tenant);
    }
	
    private String obtainTenant(HttpServletRequest request) {
        return request.getParameter(SPRING_SECURITY_FORM_TENANT_NAME_KEY);
    }
 
    /**
     * The setter's name differs from the field it fills: configuration calls setMasterCompanyCode
     * to set masterCompanyName.
     */
    public void setMasterCompanyCode(String masterCompanyName) {
        this.masterCompanyName = masterCompanyName;
    }
    
	public void setProfiles(String profiles) {
		this.profiles = profiles;
	}
 
    public void setSessionRegistry(SessionRegistry sessionRegistry) {
		this.sessionRegistry = sessionRegistry;
	}

}
