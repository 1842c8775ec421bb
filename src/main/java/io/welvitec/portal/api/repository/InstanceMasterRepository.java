/*
 * Repository for InstanceMaster rows keyed by Integer. Native SQL against INSTANCE_MASTER and
 * REGION counts rows per region and inserts new rows. JPQL on entity fields fetches a single row
 * by region sequence, instance type and availability zone, optionally also by engine type. The
 * count is keyed by the REGION_ID string, while the lookups and the insert take the numeric region
 * sequence.
 */
package io.welvitec.portal.api.repository;

import io.welvitec.portal.api.model.InstanceMaster;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("instanceMasterRepository")
public interface InstanceMasterRepository extends JpaRepository<InstanceMaster, Integer>{
	/**
	 * The scalar subquery turns REGION_ID into REGION_SEQ. If no region matches, the subquery is
	 * NULL, the equality never holds, and the count is 0. If two REGION rows share the id, the
	 * subquery fails with a more-than-one-row error.
	 */
	@Query(value 	=   " SELECT COUNT(0) CNT                                            "
			  		  + " FROM INSTANCE_MASTER IM                                        "
			  		  + " WHERE IM.REGION_SEQ = (SELECT R.REGION_SEQ                                              "
			  		  + "                          FROM REGION R                                                 "
			  		  + "                         WHERE R.REGION_ID = :paramRegionName                         "
			  		  + "                       )                                       "
					, nativeQuery = true
	)
	public int countInstanceMaster( 
		@Param("paramRegionName")String paramRegionName 
	);
	
	/**
	 * Engine type is not matched here, so the triple must identify one row. No match returns null.
	 * Several matching rows make Spring Data throw IncorrectResultSizeDataAccessException rather
	 * than pick one.
	 */
	@Query("SELECT im FROM InstanceMaster im WHERE im.regionSeq = :regionSeq AND im.instanceType = :instanceType AND im.availableZone = :availableZone")
	public InstanceMaster selectInstanceMaster(	@Param("regionSeq") int regionSeq
												, @Param("instanceType") String instanceType
												, @Param("availableZone")String availableZone );
	
	/**
	 * Overload that also matches engineTypeId, for when the same region, type and zone exist once
	 * per engine type.
	 */
	@Query("SELECT im FROM InstanceMaster im WHERE im.regionSeq = :regionSeq AND im.instanceType = :instanceType AND im.availableZone = :availableZone AND im.engineTypeId = :engineTypeId")
	public InstanceMaster selectInstanceMaster(	
		 @Param("regionSeq") int regionSeq
		,@Param("instanceType") String instanceType
		,@Param("availableZone")String availableZone
		,@Param("engineTypeId")String engineTypeId
	);
	
	@Modifying
	@Transactional
	@Query(	value 	= 	 "INSERT INTO INSTANCE_MASTER ("
						+ "								REGION_SEQ							"
						+ "					            , ENGINE_TYPE_ID 						"
						+ "             				, INSTANCE_TYPE 						"
						+ "             				, AVAILABLE_ZONE 						"
						+ "             				, VCPU 									"
						+ "             				, MEMORY 								"
						+ "             				, STORAGE_TYPE							"
						+ "             				, NTWRK_BAND							"
						+ "             				, EBS_BAND								"
						+ "             				, LINUX_PRICE							"
						+ "             				, WINDOW_PRICE							"
						+ "             				, DISCOUNT								"
						+ "             				, INSTANCE_RDS_AT						"
						+ "             				, STORAGE								"
						+ "							) VALUES (									"						
						+ "								 :regionSeq							"
						+ "					            , :#{#instanceMaster.engineTypeId} 		"
						+ "             				, :#{#instanceMaster.instanceType} 		"
						+ "             				, :#{#instanceMaster.availableZone} 	"
						+ "             				, :#{#instanceMaster.vcpu} 				"
						+ "             				, :#{#instanceMaster.memory} 			"
						+ "             				, :#{#instanceMaster.storageType}		"
						+ "             				, :#{#instanceMaster.ntwrkBand}			"
						+ "             				, :#{#instanceMaster.ebsBand}			"
						+ "             				, :#{#instanceMaster.linuxPrice}		"
						+ "             				, :#{#instanceMaster.windowPrice}		"
						+ "             				, :#{#instanceMaster.discount}			"
						+ "             				, :#{#instanceMaster.instanceRdsAt}		"
						+ "             				, :#{#instanceMaster.storage}			"
						+ "							) 										"
						, nativeQuery = true
	)
	public void insertInstanceMaster(
		 @Param("instanceMaster")InstanceMaster instanceMaster
		,@Param("regionSeq") int regionSeq
	);

}
