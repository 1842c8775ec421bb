/*
 * Maps one row of the tenant_creditcard table to a JPA entity keyed by tenantId, holding card
 * columns plus creation and update stamps, all as plain strings. Callers fill it through setters
 * and read it through getters, and no method checks or converts a value. equals and hashCode walk
 * the same twelve fields in the same order, so equal instances always hash alike, and canEqual
 * lets a subclass refuse equality with this type. toString prints every field but replaces the
 * card number, password, auth and CVC values with a fixed mask.
 */
package io.welvitec.portal.master.model.payment;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="tenant_creditcard")
public class TenantCreditcard  implements Serializable {
	/**
	 * Fixes the serialized form's version; changing it makes instances serialized under the old
	 * value fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 5738699026993562977L;

	// If primary key specified as a simple type such as Long or String, the field that represents the primary key annotated with @ID.
	// The value of primary key should be automatically generated, the field should be annotated with @GeneratedValue annotation.
	@GeneratedValue(strategy=GenerationType.AUTO)
	@Id
	@Column(name="tenant_id")
	private String tenantId;   // tenant id

	@Column(name="hbrd_se")
	private String hbrdSe;  // 비즈니스 구분

	@Column(name="cardcode")
	private String cardcode;  // 카드 종류 코드

	@Column(name="cardno")
	private String cardno;    // 카드번호

	@Column(name="expiredt")
	private String expiredt;  // 카드 만료일

	@Column(name="cardpassword")
	private String cardpassword; // 결제 비밀 번호

	@Column(name="cardauth")
	private String cardauth;   // 본인 인증

	@Column(name="cardcvc")
	private String cardcvc;    // CVC / CVV

	/**
	 * Held as a string, so no date format or ordering is enforced by this class; callers decide
	 * the layout.
	 */
	@Column(name="create_de")
	private String createDe;  // 신청일시 

	@Column(name="create_id")
	private String createId;  // 신청자 ID
	
	@Column(name="update_de")
	private String updateDe;  // 수정일시 

	@Column(name="update_id")
	private String updateId;  // 수정자 ID
	
	

	/**
	 * Getters return the stored reference as-is, with no trimming, defaulting or validation, so
	 * null and an empty string stay distinct values.
	 */
	public String getTenantId () {
		return tenantId;
	}
	
	public String getHbrdSe() {
		return hbrdSe;
	}
	
	public String getCardcode() {
		return cardcode;
	}
	
	public String getCardno() {
		return cardno;
	}

	public String getExpiredt() {
		return expiredt;
	}

	public String getCardpassword() {
		return cardpassword;
	}
	
	public String getCardauth() {
		return cardauth;
	}

