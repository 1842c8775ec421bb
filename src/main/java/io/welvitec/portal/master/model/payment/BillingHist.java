/*
 * Maps one billing_hist row to a JPA entity. Lombok @Data generates accessors, equals, hashCode
 * and toString over every field, so two instances are equal only when all column values match.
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
@Table(name = "billing_hist")
public class BillingHist implements Serializable {

    /**
     * The fixed serialVersionUID keeps earlier serialized instances readable after compatible
     * field changes.
     */
    private static final long serialVersionUID = -8793020092654157684L;

    /**
     * The tenant id alone is the primary key, so the persistence context holds at most one managed
     * instance per tenant id.
     */
    @Id
    @Column(name = "tenant_id")
    @GeneratedValue(strategy = GenerationType.AUTO)
    private String tenantId; // 테넌트 아이디

    @Column(name = "billing_no")
    private String billingNo; // 결제번호

    @Column(name = "billing_ym")
    private String billingYm; // 결제년월

    @Column(name = "billing_de")
    private String billingDe; // 결제일자

    @Column(name = "billing_cardcode")
    private String billingCardcode; // 결제카드코드

    @Column(name = "billing_cardno")
    private String billingCardno; // 결제카드번호

    @Column(name = "billing_currency")
    private String billingCurrency; // 결제금액화폐

    /**
     * The amount is held as text, so any arithmetic must parse it first.
     */
    @Column(name = "billing_amount")
    private String billingAmount; // 결제금액

    @Column(name = "billing_desc")
    private String billingDesc; // 결제설명

    @Column(name = "billing_status")
    private String billingStatus; // 결제상태

    @Column(name = "order_no")
    private String orderNo; // 주문번호

    /**
     * As a primitive double, this defaults to 0.0 on a new instance and cannot represent an absent
     * rate.
     */
    @Column(name = "vat_rate")
    private double vatRate; // 부가세율

    @Column(name = "create_de")
    private String createDe; // 등록일자

    @Column(name = "create_id")
    private String createId; // 등록자아이디

}
