/*
 * Looks up the common codes filed under one parent code, for the common code service.
 */
package io.welvitec.portal.master.repository;

import io.welvitec.portal.master.model.MasterCommonCode;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface MasterCommonCodeRepository extends JpaRepository<MasterCommonCode, String> {
	
	/**
	 * Only rows marked in use ('Y') under the given parent code are returned, sorted by orderBy;
	 * an unknown parent code gives an empty list.
	 */
	@Query("SELECT MCC FROM MasterCommonCode MCC WHERE MCC.upperCd = :upperCd AND MCC.useAt = 'Y' ORDER BY MCC.orderBy")
	List<MasterCommonCode> getCodeList(@Param("upperCd") String upperCd);
	
}
