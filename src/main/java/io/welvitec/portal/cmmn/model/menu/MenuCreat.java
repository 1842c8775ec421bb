/*
 * Maps one row per pairing of a menu and a role, with both associations together forming the
 * composite key described by MenuCreatId.
 */
package io.welvitec.portal.cmmn.model.menu;

import io.welvitec.portal.site.model.role.Role;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "menu_creat")
@IdClass(MenuCreatId.class)
public class MenuCreat {
	/*
	 * menu 별 권한 관리(ROLE 별 MENU 접근)
	 */

	@Id
	@ManyToOne
	@JoinColumn(name = "menu_no")
	private MenuInfo menuInfo;
	
	@Id
	@ManyToOne
	@JoinColumn(name="role_id")
	private Role role;
	
	public MenuInfo getMenuInfo() {
		return menuInfo;
	}
	public Role getRole() {
		return role;
	}
	public void setMenuInfo(final MenuInfo menuInfo) {
		this.menuInfo = menuInfo;
	}
	public void setRole(final Role role) {
		this.role = role;
	}
	
	/**
	 * Prints only the menu's menu_no. MenuInfo.toString prints its menuCreats, so printing the
	 * whole MenuInfo here would recurse back.
	 */
	public String toString() {
		return "MenuCreat(menuInfo=" + (this.getMenuInfo() == null ? null : this.getMenuInfo().getMenu_no()) + ", role=" + this.getRole() + ")";
	}
	
	
}
