/*
 * Handles a failed form login by turning the exception into an error message, putting the
 * submitted tenant and username back on the request, and forwarding to a failure page. The
 * parameter names, attribute names and default URL come through setters and must be configured
 * before use. The forward keeps the request attributes visible to the rendered page. Every failure
 * except a forced initial password change is also recorded in two history services after the
 * forward returns.
 */
package io.welvitec.portal.security.config;

import io.welvitec.portal.cmmn.history.svc.LoginHistService;
import io.welvitec.portal.security.authentication.InitialAuthException;
import io.welvitec.portal.site.loginHistory.svc.LoginHistoryService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.CredentialsExpiredException;
import org.springframework.security.authentication.DisabledException;
import org.springframework.security.authentication.InternalAuthenticationServiceException;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;

public class LoginFailureHandler implements AuthenticationFailureHandler {

	protected static final Logger LOG = LoggerFactory.getLogger(LoginFailureHandler.class);

	/**
	 * Each name is used both to read the submitted form parameter and as the request attribute key
	 * when the value is echoed back.
	 */
	private String logintenantname;
	private String loginidname;
	private String loginpwdname;
	private String errormsgname;
	private String defaultFailureUrl;
	private LoginHistService loginHistService;
	private LoginHistoryService loginHistoryService;

	public void setLoginHistService(LoginHistService loginHistService) {
		this.loginHistService = loginHistService;
	}

	@Override
	public void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response, AuthenticationException exception) throws IOException, ServletException {
		String tenant 		= request.getParameter(logintenantname);
		String username 	= request.getParameter(loginidname);
		String password 	= request.getParameter(loginpwdname);
		String errormsg 	= null;
		// Starts at the configured default and changes only for the initial-authentication case
		// below.
		String failureUrl	= defaultFailureUrl;
		// One flag controls two things: whether the password is echoed back and whether the
		// failure is recorded.
		boolean isHistory	= true;

		// Order matters because only the first matching type applies; any other exception type,
		// such as LockedException, leaves errormsg null.
		if (exception instanceof BadCredentialsException){
			errormsg = "Bad Credentials";
		} else if(exception instanceof InternalAuthenticationServiceException){
			errormsg = "Bad Credentials";
			// 초기 인증이 필요한 경우 비밀번호 변경 화면으로 이동하고 실패 이력은 남기지 않음
			if(exception.getCause() instanceof InitialAuthException) {
				isHistory	= false;
				failureUrl = "/login/modifyPassword";
			}
		} else if(exception instanceof DisabledException) {
			// Disabled and expired-credential failures show the exception's own message, not a
			// fixed text.
			errormsg = exception.getMessage();
		} else if(exception instanceof CredentialsExpiredException) {
			errormsg = exception.getMessage();
		}

		request.setAttribute(logintenantname, tenant);		// 화면에 다시 값 전송
		request.setAttribute(loginidname, username);			// 화면에 다시 값 전송
		if(!isHistory) {
			request.setAttribute(loginpwdname, password);	// 비밀번호 변경 화면에만 값 전송
		}
		request.setAttribute(errormsgname, errormsg);		// 실패 이유에 대한 메세지

		// The forward finishes rendering the failure page before any history is written below.
		request.getRequestDispatcher(failureUrl).forward(request, response);

		if(isHistory) {
			try {
				// There is no authenticated principal, so the raw submitted username and tenant
				// are recorded; either may be null if the form omitted it.
				loginHistService.saveLoginHist(request, "WEB", "N", username, tenant);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("tenant", tenant);
				params.put("username", username);
				loginHistoryService.saveLoginFailInfo(params);
			} catch(Exception e) {
				// The exception is logged and swallowed, so recording errors do not affect the
				// page already sent.
				LOG.error("Exception", e);
			}
		}
	}

	public String getLogintenantname() {
		return logintenantname;
	}

	public void setLogintenantname(String logintenantname) {
		this.logintenantname = logintenantname;
	}

	public String getLoginidname() {
		return loginidname;
	}

	public void setLoginidname(String loginidname) {
		this.loginidname = loginidname;
	}

	public String getLoginpwdname() {
		return loginpwdname;
	}

	public void setLoginpwdname(String loginpwdname) {
		this.loginpwdname = loginpwdname;
	}

	public String getErrormsgname() {
		return errormsgname;
	}

	public void setErrormsgname(String errormsgname) {
		this.errormsgname = errormsgname;
	}

	public String getDefaultFailureUrl() {
		return defaultFailureUrl;
	}

	public void setDefaultFailureUrl(String defaultFailureUrl) {
		this.defaultFailureUrl = defaultFailureUrl;
	}

	public void setLoginHistoryService(LoginHistoryService loginHistoryService) {
		this.loginHistoryService = loginHistoryService;
	}
}
