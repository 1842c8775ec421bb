/*
 * Reads master_tenant rows as MasterTenant by primary key, and also answers a JPQL query on the
 * DbConnInfo entity from the same repository.
 */
package io.welvitec.portal.master.repository;

import io.welvitec.portal.master.model.DbConnInfo;
import io.welvitec.portal.master.model.MasterTenant;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface MasterTenantRepository extends JpaRepository<MasterTenant, String> {

	/**
	 * Derived finder on the primary key; it returns null when no row has this tenant ID.
	 */
	MasterTenant findByTenantId(String tenantId);

	/**
	 * 같은 master_tenant 행을 DbConnInfo(연결 타입, 포트 등 포함)로 조회.
	 */
	@Query("select d from DbConnInfo d where d.tenantId = :tenantId")
	DbConnInfo selectDBConnectionInfo(@Param("tenantId") String tenantId);
}
