/*
 * Reads localized message text: all messages of a locale, or one by key.
 */
package io.welvitec.portal.cmmn.service.localized;

import java.util.Map;

public interface LanguageService {

	public Map<String, String> getAllMessageByLocale(String locale);
	
	public String findByKeyAndLocale(String key, String locale);


}
