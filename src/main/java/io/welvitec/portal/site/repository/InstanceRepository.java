/*
 * Runs read-only native SQL for dashboard and trend screens over collected instance snapshots
 * (INSTANCE, CPU, NETWORK_LIST_ALIVE, ETC_INSTANCE), joined to project, region and role tables.
 * Rows come back as maps keyed by the SQL column aliases. Latest-state queries pick the snapshot
 * with the highest INSTANCE_SN. Most trend aggregations come in overload families with the same
 * SQL core, differing only in how they filter projects: all projects whose USE_YN and USE_AT flags
 * are 'Y', a project-id list, role names matched through an EXISTS on PROJECT_ROLE and ROLE, or
 * both. The queries keep no state between calls and need no call order.
 */
package io.welvitec.portal.site.repository;

import io.welvitec.portal.site.model.instance.Instance;
import io.welvitec.portal.site.model.instance.InstanceId;

import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Spring Data builds the implementation, and Java picks an overload from its parameter list; in
 * most of the list-taking trend variants projectList comes first. The SQL uses MySQL functions
 * such as IFNULL, DATE_FORMAT and DAYOFWEEK, and callers read values by alias, so renaming an
 * alias changes the map key. Range filters compare INSTANCE_SN as text. A day-based start D
 * becomes D followed by 000000, and an end E becomes E followed by 235959, so the whole end day is
 * included. Month variants append 01000000 and 31235959 instead.
 */
@Repository
public interface InstanceRepository extends JpaRepository<Instance, InstanceId> {
	
	/**
	 *- 조회일자의 프로젝트 Instance(인스턴스) 구동시간에 발생되는 평균 인스턴스 개수 추출
	 *- 인스턴스 성능 조회
	 *= 평균 : total / time 
	 */
	@Query(value = " SELECT AVG(S.CNT) AVG_CNT " +
					" FROM (\n" + 
						" 	SELECT I.YEAR, I.MONTH, I.DAY, I.HOUR, I.MINUTE, COUNT(0) CNT \n" +
						" 	FROM INSTANCE I \n" +
						" 	WHERE I.PROJECT_ID = :projectId \n" +
						" 	  AND I.YEAR       = :year    \n" +
						" 	  AND I.MONTH      = :month   \n" +
						" 	  AND I.DAY        = :day     \n" +
						" 	GROUP BY I.YEAR, I.MONTH, I.DAY, I.HOUR, I.MINUTE \n" + 
						" ) S \n" ,
			nativeQuery = true)
	Map<String, Object> findDayInstanceCnt (
		@Param("projectId") String projectId
		,@Param("year") String year
		,@Param("month") String month
		,@Param("day") String day
	);

	/**
	 *- 조회일자의 프로젝트 성능 (DB 테이블에 존재하는 모든 프로젝트 기준 수집)
	 */
	@Query(value = " SELECT AVG(S.CNT) AVG_CNT " +
					" FROM (\n" + 
						" 	SELECT I.YEAR, I.MONTH, I.DAY, I.HOUR, I.MINUTE, COUNT(0) CNT \n" +
						" 	FROM INSTANCE I \n" +
						" 	WHERE 1=1 \n" +
						" 	  AND I.YEAR       = :year    \n" +
						" 	  AND I.MONTH      = :month   \n" +
						" 	  AND I.DAY        = :day     \n" +
						" 	GROUP BY I.YEAR, I.MONTH, I.DAY, I.HOUR, I.MINUTE \n" + 
						" ) S \n" ,
			nativeQuery = true)
	Map<String, Object> findDayInstanceCnt (
		@Param("year") String year
		,@Param("month") String month
		,@Param("day") String day
	);

	/**
	 * 최신 수집 시점 기준 CPU 사용량 상위 5개 인스턴스 조회
	 */
	@Query(value = " SELECT T.INSTANCE_ID "
		         + "       ,T.INSTANCE_SN  "
		         + "       ,IFNULL(T.KEY_NAME, T.INSTANCE_ID) as KEY_NAME "
		         + "       ,T.INSTANCE_TYPE "
		         + "       ,CONCAT(ROUND(T.CPU_USGQTY, 2),'%') as CPU_USGQTY "
		         + " FROM  "
		         + " 	(SELECT i.INSTANCE_ID "
		         + " 	       ,i.INSTANCE_SN "
		         + " 	       ,i.KEY_NAME "
		         + " 	       ,i.INSTANCE_TYPE "	         
		         + "			,c.CPU_USGQTY "
		         + " 	FROM  INSTANCE I "
		         + " 			,CPU c "
		         + " 	WHERE  i.INSTANCE_SN = c.INSTANCE_SN "
		         + " 	ORDER  BY INSTANCE_SN DESC) T "
		         + "		WHERE  INSTANCE_SN = (SELECT Max(INSTANCE_SN) AS MAX"
		         + "			        						   FROM   INSTANCE) "
		         + "		ORDER  BY T.CPU_USGQTY DESC "
		         + " LIMIT  5 ",
			nativeQuery = true)

	List<Map<String,Object>> selectCpuTopList() ;
	
	/**
	 * 최신 수집 시점 기준 네트워크 사용량(IN + OUT) 상위 5개 인스턴스 조회
	 */
	@Query(value = " SELECT T.INSTANCE_ID "
			         + "       ,T.INSTANCE_SN "
			         + "       ,IFNULL(T.KEY_NAME, T.INSTANCE_ID)   AS KEY_NAME "
			         + "       ,T.INSTANCE_TYPE "
			         + "       ,T.NTWRK_VE_IN "
			         + "       ,T.NTWRK_VE_OUT "
			         + "       ,Round(T.NTWRK_VE_IN + T.NTWRK_VE_OUT,0) as NTWRK_VE_SUM "
					 + " FROM   (SELECT i.INSTANCE_ID "
					 +" 		   ,i.INSTANCE_SN "
					 +" 		   ,i.KEY_NAME "
					 +" 		   ,i.INSTANCE_TYPE "
					 +" 		   ,Round(nla.NTWRK_VE_IN * (1/1000),0) as NTWRK_VE_IN "
					 +" 		   ,Round(nla.NTWRK_VE_OUT * (1/1000),0) as NTWRK_VE_OUT"
					 +" 	 FROM   INSTANCE I "
					 +" 		   ,NETWORK_LIST_ALIVE nla "
					 +" 	WHERE i.INSTANCE_SN = nla.INSTANCE_SN "
					 +" 	 ORDER  BY INSTANCE_SN DESC) T "
					 +" WHERE  INSTANCE_SN = (SELECT Max(INSTANCE_SN) AS MAX "
					 +"                        FROM   INSTANCE) "
					 +" ORDER  BY NTWRK_VE_SUM DESC "
					 +" 	  	   LIMIT  5 ",
				nativeQuery = true)
	List<Map<String,Object>> selectNetworkTopList() ;
	
	/**
	 * 기간 내 일자별 네트워크 사용량 합계 조회
	 */
	@Query(value = " SELECT  DATE_FORMAT(INSTANCE_SN, '%Y-%m-%d') as DATE "
					 +" 		 			 ,T.YEAR "
					 +" 		 			 ,T.MONTH "
					 +" 					 ,T.DAY "
					 +" 					 ,ROUND(SUM(T.NTWRK_VE_IN) / 1000, 2)  AS NTWRK_VE_IN "
					 +" 					 ,ROUND(SUM(T.NTWRK_VE_OUT) / 1000, 2) AS NTWRK_VE_OUT "
					 +" 	 FROM   (SELECT i.INSTANCE_ID "
					 +" 			   ,i.INSTANCE_SN "
					 +" 			   ,i.KEY_NAME "
					 +" 			   ,i.INSTANCE_TYPE "
					 +" 			   ,nla.NTWRK_VE_IN "
					 +" 			   ,nla.NTWRK_VE_OUT "
					 +" 			   ,i.YEAR "
					 +" 			   ,i.MONTH "
					 +" 			   ,i.DAY "
					 +" 		  FROM   INSTANCE I " 
					 +" 			    ,NETWORK_LIST_ALIVE nla " 
					 +" 		  WHERE  i.INSTANCE_SN = nla.INSTANCE_SN) T "
					 +" WHERE  DATE_FORMAT(INSTANCE_SN, '%Y-%m-%d') BETWEEN :startDay AND :endDay "
					 +" GROUP  BY DATE ",
				nativeQuery = true)
	List<Map<String,Object>> networkActivityList(@Param("startDay") String startDay, @Param("endDay") String endDay);
	
	/**
	 * 기간 내 요일별 인스턴스 개수 조회
	 */
	@Query(value = " SELECT WEEK_NAME "
    				 +" 					 ,COUNT(T.WEEK_NAME) AS INSTANCE_CNT "
    		         +" 		FROM   (SELECT CASE "
    		         +" 												WHEN DAYOFWEEK(DATE_FORMAT(INSTANCE_SN, '%Y-%m-%d %H:%i:%S')) = 1 THEN 'SUN' "	                 
    		         +" 											  WHEN DAYOFWEEK(DATE_FORMAT(INSTANCE_SN, '%Y-%m-%d %H:%i:%S')) = 2 THEN 'MON' "    
    		         +" 											  WHEN DAYOFWEEK(DATE_FORMAT(INSTANCE_SN, '%Y-%m-%d %H:%i:%S')) = 3 THEN 'TUE' "    
    		         +" 											  WHEN DAYOFWEEK(DATE_FORMAT(INSTANCE_SN, '%Y-%m-%d %H:%i:%S')) = 4 THEN 'WED' "      
    		         +" 											  WHEN DAYOFWEEK(DATE_FORMAT(INSTANCE_SN, '%Y-%m-%d %H:%i:%S')) = 5 THEN 'THU' "    
    		         +" 											  WHEN DAYOFWEEK(DATE_FORMAT(INSTANCE_SN, '%Y-%m-%d %H:%i:%S')) = 6 THEN 'FRI' "            
    		         +" 											  WHEN DAYOFWEEK(DATE_FORMAT(INSTANCE_SN, '%Y-%m-%d %H:%i:%S')) = 7 THEN 'SAT' "                 	
    		         +" 		                    ELSE 'ERROR'" 
    		         +" 										   END WEEK_NAME"
    		         +" 										    ,INSTANCE_ID"
    		         +" 										    ,INSTANCE_SN" 
    		         +" 			 		  FROM   INSTANCE "
				     +" 	 			   WHERE  DATE_FORMAT(INSTANCE_SN, '%Y-%m-%d') BETWEEN :startDay AND :endDay "	
    				 +" 		   			   GROUP BY WEEK_NAME, INSTANCE_ID) T  "									
						             +" 			    GROUP BY T.WEEK_NAME  "																																														
						             +" 									  ",
		         			nativeQuery = true)
	List<Map<String,Object>> selectInstanceDailyList(@Param("startDay") String startDay, @Param("endDay") String endDay ) ;
	
