package io.welvitec.portal.api.aws.vo;

import lombok.Data;

/**
 * Lombok names the accessors after the snake_case fields as they stand, e.g. getSrvc_seq and
 * setUse_at.
 */
@Data
public class AwsSrvcMastrVO {

    /** system 서비스 번호 */
    private int srvc_seq;
    
    /** system 서비스 명 (AWS) */
    private String srvc_nm;
    
    /** system 서비스 설명 (AWS) */
    private String srvc_desc;
    
    /** system 서비스 정렬 숫자 (서비스 묶음) */
    private int srvc_ordr;
    
    /** system 사용 여부 */
    private String use_at;
}
