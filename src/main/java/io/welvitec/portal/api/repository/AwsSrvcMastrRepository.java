/*
 * Repository for AwsSrvcMastr rows keyed by Integer, adding one filtered, ordered lookup.
 */
package io.welvitec.portal.api.repository;

import io.welvitec.portal.api.model.AwsSrvcMastr;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface AwsSrvcMastrRepository extends JpaRepository<AwsSrvcMastr, Integer>{
    
	/**
	 * Matches use_at exactly against the caller's flag value and sorts the result ascending by
	 * srvc_ordr.
	 */
	@Query("select p from AwsSrvcMastr p "
			+ "where p.use_at = :use_at "
			+ "order by p.srvc_ordr")
	List<AwsSrvcMastr> findUseAtAll( @Param ("use_at") String useAt );

}