	/**
	 * 최근 4주 주차별 인스턴스 개수 조회
	 */
	@Query(value = " select T.WEEK,T.CNT "
			                 +" from( "
						     +" 		SELECT '1 W' as week"
			                 +" 					,Count(DISTINCT INSTANCE_ID) AS CNT"
		    		         +" 	   FROM   INSTANCE "
					         +" 	   WHERE  DATE_FORMAT(INSTANCE_SN, '%Y-%m-%d') BETWEEN :oneWeekStartDay AND :oneWeekEndDay  "
					         +"   UNION  "
						     +" 		SELECT '2 W' as week"
			                 +" 					,Count(DISTINCT INSTANCE_ID) AS CNT"
		    		         +" 	   FROM   INSTANCE "
					         +" 	   WHERE  DATE_FORMAT(INSTANCE_SN, '%Y-%m-%d') BETWEEN :twoWeekStartDay AND :twoWeekEndDay  "
					         +"   UNION  "
						     +" 		SELECT '3 W' as week"
			                 +" 					,Count(DISTINCT INSTANCE_ID) AS CNT"
		    		         +" 	   FROM   INSTANCE "
					         +" 	   WHERE  DATE_FORMAT(INSTANCE_SN, '%Y-%m-%d') BETWEEN :threeWeekStartDay AND :threeWeekEndDay "
					         +"   UNION  "
						     +" 		SELECT '4 W' as week"
			                 +" 					,Count(DISTINCT INSTANCE_ID) AS CNT"
		    		         +" 	   FROM   INSTANCE "
					         +" 	   WHERE  DATE_FORMAT(INSTANCE_SN, '%Y-%m-%d') BETWEEN :fourWeekStartDay AND :fourWeekEndDay "
							 +" 						 ) T "                                         
		         			, 	nativeQuery = true	)
	List<Map<String,Object>> selectInstanceWeeklyList(@Param("oneWeekStartDay") String oneWeekStartDay, @Param("oneWeekEndDay") String oneWeekEndDay, 
																								     @Param("twoWeekStartDay") String twoWeekStartDay, @Param("twoWeekEndDay") String twoWeekEndDay,
		       																						 @Param("threeWeekStartDay") String threeWeekStartDay, @Param("threeWeekEndDay") String threeWeekEndDay, 
		       																						 @Param("fourWeekStartDay") String fourWeekStartDay, @Param("fourWeekEndDay") String fourWeekEndDay  ) ;		
	
	/**
	 * 프로젝트 리전 정보 조회
	 */
	@Query(value = " SELECT PC.PROJECT_ID \n" +
					" 	 , PC.CSP_ID \n" + 
					" 	 , R.REGION_ID \n" + 
					" 	 , PR.PROJECT_REGION_SEQ \n" + 
					" 	 , PR.REGION_SEQ \n" + 
					" 	 , PC.ACCESS_KEY \n" + 
					" 	 , PC.SECRET_KEY \n" + 
					" FROM PROJECT_REGION PR \n" + 
					" LEFT JOIN PROJECT_CSP PC ON PR.CSP_ID          = PC.CSP_ID \n" + 
					"                         AND PR.PROJECT_ID      = PC.PROJECT_ID \n" + 
					" INNER JOIN CSP C              ON PC.CSP_ID     = C.CSP_ID \n" + 
					" INNER JOIN PROJECT P          ON P.PROJECT_ID  = PC.PROJECT_ID \n" + 
					" INNER JOIN REGION R           ON R.REGION_SEQ  = PR.REGION_SEQ \n" + 
					" WHERE C.USE_YN = 'Y' \n" + 
					" AND P.USE_YN = 'Y' \n" + 
					" AND R.USE_YN = 'Y' \n" + 
					" GROUP BY R.REGION_ID, PC.ACCESS_KEY, PC.SECRET_KEY " ,
			nativeQuery = true)
	List<Map<String, Object>> selectProjectRegionInfo ();
	
	/**
	 * 인스턴스 조회
	 */
	@Query(value = " SELECT pi.INSTANCE_ID   AS instanceId \n" +
					" 	,pi.INSTANCE_TYPE AS instanceType \n" + 
					" 	,pi.INSTANCE_STATE AS instanceState \n" + 
					" 	,DATE_FORMAT(STR_TO_DATE( pi.LAUNCH_TIME, CONCAT('%a %b %d %H:%i:%S ', @@system_time_zone \n" +
					" 	  	    ,' %Y')) \n" +
					" 	                , '%Y-%m-%d %H:%i:%S') AS launchTime \n" + 
					" 	,DATE_FORMAT(STR_TO_DATE( \n" + 
					" 		REPLACE( \n" + 
					" 			SUBSTRING( \n" + 
					" 				CASE WHEN pi.STATE_TRANSITION_REASON = '' THEN NULL \n" + 
					" 	              ELSE  pi.STATE_TRANSITION_REASON END \n" + 
					" 				, INSTR(pi.STATE_TRANSITION_REASON, '(')+1 \n" + 
					" 				, LENGTH(pi.STATE_TRANSITION_REASON) \n" + 
					" 			) , ')', '' \n" + 
					" 		) \n" + 
					" 		, '%Y-%m-%d %H:%i:%S' \n" + 
					" 		) \n" + 
					" 	, '%Y-%m-%d %H:%i:%S' \n" + 
					" 	) stateTransitionTime \n" +
					" 	,(SELECT VCPU \n" + 
					" 		FROM INSTANCE_MASTER \n" + 
					" 		WHERE pi.INSTANCE_TYPE = INSTANCE_TYPE \n" + 
					" 		LIMIT 1) AS vCpu \n" + 
					" 	FROM   PROJECT_INSTANCE pi \n" +
					" 	WHERE  pi.PROJECT_REGION_SEQ IN (SELECT PROJECT_REGION_SEQ \n" + 
					" 									FROM   PROJECT_REGION \n" + 
					" 									WHERE  PROJECT_ID = :projectId \n" + 
					" 									AND  CSP_ID = (SELECT C.CSP_ID \n" + 
					" 									    			FROM CSP C \n" + 
					" 									    			WHERE C.CSP_NM = :cspName) "+
					" 									AND REGION_SEQ IN (SELECT REGION_SEQ \n" + 
					" 										              	FROM   REGION \n" + 
					" 										             	WHERE  REGION_ID IN :regionSeqList)) \n" + 
					" 	AND pi.USE_AT = 'Y' \n" + 
					" 	AND pi.SERVICE_TYPE = 'EC2'" ,
			nativeQuery = true)
	List<Map<String, Object>> selectInstanceInfo (
		@Param("projectId") String projectId
		, @Param("cspName") String cspName
		, @Param("regionSeqList") List<String> regionSeqList);
	
	/**
	 * 전체 네트워크 조회
	 */
	@Deprecated
	@Query(value = " SELECT INSTANCE_ID        AS instanceId \n" +
					"  	   ,INSTANCE_SN        AS instanceSn \n" +
					"  	   ,ROUND(NTWRK_VE_IN) AS ntwrkVeIn \n" +
					"  	   ,CASE \n" +
					"  			    WHEN ROUND(NTWRK_VE_IN) > :maxCriteriaVal \n" +
			    	"  				             THEN 'R' \n" +
			    	"  					WHEN ROUND(NTWRK_VE_IN) >= :minCriteriaVal \n" +
			    	"  					         THEN 'Y' \n" +
			    	"  					         ELSE 'G' \n" +
					"  			    END AS color \n" +
			" 	FROM   NETWORK_LIST_ALIVE \n" + 
					"  	WHERE  INSTANCE_SN = ( \n" + 
					"     					   SELECT INSTANCE_SN \n" + 
					"     					   FROM   INSTANCE \n" + 
					"     					   ORDER  BY INSTANCE_SN DESC \n" + 
					"     					   LIMIT  1 \n" + 
					"     					   ) \n" + 
					"       AND INSTANCE_ID IN (:instancesIdList) \n" ,
		nativeQuery = true)
	List<Map<String, Object>> selectNetworkList (
		@Param("instancesIdList") List<String> instancesIdList
		, @Param("minCriteriaVal") int minCriteriaVal
		, @Param("maxCriteriaVal") int maxCriteriaVal);
	
	
	/**
	 * 단일 네트워크 조회
	 */
	@Query(value = "SELECT N.* \n" +
				   "	FROM ( \n" +
				   "		SELECT NLA.INSTANCE_ID  AS instanceId \n" +
				   "			, NLA.INSTANCE_SN  AS instanceSn \n" +
				   "			, NLA.NTWRK_VE_IN  AS ntwrkVeIn \n" +
				   "			, NLA.NTWRK_VE_OUT AS ntwrkVeOut \n" +
				   "			, ROUND(NLA.NTWRK_PACKET_IN / :second * :correctionFactor) AS ntwrkPacketIn \n" +
			       "			, CASE \n" +
			       "				  WHEN ROUND(NLA.NTWRK_PACKET_IN / :second * :correctionFactor) < :minCriteriaVal \n" +
			       "                   THEN 'G' \n" +
			       "		           WHEN ROUND(NLA.NTWRK_PACKET_IN / :second * :correctionFactor) < :maxCriteriaVal \n" +
			       "				   THEN 'Y' \n" +
			       "                   ELSE 'R' \n" +
			       "                   END AS color\n" +
		           "		FROM   NETWORK_LIST_ALIVE NLA \n" + 
		           "		WHERE NLA.INSTANCE_ID = :instancesId \n" +
			       "		AND NLA.INSTANCE_SN = (SELECT INSTANCE_SN FROM INSTANCE WHERE INSTANCE_ID = :instancesId ORDER BY INSTANCE_SN DESC LIMIT 1) \n" + 
				   "	) N \n" +
				   "	INNER JOIN INSTANCE I ON N.instanceSn = I.INSTANCE_SN \n" +
				   "		AND N.instanceId = I.INSTANCE_ID \n" + 
				   "WHERE I.INSTANCE_STATE = 'running' \n",
	nativeQuery = true)
	Map<String, Object> selectNetworkInfo (
		@Param("instancesId") String instancesId
		, @Param("minCriteriaVal") int minCriteriaVal
		, @Param("maxCriteriaVal") int maxCriteriaVal
		, @Param("second") int second
		, @Param("correctionFactor") int correctionFactor);
	
	
	/**
	 * 단일 CPU 조회
	 */
	@Query(value = "SELECT C.* \n" +
				   "	FROM ( \n" +
				   "		SELECT C.INSTANCE_ID AS instanceId \n" +
				   "			, C.INSTANCE_SN AS instanceSn \n" +
				   "			, ROUND(C.CPU_USGQTY, 2)  AS cpuUsgqty \n" +
		           "		FROM   CPU C \n" + 
		           "		WHERE C.INSTANCE_ID = :instancesId \n" +
			       "		AND C.INSTANCE_SN = (SELECT INSTANCE_SN FROM INSTANCE WHERE INSTANCE_ID = :instancesId ORDER BY INSTANCE_SN DESC LIMIT 1) \n" + 
				   "	) C \n" +
				   "	INNER JOIN INSTANCE I ON C.instanceSn = I.INSTANCE_SN \n" +
				   "		AND C.instanceId = I.INSTANCE_ID \n" + 
				   "WHERE I.INSTANCE_STATE = 'running' \n", 
		nativeQuery = true)
	Map<String, Object> selectCpuInfo (
		@Param("instancesId") String instancesId);
	
	
	/**
	 *- 년별 운영트렌드 월 평균 인스턴스 개수 수집
	 */
	@Query(value = " SELECT CONCAT(YEAR,'-',MONTH,'-01') AS MONTH \n" +
			" 				 , IFNULL(ROUND(AVG(INSTANCE_CNT), 2), 0) AS INSTANCE_CNT \n" + 
			" 	  FROM( \n" + 
			" 		 	 SELECT YEAR \n" + 
			" 	 		  	  ,MONTH \n" + 
			" 	   		  	  ,DAY \n" + 
			" 	   		  	  ,COUNT(INSTANCE_ID) AS INSTANCE_CNT \n" + 
			" 		 	FROM( \n" + 
			" 	   				SELECT I.YEAR \n" + 
			" 	          			  ,I.MONTH \n" + 
			" 	          			  ,I.DAY \n" + 
			" 	                      ,I.INSTANCE_ID \n" + 
			" 	             FROM PROJECT_INSTANCE PI INNER JOIN INSTANCE I ON PI.INSTANCE_ID = I.INSTANCE_ID \n" + 
            " 				   	       INNER JOIN PROJECT_REGION PR ON PI.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" +
            " 				   	       INNER JOIN PROJECT        P  ON PR.PROJECT_ID         = P.PROJECT_ID \n" +	
			" 	    		WHERE I.INSTANCE_SN BETWEEN CONCAT(:startMonth, '01000000') AND CONCAT(:endMonth, '31235959') \n" + 
            " 	         AND PI.USE_AT = 'Y' \n" +
            " 	         AND P.USE_YN  = 'Y' \n" +
            " 	         AND I.INSTANCE_STATE = :instanceStatus \n" +
            " 	    	GROUP BY YEAR, MONTH, DAY, I.INSTANCE_ID \n" + 
			" 	 	 	 \n" + 
			" 	 	UNION ALL \n" +
			" 	 	 	 \n" + 
			" 	 	SELECT EI.YEAR \n" + 
			" 	    		  ,EI.MONTH \n" + 
			" 	    		  ,EI.DAY \n" + 
			" 	              ,CONCAT(EI.INSTANCE_ID, EI.PROJECT_REGION_SEQ) \n" + 
			" 	     FROM PROJECT_INSTANCE PI INNER JOIN ETC_INSTANCE EI ON PI.INSTANCE_ID = EI.INSTANCE_ID \n" + 
            "              	                                        AND PI.PROJECT_REGION_SEQ = EI.PROJECT_REGION_SEQ \n" +
            " 				   	       INNER JOIN PROJECT_REGION PR ON PI.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" +
            " 				   	       INNER JOIN PROJECT        P  ON PR.PROJECT_ID         = P.PROJECT_ID \n" +
			" 	     WHERE EI.INSTANCE_SN BETWEEN CONCAT(:startMonth, '01000000') AND CONCAT(:endMonth, '31235959') \n" +
            " 	       AND PI.USE_AT = 'Y' \n" +
            " 		 AND P.USE_YN  = 'Y' \n" +
            " 	     AND EI.INSTANCE_STATE = :rdsStatus \n" +
			" 	    GROUP BY YEAR, MONTH, DAY, EI.INSTANCE_ID, EI.PROJECT_REGION_SEQ ) A \n" + 
			" 	GROUP BY YEAR, MONTH, DAY \n" + 
			"	) B \n" +  
			" GROUP BY YEAR, MONTH \n" + 
			"\n" +	
			"		",
        nativeQuery = true)
	List<Map<String, Object>> getMonthlyAverageInstanceCnt(
		@Param("startMonth") String startMonth
		, @Param("endMonth") String endMonth
		, @Param("instanceStatus") String instanceStatus
		, @Param("rdsStatus") String rdsStatus
	);
	
