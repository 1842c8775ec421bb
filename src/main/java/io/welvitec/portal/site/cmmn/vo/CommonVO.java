/*
 * Carries the currency unit, date and tenant used as query parameters for the common lookups, with
 * Lombok generating accessors, toString, a no-argument constructor and equals/hashCode that ignore
 * inherited fields.
 */
package io.welvitec.portal.site.cmmn.vo;

import io.welvitec.portal.cmmn.vo.ComDefaultVO;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * @ClassName   : CommonVO.java
 * @Description : 사업자 통화 조회
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
public class CommonVO extends ComDefaultVO {
    
    private static final long serialVersionUID = -4719389052791880439L;
    
    /** 현재 선택된 통화 */
    private String searchCurUnit;
    
    /** 현재 날짜 */
    private String searchDate;
    
    /** 테넌트 */
    private String tenant;
    
    
}
