/*
 * Exposes two POST endpoints under both /api/mig and /ex-api/mig. Each passes the JSON body to
 * MigService and wraps the outcome in the standard client message map. Both read the current user
 * from UserInfo and call the service only when sys_admin_yn is "Y".
 */
package io.welvitec.portal.api.web;

import io.welvitec.portal.api.service.MigService;
import io.welvitec.portal.site.model.user.CustomUserDetails;
import io.welvitec.portal.util.ClientMessageUtils;
import io.welvitec.portal.util.UserInfo;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("migController")
@RequestMapping(value = {"/api/mig", "/ex-api/mig"})
public class MigController {

	private static final Logger LOGGER = LoggerFactory.getLogger(MigController.class);

	@Resource(name = "migService")
	private MigService migService;

	@PostMapping(value = "/encryptPrivacy", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
	@ResponseBody
	public Map<String, Object> encryptPrivacy(@RequestBody Map<String, Object> params, HttpServletRequest request) throws Exception {

		// Only users whose sys_admin_yn is "Y" run the service. Everyone else gets an empty map
		// and no error message. The answer carries each tenant's update result (isCommit).
		CustomUserDetails cud = UserInfo.getUserInfo();

		Map<String, Object> map = new HashMap<String, Object>();

		try {
			if ("Y".equals(cud.getSys_admin_yn())) {
				map.putAll(migService.encryptPrivacy(params));

				map.putAll(ClientMessageUtils.makeClientMessage(ClientMessageUtils.TYPE.MAP, true, null));
			}
		} catch (SQLException e) {
			LOGGER.error("SQLException", e);

			map.putAll(ClientMessageUtils.makeClientErrorMessage("1000", "DATA BASE ERROR"));
		} catch (Exception e) {
			LOGGER.error("Exception", e);

			map.putAll(ClientMessageUtils.makeClientErrorMessage("1000", "DATA BASE ERROR"));
		}

		return map;
	}

	@PostMapping(value = "/patch", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
	@ResponseBody
	public Map<String, Object> patch(@RequestBody Map<String, Object> params, HttpServletRequest request) throws Exception {

		CustomUserDetails cud = UserInfo.getUserInfo();

		Map<String, Object> map = new HashMap<String, Object>();

		try {
			if ("Y".equals(cud.getSys_admin_yn())) {
				migService.patch(params);

				map.putAll(ClientMessageUtils.makeClientMessage(ClientMessageUtils.TYPE.MAP, true, null));
			}
		} catch (Exception e) {
			LOGGER.error("Exception", e);

			map.putAll(ClientMessageUtils.makeClientErrorMessage("1000", "DATA BASE ERROR"));
		}

		return map;
	}

}