	public String getCardcvc() {
		return cardcvc;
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
	
	
	/**
	 * Setters accept null; a null field later matches only another null in equals and contributes
	 * 43 in hashCode.
	 */
	public void setTenantId(final String tenantId) {
		this.tenantId = tenantId;
	}


	public void setHbrdSe(final String hbrdSe) {
		this.hbrdSe = hbrdSe;
	}
	
	public void setCardcode(final String cardcode) {
		this.cardcode = cardcode;
	}

	public void setCardno(final String cardno) {
		this.cardno = cardno;
	}
	
	public void setExpiredt(final String expiredt) {
		this.expiredt = expiredt;
	}
	
	public void setCardpassword(final String cardpassword) {
		this.cardpassword = cardpassword;
	}
	
	public void setCardauth (final String cardauth) {
		this.cardauth = cardauth;
	}

	public void setCardcvc(final String cardcvc) {
		this.cardcvc = cardcvc;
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
	
	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object o) {
		// Identical reference short-circuits before any field is compared.
		if (o == this)
			return true;
		// instanceof is false for null, so equals(null) returns false here without touching any
		// field.
		if (!(o instanceof TenantCreditcard))
			return false;
		final TenantCreditcard other = (TenantCreditcard) o;
		// Asking the other object's canEqual keeps equality symmetric: if a subclass overrides
		// canEqual to reject plain TenantCreditcard instances, both a.equals(b) and b.equals(a)
		// come out false.
		if (!other.canEqual(this))
			return false;
		
		// Each block treats two nulls as equal and a null against a non-null as different,
		// otherwise defers to String.equals; the first mismatching field ends the check.
		final Object this$tenantId = this.getTenantId();
		final Object other$tenantId = other.getTenantId();
		if (this$tenantId == null ? other$tenantId != null : !this$tenantId.equals(other$tenantId))
			return false;
		final Object this$hbrdSe = this.getHbrdSe();
		final Object other$hbrdSe = other.getHbrdSe();
		if (this$hbrdSe == null ? other$hbrdSe != null : !this$hbrdSe.equals(other$hbrdSe))
			return false;
		final Object this$cardcode = this.getCardcode();
		final Object other$cardcode = other.getCardcode();
		if (this$cardcode == null ? other$cardcode != null : !this$cardcode.equals(other$cardcode))
			return false;
		final Object this$cardno = this.getCardno();
		final Object other$cardno = other.getCardno();
		if (this$cardno == null ? other$cardno != null : !this$cardno.equals(other$cardno))
			return false;
		final Object this$expiredt = this.getExpiredt();
		final Object other$expiredt = other.getExpiredt();
		if (this$expiredt == null ? other$expiredt != null : !this$expiredt.equals(other$expiredt))
			return false;
		final Object this$cardpassword = this.getCardpassword();
		final Object other$cardpassword = other.getCardpassword();
		if (this$cardpassword == null ? other$cardpassword != null : !this$cardpassword.equals(other$cardpassword))
			return false;
		final Object this$cardauth = this.getCardauth();
		final Object other$cardauth = other.getCardauth();
		if (this$cardauth == null ? other$cardauth != null : !this$cardauth.equals(other$cardauth))
			return false;
		final Object this$cardcvc = this.getCardcvc();
		final Object other$cardcvc = other.getCardcvc();
		if (this$cardcvc == null ? other$cardcvc != null : !this$cardcvc.equals(other$cardcvc))
			return false;
		final Object this$createDe = this.getCreateDe();
		final Object other$createDe = other.getCreateDe();
		if (this$createDe == null ? other$createDe != null : !this$createDe.equals(other$createDe))
			return false;
		final Object this$createId = this.getCreateId();
		final Object other$createId = other.getCreateId();
		if (this$createId == null ? other$createId != null : !this$createId.equals(other$createId))
			return false;
		final Object this$updateDe = this.getUpdateDe();
		final Object other$updateDe = other.getUpdateDe();
		if (this$updateDe == null ? other$updateDe != null : !this$updateDe.equals(other$updateDe))
			return false;
		final Object this$updateId = this.getUpdateId();
		final Object other$updateId = other.getUpdateId();
		if (this$updateId == null ? other$updateId != null : !this$updateId.equals(other$updateId))
			return false;
		// Reached only when all twelve fields matched.
		return true;
	}


	/**
	 * Subclass hook; this type accepts any TenantCreditcard, subclass instances included.
	 */
	protected boolean canEqual(final Object other) {
		return other instanceof TenantCreditcard;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Folds each field in as result*59 plus that field's hash, using 43 for a null field; int
		// overflow simply wraps. With tenantId null the first step gives 1*59+43 = 102, and a null
		// hbrdSe then gives 102*59+43 = 6061.
		final int PRIME = 59;
		int result = 1;
		// Fields are folded in the same order equals compares them; the set of fields here must
		// match equals, or equal objects could hash differently.
		final Object $tenantId = this.getTenantId();
		result = (result * PRIME) + ($tenantId == null ? 43 : $tenantId.hashCode());
		final Object $hbrdSe = this.getHbrdSe();
		result = (result * PRIME) + ($hbrdSe == null ? 43 : $hbrdSe.hashCode());
		final Object $cardcode = this.getCardcode();
		result = (result * PRIME) + ($cardcode == null ? 43 : $cardcode.hashCode());
		final Object $cardno = this.getCardno();
		result = (result * PRIME) + ($cardno == null ? 43 : $cardno.hashCode());
		final Object $expiredt = this.getExpiredt();
		result = (result * PRIME) + ($expiredt == null ? 43 : $expiredt.hashCode());
		final Object $cardpassword = this.getCardpassword();
		result = (result * PRIME) + ($cardpassword == null ? 43 : $cardpassword.hashCode());
		final Object $cardauth = this.getCardauth();
		result = (result * PRIME) + ($cardauth == null ? 43 : $cardauth.hashCode());
		final Object $cardcvc = this.getCardcvc();
		result = (result * PRIME) + ($cardcvc == null ? 43 : $cardcvc.hashCode());
		final Object $createDe = this.getCreateDe();
		result = (result * PRIME) + ($createDe == null ? 43 : $createDe.hashCode());
		final Object $createId = this.getCreateId();
		result = (result * PRIME) + ($createId == null ? 43 : $createId.hashCode());
		final Object $updateDe = this.getUpdateDe();
		result = (result * PRIME) + ($updateDe == null ? 43 : $updateDe.hashCode());
		final Object $updateId = this.getUpdateId();
		result = (result * PRIME) + ($updateId == null ? 43 : $updateId.hashCode());
		return result;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// StringBuilder appends a null String as the text null, so an unset masked field prints as
		// null and a set one as ****, showing only whether it is present.
		return new StringBuilder().append("TenantCreditcard(tenantId=")
								  .append(this.getTenantId())
								  .append(", hbrdSe=")
								  .append(this.getHbrdSe())
								  .append(", cardcode=")
								  .append(this.getCardcode())
								  .append(", cardno=")
								  .append(mask(this.getCardno()))
								  .append(", expiredt=")
								  .append(this.getExpiredt())
								  .append(", cardpassword=")
								  .append(mask(this.getCardpassword()))
								  .append(", cardauth=")
								  .append(mask(this.getCardauth()))
								  .append(", cardcvc=")
								  .append(mask(this.getCardcvc()))
								  .append(", createDe=")
								  .append(this.getCreateDe())
								  .append(", createId=")
								  .append(this.getCreateId())
								  .append(", updateDe=")
								  .append(this.getUpdateDe())
								  .append(", updateId=")
								  .append(this.getUpdateId())
								  .append(")").toString();
	}

	/**
	 * Returns null for null and four asterisks for anything else, empty string included, so
	 * neither the length nor the content of the value reaches the output.
	 */
	private static String mask(final String value) {
		return value == null ? null : "****";
	}
	
	
}