	/**
	 *- 년별 운영트렌드 월 평균 인스턴스 개수 수집
	 * 		* 권한(역할) 기준
	 */	
	@Query(value = " SELECT CONCAT(YEAR,'-',MONTH,'-01') AS MONTH \n" +
			" 				 , IFNULL(ROUND(AVG(INSTANCE_CNT), 2), 0) AS INSTANCE_CNT \n" + 
			" 	  FROM( \n" + 
			" 		 	 SELECT YEAR \n" + 
			" 	 		  	  ,MONTH \n" + 
			" 	   		  	  ,DAY \n" + 
			" 	   		  	  ,COUNT(INSTANCE_ID) AS INSTANCE_CNT \n" + 
			" 		 	FROM( \n" + 
			" 	   				SELECT I.YEAR \n" + 
			" 	          			  ,I.MONTH \n" + 
			" 	          			  ,I.DAY \n" + 
			" 	                      ,I.INSTANCE_ID \n" + 
			" 	             FROM PROJECT_INSTANCE PI INNER JOIN INSTANCE I ON PI.INSTANCE_ID = I.INSTANCE_ID \n" + 
            " 				   	       INNER JOIN PROJECT_REGION PR ON PI.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" +
            " 				   	       INNER JOIN PROJECT        P  ON PR.PROJECT_ID         = P.PROJECT_ID \n" +	
			" 	    		WHERE I.INSTANCE_SN BETWEEN CONCAT(:startMonth, '01000000') AND CONCAT(:endMonth, '31235959') \n" + 
            " 	         AND PI.USE_AT = 'Y' \n" +
            " 	         AND P.USE_YN  = 'Y' \n" +
            " 	         AND I.INSTANCE_STATE = :instanceStatus \n" +
            "            AND EXISTS (SELECT 'X' FROM PROJECT_ROLE A, ROLE B \n" + 
            "                          WHERE A.ROLE_ID    = B.ROLE_ID \n" + 
            "                           AND A.PROJECT_ID = P.PROJECT_ID \n" +
            "                            AND B.ROLE IN :roles \n" +
            "                        ) \n" +	
			" 	    	GROUP BY YEAR, MONTH, DAY, I.INSTANCE_ID \n" + 
			" 	 	 	 \n" + 
			" 	 	UNION ALL \n" +
			" 	 	 	 \n" + 
			" 	 	SELECT EI.YEAR \n" + 
			" 	    		  ,EI.MONTH \n" + 
			" 	    		  ,EI.DAY \n" + 
			" 	              ,CONCAT(EI.INSTANCE_ID, EI.PROJECT_REGION_SEQ) \n" + 
			" 	     FROM PROJECT_INSTANCE PI INNER JOIN ETC_INSTANCE EI ON PI.INSTANCE_ID = EI.INSTANCE_ID \n" + 
            "              	                                        AND PI.PROJECT_REGION_SEQ = EI.PROJECT_REGION_SEQ \n" +
            " 				   	       INNER JOIN PROJECT_REGION PR ON PI.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" +
            " 				   	       INNER JOIN PROJECT        P  ON PR.PROJECT_ID         = P.PROJECT_ID \n" +
			" 	     WHERE EI.INSTANCE_SN BETWEEN CONCAT(:startMonth, '01000000') AND CONCAT(:endMonth, '31235959') \n" +
            " 	       AND PI.USE_AT = 'Y' \n" +
            " 		 AND P.USE_YN  = 'Y' \n" +
            " 	     AND EI.INSTANCE_STATE = :rdsStatus \n" +
            "            AND EXISTS (SELECT 'X' FROM PROJECT_ROLE A, ROLE B \n" + 
            "                          WHERE A.ROLE_ID    = B.ROLE_ID \n" + 
            "                           AND A.PROJECT_ID = P.PROJECT_ID \n" +
            "                            AND B.ROLE IN :roles \n" +
            "                        ) \n" +	
			" 	    GROUP BY YEAR, MONTH, DAY, EI.INSTANCE_ID, EI.PROJECT_REGION_SEQ ) A \n" + 
			" 	GROUP BY YEAR, MONTH, DAY \n" + 
			"	) B \n" +  
			" GROUP BY YEAR, MONTH \n" + 
			"\n" +	
			"		",
        nativeQuery = true)
	List<Map<String, Object>> getMonthlyAverageInstanceCnt(
		@Param("startMonth") String startMonth
		, @Param("endMonth") String endMonth
		, @Param("instanceStatus") String instanceStatus
		, @Param("rdsStatus") String rdsStatus
		, @Param("roles") List<String> roles
	);

	/**
	 *- 년별 운영트렌드 월 평균 인스턴스 개수 수집
	 * 		* 프로젝트 목록 기준
	 */
	@Query(value = " SELECT CONCAT(YEAR,'-',MONTH,'-01') AS MONTH \n" +
			" 				 , IFNULL(ROUND(AVG(INSTANCE_CNT), 2), 0) AS INSTANCE_CNT \n" + 
			" 	  FROM( \n" + 
			" 		 	 SELECT YEAR \n" + 
			" 	 		  	  ,MONTH \n" + 
			" 	   		  	  ,DAY \n" + 
			" 	   		  	  ,COUNT(INSTANCE_ID) AS INSTANCE_CNT \n" + 
			" 		 	FROM( \n" + 
			" 	   				SELECT I.YEAR \n" + 
			" 	          			  ,I.MONTH \n" + 
			" 	          			  ,I.DAY \n" + 
			" 	                      ,I.INSTANCE_ID \n" + 
			" 	             FROM PROJECT_INSTANCE PI INNER JOIN INSTANCE I ON PI.INSTANCE_ID = I.INSTANCE_ID \n" + 
            " 				   	       INNER JOIN PROJECT_REGION PR ON PI.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" +
            " 				   	       INNER JOIN PROJECT        P  ON PR.PROJECT_ID         = P.PROJECT_ID \n" +	
			" 	    		WHERE I.INSTANCE_SN BETWEEN CONCAT(:startMonth, '01000000') AND CONCAT(:endMonth, '31235959') \n" + 
            " 	         AND PI.USE_AT = 'Y' \n" +
            " 	         AND P.USE_YN  = 'Y' \n" +
            " 	         AND I.INSTANCE_STATE = :instanceStatus \n" +
            " 	         AND P.PROJECT_ID IN :projectList \n" +
            " 	    	GROUP BY YEAR, MONTH, DAY, I.INSTANCE_ID \n" + 
			" 	 	 	 \n" + 
			" 	 	UNION ALL \n" +
			" 	 	 	 \n" + 
			" 	 	SELECT EI.YEAR \n" + 
			" 	    		  ,EI.MONTH \n" + 
			" 	    		  ,EI.DAY \n" + 
			" 	              ,CONCAT(EI.INSTANCE_ID, EI.PROJECT_REGION_SEQ) \n" + 
			" 	     FROM PROJECT_INSTANCE PI INNER JOIN ETC_INSTANCE EI ON PI.INSTANCE_ID = EI.INSTANCE_ID \n" + 
            "              	                                        AND PI.PROJECT_REGION_SEQ = EI.PROJECT_REGION_SEQ \n" +
            " 				   	       INNER JOIN PROJECT_REGION PR ON PI.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" +
            " 				   	       INNER JOIN PROJECT        P  ON PR.PROJECT_ID         = P.PROJECT_ID \n" +
			" 	     WHERE EI.INSTANCE_SN BETWEEN CONCAT(:startMonth, '01000000') AND CONCAT(:endMonth, '31235959') \n" +
            " 	       AND PI.USE_AT = 'Y' \n" +
            " 		 AND P.USE_YN  = 'Y' \n" + 
            " 	     AND EI.INSTANCE_STATE = :rdsStatus \n" +
            " 	     AND P.PROJECT_ID IN :projectList \n" +
			" 	    GROUP BY YEAR, MONTH, DAY, EI.INSTANCE_ID, EI.PROJECT_REGION_SEQ ) A \n" + 
			" 	GROUP BY YEAR, MONTH, DAY \n" + 
			"	) B \n" +  
			" GROUP BY YEAR, MONTH \n" + 
			"\n" +	
			"		",
        nativeQuery = true)
	List<Map<String, Object>> getMonthlyAverageInstanceCnt(
		@Param("projectList") List<String> projectList,
		@Param("startMonth") String startMonth,
		@Param("endMonth") String endMonth,
		@Param("instanceStatus") String instanceStatus,
		@Param("rdsStatus") String rdsStatus
	);
	
