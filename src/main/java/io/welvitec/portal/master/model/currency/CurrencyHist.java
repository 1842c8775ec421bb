/*
 * Maps one row of currency_hist, keeping each column as a String. Lombok generates accessors,
 * equals, hashCode and toString.
 */
package io.welvitec.portal.master.model.currency;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Entity
@Table(name="currency_hist")
@Data
public class CurrencyHist implements Serializable{
  
	private static final long serialVersionUID = 1L;

	/**
	 * The database assigns this key through its identity column when the row is inserted, so it is
	 * unset before persisting.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
    @Column(name = "currency_seq")
	private String currencySeq;
	
	@Column(name = "cur_unit")
	private String curUnit;
	
	@Column(name = "result")
	private String result;
	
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
    
	/**
	 * This is a String like the other columns, so no date conversion is done on read or write.
	 */
	@Column(name = "create_de")
    private String createDe;

}
