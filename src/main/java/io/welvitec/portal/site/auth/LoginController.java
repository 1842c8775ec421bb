/*
 * Serves the root, login, logout and password-setup pages. The root handler sends visitors without
 * user info to the login page. Users who hold any of the fixed roles go to /main. Other users go
 * to a menu URL looked up for their tenant and first role, or to /main when none is found. The
 * login page shows the current username and tenant when a non-anonymous authentication exists,
 * calls EncryptUtil.initRsa and clears leftover identity-verification values from the session.
 * Logout expires every registered session of the user before clearing the security context.
 */
package io.welvitec.portal.site.auth;

import io.welvitec.portal.cmmn.repository.menu.MenuRepository;
import io.welvitec.portal.cmmn.vo.MenuParamVO;
import io.welvitec.portal.site.model.user.CustomUserDetails;
import io.welvitec.portal.util.Constants;
import io.welvitec.portal.util.EncryptUtil;
import io.welvitec.portal.util.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.session.SessionInformation;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.web.authentication.logout.SecurityContextLogoutHandler;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.view.RedirectView;

@Controller
public class LoginController {
    private final Logger LOGGER = LoggerFactory.getLogger(LoginController.class);

    @Autowired
    MenuRepository menuRepository;

    /**
     * Holding any one of these roles sends the user straight to /main from the root page.
     */
    private final String[] FIXED_ROLE = { "ROLE_USER", "ROLE_HST", "ROLE_ADMIN" };

  @Autowired
  private SessionRegistry sessionRegistry;

    /**
     * 첫 페이지 접속
     * @param request
     */
    @RequestMapping(value="/")
    public String root(HttpServletRequest request) {
        // A null result here is treated as not logged in.
        CustomUserDetails cud = UserInfo.getUserInfo();
        String fullDomain = Constants.getFullDomain(request);
        // Default target; every redirect built here is absolute, prefixed with the full domain of
        // the current request.
        String redirectUrl = new StringBuilder("redirect:").append(fullDomain).append("/main").toString();
        boolean isMain = false;

        if (cud != null) {
            List<String> roles = new ArrayList<String>();
            // Authority names are gathered as strings so they can be matched against FIXED_ROLE.
            for(GrantedAuthority authority : cud.getAuthorities()) {
                roles.add(authority.getAuthority());
            }

            for(String role : FIXED_ROLE) {
                if(roles.contains(role)) {
                    isMain = true;
                    break;
                }
            }

            if(!isMain) {
                String tenant = cud.getTenant();
                MenuParamVO menuParamVO = new MenuParamVO();
                menuParamVO.setTenant(tenant);
                menuParamVO.setUpperMenuNo("0");
                // Only the first authority, in the order getAuthorities returns them, is used for
                // the menu lookup.
                menuParamVO.setRole(roles.get(0));

                String menuUrl = menuRepository.getMenuUrl(menuParamVO);

                // A blank lookup result keeps the /main redirect, so a tenant with no matching
                // menu still lands on /main.
                if(StringUtils.isNotBlank(menuUrl)) {
                    redirectUrl = new StringBuilder("redirect:").append(fullDomain).append(menuUrl).toString();
                }
            }
        } else {
            redirectUrl = new StringBuilder("redirect:").append(fullDomain).append("/login").toString();
        }

        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("cud={}", cud);
        }

        return redirectUrl;
    }

    /**
     * Login Page
     * @param model
     * @return
     */
    @RequestMapping(value="/login")
    public String login(HttpServletRequest request, Model model) {
        Optional<String> usrName = this.getLoggedInUsername();
        // An empty username counts as absent; only a non-empty one exposes the name and tenant to
        // the view.
        if (usrName.map(String::length).orElse(0) > 0) {
            model.addAttribute("userName", usrName.get());
            this.getTenantName().ifPresent(tenantName -> model.addAttribute("tenantName", tenantName));
        }
        // Runs on every render of the login page, whether or not a user is logged in.
        EncryptUtil.initRsa(request);

        /**
         * 본인인증 결과값 삭제
         */
        HttpSession session = request.getSession();
        // Only these two keys are removed; request.getSession() creates a session if none exists,
        // and the session itself stays valid.
        Object authentiCode = session.getAttribute("authentiCode");
        Object authentiDate = session.getAttribute("authentiDate");

        if (authentiCode != null) {
            session.removeAttribute("authentiCode");
        }

        if (authentiDate != null) {
            session.removeAttribute("authentiDate");
        }

        return "welvitec/login/login";
    }

    /**
     * Logout.
     *
     * @return the redirect view
     */
    @RequestMapping(value="/logout")
    public RedirectView logout(final HttpServletRequest request, final HttpServletResponse response) {
        final Authentication auth = SecurityContextHolder.getContext().getAuthentication();

        // Without an authentication nothing is expired or cleared, but the redirect still happens.
        if(auth != null) {
            CustomUserDetails cud = UserInfo.getUserInfo();

            // Passing false leaves out sessions already expired; every remaining session of this
            // username is expired, not only the one making this request.
            List<SessionInformation> sessions = sessionRegistry.getAllSessions(cud.getUsername(), false);

            for (SessionInformation sessionInformation : sessions) {
              sessionInformation.expireNow();
            }

            // Invalidates the HTTP session and clears the security context for this request.
            new SecurityContextLogoutHandler().logout(request, response, auth);
        }

        // Relative target resolved against the request path, so a call to /logout leads to /login.
        return new RedirectView("login");
    }

    /**
     * Get the logged in username if present.
     *
     * @return
     *         username
     */
    private Optional<String> getLoggedInUsername() {
        final Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        String userName = null;
        // Compares the exact class rather than using instanceof; any other authentication has its
        // principal cast to CustomUserDetails.
        if (auth != null && !auth.getClass().equals(AnonymousAuthenticationToken.class)) {
            final CustomUserDetails userDetails = (CustomUserDetails) auth.getPrincipal();

            userName = userDetails.getUsername();

        }
        return Optional.ofNullable(userName);
    }

    /**
     * Get the logged in domain if present.
     *
     * @return
     *         tenant name
     */
    private Optional<String> getTenantName() {
        final Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        String tenantName = null;
        // Same check as getLoggedInUsername, but it reads the tenant.
        if (auth != null && !auth.getClass().equals(AnonymousAuthenticationToken.class)) {
            final CustomUserDetails userDetails = (CustomUserDetails) auth.getPrincipal();

            tenantName = userDetails.getTenant();
        }
        return Optional.ofNullable(tenantName);
    }


    /**
     * 비밀번호 초기 설정.
     * @param request
     * @param model
     * @return
     */
    @RequestMapping(value="/login/modifyPassword")
    public String setPassword(HttpServletRequest request, Model model) {
        if(this.LOGGER.isDebugEnabled()){
            this.LOGGER.debug(request.toString());
        }
        // The same EncryptUtil.initRsa call as the login page runs before this view renders.
        EncryptUtil.initRsa(request);
        return "welvitec/login/modifyPassword";
    }
}