	/**
	 *- 년별 운영트렌드 월 평균 인스턴스 개수 수집
	 * 		* 프로젝트 목록 및 권한(역할) 기준
	 */
	@Query(value = " SELECT CONCAT(YEAR,'-',MONTH,'-01') AS MONTH \n" +
			" 				 , IFNULL(ROUND(AVG(INSTANCE_CNT), 2), 0) AS INSTANCE_CNT \n" + 
			" 	  FROM( \n" + 
			" 		 	 SELECT YEAR \n" + 
			" 	 		  	  ,MONTH \n" + 
			" 	   		  	  ,DAY \n" + 
			" 	   		  	  ,COUNT(INSTANCE_ID) AS INSTANCE_CNT \n" + 
			" 		 	FROM( \n" + 
			" 	   				SELECT I.YEAR \n" + 
			" 	          			  ,I.MONTH \n" + 
			" 	          			  ,I.DAY \n" + 
			" 	                      ,I.INSTANCE_ID \n" + 
			" 	             FROM PROJECT_INSTANCE PI INNER JOIN INSTANCE I ON PI.INSTANCE_ID = I.INSTANCE_ID \n" + 
            " 				   	       INNER JOIN PROJECT_REGION PR ON PI.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" +
            " 				   	       INNER JOIN PROJECT        P  ON PR.PROJECT_ID         = P.PROJECT_ID \n" +	
			" 	    		WHERE I.INSTANCE_SN BETWEEN CONCAT(:startMonth, '01000000') AND CONCAT(:endMonth, '31235959') \n" + 
            " 	         AND PI.USE_AT = 'Y' \n" +
            " 	         AND P.USE_YN  = 'Y' \n" +
            " 	         AND I.INSTANCE_STATE = :instanceStatus \n" +
            " 	         AND P.PROJECT_ID IN :projectList \n" +
            "            AND EXISTS (SELECT 'X' FROM PROJECT_ROLE A, ROLE B \n" + 
            "                          WHERE A.ROLE_ID    = B.ROLE_ID \n" + 
            "                           AND A.PROJECT_ID = P.PROJECT_ID \n" +
            "                            AND B.ROLE IN :roles \n" +
            "                        ) \n" +	
			" 	    	GROUP BY YEAR, MONTH, DAY, I.INSTANCE_ID \n" + 
			" 	 	 	 \n" + 
			" 	 	UNION ALL \n" +
			" 	 	 	 \n" + 
			" 	 	SELECT EI.YEAR \n" + 
			" 	    		  ,EI.MONTH \n" + 
			" 	    		  ,EI.DAY \n" + 
			" 	              ,CONCAT(EI.INSTANCE_ID, EI.PROJECT_REGION_SEQ) \n" + 
			" 	     FROM PROJECT_INSTANCE PI INNER JOIN ETC_INSTANCE EI ON PI.INSTANCE_ID = EI.INSTANCE_ID \n" + 
            "              	                                        AND PI.PROJECT_REGION_SEQ = EI.PROJECT_REGION_SEQ \n" +
            " 				   	       INNER JOIN PROJECT_REGION PR ON PI.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" +
            " 				   	       INNER JOIN PROJECT        P  ON PR.PROJECT_ID         = P.PROJECT_ID \n" +
			" 	     WHERE EI.INSTANCE_SN BETWEEN CONCAT(:startMonth, '01000000') AND CONCAT(:endMonth, '31235959') \n" +
            " 	       AND PI.USE_AT = 'Y' \n" +
            " 		 AND P.USE_YN  = 'Y' \n" + 
            " 	     AND EI.INSTANCE_STATE = :rdsStatus \n" +
            " 	     AND P.PROJECT_ID IN :projectList \n" +
            "            AND EXISTS (SELECT 'X' FROM PROJECT_ROLE A, ROLE B \n" + 
            "                          WHERE A.ROLE_ID    = B.ROLE_ID \n" + 
            "                           AND A.PROJECT_ID = P.PROJECT_ID \n" +
            "                            AND B.ROLE IN :roles \n" +
            "                        ) \n" +	
			" 	    GROUP BY YEAR, MONTH, DAY, EI.INSTANCE_ID, EI.PROJECT_REGION_SEQ ) A \n" + 
			" 	GROUP BY YEAR, MONTH, DAY \n" + 
			"	) B \n" +  
			" GROUP BY YEAR, MONTH \n" + 
			"\n" +	
			"		",
        nativeQuery = true)
	List<Map<String, Object>> getMonthlyAverageInstanceCnt(
		@Param("projectList") List<String> projectList,
		@Param("startMonth") String startMonth,
		@Param("endMonth") String endMonth,
		@Param("instanceStatus") String instanceStatus,
		@Param("rdsStatus") String rdsStatus,
		@Param("roles") List<String> roles	
	);
	
	/**
	 *- 주간 운영트렌드 일자별 상태별 인스턴스 개수 수집
	 * 		* DB 존재하는 모든 프로젝트 기준 수집
	 */
	@Query(value = " SELECT CONCAT(YEAR,MONTH,DAY) AS DATE \n" +
			" 	   ,COUNT(PI.INSTANCE_ID ) AS TOT_CNT \n" + 
			" 	   ,COUNT(RUNNING_CNT    ) AS RUNNING_CNT \n" + 
			" 	   ,COUNT(STOP_CNT       ) AS STOP_CNT \n" + 
			" 	   ,COUNT(TERMINATE_CNT  ) AS TERMINATE_CNT \n" + 
			" FROM PROJECT_INSTANCE PI \n" + 
			"  	  LEFT JOIN ( \n" + 
			" 	  SELECT I.YEAR \n" + 
			" 	        ,I.MONTH \n" + 
			" 	        ,I.DAY \n" + 
			"                 ,I.INSTANCE_ID \n" + 
			"                 ,IF(I.INSTANCE_STATE = 'RUNNING'   , I.INSTANCE_ID, NULL) AS RUNNING_CNT \n" + 
			"                 ,IF(I.INSTANCE_STATE = 'STOPPED'   , I.INSTANCE_ID, NULL) AS STOP_CNT \n" +    
			"                 ,IF(I.INSTANCE_STATE = 'TERMINATED', I.INSTANCE_ID, NULL) AS TERMINATE_CNT \n" + 
			" 		FROM PROJECT_INSTANCE PI INNER JOIN INSTANCE I ON PI.INSTANCE_ID = I.INSTANCE_ID \n" + 
            " 				   	       INNER JOIN PROJECT_REGION PR ON PI.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" + 
            " 				   	       INNER JOIN PROJECT        P  ON PR.PROJECT_ID         = P.PROJECT_ID \n" + 	
			" 		WHERE I.INSTANCE_SN BETWEEN CONCAT(:startDate, '000000') AND CONCAT(:endDate, '235959') \n" + 
            " 	      AND PI.USE_AT = 'Y' \n" +
            " 	      AND P.USE_YN  = 'Y' \n" +
			" 	 	  GROUP BY P.PROJECT_ID, I.INSTANCE_ID, YEAR, MONTH, DAY \n" + 
			" 	 UNION \n" + 
			" 	 SELECT EI.YEAR \n" + 
			" 	       ,EI.MONTH \n" + 
			" 	       ,EI.DAY \n" + 
			"               ,EI.INSTANCE_ID \n" + 
			"               ,IF(EI.INSTANCE_STATE = 'AVAILABLE' , EI.INSTANCE_ID, NULL) AS RUNNING_CNT \n" + 
			"               ,IF(EI.INSTANCE_STATE = 'STOPPED'   , EI.INSTANCE_ID, NULL) AS STOP_CNT \n" + 
			"               ,IF(EI.INSTANCE_STATE = 'TERMINATED', EI.INSTANCE_ID, NULL) AS TERMINATE_CNT \n" + 
			" 	    FROM PROJECT_INSTANCE PI INNER JOIN ETC_INSTANCE EI ON PI.INSTANCE_ID = EI.INSTANCE_ID \n" + 
            " 				   	       INNER JOIN PROJECT_REGION PR ON PI.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" + 
            " 				   	       INNER JOIN PROJECT        P  ON PR.PROJECT_ID         = P.PROJECT_ID \n" + 	
			" 	    WHERE EI.INSTANCE_SN BETWEEN CONCAT(:startDate, '000000') AND CONCAT(:endDate, '235959') \n" + 
            " 		AND PI.USE_AT = 'Y' \n" +
            " 		AND P.USE_YN  = 'Y' \n" +
			" 	 	 	GROUP BY P.PROJECT_ID, EI.INSTANCE_ID, YEAR, MONTH, DAY \n" + 
			" 	 	) A ON PI.INSTANCE_ID = A.INSTANCE_ID \n" + 
			" 	GROUP BY YEAR, MONTH, DAY \n" +
			"\n" +	
			"		",
        nativeQuery = true)
	List<Map<String, Object>> getPreWeeklyAverageInstanceCnt(
		@Param("startDate") String startDate,
		@Param("endDate") String endDate
	);
	
	/**
	 *- 주간 운영트렌드 일자별 상태별 인스턴스 개수 수집
	 * 		* 프로젝트 목록 기준
	 */
	@Query(value = " SELECT CONCAT(YEAR,MONTH,DAY) AS DATE \n" +
			" 	   ,COUNT(PI.INSTANCE_ID ) AS TOT_CNT \n" + 
			" 	   ,COUNT(RUNNING_CNT    ) AS RUNNING_CNT \n" + 
			" 	   ,COUNT(STOP_CNT       ) AS STOP_CNT \n" + 
			" 	   ,COUNT(TERMINATE_CNT  ) AS TERMINATE_CNT \n" + 
			" FROM PROJECT_INSTANCE PI \n" + 
			"  	  LEFT JOIN ( \n" + 
			" 	  SELECT I.YEAR \n" + 
			" 	        ,I.MONTH \n" + 
			" 	        ,I.DAY \n" + 
			"                 ,I.INSTANCE_ID \n" + 
			"                 ,IF(I.INSTANCE_STATE = 'RUNNING'   , I.INSTANCE_ID, NULL) AS RUNNING_CNT \n" + 
			"                 ,IF(I.INSTANCE_STATE = 'STOPPED'   , I.INSTANCE_ID, NULL) AS STOP_CNT \n" +    
			"                 ,IF(I.INSTANCE_STATE = 'TERMINATED', I.INSTANCE_ID, NULL) AS TERMINATE_CNT \n" + 
			" 		FROM PROJECT_INSTANCE PI INNER JOIN INSTANCE I ON PI.INSTANCE_ID = I.INSTANCE_ID \n" + 
            " 				   	       INNER JOIN PROJECT_REGION PR ON PI.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" + 
            " 				   	       INNER JOIN PROJECT        P  ON PR.PROJECT_ID         = P.PROJECT_ID \n" + 	
			" 		WHERE I.INSTANCE_SN BETWEEN CONCAT(:startDate, '000000') AND CONCAT(:endDate, '235959') \n" + 
            " 	      AND PI.USE_AT = 'Y' \n" +
            " 	      AND P.USE_YN  = 'Y' \n" +
            " 	      AND P.PROJECT_ID IN :projectList \n" +
			" 	 	  GROUP BY P.PROJECT_ID, I.INSTANCE_ID, YEAR, MONTH, DAY \n" + 
			" 	 UNION \n" + 
			" 	 SELECT EI.YEAR \n" + 
			" 	       ,EI.MONTH \n" + 
			" 	       ,EI.DAY \n" + 
			"               ,EI.INSTANCE_ID \n" + 
			"               ,IF(EI.INSTANCE_STATE = 'AVAILABLE' , EI.INSTANCE_ID, NULL) AS RUNNING_CNT \n" + 
			"               ,IF(EI.INSTANCE_STATE = 'STOPPED'   , EI.INSTANCE_ID, NULL) AS STOP_CNT \n" + 
			"               ,IF(EI.INSTANCE_STATE = 'TERMINATED', EI.INSTANCE_ID, NULL) AS TERMINATE_CNT \n" + 
			" 	    FROM PROJECT_INSTANCE PI INNER JOIN ETC_INSTANCE EI ON PI.INSTANCE_ID = EI.INSTANCE_ID \n" + 
            " 				   	       INNER JOIN PROJECT_REGION PR ON PI.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" + 
            " 				   	       INNER JOIN PROJECT        P  ON PR.PROJECT_ID         = P.PROJECT_ID \n" + 	
			" 	    WHERE EI.INSTANCE_SN BETWEEN CONCAT(:startDate, '000000') AND CONCAT(:endDate, '235959') \n" + 
            " 		AND PI.USE_AT = 'Y' \n" +
            " 		AND P.USE_YN  = 'Y' \n" +
            " 		AND P.PROJECT_ID IN :projectList \n" +
			" 	 	 	GROUP BY P.PROJECT_ID, EI.INSTANCE_ID, YEAR, MONTH, DAY \n" + 
			" 	 	) A ON PI.INSTANCE_ID = A.INSTANCE_ID \n" + 
			" 	GROUP BY YEAR, MONTH, DAY \n" +
			"\n" +	
			"		",
        nativeQuery = true)
	List<Map<String, Object>> getPreWeeklyAverageInstanceCnt(
		@Param("projectList") List<String> projectList,
		@Param("startDate") String startDate,
		@Param("endDate") String endDate
	);
	
