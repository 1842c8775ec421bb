package io.welvitec.portal.site.onpremise.cj.svc;

import io.welvitec.portal.api.web.InterfaceController;
import io.welvitec.portal.site.model.user.CustomUserDetails;
import io.welvitec.portal.util.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 고객사(CJ) 빌링 인터페이스. saveCtPublicMgtFile 을 고객사 빌링 서버로 POST 하고 응답 맵을 그대로 돌려준다
 * (SVC_STS_MSG_CD, SVC_ERR_MSG_CD, SVC_ERR_MSG_TEXT ...). The call is logged in the caller's
 * tenant interface log under IF_ID saveCtPublicMgtFile. Without cj.interface.billing.endpoint it
 * returns null and sends nothing.
 */
@Service("CjBillingCustomerService")
public class CjBillingCustomerService extends InterfaceController {

	static final String SAVE_CT_PUBLIC_MGT_FILE = "saveCtPublicMgtFile";

	@Value("${cj.interface.billing.endpoint:#{null}}")
	private String billingEndpoint;

	public Map<String, Object> saveCtPublicMgtFile(Map<String, Object> params) {
		if (StringUtils.isBlank(billingEndpoint)) {
			LOGGER.error("cj.interface.billing.endpoint is not set");
			return null;
		}

		Map<String, Object> request = new HashMap<String, Object>(params);
		request.put("IF_ID", SAVE_CT_PUBLIC_MGT_FILE);
		CustomUserDetails cud = UserInfo.getUserInfo();
		if (cud != null) {
			request.put("TENANT_ID", cud.getTenant());
		}

		return callRestApi("/" + SAVE_CT_PUBLIC_MGT_FILE, request, billingEndpoint, null);
	}
}
