/*
 * Runs native SQL lookups against the INSTANCE_MASTER price table. The two select...TypeInfo
 * queries each return one row as a map keyed by column name. The selectAvailableList overloads
 * list the distinct availability zones of a region that the tenant does not already use, with an
 * optional engine filter. The totInstanceMasterList overloads return whole rows for a region
 * sequence and instance type, also with an optional engine filter. selectAvailableList finds the
 * region through the REGION table by REGION_ID, so that subquery must yield at most one
 * REGION_SEQ. Parameters bind by name, so their order in each signature does not matter.
 */
package io.welvitec.portal.master.repository;

import io.welvitec.portal.api.model.InstanceMaster;
import io.welvitec.portal.master.model.MasterInstanceMaster;

import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * The bean name masterInstanceRepository is set explicitly, so injection by name must use that
 * string.
 */
@Repository("masterInstanceRepository")
public interface MasterInstanceRepository extends JpaRepository<MasterInstanceMaster, Integer> {

	/**
	 * Picks the most expensive matching row. The instance type must match exactly, the zone is
	 * matched with LIKE so callers can pass a pattern with % wildcards, and INSTANCE_RDS_AT must
	 * equal serviceType. Rows are ordered by LINUX_PRICE descending and LIMIT 1 keeps the first. A
	 * WINDOW_PRICE of '-' comes back as 0, so a row with a Linux price and '-' for Windows yields
	 * WINDOW_PRICE 0.
	 */
	@Query(value = "   SELECT INSTANCE_TYPE                         \t     "
			+ "   ,AVAILABLE_ZONE                              "
			+ "   ,LINUX_PRICE                                 "
			+ "   ,CASE                                           WHEN WINDOW_PRICE = '-' THEN 0               ELSE WINDOW_PRICE                             END AS WINDOW_PRICE                  "
			+ "FROM INSTANCE_MASTER                        "
			+ "WHERE INSTANCE_TYPE = :instanceType            "
			+ "AND AVAILABLE_ZONE LIKE :availableZone       "
			+ "AND INSTANCE_RDS_AT = :serviceType      "
			+ "ORDER BY LINUX_PRICE DESC                       "
			+ "LIMIT 1                                  ", nativeQuery = true)
	public Map<String, Object> selectEc2InstanceTypeInfo(@Param("instanceType") String instanceType,
			@Param("availableZone") String availableZone, @Param("serviceType") String serviceType);

	/**
	 * Uses the same selection as the EC2 query plus an ENGINE_TYPE_ID match, so an engine with no
	 * priced row in the matching zones yields no result.
	 */
	@Query(value = "   SELECT INSTANCE_TYPE                         \t     "
			+ "   ,AVAILABLE_ZONE                              "
			+ "   ,LINUX_PRICE                                 "
			+ "   ,CASE                                           WHEN WINDOW_PRICE = '-' THEN 0               ELSE WINDOW_PRICE                             END AS WINDOW_PRICE                  "
			+ "FROM INSTANCE_MASTER                        "
			+ "WHERE INSTANCE_TYPE = :instanceType            "
			+ "AND AVAILABLE_ZONE LIKE :availableZone       "
			+ "AND INSTANCE_RDS_AT = :serviceType           "
			+ "AND ENGINE_TYPE_ID = :engineTypeId      "
			+ "ORDER BY LINUX_PRICE DESC                       "
			+ "LIMIT 1                                  ", nativeQuery = true)
	public Map<String, Object> selectRdsInstanceTypeInfo(@Param("instanceType") String instanceType,
			@Param("availableZone") String availableZone, @Param("engineTypeId") String engineTypeId,
			@Param("serviceType") String serviceType);

	/**
	 * @param regionName
	 * @param tenantAvailbleZone
	 * @return
	 */
	@Query(value = " SELECT DISTINCT AVAILABLE_ZONE                          "
			+ "FROM INSTANCE_MASTER                                 "
			+ "WHERE REGION_SEQ = (SELECT REGION_SEQ                                       "
			+ "FROM REGION                                          "
			+ "WHERE REGION_ID = :regionName)     "
			+ "AND INSTANCE_TYPE = :instanceType                     "
			+ "AND ENGINE_TYPE_ID = :engine                          "
			+ "AND AVAILABLE_ZONE NOT IN :tenantAvailbleZone     ", nativeQuery = true)
	public List<String> selectAvailableList(@Param("regionName") String regionName,
			@Param("instanceType") String instanceType, @Param("engine") String engine, @Param("tenantAvailbleZone") List<String> tenantAvailbleZone);

	/**
	 * @param regionName
	 * @param tenantAvailbleZone
	 * @return
	 */
	@Query(value = " SELECT DISTINCT AVAILABLE_ZONE                          "
			+ "FROM INSTANCE_MASTER                                 "
			+ "WHERE REGION_SEQ = (SELECT REGION_SEQ                                      "
			+ "FROM REGION                                           "
			+ "WHERE REGION_ID = :regionName)     "
			+ "AND INSTANCE_TYPE = :instanceType                     "
			+ "AND AVAILABLE_ZONE NOT IN :tenantAvailbleZone     ", nativeQuery = true)
	public List<String> selectAvailableList(@Param("regionName") String regionName,
			@Param("instanceType") String instanceType, @Param("tenantAvailbleZone") List<String> tenantAvailbleZone);
	
	
	/**
	 * @param regionSeq
	 * @param instanceType
	 * @return
	 */
	@Query(value = " SELECT *                              "
			+ "FROM INSTANCE_MASTER                  "
			+ "WHERE REGION_SEQ     = :regionSeq       "
			+ "AND INSTANCE_TYPE  = :instanceType    "
			+ "AND ENGINE_TYPE_ID = :engine       ", nativeQuery = true)
	public List<InstanceMaster> totInstanceMasterList(@Param("regionSeq") String regionSeq, @Param("instanceType") String instanceType, @Param("engine") String engine);

	/**
	 * @param regionSeq
	 * @param instanceType
	 * @return
	 */
	@Query(value = " SELECT *                            "
			+ "FROM INSTANCE_MASTER                "
			+ "WHERE REGION_SEQ   = :regionSeq      "
			+ "AND INSTANCE_TYPE = :instanceType ", nativeQuery = true)
	public List<InstanceMaster> totInstanceMasterList(@Param("regionSeq") String regionSeq,
			@Param("instanceType") String instanceType);
}
