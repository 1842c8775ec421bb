/*
 * Holds the criteria for settlement (invoice) management queries, and Spring binds request
 * parameters into it in InvoiceMngController. Each field starts non-null: most are empty strings,
 * projectId, cspId and invoiceno start as "ALL", invoiceSe as "S" and searchMode as "LIST".
 */
package io.welvitec.portal.site.inv.vo;

import io.welvitec.portal.cmmn.vo.ComDefaultVO;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok generates the getters and setters that request binding and the view use, plus equals,
 * hashCode and toString.
 */
@Getter
@ToString
@EqualsAndHashCode
@Setter
public class InvoiceMngVO extends ComDefaultVO {
	/** serialVersionUID */
	private static final long serialVersionUID = 8596362192839830678L;

	/** ID */
	private String id = "";
	
	// 프로젝트정보
	private String projectId = "ALL";

	/** 정산년도 */
	private String costYear = "";

	/** 정산월 */
	private String costMonth = "";

	/** 정산시작일 */
	private String startDate = "";

	/** 정산종료일 */
	private String endDate = "";

	/** 정산시작일(전월) */
	private String startDateTemp = "";

	/** 정산종료일(전월) */
	private String endDateTemp = "";

	/** 자체정산여부 */
	private String invoiceSe = "S";

	/** CSP 사업자번호 */
	private String cspId = "ALL";

	/** 인보이스번호 */
	private String invoiceno = "ALL";

	/** 검색모드 */
	private String searchMode = "LIST";
}
