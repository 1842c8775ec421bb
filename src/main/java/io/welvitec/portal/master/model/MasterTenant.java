package io.welvitec.portal.master.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * master_tenant 테이블의 tenant 접속 정보 (DbConnInfo 와 같은 테이블).
 * 풀 설정 컬럼은 DataSourceUtil.createAndConfigureDataSourceForMyBatis 에서 사용.
 */
@Data
@Entity
@Table(name = "master_tenant")
public class MasterTenant implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 고객 id */
	@Id
	@Column(name = "tenant_id")
	private String tenantId;

	/** 접속 URL 주소 */
	@Column(name = "url")
	private String url;

	/** 접속 아이디 */
	@Column(name = "username")
	private String username;

	/** 접속 비밀번호 */
	@Column(name = "password")
	private String password;

	/** 연결 대기 시간 (ms) */
	@Column(name = "connection_timeout")
	private long connectionTimeout;

	/** 최소 유휴 연결 개수 */
	@Column(name = "minimum_idle")
	private int minimumIdle;

	/** 최대 연결 개수 */
	@Column(name = "maximum_pool_size")
	private int maximumPoolSize;

	/** 유휴 연결 유지 시간 (ms) */
	@Column(name = "idle_timeout")
	private long idleTimeout;
}