	/**
	 *- 주간 운영트렌드 일자별 상태별 인스턴스 개수 수집
	 * 		* 권한(역할) 기준
	 */
	@Query(value = " SELECT CONCAT(YEAR,MONTH,DAY) AS DATE \n" +
			" 	   ,COUNT(PI.INSTANCE_ID ) AS TOT_CNT \n" + 
			" 	   ,COUNT(RUNNING_CNT    ) AS RUNNING_CNT \n" + 
			" 	   ,COUNT(STOP_CNT       ) AS STOP_CNT \n" + 
			" 	   ,COUNT(TERMINATE_CNT  ) AS TERMINATE_CNT \n" + 
			" FROM PROJECT_INSTANCE PI \n" + 
			"  	  LEFT JOIN ( \n" + 
			" 	  SELECT I.YEAR \n" + 
			" 	        ,I.MONTH \n" + 
			" 	        ,I.DAY \n" + 
			"                 ,I.INSTANCE_ID \n" + 
			"                 ,IF(I.INSTANCE_STATE = 'RUNNING'   , I.INSTANCE_ID, NULL) AS RUNNING_CNT \n" + 
			"                 ,IF(I.INSTANCE_STATE = 'STOPPED'   , I.INSTANCE_ID, NULL) AS STOP_CNT \n" +    
			"                 ,IF(I.INSTANCE_STATE = 'TERMINATED', I.INSTANCE_ID, NULL) AS TERMINATE_CNT \n" + 
			" 		FROM PROJECT_INSTANCE PI INNER JOIN INSTANCE I ON PI.INSTANCE_ID = I.INSTANCE_ID \n" + 
            " 				   	       INNER JOIN PROJECT_REGION PR ON PI.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" + 
            " 				   	       INNER JOIN PROJECT        P  ON PR.PROJECT_ID         = P.PROJECT_ID \n" + 	
			" 		WHERE I.INSTANCE_SN BETWEEN CONCAT(:startDate, '000000') AND CONCAT(:endDate, '235959') \n" + 
            " 	      AND PI.USE_AT = 'Y' \n" +
            " 	      AND P.USE_YN  = 'Y' \n" +
            "         AND EXISTS (SELECT 'X' FROM PROJECT_ROLE A, ROLE B \n" + 
            "                          WHERE A.ROLE_ID    = B.ROLE_ID \n" + 
            "                           AND A.PROJECT_ID = P.PROJECT_ID \n" +
            "                            AND B.ROLE IN :roles \n" +
            "                        ) \n" +	
			" 	 	  GROUP BY P.PROJECT_ID, I.INSTANCE_ID, YEAR, MONTH, DAY \n" + 
			" 	 UNION \n" + 
			" 	 SELECT EI.YEAR \n" + 
			" 	       ,EI.MONTH \n" + 
			" 	       ,EI.DAY \n" + 
			"               ,EI.INSTANCE_ID \n" + 
			"               ,IF(EI.INSTANCE_STATE = 'AVAILABLE' , EI.INSTANCE_ID, NULL) AS RUNNING_CNT \n" + 
			"               ,IF(EI.INSTANCE_STATE = 'STOPPED'   , EI.INSTANCE_ID, NULL) AS STOP_CNT \n" + 
			"               ,IF(EI.INSTANCE_STATE = 'TERMINATED', EI.INSTANCE_ID, NULL) AS TERMINATE_CNT \n" + 
			" 	    FROM PROJECT_INSTANCE PI INNER JOIN ETC_INSTANCE EI ON PI.INSTANCE_ID = EI.INSTANCE_ID \n" + 
            " 				   	       INNER JOIN PROJECT_REGION PR ON PI.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" + 
            " 				   	       INNER JOIN PROJECT        P  ON PR.PROJECT_ID         = P.PROJECT_ID \n" + 	
			" 	    WHERE EI.INSTANCE_SN BETWEEN CONCAT(:startDate, '000000') AND CONCAT(:endDate, '235959') \n" + 
            " 		AND PI.USE_AT = 'Y' \n" +
            " 		AND P.USE_YN  = 'Y' \n" +
            "             AND EXISTS (SELECT 'X' FROM PROJECT_ROLE A, ROLE B \n" + 
            "                          WHERE A.ROLE_ID    = B.ROLE_ID \n" + 
            "                           AND A.PROJECT_ID = P.PROJECT_ID \n" +
            "                            AND B.ROLE IN :roles \n" +
            "                        ) \n" +	
			" 	 	 	GROUP BY P.PROJECT_ID, EI.INSTANCE_ID, YEAR, MONTH, DAY \n" + 
			" 	 	) A ON PI.INSTANCE_ID = A.INSTANCE_ID \n" + 
			" 	GROUP BY YEAR, MONTH, DAY \n" + 
			"\n" +	
			"		",
        nativeQuery = true)
	List<Map<String, Object>> getPreWeeklyAverageInstanceCnt(
		@Param("startDate") String startDate,
		@Param("endDate") String endDate,
		@Param("roles") List<String> roles
	);
	
	/**
	 *- 주간 운영트렌드 일자별 상태별 인스턴스 개수 수집
	 * 		* 프로젝트 목록 및 권한(역할) 기준
	 */
	@Query(value = " SELECT CONCAT(YEAR,MONTH,DAY) AS DATE \n" +
			" 	   ,COUNT(PI.INSTANCE_ID ) AS TOT_CNT \n" + 
			" 	   ,COUNT(RUNNING_CNT    ) AS RUNNING_CNT \n" + 
			" 	   ,COUNT(STOP_CNT       ) AS STOP_CNT \n" + 
			" 	   ,COUNT(TERMINATE_CNT  ) AS TERMINATE_CNT \n" + 
			" FROM PROJECT_INSTANCE PI \n" + 
			"  	  LEFT JOIN ( \n" + 
			" 	  SELECT I.YEAR \n" + 
			" 	        ,I.MONTH \n" + 
			" 	        ,I.DAY \n" + 
			"                 ,I.INSTANCE_ID \n" + 
			"                 ,IF(I.INSTANCE_STATE = 'RUNNING'   , I.INSTANCE_ID, NULL) AS RUNNING_CNT \n" + 
			"                 ,IF(I.INSTANCE_STATE = 'STOPPED'   , I.INSTANCE_ID, NULL) AS STOP_CNT \n" +    
			"                 ,IF(I.INSTANCE_STATE = 'TERMINATED', I.INSTANCE_ID, NULL) AS TERMINATE_CNT \n" + 
			" 		FROM PROJECT_INSTANCE PI INNER JOIN INSTANCE I ON PI.INSTANCE_ID = I.INSTANCE_ID \n" + 
            " 				   	       INNER JOIN PROJECT_REGION PR ON PI.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" + 
            " 				   	       INNER JOIN PROJECT        P  ON PR.PROJECT_ID         = P.PROJECT_ID \n" + 	
			" 		WHERE I.INSTANCE_SN BETWEEN CONCAT(:startDate, '000000') AND CONCAT(:endDate, '235959') \n" + 
            " 	      AND PI.USE_AT = 'Y' \n" +
            " 	      AND P.USE_YN  = 'Y' \n" +
            " 	      AND P.PROJECT_ID IN :projectList \n" +
            "               AND EXISTS (SELECT 'X' FROM PROJECT_ROLE A, ROLE B \n" + 
            "                          WHERE A.ROLE_ID    = B.ROLE_ID \n" + 
            "                           AND A.PROJECT_ID = P.PROJECT_ID \n" +
            "                            AND B.ROLE IN :roles \n" +
            "                        ) \n" +	
			" 	 	  GROUP BY P.PROJECT_ID, I.INSTANCE_ID, YEAR, MONTH, DAY \n" + 
			" 	 UNION \n" + 
			" 	 SELECT EI.YEAR \n" + 
			" 	       ,EI.MONTH \n" + 
			" 	       ,EI.DAY \n" + 
			"               ,EI.INSTANCE_ID \n" + 
			"               ,IF(EI.INSTANCE_STATE = 'AVAILABLE' , EI.INSTANCE_ID, NULL) AS RUNNING_CNT \n" + 
			"               ,IF(EI.INSTANCE_STATE = 'STOPPED'   , EI.INSTANCE_ID, NULL) AS STOP_CNT \n" + 
			"               ,IF(EI.INSTANCE_STATE = 'TERMINATED', EI.INSTANCE_ID, NULL) AS TERMINATE_CNT \n" + 
			" 	    FROM PROJECT_INSTANCE PI INNER JOIN ETC_INSTANCE EI ON PI.INSTANCE_ID = EI.INSTANCE_ID \n" + 
            " 				   	       INNER JOIN PROJECT_REGION PR ON PI.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" + 
            " 				   	       INNER JOIN PROJECT        P  ON PR.PROJECT_ID         = P.PROJECT_ID \n" + 	
			" 	    WHERE EI.INSTANCE_SN BETWEEN CONCAT(:startDate, '000000') AND CONCAT(:endDate, '235959') \n" + 
            " 		AND PI.USE_AT = 'Y' \n" +
            " 		AND P.USE_YN  = 'Y' \n" + 
            " 		AND P.PROJECT_ID IN :projectList \n" +
            "               AND EXISTS (SELECT 'X' FROM PROJECT_ROLE A, ROLE B \n" + 
            "                          WHERE A.ROLE_ID    = B.ROLE_ID \n" + 
            "                           AND A.PROJECT_ID = P.PROJECT_ID \n" +
            "                            AND B.ROLE IN :roles \n" +
            "                        ) \n" +	
			" 	 	 	GROUP BY P.PROJECT_ID, EI.INSTANCE_ID, YEAR, MONTH, DAY \n" + 
			" 	 	) A ON PI.INSTANCE_ID = A.INSTANCE_ID \n" + 
			" 	GROUP BY YEAR, MONTH, DAY \n" + 
			"\n" +	
			"		",
        nativeQuery = true)
	List<Map<String, Object>> getPreWeeklyAverageInstanceCnt(
		@Param("projectList") List<String> projectList,
		@Param("startDate") String startDate,
		@Param("endDate") String endDate,
		@Param("roles") List<String> roles	
	);
	
	/**
	 *- 년별 네트워크 사용량 수집 (당일 제외)
	 * 		* 프로젝트 목록 기준
	 */
	@Query(value = " SELECT  A.YEAR \n" + 
			" 						,ROUND(SUM((NLA.NTWRK_VE_IN/1024/1024)),2)  AS NTWRK_VE_IN \n" + 
			" 		          ,ROUND(SUM((NLA.NTWRK_VE_OUT/1024/1024)),2) AS NTWRK_VE_OUT \n" + 
			" 		   FROM   (SELECT I.INSTANCE_ID \n" + 
			" 									 ,I.INSTANCE_SN \n" + 
			" 									 ,I.YEAR \n" + 
			" 									 ,I.MONTH \n" + 
			" 									 ,I.DAY \n" + 
			" 			              FROM   PROJECT_INSTANCE PI \n" + 
			" 										   INNER JOIN INSTANCE I ON PI.INSTANCE_ID = I.INSTANCE_ID \n" + 
			" 										   INNER JOIN PROJECT_REGION PR ON PI.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" + 
			" 										   INNER JOIN PROJECT        P  ON PR.PROJECT_ID         = P.PROJECT_ID \n" + 	
			" 				     WHERE  PI.USE_AT = 'Y' \n" + 
			" 					AND  P.USE_YN = 'Y' \n" + 
			" 					AND  P.PROJECT_ID IN :projectList) A \n" + 
			" 					RIGHT OUTER JOIN NETWORK_LIST_ALIVE NLA \n" + 
			" 						ON A.INSTANCE_ID = NLA.INSTANCE_ID \n" + 
			" 						AND A.INSTANCE_SN = NLA.INSTANCE_SN \n" + 
			"               WHERE  A.INSTANCE_ID IS NOT NULL \n" + 
			"               AND CONCAT(YEAR, MONTH, DAY) != :today \n" + 
			"            		GROUP  BY YEAR \n" + 
			"         		ORDER BY YEAR \n" + 
			"\n" +	
			"		",
        nativeQuery = true)
	List<Map<String, Object>> getYearlyNetworkUsageList(			
		@Param("projectList") List<String> projectList,
		@Param("today") String today
	);
	
