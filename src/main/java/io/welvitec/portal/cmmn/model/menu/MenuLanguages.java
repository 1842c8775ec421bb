/*
 * Maps one row of message content per menu and locale. Its key is a generated lang_id, and it
 * refers to the menu only through its menu_no value.
 */
package io.welvitec.portal.cmmn.model.menu;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="MENU_LANGUAGES")
public class MenuLanguages {
	/**
	 * DB 테이블 MENU_LANGUAGES 에 대응되는 model
	 */
	@GeneratedValue(strategy=GenerationType.AUTO)
	@Id
	@Column
	private Integer lang_id;
	/**
	 * A plain String column, not an association, so this mapping neither loads nor checks any
	 * MenuInfo.
	 */
	@Column(name="menu_no")
	private String menuNo;
	@Column
	private String locale;
	@Column
	private String msg_content;
	
	/**
	 * Null until the provider assigns a value on persist.
	 */
	public Integer getLang_id() {
		return lang_id;
	}
	public String getMenuNo() {
		return menuNo;
	}
	public String getLocale() {
		return locale;
	}
	public String getMsg_content() {
		return msg_content;
	}
	public void setLang_id(final Integer lang_id) {
		this.lang_id = lang_id;
	}
	public void setMenuNo(final String menuNo) {
		this.menuNo = menuNo;
	}
	public void setLocale(final String locale) {
		this.locale = locale;
	}
	public void setMsg_content(final String msg_content) {
		this.msg_content = msg_content;
	}
	
	
}
