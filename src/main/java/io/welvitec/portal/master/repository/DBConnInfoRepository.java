/*
 * Spring Data repository for DbConnInfo keyed by the tenant ID string; the finder's query is
 * derived from its method name.
 */
package io.welvitec.portal.master.repository;

import io.welvitec.portal.master.model.DbConnInfo;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DBConnInfoRepository extends JpaRepository<DbConnInfo, String> {

	/**
	 * tenant_id 가 PK 이므로 결과는 한 건.
	 */
	DbConnInfo findAllByTenantId(String tenantId);
}