	/**
	 *- 년별 네트워크 사용량 수집 (당일 제외)
	 * 		* 프로젝트 목록 및 권한(역할) 기준
	 */
	@Query(value = " SELECT  A.YEAR \n" + 
			" 						,ROUND(SUM((NLA.NTWRK_VE_IN/1024/1024)),2)  AS NTWRK_VE_IN \n" + 
			" 		          ,ROUND(SUM((NLA.NTWRK_VE_OUT/1024/1024)),2) AS NTWRK_VE_OUT \n" + 
			" 		   FROM   (SELECT I.INSTANCE_ID \n" + 
			" 									 ,I.INSTANCE_SN \n" + 
			" 									 ,I.YEAR \n" + 
			" 									 ,I.MONTH \n" + 
			" 									 ,I.DAY \n" + 
			" 			              FROM   PROJECT_INSTANCE PI \n" + 
			" 										   INNER JOIN INSTANCE I ON PI.INSTANCE_ID = I.INSTANCE_ID \n" + 
			" 										   INNER JOIN PROJECT_REGION PR ON PI.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" + 
			" 										   INNER JOIN PROJECT        P  ON PR.PROJECT_ID         = P.PROJECT_ID \n" + 	
			" 				     WHERE  PI.USE_AT = 'Y' \n" + 
			" 							 AND P.USE_YN = 'Y' \n" + 
            "                AND EXISTS (SELECT 'X' FROM PROJECT_ROLE A, ROLE B \n" + 
            "                                 WHERE A.ROLE_ID    = B.ROLE_ID \n" + 
            "                                  AND A.PROJECT_ID = P.PROJECT_ID \n" +
            "                                   AND B.ROLE IN :roles \n" +
            "                               ) \n" +	
			" 							 AND  P.PROJECT_ID IN :projectList) A \n" + 
			" 					RIGHT OUTER JOIN NETWORK_LIST_ALIVE NLA \n" + 
			" 						ON A.INSTANCE_ID = NLA.INSTANCE_ID \n" + 
			" 						AND A.INSTANCE_SN = NLA.INSTANCE_SN \n" + 
			"               WHERE  A.INSTANCE_ID IS NOT NULL \n" + 
			"               AND CONCAT(YEAR, MONTH, DAY) != :today \n" + 
			"            		GROUP  BY YEAR \n" + 
			"         		ORDER BY YEAR \n" + 
			"\n" +	
			"		",
        nativeQuery = true)
	List<Map<String, Object>> getYearlyNetworkUsageList(
		@Param("projectList") List<String> projectList,
		@Param("today") String today,
		@Param("roles") List<String> roles
	);
	
	/**
	 *- 년별 네트워크 사용량 수집 (당일 제외)
	 * 		* DB 존재하는 모든 프로젝트 기준 네트워크 사용량 수집
	 */
	@Query(value = " SELECT  A.YEAR \n" + 
			" 						,ROUND(SUM((NLA.NTWRK_VE_IN/1024/1024)),2)  AS NTWRK_VE_IN	\n" + 
			" 		          ,ROUND(SUM((NLA.NTWRK_VE_OUT/1024/1024)),2) AS NTWRK_VE_OUT \n" + 
			" 		   FROM   (SELECT I.INSTANCE_ID \n" + 
			" 									 ,I.INSTANCE_SN \n" + 
			" 									 ,I.YEAR \n" + 
			" 									 ,I.MONTH \n" + 
			" 									 ,I.DAY \n" + 
			" 			              FROM   PROJECT_INSTANCE PI \n" + 
			" 										   INNER JOIN INSTANCE I ON PI.INSTANCE_ID = I.INSTANCE_ID \n" + 
			" 										   INNER JOIN PROJECT_REGION PR ON PI.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" + 
			" 										   INNER JOIN PROJECT        P  ON PR.PROJECT_ID         = P.PROJECT_ID \n" + 	
			" 				     WHERE  PI.USE_AT = 'Y' \n" + 
			" 							 AND P.USE_YN = 'Y' \n" + 
			" 							) A \n" + 
			" 					RIGHT OUTER JOIN NETWORK_LIST_ALIVE NLA \n" + 
			" 						ON A.INSTANCE_ID = NLA.INSTANCE_ID \n" + 
			" 						AND A.INSTANCE_SN = NLA.INSTANCE_SN \n" + 
			"               WHERE  A.INSTANCE_ID IS NOT NULL \n" + 
			"               AND CONCAT(YEAR, MONTH, DAY) != :today \n" + 
			"            		GROUP  BY YEAR \n" + 
			"         		ORDER BY YEAR \n" + 
			"\n" +	
			"		",
        nativeQuery = true)
	List<Map<String, Object>> getYearlyNetworkUsageList(
		@Param("today") String today
	);
	
	/**
	 *- 년별 네트워크 사용량 수집 (당일 제외)
	 * 		* 권한(역할) 기준
	 */
	@Query(value = " SELECT  A.YEAR \n" + 
			" 						,ROUND(SUM((NLA.NTWRK_VE_IN/1024/1024)),2)  AS NTWRK_VE_IN	\n" + 
			" 		          ,ROUND(SUM((NLA.NTWRK_VE_OUT/1024/1024)),2) AS NTWRK_VE_OUT \n" + 
			" 		   FROM   (SELECT I.INSTANCE_ID \n" + 
			" 									 ,I.INSTANCE_SN \n" + 
			" 									 ,I.YEAR \n" + 
			" 									 ,I.MONTH \n" + 
			" 									 ,I.DAY \n" + 
			" 			              FROM   PROJECT_INSTANCE PI \n" + 
			" 										   INNER JOIN INSTANCE I ON PI.INSTANCE_ID = I.INSTANCE_ID \n" + 
			" 										   INNER JOIN PROJECT_REGION PR ON PI.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" + 
			" 										   INNER JOIN PROJECT        P  ON PR.PROJECT_ID         = P.PROJECT_ID \n" + 	
			" 				     WHERE  PI.USE_AT = 'Y' \n" + 
			" 							 AND P.USE_YN = 'Y' \n" + 
            "                AND EXISTS (SELECT 'X' FROM PROJECT_ROLE A, ROLE B \n" + 
            "                                 WHERE A.ROLE_ID    = B.ROLE_ID \n" + 
            "                                  AND A.PROJECT_ID = P.PROJECT_ID \n" +
            "                                   AND B.ROLE IN :roles \n" +
            "                               ) \n" +	
			" 					) A \n" + 
			" 					RIGHT OUTER JOIN NETWORK_LIST_ALIVE NLA \n" + 
			" 						ON A.INSTANCE_ID = NLA.INSTANCE_ID \n" + 
			" 						AND A.INSTANCE_SN = NLA.INSTANCE_SN \n" + 
			"               WHERE  A.INSTANCE_ID IS NOT NULL \n" + 
			"               AND CONCAT(YEAR, MONTH, DAY) != :today \n" + 
			"            		GROUP  BY YEAR \n" + 
			"         		ORDER BY YEAR \n" + 
			"\n" +	
			"		",
        nativeQuery = true)
	List<Map<String, Object>> getYearlyNetworkUsageList(
		@Param("today") String today,
		@Param("roles") List<String> roles
	);
	
	/**
	 *- 당일 네트워크 사용량 수집
	 * 		* 프로젝트 목록 기준
	 */
	@Query(value = " SELECT  A.YEAR \n" + 
			" 		          ,ROUND(SUM(NLA.NTWRK_VE_IN/1024/1024), 2) AS NTWRK_VE_IN \n" + 
			" 		          ,ROUND(SUM(NLA.NTWRK_VE_OUT/1024/1024), 2) AS NTWRK_VE_OUT \n" + 
			" 		   FROM   (SELECT I.INSTANCE_ID \n" + 
			" 									 ,I.INSTANCE_SN \n" + 
			" 									 ,I.YEAR \n" + 
			" 									 ,I.MONTH \n" + 
			" 									 ,I.DAY \n" + 
			" 			              FROM   PROJECT_INSTANCE PI \n" + 
			" 										   INNER JOIN INSTANCE I ON PI.INSTANCE_ID = I.INSTANCE_ID \n" + 
			" 										   INNER JOIN PROJECT_REGION PR ON PI.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" + 
			" 										   INNER JOIN PROJECT        P  ON PR.PROJECT_ID         = P.PROJECT_ID \n" + 	
			" 				     WHERE  PI.USE_AT = 'Y' \n" + 
			" 							 AND P.USE_YN = 'Y' \n" + 
			" 							 AND P.PROJECT_ID IN :projectList) A \n" + 
			" 					RIGHT OUTER JOIN NETWORK_LIST_ALIVE NLA \n" + 
			" 						ON A.INSTANCE_ID = NLA.INSTANCE_ID \n" + 
			" 						AND A.INSTANCE_SN = NLA.INSTANCE_SN \n" + 
			"               WHERE  A.INSTANCE_ID IS NOT NULL \n" + 
			"               AND CONCAT(YEAR, MONTH, DAY) = :today \n" + 
			"            		GROUP  BY YEAR \n" + 
			"         		ORDER BY YEAR \n" + 
			"\n" +	
			"		",
        nativeQuery = true)
	List<Map<String, Object>> getTodayNetworkUsageList(
			@Param("projectList") List<String> projectList,
			@Param("today") String today
		);

	/**
	 *- 당일 네트워크 사용량 수집
	 * 		* 프로젝트 목록 및 권한(역할) 기준
	 */
	@Query(value = " SELECT  A.YEAR \n" + 
			" 		          ,ROUND(SUM(NLA.NTWRK_VE_IN/1024/1024), 2) AS NTWRK_VE_IN \n" + 
			" 		          ,ROUND(SUM(NLA.NTWRK_VE_OUT/1024/1024), 2) AS NTWRK_VE_OUT \n" + 
			" 		   FROM   (SELECT I.INSTANCE_ID \n" + 
			" 									 ,I.INSTANCE_SN \n" + 
			" 									 ,I.YEAR \n" + 
			" 									 ,I.MONTH \n" + 
			" 									 ,I.DAY \n" + 
			" 			              FROM   PROJECT_INSTANCE PI \n" + 
			" 										   INNER JOIN INSTANCE I ON PI.INSTANCE_ID = I.INSTANCE_ID \n" + 
			" 										   INNER JOIN PROJECT_REGION PR ON PI.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" + 
			" 										   INNER JOIN PROJECT        P  ON PR.PROJECT_ID         = P.PROJECT_ID \n" + 	
			" 				     WHERE  PI.USE_AT = 'Y' \n" + 
			" 							 AND P.USE_YN = 'Y' \n" + 
            "                AND EXISTS (SELECT 'X' FROM PROJECT_ROLE A, ROLE B \n" + 
            "                                 WHERE A.ROLE_ID    = B.ROLE_ID \n" + 
            "                                  AND A.PROJECT_ID = P.PROJECT_ID \n" +
            "                                   AND B.ROLE IN :roles \n" +
            "                               ) \n" +	
			" 							 AND P.PROJECT_ID IN :projectList) A \n" + 
			" 					RIGHT OUTER JOIN NETWORK_LIST_ALIVE NLA \n" + 
			" 						ON A.INSTANCE_ID = NLA.INSTANCE_ID \n" + 
			" 						AND A.INSTANCE_SN = NLA.INSTANCE_SN \n" + 
			"               WHERE  A.INSTANCE_ID IS NOT NULL \n" + 
			"               AND CONCAT(YEAR, MONTH, DAY) = :today \n" + 
			"            		GROUP  BY YEAR \n" + 
			"         		ORDER BY YEAR \n" + 
			"\n" +	
			"		",
        nativeQuery = true)
	List<Map<String, Object>> getTodayNetworkUsageList(
			@Param("projectList") List<String> projectList,
			@Param("today") String today,
			@Param("roles") List<String> roles
		);

