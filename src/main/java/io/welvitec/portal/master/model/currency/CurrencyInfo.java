/*
 * JPA entity for the currency_info table, with one row per cur_unit value. Every column is held as
 * a String, and Lombok @Data supplies the accessors, equals and hashCode.
 */
package io.welvitec.portal.master.model.currency;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 환율정보
 */

@Entity
@Table(name = "currency_info")
@Data
public class CurrencyInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The key is a caller-assigned string with no generation strategy, so curUnit must be set
	 * before persisting. Saving a second entity with the same value targets the existing row.
	 */
	private @Id @Column(name = "cur_unit") String curUnit;
	@Column(name = "cur_nm")
	private String curNm;
	@Column(name = "ttb")
	private String ttb;
	@Column(name = "tts")
	private String tts;
	@Column(name = "deal_bas_r")
	private String dealBasR;
	@Column(name = "bkpr")
	private String bkpr;
	@Column(name = "yy_efee_r")
	private String yyEfeeR;
	@Column(name = "ten_dd_efee_r")
	private String tenDdEfeeR;
	@Column(name = "kftc_deal_bas_r")
	private String kftcDealBasR;
	@Column(name = "kftc_bkpr")
	private String kftcBkpr;
	@Column(name = "create_de")
	private String createDe;
	@Column(name = "update_de")
	private String updateDe;

	/**
	 * JPA needs this public no-argument constructor to instantiate rows when loading them.
	 */
	public CurrencyInfo() {
		super();
	}


}
