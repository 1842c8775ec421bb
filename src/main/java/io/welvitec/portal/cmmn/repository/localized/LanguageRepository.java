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
	 * DBMessageSource 용 : 결과 Map 의 msg_content 가 메시지 pattern. 없으면 null.
	 * (컬럼을 2개 select 해서 msg_content 가 null 이어도 Map 으로 돌려받음)
	 */
	@Query(value = " SELECT msg_key, msg_content "
				 + "   FROM languages "
				 + "  WHERE msg_key = :key "
				 + "    AND locale  = :locale "
				 + "  LIMIT 1 ",
			nativeQuery = true)
	Map<String, Object> findByKeyAndLocaleNative(@Param("key") String key, @Param("locale") String locale);

	List<Languages> findAllByLocale(String locale);

	Languages findByKeyAndLocale(String key, String locale);
}