	/**
	 *- 당일 네트워크 사용량 수집
	 * 		* 프로젝트리스트 기준이 없는 모든 운영트렌드 
	 */
	@Query(value = " SELECT  A.YEAR \n" + 
			" 		          ,ROUND(SUM(NLA.NTWRK_VE_IN/1024/1024), 2) AS NTWRK_VE_IN \n" + 
			" 		          ,ROUND(SUM(NLA.NTWRK_VE_OUT/1024/1024), 2) AS NTWRK_VE_OUT \n" + 
			" 		   FROM   (SELECT I.INSTANCE_ID \n" + 
			" 									 ,I.INSTANCE_SN \n" + 
			" 									 ,I.YEAR \n" + 
			" 									 ,I.MONTH \n" + 
			" 									 ,I.DAY \n" + 
			" 			              FROM   PROJECT_INSTANCE PI \n" + 
			" 										   INNER JOIN INSTANCE I ON PI.INSTANCE_ID = I.INSTANCE_ID \n" + 
			" 										   INNER JOIN PROJECT_REGION PR ON PI.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" + 
			" 										   INNER JOIN PROJECT        P  ON PR.PROJECT_ID         = P.PROJECT_ID \n" + 	
			" 				     WHERE  PI.USE_AT = 'Y' \n" + 
			" 							 AND P.USE_YN = 'Y' \n" + 
			" 							) A \n" + 
			" 					RIGHT OUTER JOIN NETWORK_LIST_ALIVE NLA \n" + 
			" 						ON A.INSTANCE_ID = NLA.INSTANCE_ID \n" + 
			" 						AND A.INSTANCE_SN = NLA.INSTANCE_SN \n" + 
			"               WHERE  A.INSTANCE_ID IS NOT NULL \n" + 
			"               AND CONCAT(YEAR, MONTH, DAY) = :today \n" + 
			"            		GROUP  BY YEAR \n" + 
			"         		ORDER BY YEAR \n" + 
			"\n" +	
			"		",
        nativeQuery = true)
	List<Map<String, Object>> getTodayNetworkUsageList(
			@Param("today") String today
		);

	/**
	 *- 당일 네트워크 사용량 수집
	 * 		* 권한(역할) 기준
	 */
	@Query(value = " SELECT  A.YEAR \n" + 
			" 		          ,ROUND(SUM(NLA.NTWRK_VE_IN/1024/1024), 2) AS NTWRK_VE_IN \n" + 
			" 		          ,ROUND(SUM(NLA.NTWRK_VE_OUT/1024/1024), 2) AS NTWRK_VE_OUT \n" + 
			" 		   FROM   (SELECT I.INSTANCE_ID \n" + 
			" 									 ,I.INSTANCE_SN \n" + 
			" 									 ,I.YEAR \n" + 
			" 									 ,I.MONTH \n" + 
			" 									 ,I.DAY \n" + 
			" 			              FROM   PROJECT_INSTANCE PI \n" + 
			" 										   INNER JOIN INSTANCE I ON PI.INSTANCE_ID = I.INSTANCE_ID \n" + 
			" 										   INNER JOIN PROJECT_REGION PR ON PI.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" + 
			" 										   INNER JOIN PROJECT        P  ON PR.PROJECT_ID         = P.PROJECT_ID \n" + 	
			" 				     WHERE  PI.USE_AT = 'Y' \n" + 
			" 							 AND P.USE_YN = 'Y' \n" + 
            "                AND EXISTS (SELECT 'X' FROM PROJECT_ROLE A, ROLE B \n" + 
            "                                 WHERE A.ROLE_ID    = B.ROLE_ID \n" + 
            "                                  AND A.PROJECT_ID = P.PROJECT_ID \n" +
            "                                   AND B.ROLE IN :roles \n" +
            "                               ) \n" +	
			" 					) A \n" + 
			" 					RIGHT OUTER JOIN NETWORK_LIST_ALIVE NLA \n" + 
			" 						ON A.INSTANCE_ID = NLA.INSTANCE_ID \n" + 
			" 						AND A.INSTANCE_SN = NLA.INSTANCE_SN \n" + 
			"               WHERE  A.INSTANCE_ID IS NOT NULL \n" + 
			"               AND CONCAT(YEAR, MONTH, DAY) = :today \n" + 
			"            		GROUP  BY YEAR \n" + 
			"         		ORDER BY YEAR \n" + 
			"\n" +	
			"		",
        nativeQuery = true)
	List<Map<String, Object>> getTodayNetworkUsageList(
			@Param("today") String today,
			@Param("roles") List<String> roles
		);
	
	/**
	 *- 운영트렌드 > 운영부하 그래프
	 * - 조회일자의 시간대별 실행 중 인스턴스 개수
	 * 		* 프로젝트 목록 기준
	 */
	@Query(value = " SELECT  A.DATE \n" + 
			" 		         ,A.HOUR \n" + 
			" 		         ,A.MINUTE \n" + 
			" 		         ,MAX(A.CNT)           AS MAX_CNT \n" + 
			" 		         ,MIN(A.CNT)           AS MIN_CNT \n" + 
			" 		         ,ROUND(AVG(A.CNT), 2) AS AVG_CNT \n" + 
			" 		         ,(SELECT COUNT(0)  \n" + 
			" 		             FROM PROJECT_INSTANCE PI1 INNER JOIN INSTANCE I1 ON PI1.INSTANCE_ID = I1.INSTANCE_ID \n" + 
			" 				   	       INNER JOIN PROJECT_REGION PR ON PI1.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" + 
			" 				   	       INNER JOIN PROJECT        P  ON PR.PROJECT_ID          = P.PROJECT_ID \n" + 
			"                WHERE I1.HOUR = A.HOUR \n" + 
			"                AND I1.MINUTE = '00' \n" +  
			"                AND CONCAT(YEAR, MONTH, DAY) = :today \n" + 
			"                AND I1.INSTANCE_STATE = 'RUNNING' \n" + 
			"                AND PI1.USE_AT        = 'Y' \n" +
			" 		         AND P.USE_YN          = 'Y' \n" +
			" 		         AND P.PROJECT_ID IN :projectList) AS OPEN_CNT \n" + 
			" 		         ,(SELECT COUNT(0)  \n" + 
			" 		             FROM PROJECT_INSTANCE PI2 INNER JOIN INSTANCE I2 ON PI2.INSTANCE_ID = I2.INSTANCE_ID \n" + 
			" 				   	       INNER JOIN PROJECT_REGION PR ON PI2.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" + 
			" 				   	       INNER JOIN PROJECT        P  ON PR.PROJECT_ID          = P.PROJECT_ID \n" + 
			"                WHERE I2.HOUR = A.HOUR \n" + 
			"                AND I2.MINUTE = '55' \n" +  
			"                AND CONCAT(YEAR, MONTH, DAY) = :today \n" + 
			"                AND I2.INSTANCE_STATE = 'RUNNING' \n" + 
			"                AND PI2.USE_AT        = 'Y' \n" +
			" 		         AND P.USE_YN          = 'Y' \n" +
			" 		         AND P.PROJECT_ID IN :projectList) AS CLOSE_CNT \n" + 
			"    		FROM   (SELECT CONCAT(YEAR, '-', MONTH, '-', DAY, 'T', HOUR, ':', MINUTE, ':00Z') AS DATE \n" + 
			"                    ,HOUR \n" + 
			"                    ,MINUTE \n" + 
			"                    ,COUNT(MINUTE)                                                                                 AS \n" + 
			"                    		CNT \n" + 				
			"                  FROM   PROJECT_INSTANCE PI INNER JOIN INSTANCE I ON PI.INSTANCE_ID = I.INSTANCE_ID \n" + 
			" 				   	       INNER JOIN PROJECT_REGION PR ON PI.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" + 
			" 				   	       INNER JOIN PROJECT        P  ON PR.PROJECT_ID         = P.PROJECT_ID \n" + 				
			" 			 	WHERE  CONCAT(YEAR, MONTH, DAY)       = :today \n" + 
			" 				AND I.INSTANCE_STATE     = 'RUNNING' \n" + 
			" 				AND PI.USE_AT            = 'Y' \n" + 
			" 				AND P.USE_YN             = 'Y' \n" + 
			"                AND P.PROJECT_ID IN :projectList \n" +
			"          		GROUP  BY HOUR, MINUTE) A \n" + 
			"	  		GROUP  BY HOUR \n" + 
			" 		         \n" + 
			"\n" +	
			"		",
        nativeQuery = true)
	List<Map<String, Object>> getOperationalTrendsOfInstances (			
		@Param("projectList") List<String> projectList,
		@Param("today") String today
	);

	/**
	 *- 운영트렌드 > 운영부하 그래프
	 * - 조회일자의 시간대별 실행 중 인스턴스 개수
	 * 		* 프로젝트 목록 및 권한(역할) 기준
	 */
	@Query(value = " SELECT  A.DATE \n" + 
			" 		         ,A.HOUR \n" + 
			" 		         ,A.MINUTE \n" + 
			" 		         ,MAX(A.CNT)           AS MAX_CNT \n" + 
			" 		         ,MIN(A.CNT)           AS MIN_CNT \n" + 
			" 		         ,ROUND(AVG(A.CNT), 2) AS AVG_CNT \n" + 
			" 		         ,(SELECT COUNT(0)  \n" + 
			" 		             FROM PROJECT_INSTANCE PI1 INNER JOIN INSTANCE I1 ON PI1.INSTANCE_ID = I1.INSTANCE_ID \n" + 
			" 				   	       INNER JOIN PROJECT_REGION PR ON PI1.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" + 
			" 				   	       INNER JOIN PROJECT        P  ON PR.PROJECT_ID          = P.PROJECT_ID \n" + 
			"                WHERE I1.HOUR = A.HOUR \n" + 
			"                AND I1.MINUTE = '00' \n" +  
			"                AND CONCAT(YEAR, MONTH, DAY) = :today \n" + 
			"                AND I1.INSTANCE_STATE = 'RUNNING' \n" + 
			"                AND PI1.USE_AT        = 'Y' \n" +
			" 		         AND P.USE_YN          = 'Y' \n" +
            "                AND EXISTS (SELECT 'X' FROM PROJECT_ROLE A, ROLE B \n" + 
            "                                 WHERE A.ROLE_ID    = B.ROLE_ID \n" + 
            "                                  AND A.PROJECT_ID = P.PROJECT_ID \n" +
            "                                   AND B.ROLE IN :roles \n" +
            "                               ) \n" +	
			"                AND P.PROJECT_ID IN :projectList) AS OPEN_CNT \n" + 
			" 		         ,(SELECT COUNT(0)  \n" + 
			" 		             FROM PROJECT_INSTANCE PI2 INNER JOIN INSTANCE I2 ON PI2.INSTANCE_ID = I2.INSTANCE_ID \n" + 
			" 				   	       INNER JOIN PROJECT_REGION PR ON PI2.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" + 
			" 				   	       INNER JOIN PROJECT        P  ON PR.PROJECT_ID          = P.PROJECT_ID \n" + 
			"                WHERE I2.HOUR = A.HOUR \n" + 
			"                AND I2.MINUTE = '55' \n" +  
			"                AND CONCAT(YEAR, MONTH, DAY) = :today \n" + 
			"                AND I2.INSTANCE_STATE = 'RUNNING' \n" + 
			"                AND PI2.USE_AT        = 'Y' \n" +
			" 		         AND P.USE_YN          = 'Y' \n" +
            "                AND EXISTS (SELECT 'X' FROM PROJECT_ROLE A, ROLE B \n" + 
            "                                 WHERE A.ROLE_ID    = B.ROLE_ID \n" + 
            "                                  AND A.PROJECT_ID = P.PROJECT_ID \n" +
            "                                   AND B.ROLE IN :roles \n" +
            "                               ) \n" +	
			"                AND P.PROJECT_ID IN :projectList) AS CLOSE_CNT \n" + 
			"    		FROM   (SELECT CONCAT(YEAR, '-', MONTH, '-', DAY, 'T', HOUR, ':', MINUTE, ':00Z') AS DATE \n" + 
			"                    ,HOUR \n" + 
			"                    ,MINUTE \n" + 
			"                    ,COUNT(MINUTE)                                                                                 AS \n" + 
			"                    		CNT \n" + 				
			"                  FROM   PROJECT_INSTANCE PI INNER JOIN INSTANCE I ON PI.INSTANCE_ID = I.INSTANCE_ID \n" + 
			" 				   	       INNER JOIN PROJECT_REGION PR ON PI.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" + 
			" 				   	       INNER JOIN PROJECT        P  ON PR.PROJECT_ID         = P.PROJECT_ID \n" + 				
			" 			 	WHERE  CONCAT(YEAR, MONTH, DAY)       = :today \n" + 
			" 				AND I.INSTANCE_STATE     = 'RUNNING' \n" + 
			" 				AND PI.USE_AT            = 'Y' \n" + 
			" 				AND P.USE_YN             = 'Y' \n" + 
            "                AND EXISTS (SELECT 'X' FROM PROJECT_ROLE A, ROLE B \n" + 
            "                                 WHERE A.ROLE_ID    = B.ROLE_ID \n" + 
            "                                  AND A.PROJECT_ID = P.PROJECT_ID \n" +
            "                                   AND B.ROLE IN :roles \n" +
            "                               ) \n" +	
			"                AND P.PROJECT_ID IN :projectList \n" +
			"          		GROUP  BY HOUR, MINUTE) A \n" + 
			"	  		GROUP  BY HOUR \n" + 
			" 		         \n" + 
			"\n" +	
			"		",
        nativeQuery = true)
	List<Map<String, Object>> getOperationalTrendsOfInstances (			
		@Param("projectList") List<String> projectList,
		@Param("today") String today,
		@Param("roles") List<String> roles	
	);
	
