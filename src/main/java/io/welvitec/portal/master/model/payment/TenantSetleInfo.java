package io.welvitec.portal.master.model.payment;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * tenant_setle_info 한 행(테넌트별 구독/결제 정보). TenantSetleInfoVO 와 같은 컬럼을 camelCase 로 가진다.
 * As a request body only the plan and buyer fields bind: the tenant, status, period and cancel
 * fields are set by the server (session tenant, payment result), never by the client.
 */
@Data
@Entity
@Table(name = "tenant_setle_info")
@JsonIgnoreProperties(value = { "tenantId", "status", "cancelAt", "startDate", "endDate", "nextCycle", "createDe", "createId", "updateDe", "updateId" }, allowGetters = true)
public class TenantSetleInfo implements Serializable {

    private static final long serialVersionUID = -3542619021446870177L;

    @Id
    @Column(name = "tenant_id")
    private String tenantId; // 테넌트 아이디

    @Column(name = "cycle")
    private String cycle; // 결제주기 M:월, Y:년

    @Column(name = "next_cycle")
    private String nextCycle; // 다음 결제주기

    @Column(name = "productcode")
    private String productcode; // 상품코드

    @Column(name = "amount")
    private String amount; // 결제금액

    @Column(name = "status")
    private String status; // I:신청, Y:사용, N:중지, T:해지

    @Column(name = "cancel_at")
    private String cancelAt; // 해지신청여부

    @Column(name = "canc_cd")
    private String cancCd; // 해지사유코드

    @Column(name = "cancel_desc")
    private String cancelDesc; // 해지사유

    @Column(name = "start_date")
    private String startDate; // 시작일 yyyyMMdd

    @Column(name = "end_date")
    private String endDate; // 종료일 yyyyMMdd

    @Column(name = "create_de")
    private String createDe; // 등록일자

    @Column(name = "create_id")
    private String createId; // 등록자아이디

    @Column(name = "update_de")
    private String updateDe; // 수정일자

    @Column(name = "update_id")
    private String updateId; // 수정자아이디

    @Column(name = "buyer_organ")
    private String buyerOrgan; // 구매자 기관

    @Column(name = "buyer_email")
    private String buyerEmail; // 구매자 이메일

    @Column(name = "buyer_name")
    private String buyerName; // 구매자 이름

    @Column(name = "buyer_phnnum")
    private String buyerPhnnum; // 구매자 전화번호

    @Column(name = "buyer_addr")
    private String buyerAddr; // 구매자 주소

    @Column(name = "buyer_postcode")
    private String buyerPostcode; // 구매자 우편번호

    @Column(name = "buyer_nation")
    private String buyerNation; // 구매자 국가 (KOR 만 결제)

}
