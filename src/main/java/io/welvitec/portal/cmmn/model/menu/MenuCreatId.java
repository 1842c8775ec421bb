/*
 * Composite key class for MenuCreat. Its field names match MenuCreat's two @Id fields, and each
 * holds the key of the referenced entity: a String for MenuInfo's menu_no and an int for the role.
 */
package io.welvitec.portal.cmmn.model.menu;

import java.io.Serializable;

public class MenuCreatId implements Serializable {
	private static final long serialVersionUID = -8412805155298922766L;
	private String menuInfo;
	private int role;
	
	public MenuCreatId() {}
	
	public MenuCreatId(String menuInfo, int role) {
		this.menuInfo = menuInfo;
		this.role = role;
    }
	
	public String getMenuInfo() {
		return menuInfo;
	}
	public int getRole() {
		return role;
	}
	public void setMenuInfo(final String menuInfo) {
		this.menuInfo = menuInfo;
	}
	public void setRole(final int role) {
		this.role = role;
	}
	
	
}
