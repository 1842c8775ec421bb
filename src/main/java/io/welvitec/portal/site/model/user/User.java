/*
 * Maps one row of the user table to a JPA entity: a generated key, account, contact, consent and
 * audit columns, and the roles linked through user_role. Bean Validation annotations on several
 * fields state what a complete record needs, but they hold only when a validator checks the
 * object. Date and time columns are held as plain strings, so their format is whatever callers
 * write. Each column field has a plain getter and setter with no checks or conversion.
 */
package io.welvitec.portal.site.model.user;

import io.welvitec.portal.site.model.role.Role;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

/**
 * 사용자 엔티티 객체 정의
 *
 */
@Entity
@Table(name = "user")
public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	
    /**
     * Holds 0 until the database assigns the key on insert, since IDENTITY generation fills it
     * only then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name="user_id")    
    private int id;
    
    /**
     * NotNull accepts an empty string; only the NotEmpty fields below also reject it.
     */
    @Column(name="dept_cd")
    @NotNull(message = "*Please provide your dept_cd")    
    private String deptCd;
    
    /**
     * Boxed, so a NULL column loads as null, unlike the primitive fields loginFailCount and
     * active.
     */
    @Column(name="mngr_user_id")
    private Integer mngrUserId;
    
    @Column(name="company_id")
    private String companyId;
        
    /**
     * NotEmpty rejects null and the empty string, but a string of spaces passes.
     */
    @Column(name="username")
    @NotEmpty(message = "*Please provide your username")    
    private String username;
    
    @Column(name="approval")
    private String approval;
    
    @Column(name="approval_dttm")
    private String approvalDttm;
    
    @Column(name="usr_nm")
    @NotEmpty(message = "*Please provide your usr_nm")    
    private String usrNm;
    
    /**
     * NotEmpty is the only rule here, with no format check, so any non-empty string passes.
     */
    @Column(name="email")
    @NotEmpty(message = "*Please provide your Email")    
    private String email;
    
    @Column(name="temp_passwd_yn")
    private String tempPasswdYn;
    
    /**
     * Length counts the characters of whatever string the field holds, so if a hash is stored here
     * the rule applies to the hash, not to what the user typed. Length treats null as valid, which
     * is why NotEmpty is also needed to reject it.
     */
    @Column(name="password")
    @Length(min = 5, message = "*Your password must have at least 5 characters")
    @NotEmpty(message = "*Please provide your password")    
    private String password;
    
    @Column(name="passwd_mod_dttm")
    private String passwdModDttm;
    
    @Column(name="prev_passwd")
    private String prevPasswd;

    @Column(name="photo_img")
    private String photoImg;
    
    /**
     * Has no initializer, so a new User fails NotNull until this is set.
     */
    @Column(name="use_stop_yn")
    @NotNull(message = "*Please provide your use_stop_yn")    
    private String useStopYn;
    
    @Column(name="use_stop_dttm")
    private String useStopDttm;
    
    @Column(name="photo_img_mid")
    private String photoImgMid;
    
    @Column(name="photo_img_min")
    private String photoImgMin;

    @Column(name="sys_admin_yn")
    private String sysAdminYn;
    
    @Column(name="tel_num")
    private String telNum;
   
    /**
     * Must hold at least one character, while telNum and faxNum may be null.
     */
    @Column(name="phn_num")
    @NotEmpty(message = "*Please provide your phn_num")    
    private String phnNum;
    
    @Column(name="fax_num")
    private String faxNum;
    
    @Column(name="birth_dt")
    private String birthDt;
    
    @Column(name="cover_img")
    private String coverImg;
    
    @Column(name="lst_login_dttm")
    private String lstLoginDttm;
    
    @Column(name="sexdstn")
    private String sexdstn;
    
    @Column(name="crtfckey_at")
    private String crtfckeyAt;
    
    @Column(name="usr_tp_cd")
    private String usrTpCd;
    
    @Column(name="mem_code")
    private String memCode;
    
    /**
     * Primitive int: a new User starts at 0, and a NULL in this column cannot be loaded into it.
     */
    @Column(name="login_fail_count")
    private int loginFailCount;
    
    /**
     * Audit columns: nothing in this class fills them, so callers must set the creation and update
     * values.
     */
    @Column(name="create_de")
    private String createDe;
    
    @Column(name="create_id")
    private String createId;
    
    @Column(name="update_de")
    private String updateDe;
    
    @Column(name="update_id")
    private String updateId;
    
    @Column(name="conn_ip")
    private String connIp;
    
    @Column(name="tenant")
    private String tenant;
    
    /**
     * Primitive boolean, so a new User starts as false until setActive(true) is called, and a NULL
     * column cannot be loaded.
     */
    @Column(name="active")
    private boolean active;
    
    /**
     * Consent flags are free strings with no constraint, so any value, or null, is accepted.
     */
    @Column(name="age_min_check")
    private String ageMinCheck;
    
    @Column(name="use_role_agree")
    private String useRoleAgree;
    
    @Column(name="person_info_agree")
    private String personInfoAgree;
    
    @Column(name="marketing_agree")
    private String marketingAgree;

    /**
     * This side owns user_role: only changes to this set write join rows. EAGER loads every role
     * with the user. REMOVE is not cascaded, so deleting a user deletes its join rows only; the
     * Role entities stay, as other users hold them too.
     */
    @ManyToMany(fetch = FetchType.EAGER, cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH })
    @JoinTable(name = "user_role", joinColumns = @JoinColumn(name = "user_id"),
            inverseJoinColumns = @JoinColumn(name = "role_id"))
    private Set<Role> roles;

	public int getId() {
		return id;
	}

	public String getDeptCd() {
		return deptCd;
	}

	public Integer getMngrUserId() {
		return mngrUserId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getUsername() {
		return username;
	}

	public String getApproval() {
		return approval;
	}

	public String getApprovalDttm() {
		return approvalDttm;
	}

	public String getUsrNm() {
		return usrNm;
	}

	public String getEmail() {
		return email;
	}

	public String getTempPasswdYn() {
		return tempPasswdYn;
	}

	/**
	 * Returns the stored column value as is; nothing here encodes or compares it.
	 */
	public String getPassword() {
		return password;
	}

	public String getPasswdModDttm() {
		return passwdModDttm;
	}

	public String getPrevPasswd() {
		return prevPasswd;
	}

	public String getPhotoImg() {
		return photoImg;
	}

	public String getUseStopYn() {
		return useStopYn;
	}

	public String getUseStopDttm() {
		return useStopDttm;
	}

	public String getPhotoImgMid() {
		return photoImgMid;
	}

	public String getPhotoImgMin() {
		return photoImgMin;
	}

	public String getSysAdminYn() {
		return sysAdminYn;
	}

	public String getTelNum() {
		return telNum;
	}

	public String getPhnNum() {
		return phnNum;
	}

	public String getFaxNum() {
		return faxNum;
	}

	public String getBirthDt() {
		return birthDt;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public String getLstLoginDttm() {
		return lstLoginDttm;
	}

	public String getSexdstn() {
		return sexdstn;
	}

	public String getCrtfckeyAt() {
		return crtfckeyAt;
	}

	public String getUsrTpCd() {
		return usrTpCd;
	}

	public String getMemCode() {
		return memCode;
	}

	/**
	 * Nothing in this class increments or resets the count; callers read it, change it and set it
	 * back.
	 */
	public int getLoginFailCount() {
		return loginFailCount;
	}

	public String getCreateDe() {
		return createDe;
	}

	public String getCreateId() {
		return createId;
	}

	public String getUpdateDe() {
		return updateDe;
	}

	public String getUpdateId() {
		return updateId;
	}

	public String getConnIp() {
		return connIp;
	}

	public String getTenant() {
		return tenant;
	}

	public boolean isActive() {
		return active;
	}

	public String getAgeMinCheck() {
		return ageMinCheck;
	}

	public String getUseRoleAgree() {
		return useRoleAgree;
	}

	public String getPersonInfoAgree() {
		return personInfoAgree;
	}

	public String getMarketingAgree() {
		return marketingAgree;
	}

	/**
	 * Returns the live set, not a copy, so adding or removing roles through it changes the owning
	 * collection and, for a managed user, the user_role rows at flush.
	 */
	public Set<Role> getRoles() {
		return roles;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public void setDeptCd(final String deptCd) {
		this.deptCd = deptCd;
	}

	public void setMngrUserId(final Integer mngrUserId) {
		this.mngrUserId = mngrUserId;
	}

	public void setCompanyId(final String companyId) {
		this.companyId = companyId;
	}

	public void setUsername(final String username) {
		this.username = username;
	}

	public void setApproval(final String approval) {
		this.approval = approval;
	}

	public void setApprovalDttm(final String approvalDttm) {
		this.approvalDttm = approvalDttm;
	}

	public void setUsrNm(final String usrNm) {
		this.usrNm = usrNm;
	}

	public void setEmail(final String email) {
		this.email = email;
	}

	public void setTempPasswdYn(final String tempPasswdYn) {
		this.tempPasswdYn = tempPasswdYn;
	}

	/**
	 * Stores the value unchanged, with no encoding or length check at this point.
	 */
	public void setPassword(final String password) {
		this.password = password;
	}

	public void setPasswdModDttm(final String passwdModDttm) {
		this.passwdModDttm = passwdModDttm;
	}

	public void setPrevPasswd(final String prevPasswd) {
		this.prevPasswd = prevPasswd;
	}

	public void setPhotoImg(final String photoImg) {
		this.photoImg = photoImg;
	}

	public void setUseStopYn(final String useStopYn) {
		this.useStopYn = useStopYn;
	}

	public void setUseStopDttm(final String useStopDttm) {
		this.useStopDttm = useStopDttm;
	}

	public void setPhotoImgMid(final String photoImgMid) {
		this.photoImgMid = photoImgMid;
	}

	public void setPhotoImgMin(final String photoImgMin) {
		this.photoImgMin = photoImgMin;
	}

	public void setSysAdminYn(final String sysAdminYn) {
		this.sysAdminYn = sysAdminYn;
	}

	public void setTelNum(final String telNum) {
		this.telNum = telNum;
	}

	public void setPhnNum(final String phnNum) {
		this.phnNum = phnNum;
	}

	public void setFaxNum(final String faxNum) {
		this.faxNum = faxNum;
	}

	public void setBirthDt(final String birthDt) {
		this.birthDt = birthDt;
	}

	public void setCoverImg(final String coverImg) {
		this.coverImg = coverImg;
	}

	public void setLstLoginDttm(final String lstLoginDttm) {
		this.lstLoginDttm = lstLoginDttm;
	}

	public void setSexdstn(final String sexdstn) {
		this.sexdstn = sexdstn;
	}

	public void setCrtfckeyAt(final String crtfckeyAt) {
		this.crtfckeyAt = crtfckeyAt;
	}

	public void setUsrTpCd(final String usrTpCd) {
		this.usrTpCd = usrTpCd;
	}

	public void setMemCode(final String memCode) {
		this.memCode = memCode;
	}

	/**
	 * Takes any int, negative values included; no bounds are enforced here.
	 */
	public void setLoginFailCount(final int loginFailCount) {
		this.loginFailCount = loginFailCount;
	}

	public void setCreateDe(final String createDe) {
		this.createDe = createDe;
	}

	public void setCreateId(final String createId) {
		this.createId = createId;
	}

	public void setUpdateDe(final String updateDe) {
		this.updateDe = updateDe;
	}

	public void setUpdateId(final String updateId) {
		this.updateId = updateId;
	}

	public void setConnIp(final String connIp) {
		this.connIp = connIp;
	}

	public void setTenant(final String tenant) {
		this.tenant = tenant;
	}

	/**
	 * Only changes the field; the change reaches the database when a managed entity is flushed or
	 * the object is saved.
	 */
	public void setActive(final boolean active) {
		this.active = active;
	}

	public void setAgeMinCheck(final String ageMinCheck) {
		this.ageMinCheck = ageMinCheck;
	}

	public void setUseRoleAgree(final String useRoleAgree) {
		this.useRoleAgree = useRoleAgree;
	}

	public void setPersonInfoAgree(final String personInfoAgree) {
		this.personInfoAgree = personInfoAgree;
	}

	public void setMarketingAgree(final String marketingAgree) {
		this.marketingAgree = marketingAgree;
	}

	/**
	 * Replaces the whole collection reference, so for a managed user, roles left out of the new
	 * set lose their user_role rows at flush.
	 */
	public void setRoles(final Set<Role> roles) {
		this.roles = roles;
	}
}
