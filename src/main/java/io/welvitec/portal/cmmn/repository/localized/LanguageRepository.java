package io.welvitec.portal.cmmn.repository.localized;

import io.welvitec.portal.cmmn.model.localized.Languages;

import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface LanguageRepository extends JpaRepository<Languages, Integer> {

	/**
	 * DBMessageSource 용 : 결과 Map 의 msg_content 가 메시지 pattern, 행이 없으면 null.
	 * (Map 을 직접 반환하는 repository 메소드는 행이 없을 때 빈 Map 을 돌려주므로 List 로 조회)
	 */
	default Map<String, Object> findByKeyAndLocaleNative(String key, String locale) {
		List<Map<String, Object>> list = findMessageNative(key, locale);
		return list.isEmpty() ? null : list.get(0);
	}

	@Query(value = " SELECT msg_key, msg_content "
				 + "   FROM languages "
				 + "  WHERE msg_key = :key "
				 + "    AND locale  = :locale "
				 + "  LIMIT 1 ",
			nativeQuery = true)
	List<Map<String, Object>> findMessageNative(@Param("key") String key, @Param("locale") String locale);

	List<Languages> findAllByLocale(String locale);

	Languages findByKeyAndLocale(String key, String locale);
}
