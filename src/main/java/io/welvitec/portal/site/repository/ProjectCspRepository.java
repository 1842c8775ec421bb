/*
 * Spring Data repository for the link between a project and a cloud provider (CSP). It pairs JPQL
 * lookups on the ProjectCsp entity with native SQL that joins the CSP, REGION, PROJECT_REGION and
 * KEY_PAIR tables and returns raw column maps. Several statements take a CSP name instead of an id
 * and resolve it through a CSP_NM subquery. A project's key data only comes back from
 * selectKeyInfo or selectRegionKeyInfo once updateKeyPairSeq has set a key_pair_seq that matches
 * an active KEY_PAIR row for the same CSP. Write methods run in their own transaction unless a
 * caller's transaction is already active.
 */
package io.welvitec.portal.site.repository;

import io.welvitec.portal.site.model.project.ProjectCsp;

import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository(value = "projectCspRepository")
public interface ProjectCspRepository extends JpaRepository<ProjectCsp, Long> {

	/**
	 * Returns every matching row as a list, so duplicates or no match (an empty list) never raise
	 * an error; the same JPQL appears again in the single-result findByProjectId.
	 */
	@Query("select pc from ProjectCsp pc where pc.project.id = :projectId and pc.csp.id = :cspId")
	List<ProjectCsp> find(@Param("projectId") int projectId, @Param("cspId") int cspId);
	
	/**
	 * Native select-star over both tables, filtered to CSPs flagged 'Y', so an inactive CSP yields
	 * null even when the project row exists; more than one matching row makes Spring Data throw
	 * instead of choosing one.
	 */
	@Query(value = "select * " +
			"                           from project_csp pc, csp c " +
			"      where pc.csp_id = c.csp_id " +
			"        and c.use_yn = 'Y'  " +
			"               and pc.project_id = :projectId " +
			"   and pc.csp_id = :cspId " +
			"        ", nativeQuery = true)
	ProjectCsp selectProjectCsp(@Param("projectId") int projectId, @Param("cspId") int cspId);
	
	
	
	/**
	 * Returns one active region of the project's CSP as a column map keyed by REGION_ID; LIMIT 1
	 * without ORDER BY means a project with several regions gets an arbitrary one.
	 */
	@Query(value = " "
			+ " SELECT R.REGION_ID "
			+ "                     FROM PROJECT_REGION PR, REGION R "
			+ "    WHERE PR.PROJECT_ID = :projectId "
			+ "       AND PR.CSP_ID = :cspId "
			+ "               AND PR.REGION_SEQ = R.REGION_SEQ "
			+ "     AND R.USE_YN = 'Y' "
			+ "                   LIMIT 1 "
			+ "                         ", nativeQuery = true)
	Map<String, Object> selectRegion(@Param("projectId") int projectId, @Param("cspId") int cspId);
	
	/**
	 * Joins the CSP link, its key pair (matched on both KEY_PAIR_SEQ and CSP_ID) and the project's
	 * regions, resolving the CSP by name among active CSPs. region_id is a scalar subquery, so it
	 * is null when the region row is inactive, and LIMIT 1 keeps one row when several regions
	 * exist. With no key_pair_seq set, or an inactive key pair, nothing is returned.
	 */
	@Query(value =" "
			+ " SELECT kp.KEY_PAIR_NM "
			+ "                                    ,pc.ACCESS_KEY "
			+ "                                    ,pc.SECRET_KEY "
			+ "                                    ,pc.HOSTING_TYPE  "
			+ "                                    ,pc.TIER_TYPE  "
			+ "                                    ,pc.PRODUCT_NM "
			+ "                                    ,pc.INSTANCE_TYPE "
			+ "                                    ,pc.RDS_TYPE "
			+ "                                    ,(SELECT REGION_ID "
			+ "                                  FROM   REGION  "
			+ "                                     WHERE  REGION_SEQ = pr.REGION_SEQ "
			+ "                        AND USE_YN = 'Y') AS region_id "
			+ "                           ,KP.KEY_PAIR_MATERIAL "
			+ "                             ,KP.KEY_PAIR_PUBLIC "
			+ "                        FROM   PROJECT_CSP pc "
			+ "                                    ,KEY_PAIR kp "
			+ "                                    ,PROJECT_REGION pr "
			+ "                         WHERE  pc.KEY_PAIR_SEQ = kp.KEY_PAIR_SEQ "
			+ "                         AND pc.CSP_ID = kp.CSP_ID "
			+ "                           AND pr.PROJECT_ID = pc.PROJECT_ID "
			+ "                 AND pr.CSP_ID = pc.CSP_ID "
			+ "                         AND kp.USE_YN = 'Y' "
			+ "                               AND pc.PROJECT_ID = :projectId "
			+ "                    AND pc.CSP_ID = (SELECT CSP_ID "
			+ "                                       FROM CSP "
			+ "                                         WHERE CSP_NM = :cspName "
			+ "                             AND USE_YN = 'Y') "
			+ "       LIMIT  1 "
			+ "                                        ", nativeQuery = true)
	Map<String, Object> selectRegionKeyInfo(@Param("projectId") int projectId, @Param("cspName") String cspName);
	
