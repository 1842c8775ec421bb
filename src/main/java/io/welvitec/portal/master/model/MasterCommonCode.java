/*
 * JPA entity for the Master_Common_Code table, where each row is a code keyed by common_cd with a
 * name, description, use flag, sort order and create and update audit fields. upper_cd holds
 * another code as a plain string rather than a mapped association, so reaching the upper code
 * takes a separate lookup by its commonCd. Dates and flags are kept as strings with no format
 * checked here. toString prints every column through the getters.
 */
package io.welvitec.portal.master.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "Master_Common_Code")
public class MasterCommonCode implements Serializable {

	/** SerialVersionUID */
	private static final long serialVersionUID = -5370599732046188129L;
	
	/** 공통코드 */
	@Id
	@Column(name = "common_cd")
	private String commonCd;
	
	/** 상위 공통코드 */
	@Column(name = "upper_cd")
	private String upperCd;
	
	
	/** 코드명 */
	@Column(name = "code_nm")
	private String codeNm;
	
	/** 코드 설명 */
	@Column(name = "code_desc")
	private String codeDesc;
	
	/** 사용유무 */
	@Column(name = "use_at")
	private String useAt;
	
	/** 순서 */
	@Column(name = "order_by")
	private int orderBy;
	
	/** 생성자 */
	@Column(name = "create_id")
	private String createId;
	
	/** 생성 날짜 */
	@Column(name = "create_de")
	private String createDe;
	
	/** 수정자  */
	@Column(name = "update_id")
	private String updateId;
	
	/** 수정 날짜 */
	@Column(name = "update_de")
	private String updateDe;

	/**
	 * commonCd is the primary key. It is not generated: the caller assigns the code.
	 */
	public String getCommonCd() {
		return commonCd;
	}

	public String getUpperCd() {
		return upperCd;
	}

	public String getCodeNm() {
		return codeNm;
	}

	public String getCodeDesc() {
		return codeDesc;
	}

	/**
	 * useAt is a free string; nothing in this class limits it to particular values.
	 */
	public String getUseAt() {
		return useAt;
	}

	/**
	 * orderBy is a primitive int, so an object that was never given an order reports 0.
	 */
	public int getOrderBy() {
		return orderBy;
	}

	public String getCreateId() {
		return createId;
	}

	/**
	 * The create and update dates are held as strings; nothing here parses them or enforces a
	 * format.
	 */
	public String getCreateDe() {
		return createDe;
	}

	public String getUpdateId() {
		return updateId;
	}

	public String getUpdateDe() {
		return updateDe;
	}

	public void setCommonCd(String commonCd) {
		this.commonCd = commonCd;
	}

	public void setUpperCd(String upperCd) {
		this.upperCd = upperCd;
	}

	public void setCodeNm(String codeNm) {
		this.codeNm = codeNm;
	}

	public void setCodeDesc(String codeDesc) {
		this.codeDesc = codeDesc;
	}

	public void setUseAt(String useAt) {
		this.useAt = useAt;
	}

	public void setOrderBy(int orderBy) {
		this.orderBy = orderBy;
	}

	public void setCreateId(String createId) {
		this.createId = createId;
	}

	public void setCreateDe(String createDe) {
		this.createDe = createDe;
	}

	public void setUpdateId(String updateId) {
		this.updateId = updateId;
	}

	public void setUpdateDe(String updateDe) {
		this.updateDe = updateDe;
	}

	@Override
	public String toString() {
		// All ten columns are joined through their getters, and null fields print as "null", e.g.
		// commonCd "A" with nothing else set gives "MasterCommonCode(commonCd=A, upperCd=null,
		// ..., orderBy=0, ...)".
		return "MasterCommonCode(commonCd=" + this.getCommonCd() + ", upperCd=" + this.getUpperCd() + ", codeNm=" + this.getCodeNm() + ", codeDesc=" + this.getCodeDesc() + ", useAt=" + this.getUseAt() + ", orderBy=" + this.getOrderBy() + ", createId=" + this.getCreateId() + ", createDe=" + this.getCreateDe() + ", updateId=" + this.getUpdateId() + ", updateDe=" + this.getUpdateDe() + ")";
	}
}
