package io.welvitec.portal.site.web.project.vo;

import lombok.Data;

/**
 * 프로젝트 + CSP 별 청구 정보 (PROJECT, PROJECT_CSP). ProjectDAO 매퍼가 컬럼을 이 camelCase 이름으로 alias 한다.
 */
@Data
public class ProjectVO {

    /** PROJECT.PROJECT_ID */
    private int id;

    /** PROJECT_CSP.CSP_ID */
    private int cspId;

    private String companyId;

    private String companyNm;

    private String projectNm;

    private String projectAddr;

    /** 프로젝트 로고 파일명 */
    private String sssPrjFileNm;

    /** AES 암호화된 CSP 키 */
    private String accessKey;

    private String secretKey;

    /** 청구서 계정번호 (PROJECT_CSP.CSP_ACCOUNT) */
    private String invoiceAccountid;

    /** 화폐단위 */
    private String currency;

    /** 청구 요율 */
    private String invoiceRate;

    /** 부가세 여부 Y/N */
    private String vatAt;

    /** 고객사 전용 (CJ) */
    private String custCode;

    private String custNm;

    private String serviceId;

    private String serviceNm;

}
