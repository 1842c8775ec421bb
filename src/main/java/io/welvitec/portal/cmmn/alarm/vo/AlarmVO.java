/*
 * Carries one alarm recipient together with the project, instance, budget and target values a
 * query fills in. It is a plain bean with one getter and setter pair per field and no logic.
 * Property names keep the snake_case field names, such as getUser_id for user_id.
 */
package io.welvitec.portal.cmmn.alarm.vo;

/**
 * 팀원 정보 VO Class
 *
 */
public class AlarmVO {
	// 팀원 정보
	private int user_id;
	/**
	 * Name, email and phone are held as given, with no format check.
	 */
	private String usr_nm;
	private String email;
	private String phn_num;

	// 팀 정보
	private String project_nm;
	/**
	 * Both names are free text set by the caller or query.
	 */
	private String instance_name;
	private String al_nm;

	/**
	 * Budget, amount and exchange rate are kept as Strings, so nothing here parses or checks
	 * numbers. Any arithmetic on them is left to the code that reads them.
	 */
	private String description;
	private String budget_amount;
	private String amount;
	private String exchange_rate;
	/**
	 * Kept as a String, so no date parsing or time zone handling happens in this class.
	 */
	private String update_dttm;

	// 팀원 OnOffSetting 정보
	private String use_stop_yn = "N";
	/**
	 * A new object starts with use_stop_yn "N" and alarm_at "Y". These defaults stay until a
	 * setter or a query replaces them, so an unset row reads as active with alarms on.
	 */
	private String alarm_at = "Y";
	
	// Target 정보
	private int target_project_id;
	/**
	 * Role and instance id are Strings; project, region and notification identifiers are ints and
	 * read 0 when never set.
	 */
	private String target_role;
	private String target_instance_id;
	private int target_project_region_seq;
	private int target_notification_seq;
	/**
	 * Year and month are Strings, so a value like "3" and "03" are distinct and not normalised
	 * here.
	 */
	private String target_project_year;
	private String target_project_month;

	/**
	 * Returns 0 for an object whose user_id was never set, because int fields default to zero.
	 */
	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUsr_nm() {
		return usr_nm;
	}

	public void setUsr_nm(String usr_nm) {
		this.usr_nm = usr_nm;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhn_num() {
		return phn_num;
	}

	public void setPhn_num(String phn_num) {
		this.phn_num = phn_num;
	}

	public String getProject_nm() {
		return project_nm;
	}

	public void setProject_nm(String project_nm) {
		this.project_nm = project_nm;
	}

	public String getInstance_name() {
		return instance_name;
	}

	public void setInstance_name(String instance_name) {
		this.instance_name = instance_name;
	}

	public String getUse_stop_yn() {
		return use_stop_yn;
	}

	public void setUse_stop_yn(String use_stop_yn) {
		this.use_stop_yn = use_stop_yn;
	}

	public String getAlarm_at() {
		return alarm_at;
	}

	public void setAlarm_at(String alarm_at) {
		this.alarm_at = alarm_at;
	}

	public int getTarget_project_id() {
		return target_project_id;
	}

	public void setTarget_project_id(int target_project_id) {
		this.target_project_id = target_project_id;
	}

	public String getTarget_role() {
		return target_role;
	}

	public void setTarget_role(String target_role) {
		this.target_role = target_role;
	}

	public String getTarget_instance_id() {
		return target_instance_id;
	}

	public void setTarget_instance_id(String target_instance_id) {
		this.target_instance_id = target_instance_id;
	}

	public int getTarget_project_region_seq() {
		return target_project_region_seq;
	}

	public void setTarget_project_region_seq(int target_project_region_seq) {
		this.target_project_region_seq = target_project_region_seq;
	}

	public int getTarget_notification_seq() {
		return target_notification_seq;
	}

	public void setTarget_notification_seq(int target_notification_seq) {
		this.target_notification_seq = target_notification_seq;
	}

	public String getAl_nm() {
		return al_nm;
	}

	public void setAl_nm(String al_nm) {
		this.al_nm = al_nm;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBudget_amount() {
		return budget_amount;
	}

	public void setBudget_amount(String budget_amount) {
		this.budget_amount = budget_amount;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getExchange_rate() {
		return exchange_rate;
	}

	public void setExchange_rate(String exchange_rate) {
		this.exchange_rate = exchange_rate;
	}

	public String getUpdate_dttm() {
		return update_dttm;
	}

	public void setUpdate_dttm(String update_dttm) {
		this.update_dttm = update_dttm;
	}

	public String getTarget_project_year() {
		return target_project_year;
	}

	public void setTarget_project_year(String target_project_year) {
		this.target_project_year = target_project_year;
	}

	public String getTarget_project_month() {
		return target_project_month;
	}

	public void setTarget_project_month(String target_project_month) {
		this.target_project_month = target_project_month;
	}

}
