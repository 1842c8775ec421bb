package io.welvitec.portal.util;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.util.MultiValueMap;

/**
 * Request entities and target base URLs for InterfaceController's REST calls.
 * Domain 1 = rest.default.url (default target), domain 2 = pg.iamport.url (payment gateway).
 */
@Component
public class RestTemplateUtil {

	@Value("${rest.default.url:#{null}}")
	private String defaultUrl;

	@Value("${pg.iamport.url:#{null}}")
	private String iamportUrl;

	/** Log line naming the configured targets. */
	public String createHttpInfo() {
		return "RestTemplate call, domain 1=" + defaultUrl + ", domain 2=" + iamportUrl;
	}

	/** JSON body with JSON content type. */
	public HttpEntity<Map<String, Object>> setRequestEntity(Map<String, Object> params) {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
		return new HttpEntity<>(params, headers);
	}

	public HttpEntity<Map<String, Object>> setRequestEntity(Map<String, Object> params, HttpHeaders headers) {
		return new HttpEntity<>(params, headers);
	}

	public HttpEntity<MultiValueMap<String, Object>> setRequestEntity(MultiValueMap<String, Object> params, HttpHeaders headers) {
		return new HttpEntity<>(params, headers);
	}

	/**
	 * Base URL without trailing slash; paths are appended by the caller. Throws
	 * IllegalStateException for an unknown index or an unset property.
	 */
	public String getDomain(int index) {
		String url;
		switch (index) {
			case 1 :
				url = defaultUrl;
				break;
			case 2 :
				url = iamportUrl;
				break;
			default :
				throw new IllegalStateException("Unknown domain index: " + index);
		}
		if (StringUtils.isBlank(url)) {
			throw new IllegalStateException("Domain " + index + " is not configured");
		}
		return StringUtils.removeEnd(url.trim(), "/");
	}
}
