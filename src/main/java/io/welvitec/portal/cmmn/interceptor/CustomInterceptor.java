/*
 * Gates requests by URL before the handler runs and adds shared data to the view afterwards.
 * preHandle reads the logged-in user from UserInfo. A user without the sys admin flag who hits a
 * sysAdminUrls entry is logged out and sent to /login. A user without ROLE_ADMIN who hits a
 * designerUrls prefix passes only if menuDAO.countMenuRole finds a match for their roles and the
 * URI. postHandle fills the model with product, currency and alarm data for logged-in users.
 * Requests with no user pass through both methods unchanged.
 */
package io.welvitec.portal.cmmn.interceptor;

import io.welvitec.portal.cloudWatch.svc.CloudWatchService;
import io.welvitec.portal.cmmn.dao.MenuDAO;
import io.welvitec.portal.cmmn.service.product.ProductService;
import io.welvitec.portal.master.model.Product;
import io.welvitec.portal.master.model.currency.CurrencyInfo;
import io.welvitec.portal.site.model.user.CustomUserDetails;
import io.welvitec.portal.site.service.currency.CurrencyService;
import io.welvitec.portal.util.GetContryFromIP;
import io.welvitec.portal.util.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.lang.Nullable;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.logout.SecurityContextLogoutHandler;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;
import org.springframework.web.util.UrlPathHelper;

@Component
public class CustomInterceptor extends HandlerInterceptorAdapter {
	private static final Logger LOG = LoggerFactory.getLogger(CustomInterceptor.class);
	
	@Resource(name = "productService")
    private ProductService productService;
	
	@Resource(name = "currencyService")
	private CurrencyService currencyService;
	
	@Resource(name = "cloudWatchService")
	private CloudWatchService cloudWatchService;

	@Resource(name = "menuDAO")
	private MenuDAO menuDAO;
	
	private final UrlPathHelper urlPathHelper = new UrlPathHelper();
	
	/**
	 * sysadmin만 접근 가능한 url 모음
	 */
	private final String[] sysAdminUrls = new String[] {
			"/api/welvitec/deleteAllInfoOfProject",
			"/portal/cost/saveAwsCost",
			"/portal/cms/"
	};
	
	/**
	 * menu 별 권한 관리 대상 url 모음
	 */
	private final String[] designerUrls = new String[] {
		"/portal/tunedesigner",
		"/portal/reverseengineering"
	};
	
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		CustomUserDetails cud = UserInfo.getUserInfo();
		// The path-only URI is what gets matched below; postHandle uses the full request URL
		// instead.
		String thisUri = urlPathHelper.getRequestUri(request);
		
		if (cud != null) {
			String sysAdminYn = cud.getSys_admin_yn();
			// Putting the constant first means a null flag counts as not sys admin.
			if (!"Y".equals(sysAdminYn)) {
				/*
				 * sysAdmin 권한이 없는 user가 허용된 url 이외의 sysAdmin url collection에 접근 시 /login으로 리다이렉션하고 false 리턴
				 */
				for (String sysAdminUrl : sysAdminUrls) {
					// Substring match, so the entry may appear anywhere in the URI. "/portal/cms/"
					// also needs its trailing slash, so "/portal/cms" on its own does not match.
					if (thisUri.contains(sysAdminUrl)) {
						Authentication auth = SecurityContextHolder.getContext().getAuthentication();
						if (auth != null) {
					        // Ends the current authentication before the redirect, so the user has
					        // to log in again.
					        new SecurityContextLogoutHandler().logout(request, response, auth);
						}
						
						response.sendRedirect("/login");
						return false;
					}
				}
			}
			
			/*
			 * Admin이 아닌 경우 menu 접근 제어 필요. 1개 이상이라도 접근 가능 url에 포함되어야 true
			 */
			List<String> roles = getRoleList(cud);
			// Users holding ROLE_ADMIN skip the menu check and reach the final return true,
			// whatever their sys admin flag. A sys admin without ROLE_ADMIN is still checked.
			if (!roles.contains("ROLE_ADMIN")) {
				for (String designerUrl : designerUrls) {
					// Prefix match, so "/portal/tunedesigner/edit" is checked against
					// "/portal/tunedesigner". The full URI, not the prefix, is sent to the count
					// query.
					if (thisUri.startsWith(designerUrl)) {
						Map<String, Object> params = new HashMap();
						params.put("roles", roles);
						params.put("url", thisUri);
						
						int count = menuDAO.countMenuRole(params);
						if (count < 1) {
							response.sendRedirect("/error/403");
							return false;
						}
					}
				}
				// Reached when every matching prefix returned a count of at least one, or when no
				// prefix matched.
				return true;
			}
		}
		
		/*
		 * TODO: ROLE_ADMIN 권한(ADMIN 메뉴)에 대한 접근 제어 필요
		 */
		
		return true;
	}
	
	/**
	 * Collects each authority's string. A user with no authorities yields an empty list, which
	 * then fails the ROLE_ADMIN test.
	 */
	private List<String> getRoleList(CustomUserDetails cud) {
		Collection<? extends GrantedAuthority> authorities = cud.getAuthorities();
		List<String> roles = new ArrayList();
		for (GrantedAuthority a : authorities) {
			roles.add(a.getAuthority());
		}
		return roles;
	}
	
	/**
	 * 로그인 사용자의 화면 model에 공통 데이터(listProduct, currencyInfo, alarmList)를 추가.
	 * /cmmn/leftMenu 요청은 제외
	 */
	@Override
	public void postHandle(
			HttpServletRequest request, 
			HttpServletResponse response, 
			Object handler, 
			@Nullable ModelAndView modelAndView) throws Exception {
		
		CustomUserDetails cud = UserInfo.getUserInfo();
		if (cud != null && modelAndView != null) {
			String requestUrl = request.getRequestURL().toString();
			// Checked against the full URL, so the path may appear anywhere in it. Such requests
			// get none of the shared model data and no clientIp attribute.
			if (requestUrl.indexOf("/cmmn/leftMenu") > -1) {
				return;
			}
			
			List<Product> listProduct = productService.listProduct("TEST");
			if (LOG.isDebugEnabled()) {
				LOG.debug("listProduct={}", listProduct);
			}

			CurrencyInfo currencyInfo = this.currencyService.getOne("USD");
			
			Map<String, Object> params = new HashMap<>();
			// Alarms are looked up for this user only.
			params.put("user_id", cud.getUser_id());
			List<Map<String, Object>> alarmList = this.cloudWatchService.selectUserAlarmList(params);
			
			modelAndView.addObject("listProduct", listProduct);
			modelAndView.addObject("currencyInfo", currencyInfo);
			modelAndView.addObject("alarmList", alarmList);
			
			// Get clientIP
			request.setAttribute("clientIp", GetContryFromIP.getClientIP(request));	
		}
	}
	
	@Override
	public void afterCompletion(
			HttpServletRequest request,
			HttpServletResponse response,
			Object handler,
			@Nullable Exception ex) throws Exception {
		
	}
}
