/*
 * Spring MessageSource bean named "messageSource" that reads message texts from database rows
 * through LanguageRepository. resolveCode tries the request's language first, then "en", and turns
 * the row's msg_content into a MessageFormat. The class also enables the JPA repositories under
 * cmmn.repository, bound to the tenant entity manager factory and transaction manager.
 */
package io.welvitec.portal.cmmn.resource.localized;

import io.welvitec.portal.cmmn.repository.localized.LanguageRepository;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.AbstractMessageSource;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.stereotype.Component;

/**
 * 모든 다국어 텍스트를 DB에서 locale에 맞게 가져오는 MessageSource
 * 
 */

@Component("messageSource")
@EnableJpaRepositories(
		basePackages = "io.welvitec.portal.cmmn.repository",
		entityManagerFactoryRef = "tenantEntityManagerFactory",
		transactionManagerRef = "tenantTransactionManager")
public class DBMessageSource extends AbstractMessageSource {

	@Autowired
	private LanguageRepository languageRepository;

	private static final String DEFAULT_LOCALE_CODE = "en";

	/**
	 * messageSource.getMessage Interface ( code, (Object[]{..}), Locale 를 실행
	 */
	@Override
	protected MessageFormat resolveCode(String key, Locale locale) {
		// getLanguage() keeps only the language part, so a locale such as ko_KR is looked up as
		// "ko".
		Map<String, Object> message = languageRepository.findByKeyAndLocaleNative(key, locale.getLanguage());

		if (message == null) {
			// fall back default message
			message = languageRepository.findByKeyAndLocaleNative(key, DEFAULT_LOCALE_CODE);
		}
		// No row: null lets the caller's default message apply.
		if (message == null) {
			return null;
		}
		
		// A missing or null msg_content becomes an empty pattern. The requested locale is used for
		// formatting even when the "en" fallback row supplied the text.
		return new MessageFormat (Objects.toString(message.get("msg_content"), ""), locale);

	}

}
