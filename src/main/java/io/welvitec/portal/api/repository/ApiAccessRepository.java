/*
 * Spring Data JPA repository on ProjectCsp that answers with native SQL rather than entities. It
 * returns the PROJECT_ID, CSP_ID, ACCESS_KEY and SECRET_KEY rows linked to a user. Each query
 * walks USER → COMPANY_INFO → PROJECT → PROJECT_CSP → CSP and keeps only rows whose project and
 * CSP both have USE_YN = 'Y'. The user is matched through the company, so every active project of
 * the user's company is returned, not only projects tied to the user directly. The three methods
 * share that join and narrow it step by step: by user, then by project, then by cloud provider.
 */
package io.welvitec.portal.api.repository;

import io.welvitec.portal.site.model.project.ProjectCsp;

import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Inherited CRUD works on ProjectCsp with a Long key, while the custom methods hand back one map
 * per row. Each map holds the four selected columns. Example: user 7 whose company has two active
 * projects, each linked to one active CSP, gets two maps from the one-argument overload. Passing
 * projectId "P1" narrows that to one map. The two getApiAccessInfoList overloads differ only by
 * the extra projectId filter. sessionUserId is bound as an int, while projectId and cspId are
 * bound as strings.
 */
@Repository
public interface ApiAccessRepository extends JpaRepository<ProjectCsp, Long> {
	
	/**
	 * @param sessionUserId 사용자 ID 코드
	 * @return List<Map<String, Object>> (결과 리스트)
	 */
	@Query(value 	= 			  " SELECT PC.PROJECT_ID, PC.CSP_ID                     "
								+ " , PC.ACCESS_KEY, PC.SECRET_KEY              "
								+ " FROM USER U                                    "
								+ " INNER JOIN COMPANY_INFO CI                             "
								+ " ON U.COMPANY_ID  = CI.COMPANY_ID       "
								+ " INNER JOIN PROJECT      P                              "
								+ " ON CI.COMPANY_ID = P.COMPANY_ID        "
								+ " INNER JOIN PROJECT_CSP  PC                             "
								+ " ON P.PROJECT_ID  = PC.PROJECT_ID       "
								+ " INNER JOIN CSP          C                              "
								+ " ON PC.CSP_ID     = C.CSP_ID            "
								+ " WHERE P.USE_YN = 'Y'                             "
								+ " AND C.USE_YN = 'Y'                             "
								+ " AND U.USER_ID = :sessionUserId            "
								, nativeQuery = true)
	List<Map<String, Object>> getApiAccessInfoList(@Param("sessionUserId") int sessionUserId);
	
	/**
	 * @param sessionUserId 사용자 ID 코드
	 * @param projectId 프로젝트 ID 코드
	 * @return List<Map<String, Object>> (결과 리스트)
	 */
	@Query(value 	= 			  " SELECT PC.PROJECT_ID, PC.CSP_ID                     "
								+ " , PC.ACCESS_KEY, PC.SECRET_KEY              "
								+ " FROM USER U                                    "
								+ " INNER JOIN COMPANY_INFO CI                             "
								+ " ON U.COMPANY_ID  = CI.COMPANY_ID       "
								+ " INNER JOIN PROJECT      P                              "
								+ " ON CI.COMPANY_ID = P.COMPANY_ID        "
								+ " INNER JOIN PROJECT_CSP  PC                             "
								+ " ON P.PROJECT_ID  = PC.PROJECT_ID       "
								+ " INNER JOIN CSP          C                              "
								+ " ON PC.CSP_ID     = C.CSP_ID            "
								+ " WHERE P.USE_YN = 'Y'                             "
								+ " AND C.USE_YN = 'Y'                             "
								+ " AND U.USER_ID = :sessionUserId                 "
								+ " AND P.PROJECT_ID = :projectId             "
								, nativeQuery = true)
	List<Map<String, Object>> getApiAccessInfoList(	  @Param("sessionUserId") int sessionUserId
													, @Param("projectId") String projectId 
													);
	
	/**
	 * @param sessionUserId 사용자 ID 코드
	 * @param projectId 프로젝트 ID 코드
	 * @param cspId 클라우드 공급자 ID 코드
	 * @return Map<String, Object> (결과)
	 */
	@Query(value 	= 			  " SELECT PC.PROJECT_ID, PC.CSP_ID                     "
								+ " , PC.ACCESS_KEY, PC.SECRET_KEY              "
								+ " FROM USER U                                    "
								+ " INNER JOIN COMPANY_INFO CI                             "
								+ " ON U.COMPANY_ID  = CI.COMPANY_ID       "
								+ " INNER JOIN PROJECT      P                              "
								+ " ON CI.COMPANY_ID = P.COMPANY_ID        "
								+ " INNER JOIN PROJECT_CSP  PC                             "
								+ " ON P.PROJECT_ID  = PC.PROJECT_ID       "
								+ " INNER JOIN CSP          C                              "
								+ " ON PC.CSP_ID     = C.CSP_ID            "
								+ " WHERE P.USE_YN = 'Y'                             "
								+ " AND C.USE_YN = 'Y'                             "
								+ " AND U.USER_ID = :sessionUserId                 "
								+ " AND P.PROJECT_ID = :projectId                  "
								+ " AND C.CSP_ID     = :cspId                 "
								, nativeQuery = true)
	Map<String, Object> getApiAccessInfo(		  @Param("sessionUserId") int sessionUserId
										, @Param("projectId") String projectId 
										, @Param("cspId") String cspId
	);

}
