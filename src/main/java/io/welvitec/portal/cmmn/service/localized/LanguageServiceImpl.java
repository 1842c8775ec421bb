package io.welvitec.portal.cmmn.service.localized;

import io.welvitec.portal.cmmn.model.localized.Languages;
import io.welvitec.portal.cmmn.repository.localized.LanguageRepository;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class LanguageServiceImpl implements LanguageService {

	@Autowired
	private LanguageRepository languageRepository;

	private static final String DEFAULT_LOCALE_CODE = "en";

	@Override
	public Map<String, String> getAllMessageByLocale(String locale) {
		List<Languages> langList = languageRepository.findAllByLocale(locale);
		// Collectors.toMap throws IllegalStateException when two rows share a key. A null content
		// also throws.
		return langList.stream().collect(Collectors.toMap(x -> x.getKey(), x -> x.getContent()));
	}

	@Override
	public String findByKeyAndLocale(String key, String locale) {
		Languages message = languageRepository.findByKeyAndLocale(key, locale);

		// Falls back to the "en" row when the requested locale has none, and gives null when that
		// is missing too.
		if (message == null) {
			// fall back default message
			message = languageRepository.findByKeyAndLocale(key, DEFAULT_LOCALE_CODE);
		}

		return message == null ? null : message.getContent();
	}

}
