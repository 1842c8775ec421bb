package io.welvitec.portal.util;

import io.welvitec.portal.site.model.user.CustomUserDetails;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the tenant per thread. Pooled threads keep the value, so clear() must run when a request
 * ends, or the next request on that thread inherits it.
 */
public class TenantContextHolder {

	private static final Logger LOG = LoggerFactory.getLogger(TenantContextHolder.class);

	public final static String DEFAULT_TENANT_IDENTIFIER = "public";
	private static ThreadLocal<String> gTenantIdentifier = new ThreadLocal<String>();

	/*
	 *  Tenant 를 ThreadLocal 객체에 저장
	 */
	public static void setTenantId(String tenant) {
		gTenantIdentifier.set(tenant);
	}

	/*
	 *  Tenant 를 가져오는 로직... ThreadLocal 에 없으면 Tenant 를 가져와서 ThreadLocal 객체에 저장하고 Tennat 반환
	 */
	public static String getTenant() {

		//######################################################################################################################
		// 여기서는 해당 HTTP 요청시 로그인한 Tenant(Schema) 를 자동으로 가져와서 Request Thread 영역에 지정하고,
		// Tenant 에 대한 DataSource Interception 을 수행하도록 구현한다
		CustomUserDetails cud = UserInfo.getUserInfo();
		//######################################################################################################################
		String tenantIdentifier = gTenantIdentifier.get();

		// A logged-in user's tenant always replaces the stored one. Without a login, the stored
		// value is returned unchanged and may be null.
		if(tenantIdentifier != null) {

			LOG.debug("************************************** ThreadLocal Data Size: {}", tenantIdentifier.length() );

			// 만일 Thread 안에 있으며, 로그인 정보를 가져왔는데, 둘이 다른테넌트가 있다면?
			// 로그인 테넌트 정보를 넣어줌
			if (cud != null) {
				String tenantId = cud.getTenant();
				if(!tenantIdentifier.equals(tenantId)) {
					setTenantId(tenantId);
				}
			}
		} else {
			// 일종의 자동 Default Tenant 회피용 로직
			if (cud != null) {
				setTenantId(cud.getTenant());
			}
		}

		LOG.debug("************************************** ThreadLocal Data : {}", gTenantIdentifier.get() );

		return gTenantIdentifier.get();
	}

	/*
	 *  ThreadLocal에 지정된 변수를 삭제
	 */
	public static void clear() {
		gTenantIdentifier.remove();
	}
}