	/**
	 *- 운영트렌드 > 운영부하 그래프
	 * - 조회일자의 시간대별 실행 중 인스턴스 개수
	 * 		* DB 존재하는 모든 프로젝트 기준 수집
	 */
	@Query(value = " SELECT  A.DATE \n" + 
			" 		         ,A.HOUR \n" + 
			" 		         ,A.MINUTE \n" + 
			" 		         ,MAX(A.CNT)           AS MAX_CNT \n" + 
			" 		         ,MIN(A.CNT)           AS MIN_CNT \n" + 
			" 		         ,ROUND(AVG(A.CNT), 2) AS AVG_CNT \n" + 
			" 		         ,(SELECT COUNT(0)  \n" + 
			" 		             FROM PROJECT_INSTANCE PI1 INNER JOIN INSTANCE I1 ON PI1.INSTANCE_ID = I1.INSTANCE_ID \n" + 
			" 				   	       INNER JOIN PROJECT_REGION PR ON PI1.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" + 
			" 				   	       INNER JOIN PROJECT        P  ON PR.PROJECT_ID          = P.PROJECT_ID \n" + 
			"                WHERE I1.HOUR = A.HOUR \n" + 
			"                AND I1.MINUTE = '00' \n" +  
			"                AND CONCAT(YEAR, MONTH, DAY) = :today \n" + 
			"                AND I1.INSTANCE_STATE = 'RUNNING' \n" + 
			"                AND PI1.USE_AT        = 'Y' \n" +
			" 		         AND P.USE_YN          = 'Y' \n" +
			"                AND PI1.INSTANCE_ID = I1.INSTANCE_ID) AS OPEN_CNT \n" + 
			" 		         ,(SELECT COUNT(0)  \n" + 
			" 		             FROM PROJECT_INSTANCE PI2 INNER JOIN INSTANCE I2 ON PI2.INSTANCE_ID = I2.INSTANCE_ID \n" + 
			" 				   	       INNER JOIN PROJECT_REGION PR ON PI2.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" + 
			" 				   	       INNER JOIN PROJECT        P  ON PR.PROJECT_ID          = P.PROJECT_ID \n" + 
			"                WHERE I2.HOUR = A.HOUR \n" + 
			"                AND I2.MINUTE = '55' \n" +  
			"                AND CONCAT(YEAR, MONTH, DAY) = :today \n" + 
			"                AND I2.INSTANCE_STATE = 'RUNNING' \n" + 
			"                AND PI2.USE_AT        = 'Y' \n" +
			" 		         AND P.USE_YN          = 'Y' \n" +
			"                AND PI2.INSTANCE_ID = I2.INSTANCE_ID) AS CLOSE_CNT \n" + 
			"    		FROM   (SELECT CONCAT(YEAR, '-', MONTH, '-', DAY, 'T', HOUR, ':', MINUTE, ':00Z') AS DATE \n" + 
			"                    ,HOUR \n" + 
			"                    ,MINUTE \n" + 
			"                    ,COUNT(MINUTE)                                                                                 AS \n" + 
			"                    		CNT \n" + 				
			"                  FROM   PROJECT_INSTANCE PI INNER JOIN INSTANCE I ON PI.INSTANCE_ID = I.INSTANCE_ID \n" + 
			" 				   	       INNER JOIN PROJECT_REGION PR ON PI.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" + 
			" 				   	       INNER JOIN PROJECT        P  ON PR.PROJECT_ID         = P.PROJECT_ID \n" + 				
			" 			 	WHERE  CONCAT(YEAR, MONTH, DAY)       = :today \n" + 
			" 				AND I.INSTANCE_STATE     = 'RUNNING' \n" + 
			" 				AND PI.USE_AT            = 'Y' \n" + 
			" 				AND P.USE_YN             = 'Y' \n" +
			"          		GROUP  BY HOUR, MINUTE) A \n" + 
			"	  		GROUP  BY HOUR \n" + 
			" 		         \n" + 
			"\n" +	
			"		",
        nativeQuery = true)
	List<Map<String, Object>> getOperationalTrendsOfInstances (			
		@Param("today") String today
	);

	/**
	 *- 운영트렌드 > 운영부하 그래프
	 * - 조회일자의 시간대별 실행 중 인스턴스 개수
	 * 		* 프로젝트리스트 정보가 없는 경우 (권한(역할) 기준)
	 */
	@Query(value = " SELECT  A.DATE \n" + 
			" 		         ,A.HOUR \n" + 
			" 		         ,A.MINUTE \n" + 
			" 		         ,MAX(A.CNT)           AS MAX_CNT \n" + 
			" 		         ,MIN(A.CNT)           AS MIN_CNT \n" + 
			" 		         ,ROUND(AVG(A.CNT), 2) AS AVG_CNT \n" + 
			" 		         ,(SELECT COUNT(0)  \n" + 
			" 		             FROM PROJECT_INSTANCE PI1 INNER JOIN INSTANCE I1 ON PI1.INSTANCE_ID = I1.INSTANCE_ID \n" + 
			" 				   	       INNER JOIN PROJECT_REGION PR ON PI1.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" + 
			" 				   	       INNER JOIN PROJECT        P  ON PR.PROJECT_ID          = P.PROJECT_ID \n" + 
			"                WHERE I1.HOUR = A.HOUR \n" + 
			"                AND I1.MINUTE = '00' \n" +  
			"                AND CONCAT(YEAR, MONTH, DAY) = :today \n" + 
			"                AND I1.INSTANCE_STATE = 'RUNNING' \n" + 
			"                AND PI1.USE_AT        = 'Y' \n" +
			" 		         AND P.USE_YN          = 'Y' \n" +
            "                AND EXISTS (SELECT 'X' FROM PROJECT_ROLE A, ROLE B \n" + 
            "                                 WHERE A.ROLE_ID    = B.ROLE_ID \n" + 
            "                                  AND A.PROJECT_ID = P.PROJECT_ID \n" +
            "                                   AND B.ROLE IN :roles \n" +
            "                               ) \n" +	
            "                AND PI1.INSTANCE_ID = I1.INSTANCE_ID) AS OPEN_CNT \n" + 
			" 		         ,(SELECT COUNT(0)  \n" + 
			" 		             FROM PROJECT_INSTANCE PI2 INNER JOIN INSTANCE I2 ON PI2.INSTANCE_ID = I2.INSTANCE_ID \n" + 
			" 				   	       INNER JOIN PROJECT_REGION PR ON PI2.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" + 
			" 				   	       INNER JOIN PROJECT        P  ON PR.PROJECT_ID          = P.PROJECT_ID \n" + 
			"                WHERE I2.HOUR = A.HOUR \n" + 
			"                AND I2.MINUTE = '55' \n" +  
			"                AND CONCAT(YEAR, MONTH, DAY) = :today \n" + 
			"                AND I2.INSTANCE_STATE = 'RUNNING' \n" + 
			"                AND PI2.USE_AT        = 'Y' \n" +
			" 		         AND P.USE_YN          = 'Y' \n" +
            "                AND EXISTS (SELECT 'X' FROM PROJECT_ROLE A, ROLE B \n" + 
            "                                 WHERE A.ROLE_ID    = B.ROLE_ID \n" + 
            "                                  AND A.PROJECT_ID = P.PROJECT_ID \n" +
            "                                   AND B.ROLE IN :roles \n" +
            "                               ) \n" +	
			"                AND PI2.INSTANCE_ID = I2.INSTANCE_ID) AS CLOSE_CNT \n" + 
			"    		FROM   (SELECT CONCAT(YEAR, '-', MONTH, '-', DAY, 'T', HOUR, ':', MINUTE, ':00Z') AS DATE \n" + 
			"                    ,HOUR \n" + 
			"                    ,MINUTE \n" + 
			"                    ,COUNT(MINUTE)                                                                                 AS \n" + 
			"                    		CNT \n" + 				
			"                  FROM   PROJECT_INSTANCE PI INNER JOIN INSTANCE I ON PI.INSTANCE_ID = I.INSTANCE_ID \n" + 
			" 				   	       INNER JOIN PROJECT_REGION PR ON PI.PROJECT_REGION_SEQ = PR.PROJECT_REGION_SEQ \n" + 
			" 				   	       INNER JOIN PROJECT        P  ON PR.PROJECT_ID         = P.PROJECT_ID \n" + 				
			" 			 	WHERE  CONCAT(YEAR, MONTH, DAY)       = :today \n" + 
			" 				AND I.INSTANCE_STATE     = 'RUNNING' \n" + 
			" 				AND PI.USE_AT            = 'Y' \n" + 
			" 				AND P.USE_YN             = 'Y' \n" +
            "                AND EXISTS (SELECT 'X' FROM PROJECT_ROLE A, ROLE B \n" + 
            "                                 WHERE A.ROLE_ID    = B.ROLE_ID \n" + 
            "                                  AND A.PROJECT_ID = P.PROJECT_ID \n" +
            "                                   AND B.ROLE IN :roles \n" +
            "                               ) \n" +	
			" \n" +
			"          		GROUP  BY HOUR, MINUTE) A \n" + 
			"	  		GROUP  BY HOUR \n" + 
			" 		         \n" + 
			"\n" +	
			"		",
        nativeQuery = true)
	List<Map<String, Object>> getOperationalTrendsOfInstances (			
		@Param("today") String today,
		@Param("roles") List<String> roles	
	);
}
