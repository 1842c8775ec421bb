package io.welvitec.portal.cmmn.model.localized;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * DB 테이블 LANGUAGES 에 대응되는 model : 메시지 key + locale 당 한 건의 다국어 문구.
 * key 는 MariaDB 예약어라 컬럼명은 msg_key.
 */
@Data
@Entity
@Table(name = "languages")
public class Languages {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "lang_id")
	private Integer langId;

	@Column(name = "msg_key")
	private String key;

	@Column(name = "locale")
	private String locale;

	@Column(name = "msg_content")
	private String content;
}
