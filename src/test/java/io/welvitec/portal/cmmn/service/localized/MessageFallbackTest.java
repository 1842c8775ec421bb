/*
 * Gives DBMessageSource and LanguageServiceImpl a mocked repository that finds no row for any key
 * or locale. The message source must fall back to the caller's default message, while the service
 * returns null.
 */
package io.welvitec.portal.cmmn.service.localized;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Locale;

import org.junit.Test;
import org.mockito.Mockito;
import org.springframework.test.util.ReflectionTestUtils;

import io.welvitec.portal.cmmn.repository.localized.LanguageRepository;
import io.welvitec.portal.cmmn.resource.localized.DBMessageSource;

/** A key with no row for the locale nor for "en" (the repository finds nothing). */
public class MessageFallbackTest {

	/**
	 * One mock serves both cases; each puts it into its object's languageRepository field.
	 */
	private final LanguageRepository none = Mockito.mock(LanguageRepository.class);

	@Test
	public void messageSourceGivesTheDefaultMessage() {
		// Stubbed to null for any key and locale, which Mockito would also return by default for
		// an object result.
		Mockito.when(none.findByKeyAndLocaleNative(Mockito.any(), Mockito.any())).thenReturn(null);
		DBMessageSource source = new DBMessageSource();
		ReflectionTestUtils.setField(source, "languageRepository", none);
		// The default message passed by the caller is what comes back for a key with no row.
		assertThat(source.getMessage("no.such.key", null, "default text", Locale.KOREAN)).isEqualTo("default text");
	}

	@Test
	public void languageServiceGivesNull() {
		LanguageServiceImpl service = new LanguageServiceImpl();
		ReflectionTestUtils.setField(service, "languageRepository", none);
		// The service takes the locale as a language code string and returns null when nothing is
		// found.
		assertThat(service.findByKeyAndLocale("no.such.key", "ko")).isNull();
	}
}
