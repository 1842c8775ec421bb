package io.welvitec.portal.site.vo;

import lombok.Getter;
import lombok.Setter;

/**
 *
 * 기능권한과 사용자간의 연계(Mapping) 정보를 가진다.
 *
 */
@Getter
@Setter
public class UserRoleVO extends RoleVO {

	/**
	 * Equality comes from RoleVO, so role_id and user_id are not compared.
	 */
	private static final long serialVersionUID = -7209875046221753914L;

	/*==========
	   PK 정보
	=========*/

	//기능 일련번호
	private int role_id;
	//계정 일련번호
	private int user_id;

}
