package io.welvitec.portal.site.vo;

import io.welvitec.portal.cmmn.vo.ComDefaultVO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Lombok generates accessors, toString, equals and hashCode; equality ignores ComDefaultVO fields
 * and compares array contents.
 */
@Data
@EqualsAndHashCode(callSuper=false)
public class RoleVO extends ComDefaultVO {

	private static final long serialVersionUID = 3544359438834109969L;

	// 저장시 구분값
	private String saveType;
	// 기능권한 ID
	private int id;
	// 권한값
	private String role;
	// 권한 명칭
	private String roleDesc;
	// 등록자 ID
	private String userId;

	// 기능정보(메뉴) 정보 목록
	private String[] menuArray;
	// 기능권한별 사용자 정보 목록
	private int[] userArray;
	// 기능권한별 프로젝트 정보 목록
	private int[] projectArray;

}
