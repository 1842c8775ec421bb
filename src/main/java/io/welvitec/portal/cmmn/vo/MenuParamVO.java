package io.welvitec.portal.cmmn.vo;

import lombok.Data;

/**
 * @FileName MenuParamVO.java
 * @Description 메뉴 관련 파라미터를 설정
 */
@Data
public class MenuParamVO {

    /** 상위 메뉴 번호 */
    private String upperMenuNo;

    /** 본인 메뉴 여부 */
    private String adminManuAt;

    /** 로그인 사용자 권한 고유번호 */
    private int roleId;
    
    /** 로그인 사용자 권한 이름 */
    private String role;
    
    /** 사용자 테넌트 */
    private String tenant;
}
