/*
 * Holds one login history record as plain mutable fields, with a getter and setter for each field
 * and no checks added on top of ComDefaultVO. Values pass straight through, so any format or range
 * rule for them belongs to whatever code fills the object.
 */
package io.welvitec.portal.cmmn.history.vo;

import io.welvitec.portal.cmmn.vo.ComDefaultVO;

public class LoginHistVO extends ComDefaultVO{
	/**
	 * LOGIN_HIST 테이블 VO
	 */
	private static final long serialVersionUID = 5422723841702253705L;
	
	/**
	 * login_hist_seq and user_id are primitive longs, so an unset value reads as 0 rather than
	 * null.
	 */
	private long login_hist_seq;
	private long user_id;
	/**
	 * Kept as a String, so this class does no date parsing or format check.
	 */
	private String conn_dttm;
	private String success_yn;
	private String conn_ip;
	private String browser;
	private String os;
	private String useragent;
	private String device_type;
	private String username;
	
	public long getLogin_hist_seq() {
		return login_hist_seq;
	}
	public long getUser_id() {
		return user_id;
	}
	public String getConn_dttm() {
		return conn_dttm;
	}
	public String getSuccess_yn() {
		return success_yn;
	}
	public String getConn_ip() {
		return conn_ip;
	}
	public String getBrowser() {
		return browser;
	}
	public String getOs() {
		return os;
	}
	public String getUseragent() {
		return useragent;
	}
	public String getDevice_type() {
		return device_type;
	}
	public String getUsername() {
		return username;
	}
	public void setLogin_hist_seq(final long login_hist_seq) {
		this.login_hist_seq = login_hist_seq;
	}
	public void setUser_id(final long user_id) {
		this.user_id = user_id;
	}
	public void setConn_dttm(final String conn_dttm) {
		this.conn_dttm = conn_dttm;
	}
	public void setSuccess_yn(final String success_yn) {
		this.success_yn = success_yn;
	}
	public void setConn_ip(final String conn_ip) {
		this.conn_ip = conn_ip;
	}
	public void setBrowser(final String browser) {
		this.browser = browser;
	}
	public void setOs(final String os) {
		this.os = os;
	}
	public void setUseragent(final String useragent) {
		this.useragent = useragent;
	}
	public void setDevice_type(final String device_type) {
		this.device_type = device_type;
	}
	public void setUsername(final String username) {
		this.username = username;
	}
	/**
	 * Lists only this class's own fields, read through the getters. Nothing inherited from
	 * ComDefaultVO appears, and useragent and username are printed in full.
	 */
	public String toString() {
		return "LoginHistVO(login_hist_seq=" + this.getLogin_hist_seq() + ", user_id=" + this.getUser_id()
				+ ", conn_dttm=" + this.getConn_dttm() + ", success_yn=" + this.getSuccess_yn() + ", conn_ip="
				+ this.getConn_ip() + ", browser=" + this.getBrowser() + ", os=" + this.getOs() + ", useragent="
				+ this.getUseragent() + ", device_type=" + this.getDevice_type() + ", username=" + this.getUsername()
				+ ")";
	}
	
	
}
