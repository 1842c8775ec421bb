/*
 * Maps one card_bin_mastr row to a JPA entity keyed by BIN number. Lombok @Data generates
 * accessors, equals, hashCode and toString over every field.
 */
package io.welvitec.portal.master.model.payment;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Data
@Entity
@Table(name = "card_bin_mastr")
public class CardBinMastr implements Serializable {

    private static final long serialVersionUID = -3294313342237602128L;

    /**
     * No column name is given here, so the key column takes the field's name, binno, unlike the
     * upper-case names set explicitly below.
     */
    @Id
    @Column
    @GeneratedValue(strategy = GenerationType.AUTO)
    private String binno; // BIN번호

    @Column(name = "ISSU_CMPNY")
    private String issuCmpny; // 발급사명

    @Column(name = "CHIT_FACTR_NM")
    private String chitFactrNm; // 소유주명

    @Column(name = "PRIVACY_AT")
    private String privacyAt; // 개인유무

    @Column(name = "BRAND")
    private String brand; // 브랜드

    @Column(name = "CREDIT_AT")
    private String creditAt; // 신용여부

    @Column(name = "CREATE_YM")
    private String createYm; // 작성년월

    @Column(name = "CHANGE_MATTER")
    private String changeMatter; // 변경사항

    @Column(name = "REMARK")
    private String remark; // 비고

    /**
     * Dates and year-months in this entity are plain strings, so no format is checked on load or
     * save.
     */
    @Column(name = "STDDE")
    private String stdde; // 기준일자

    @Column(name = "CARDCODE")
    private String cardcode; // 카드코드

}
