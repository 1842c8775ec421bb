/*
 * JPA entity for the master_tenant table, one row per tenant id, holding the connection settings
 * for a tenant: a type code, URL, port, login, password, pool sizes and an instance id. It is only
 * read and written through its getters and setters.
 */
package io.welvitec.portal.master.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * READ_ONLY cache concurrency suits rows that are loaded but not changed through this entity, even
 * though setters are present.
 */
@Cache(usage = CacheConcurrencyStrategy.READ_ONLY)
@Entity
@Table(name = "master_tenant")
public class DbConnInfo implements Serializable {

	/** SerialVersionUID */
	private static final long serialVersionUID = 1L;

	/** 고객 id */
	@Id
	@Column(name = "tenant_id")
	private String tenantId;

	/** 연결 타입 코드 */
	@Column(name ="conect_type_cd")
	private String conect_type_cd;
	
	/** 접속 URL 주소 */
	@Column(name = "url")
	private String url;

	/** 접속 포트번호 */
	@Column(name = "conect_port")
	private int conect_port;

	
	/** 접속 아이디 */
	@Column(name = "username")
	private String username;

	/** 접속 비밀번호 */
	@Column(name = "password")
	private String user_pwd;

	/** 데이터소스 최대 연결 개수 */
	@Column(name = "maxActive")
	private int maxActive;

	/** 데이터소스 초기 연결 개수 */
	@Column(name = "initialSize")
	private int initialSize;

	/**
	 * Mapped to instance_id as a plain string with no association to another entity.
	 */
	@Column(name = "instance_id")
	private String instanceId;

	public String getTenantId() {
		return this.tenantId;
	}

	public String getConect_type_cd() {
		return conect_type_cd;
	}

	public String getUrl() {
		return this.url;
	}

	/**
	 * The port and both pool sizes are primitive ints, so a new object holds 0 for them until set.
	 */
	public int getConect_port() {
		return conect_port;
	}

	public String getUsername() {
		return this.username;
	}

	/**
	 * Returns the value of the password column; the field and accessors use the name user_pwd
	 * instead.
	 */
	public String getUser_pwd() {
		return this.user_pwd;
	}

	public int getMaxActive() {
		return this.maxActive;
	}

	public int getInitialSize() {
		return this.initialSize;
	}

	public String getInstanceId() {
		return this.instanceId;
	}

	public void setTenantId(final String tenantId) {
		this.tenantId = tenantId;
	}

	public void setConect_type_cd(String conect_type_cd) {
		this.conect_type_cd = conect_type_cd;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public void setConect_port(int conect_port) {
		this.conect_port = conect_port;
	}

	public void setUsername(final String username) {
		this.username = username;
	}

	public void setUser_pwd(final String user_pwd) {
		this.user_pwd = user_pwd;
	}

	public void setMaxActive(final int maxActive) {
		this.maxActive = maxActive;
	}

	public void setInitialSize(final int initialSize) {
		this.initialSize = initialSize;
	}

	public void setInstanceId(final String instanceId) {
		this.instanceId = instanceId;
	}

}