	/**
	 * Same key lookup as selectRegionKeyInfo but without the PROJECT_REGION join, so it still
	 * returns the key and credentials when the project has no region rows.
	 */
	@Query(value =" "
			+ " SELECT kp.KEY_PAIR_NM "
			+ "                                    ,pc.ACCESS_KEY "
			+ "                                    ,pc.SECRET_KEY "
			+ "                          ,kp.KEY_PAIR_MATERIAL "
			+ "                             ,kp.KEY_PAIR_PUBLIC "
			+ "                        FROM   PROJECT_CSP pc "
			+ "                                    ,KEY_PAIR kp "
			+ "               WHERE  pc.KEY_PAIR_SEQ = kp.KEY_PAIR_SEQ "
			+ "          AND pc.CSP_ID = kp.CSP_ID "
			+ "                         AND kp.USE_YN = 'Y' "
			+ "                               AND pc.PROJECT_ID = :projectId "
			+ "                    AND pc.CSP_ID = (SELECT CSP_ID "
			+ "                                       FROM CSP "
			+ "                                         WHERE CSP_NM = :cspName "
			+ "                    AND USE_YN = 'Y') "
			+ "             LIMIT  1 "
			+ "                                        ", nativeQuery = true)
	Map<String, Object> selectKeyInfo(@Param("projectId") int projectId, @Param("cspName") String cspName);
	
	@Query("select pc from ProjectCsp pc where pc.project.id = :projectId")
	List<ProjectCsp> findByProjectId(@Param("projectId") int projectId);

	/**
	 * Overload with the same JPQL as find, but a single-result return: null when nothing matches,
	 * and an exception when more than one row matches.
	 */
	@Query("select pc from ProjectCsp pc where pc.project.id = :projectId and pc.csp.id = :cspId")
	ProjectCsp findByProjectId(@Param("projectId") int projectId, @Param("cspId") int cspId);

	/**
	 * MySQL upsert: the SpEL expressions read the credential and audit fields from the passed
	 * entity, while project_id and csp_id come from the separate int parameters, so the entity's
	 * own project and csp references are ignored. When the insert hits an existing unique key,
	 * only the six listed columns are overwritten, and download_yn, key_pair_seq and the instance
	 * settings are left as they were.
	 */
	@Modifying
	@Transactional
	@Query(value =
			"insert into project_csp " +
			"											( " +
			"                                               project_id " +
			"                                               ,csp_id " +
			"                                               ,csp_account " +
			"                                               ,access_key " +
			"                                               ,secret_key " +
			"                                               ,role_arn " +
			"                                               ,update_id " +
			"                                               ,update_de " +
			"                                             ) " +
			"                                               values " +
			"                                                ( " +
			"                                                    :projectId " +
			"                                               ,:cspId " +
			"                                               ,:#{#projectCsp.cspAccount} " +
			"                                               ,:#{#projectCsp.accessKey} " +
			"                                               ,:#{#projectCsp.secretKey} " +
			"                                               ,:#{#projectCsp.roleArn} " +
			"                                               ,:#{#projectCsp.updateId} " +
			"                                               ,:#{#projectCsp.updateDe} " +
			"                                                ) " +
			"												on duplicate key update " +
			"										csp_account = :#{#projectCsp.cspAccount} " +
			"                                      , access_key  = :#{#projectCsp.accessKey} " +
			"                                      , secret_key  = :#{#projectCsp.secretKey} " +
			"                                      , role_arn    = :#{#projectCsp.roleArn} " +
			"                                      , update_id   = :#{#projectCsp.updateId} " +
			"                                      , update_de   = :#{#projectCsp.updateDe} ", nativeQuery = true)
	void updateProjectCsp(@Param("projectCsp") ProjectCsp projectCsp, @Param("projectId") int projectId, @Param("cspId") int cspId);
	
