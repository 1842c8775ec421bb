/*
 * Spring Data JPA repository over MenuCreat rows, which link menus to roles. Each query returns
 * only active menus (use_at = 'Y') under one parent menu for one role. Results are cached at two
 * levels. Spring's "getUserMenu" cache is keyed on tenant, parent menu and role. The two JPQL
 * lookups also set Hibernate query-cache hints for the "menu-by-list" region. The tenant appears
 * only in the cache keys, not in any query filter.
 */
package io.welvitec.portal.cmmn.repository.menu;

import io.welvitec.portal.cmmn.model.menu.MenuCreat;
import io.welvitec.portal.cmmn.model.menu.MenuCreatId;
import io.welvitec.portal.cmmn.model.menu.MenuInfo;
import io.welvitec.portal.cmmn.vo.MenuParamVO;

import java.util.List;

import javax.persistence.QueryHint;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.jpa.repository.QueryHints;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface MenuRepository extends JpaRepository<MenuCreat, MenuCreatId>  {

	/**
	 * JPQL over the entity associations returns the child MenuInfo rows sorted by menu_ordr. The
	 * :#{#menuParamVO...} SpEL placeholders read properties from the single bound parameter
	 * object.
	 */
	@Query(" SELECT MI                                  "
	      +"   FROM MenuCreat   MC                      "
	      +"   JOIN MC.menuInfo MI                      "
	      +"   JOIN MC.role     R                       "
	      +"  WHERE MI.use_at        = 'Y'             "
	      +"    AND MI.upper_menu_no = :#{#menuParamVO.upperMenuNo}    "
	      +"    AND R.id             = :#{#menuParamVO.roleId}       "
	      +"  ORDER BY MI.menu_ordr                    "
		 )
	@QueryHints({
		// Both list queries use the same query-cache region. The Spring key for this overload is
		// "KeyIs:" + tenant + upperMenuNo + roleId. For example, tenant t1, parent 10 and role 3
		// give "KeyIs:t1:10:3". Only a null result is left uncached, so an empty list is cached
		// like any other.
		@QueryHint(name = "org.hibernate.cacheable", value = "true")
	   ,@QueryHint(name = "org.hibernate.cacheRegion", value = "menu-by-list")
	})
	@Cacheable(cacheNames="getUserMenu",key="'KeyIs:' + #menuParamVO.tenant + ':' + #menuParamVO.upperMenuNo + ':' + #menuParamVO.roleId"
	, unless = "#result==null")
	public List<MenuInfo> listMenuQuery(@Param("menuParamVO") MenuParamVO menuParamVO);
	
	/**
	 * Same lookup with an extra filter on admin_menu_at. The key gains a fourth part, so t1, 10, 3
	 * and "Y" give "KeyIs:t1:10:3:Y". That entry never collides with the one-argument form's
	 * "KeyIs:t1:10:3".
	 */
	@Query(" SELECT MI                                  "
		      +"   FROM MenuCreat   MC                      "
		      +"   JOIN MC.menuInfo MI                      "
		      +"   JOIN MC.role     R                       "
		      +"  WHERE MI.use_at        = 'Y'             "
		      +"    AND MI.admin_menu_at = :adminManuAt     "
		      +"    AND MI.upper_menu_no = :#{#menuParamVO.upperMenuNo}    "
		      +"    AND R.id             = :#{#menuParamVO.roleId}       "
		      +"  ORDER BY MI.menu_ordr                    "
			 )
		@QueryHints({
			@QueryHint(name = "org.hibernate.cacheable", value = "true")
		   ,@QueryHint(name = "org.hibernate.cacheRegion", value = "menu-by-list")
		})
		@Cacheable(cacheNames="getUserMenu",key="'KeyIs:' + #menuParamVO.tenant + ':' + #menuParamVO.upperMenuNo + ':' + #menuParamVO.roleId + ':' + #adminManuAt"
		, unless = "#result==null")	
	public List<MenuInfo> listMenuQuery(@Param("menuParamVO") MenuParamVO menuParamVO,@Param("adminManuAt") String adminManuAt);

	
	/**
	 * Native SQL that matches the role by its R.role column rather than its id. LIMIT 1 returns
	 * only the URL of the lowest menu_ordr child. The "UrlKeyIs:" prefix keeps these entries apart
	 * from list entries in the same cache. When no row matches, the null is not cached, so the
	 * next call queries again.
	 */
	@Query(value = " SELECT MI.url                                        "
			+"   FROM Menu_Creat   MC                             "
			+"      INNER JOIN menu_Info MI ON MC.MENU_NO = MI.MENU_NO "
			+"      INNER JOIN role     R  ON MC.ROLE_ID = R.ROLE_ID    "
			+"  WHERE MI.use_at          = 'Y'                       "
			+"    AND MI.upper_menu_no   = :#{#menuParamVO.upperMenuNo}    "
			+"    AND R.role             = :#{#menuParamVO.role}       "
			+"  ORDER BY MI.menu_ordr                              "
			+"      LIMIT 1                                          "
			, nativeQuery = true)
	@Cacheable(cacheNames="getUserMenu",key="'UrlKeyIs:' + #menuParamVO.tenant + ':' + #menuParamVO.upperMenuNo + ':' + #menuParamVO.role"
	, unless = "#result==null")
	public String getMenuUrl(@Param("menuParamVO") MenuParamVO menuParamVO);

}
