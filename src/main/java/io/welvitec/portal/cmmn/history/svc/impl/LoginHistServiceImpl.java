/*
 * Builds one login-history row from the current request and the authenticated user, then writes it
 * through LoginHistDAO. The branch depends on whether UserInfo returns a user. With no user, the
 * attempt is stored as failed, and the name comes from the JSON request body for platform "API" or
 * from the username argument otherwise. In that case the tenant goes to the DAO in a tenant_id
 * map. With a user, system admins are skipped, and everyone else is stored under their own name.
 * Browser, OS and client address come from the request in every recorded case.
 */
package io.welvitec.portal.cmmn.history.svc.impl;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.welvitec.portal.cmmn.history.dao.LoginHistDAO;
import io.welvitec.portal.cmmn.history.svc.LoginHistService;
import io.welvitec.portal.cmmn.history.vo.LoginHistVO;
import io.welvitec.portal.security.model.JwtUser;
import io.welvitec.portal.site.model.user.CustomUserDetails;
import io.welvitec.portal.util.InetAddressUtils;
import io.welvitec.portal.util.UserInfo;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import nl.bitwalker.useragentutils.Browser;
import nl.bitwalker.useragentutils.OperatingSystem;
import nl.bitwalker.useragentutils.UserAgent;
import nl.bitwalker.useragentutils.Version;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * packageName    : io.welvitec.portal.cmmn.history.svc.impl
 * fileName       : LoginHistServiceImpl
 */

@Service("loginHistService")
public class LoginHistServiceImpl implements LoginHistService {

    @Resource(name = "loginHistDAO")
    private LoginHistDAO loginHistDAO;

    @Override
    public boolean saveLoginHist(HttpServletRequest request, String platform, String successYn, String username, String tenant) throws Exception {
        CustomUserDetails cud = UserInfo.getUserInfo();
        String userName = null;
        String connIp = null;
        String browserName = null;
        String osName = null;
        String userAgent = null;
        String deviceType = "WEB";

        // Only the exact platform string "API" marks the row as MOBILE; any other value, null
        // included, stays WEB.
        if ("API".equals(platform)) {
        	deviceType = "MOBILE";
        }

        if (cud == null) {
            if ("API".equals(platform)) { // JWT 로그인 일 경우
                // The whole request body is parsed as JSON into a JwtUser, and only its username
                // is kept.
                JwtUser user = new ObjectMapper().readValue(request.getInputStream(), JwtUser.class);
                userName = user.getUsername();
            } else {
                userName = username;
            }
            // This overrides the caller's successYn, so every attempt without an authenticated
            // user is stored as "N".
            successYn = "N";
        } else {
            if ("Y".equals(cud.getSys_admin_yn())) {
                // Returns false without writing anything when sys_admin_yn is "Y".
                return false;
            } else {
                userName = cud.getUsername();
            }
        }

        userAgent = request.getHeader("user-agent");
        // isEmpty treats both a missing header (null) and an empty one as unknown.
        if (StringUtils.isEmpty(userAgent)) {
            browserName = "UNKNOWN";
            osName = "UNKNOWN";
        } else {
            UserAgent agent = UserAgent.parseUserAgentString(userAgent);
            Browser browser = agent.getBrowser();
            Version version = agent.getBrowserVersion();
            String strVersion = "";
            if (version != null) {
                strVersion = version.getVersion();
            }
            OperatingSystem os = agent.getOperatingSystem();
            if (os != null) {
                // If no operating system is detected, osName stays null and is stored as null.
                osName = os.getName();
            }
            // Worked example: browser name "X" with version "12" gives "X 12". With no version
            // object the result is "X " and trim turns it into "X".
            browserName = browser.getName() + " " + strVersion;
            browserName = browserName.trim();
        }

        InetAddress inetAddress = InetAddressUtils.getInet4AddressFromRequest(request);
        connIp = inetAddress.getHostAddress();

        LoginHistVO loginHistVO = new LoginHistVO();
        loginHistVO.setUsername(userName);
        loginHistVO.setSuccess_yn(successYn);
        loginHistVO.setConn_ip(connIp);
        loginHistVO.setBrowser(browserName);
        loginHistVO.setOs(osName);
        loginHistVO.setUseragent(userAgent);
        loginHistVO.setDevice_type(deviceType);
        
        // The tenant map is only built for the unauthenticated branch. With a user, the DAO
        // overload without a tenant is used.
        if(cud == null) {
        	Map<String, Object> tenantMap = new HashMap<>();
        	tenantMap.put("tenant_id", tenant);
        	loginHistDAO.insertLoginHist(loginHistVO, tenantMap);
        } else {
        	loginHistDAO.insertLoginHist(loginHistVO);
        }

        return true;
    }

    @Override
    public boolean saveLoginHist(HttpServletRequest request, String platform, String successYn) throws Exception {
        // Passes a null username and tenant. A non-API call with no authenticated user therefore
        // stores a null username and null tenant_id.
        return saveLoginHist(request, platform, successYn, null, null);
    }
}