	/**
	 * Marks the project's CSP configuration as downloaded. The name subquery does not filter on
	 * USE_YN, and an unknown name gives a NULL comparison, so no row is updated and no error is
	 * raised.
	 */
	@Modifying
	@Transactional
	@Query(value = "update project_csp " +
			"                                    set " +
			"                                                   download_yn = 'Y' " +
			"                            where project_id  = :projectId " +
			"                       and csp_id      = (SELECT C.CSP_ID " +
			"                                      FROM CSP C " +
			"                                        WHERE C.CSP_NM = :cspName)", nativeQuery = true)
	void updateDownloadYn(@Param("projectId") int projectId, @Param("cspName") String cspName);
	
	
	/**
	 * Returns the affected row count, so a caller can detect 0 when the project has no row for
	 * that CSP name. This column is what the key-info selects join on.
	 */
	@Modifying
	@Transactional
	@Query(value = " " +
			"update project_csp " +
			"                                   set key_pair_seq  = :keyPairSeq " +
			"                where project_id  = :projectId " +
			"                        and csp_id      = (SELECT C.CSP_ID " +
			"                                      FROM CSP C " +
			"                                        WHERE C.CSP_NM = :cspName)", nativeQuery = true)
	int updateKeyPairSeq(@Param("projectId") int projectId, @Param("cspName") String cspName,@Param("keyPairSeq") int keyPairSeq);
	
	
	/**
	 * Overwrites all five instance settings at once, so passing null for one clears it; these are
	 * the columns selectRegionKeyInfo reads back.
	 */
	@Modifying
	@Transactional
	@Query(value = " "
			+ " UPDATE PROJECT_CSP "
			+ "                                   SET HOSTING_TYPE  = :hostingType "
			+ "                      ,TIER_TYPE     = :tierType "
			+ "                         ,PRODUCT_NM    = :productNm "
			+ "                        ,INSTANCE_TYPE = :instanceType "
			+ "                     ,RDS_TYPE      = :rdsType "
			+ "                     WHERE PROJECT_ID   = :projectId "
			+ "                    AND CSP_ID       = (SELECT C.CSP_ID "
			+ "                                   FROM CSP C "
			+ "                                        WHERE C.CSP_NM = :cspName)", nativeQuery = true)
	void updateInstanceType(@Param("hostingType") String hostingType,@Param("tierType") String tierType,@Param("productNm") String productNm,@Param("instanceType") String instanceType,@Param("rdsType") String rdsType, @Param("projectId") int projectId, @Param("cspName") String cspName);
	
	/**
	 * Resolves the CSP by name through an inner join restricted to active CSPs, unlike the update
	 * statements, which match by name alone; a second matching row raises an exception rather than
	 * being dropped.
	 */
	@Query(value ="SELECT PC.* "
			+ "                        FROM PROJECT_CSP PC "
			+ "             INNER JOIN CSP C "
			+ "                         ON PC.CSP_ID = C.CSP_ID "
			+ "         AND C.USE_YN  = 'Y' "
			+ "       WHERE PC.PROJECT_ID = :projectId "
			+ "   AND C.CSP_NM      = :cspName  "
			+ "" , nativeQuery = true)
	ProjectCsp findProjectIdCspNm(@Param("projectId") int projectId, @Param("cspName") String cspName);
	

}
