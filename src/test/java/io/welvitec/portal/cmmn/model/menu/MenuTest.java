/*
 * Covers toString on linked MenuInfo and MenuCreat objects, and the repository's menu lookup for
 * tenant1, including its caching. It also covers removing one child menu through the tenant entity
 * manager. Before each case the tenant id is set in TenantContextHolder, and after it the rows
 * whose menu_no starts with T are deleted and the context cleared. Rows are written through a
 * plain JdbcTemplate on tenant1, outside JPA.
 */
package io.welvitec.portal.cmmn.model.menu;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import io.welvitec.portal.PortalTestSupport;
import io.welvitec.portal.cmmn.repository.menu.MenuRepository;
import io.welvitec.portal.cmmn.vo.MenuParamVO;
import io.welvitec.portal.util.TenantContextHolder;

/** Menus of tenant1: the seed's M100 (ROLE_ADMIN, id 1) and rows of its own (T*), removed after each case. */
public class MenuTest extends PortalTestSupport {

	/**
	 * Plain JDBC on tenant1, used to insert and delete rows outside the entity manager.
	 */
	private static final JdbcTemplate TENANT = new JdbcTemplate(new DriverManagerDataSource("jdbc:mariadb://127.0.0.1:3307/tenant1", "portal", "portal"));

	@Autowired
	private MenuRepository menuRepository;

	@Autowired
	@Qualifier("tenantEntityManagerFactory")
	private EntityManagerFactory emf;

	@Before
	public void tenant() {
		TenantContextHolder.setTenantId("tenant1");
	}

	@After
	public void dropOwnRows() {
		// Role links are deleted before the menus they refer to.
		TENANT.update("DELETE FROM menu_creat WHERE menu_no LIKE 'T%'");
		TENANT.update("DELETE FROM menu_info WHERE menu_no LIKE 'T%'");
		// Clearing keeps the tenant id from reaching later tests run on the same thread.
		TenantContextHolder.clear();
	}

	private static MenuInfo menu(String no) {
		MenuInfo menu = new MenuInfo();
		menu.setMenu_no(no);
		return menu;
	}

	private static MenuParamVO param(String upperMenuNo, int roleId) {
		MenuParamVO vo = new MenuParamVO();
		vo.setTenant("tenant1");
		vo.setUpperMenuNo(upperMenuNo);
		vo.setRoleId(roleId);
		return vo;
	}

	@Test
	public void menuWithParentAndChildPrints() {
		MenuInfo parent = menu("P1");
		MenuInfo child = menu("C1");
		child.setParent(parent);
		parent.getChildren().add(child);
		// Parent and child point at each other. The output must show the child's number and the
		// parent only as "P1", so printing ends without going round the cycle.
		assertThat(parent.toString()).contains("menu_no=C1", "parent=P1");
	}

	@Test
	public void roleLinkOfALoadedMenuPrints() {
		MenuInfo menu = menu("C1");
		MenuCreat link = new MenuCreat();
		link.setMenuInfo(menu);
		menu.setMenuCreats(Collections.singleton(link));
		// The link prints its menu only as the menu number.
		assertThat(link.toString()).startsWith("MenuCreat(menuInfo=C1");
	}

	@Test
	public void listedMenusAreMenusAndHashAfterTheirSession() {
		// Top-level menus ("0") for role 1; the seed's M100 comes first.
		List<MenuInfo> menus = menuRepository.listMenuQuery(param("0", 1));
		MenuInfo first = menus.get(0);
		assertThat(first.getMenu_no()).isEqualTo("M100");
		// The HashSet lookup needs equals and hashCode to work on an entity whose session has
		// already ended.
		assertThat(new HashSet<>(menus)).contains(first);
	}

	/** Parent "0" with role 13 and parent "01" with role 3 are different lookups. */
	@Test
	public void lookupsAreCachedApart() {
		// T45 sits under parent "01" and is linked to role 3.
		TENANT.update("INSERT INTO menu_info (menu_no, url, menu_nm, upper_menu_no, menu_ordr, use_at) VALUES ('T45', '/t45', 'T45', '01', '1', 'Y')");
		TENANT.update("INSERT INTO menu_creat (menu_no, role_id) VALUES ('T45', 3)");
		// Joining parent and role as text would give "013" for both lookups. A cache keyed that
		// way would serve this empty result again for the next call.
		assertThat(menuRepository.listMenuQuery(param("0", 13))).isEmpty();
		assertThat(menuRepository.listMenuQuery(param("01", 3))).extracting("menu_no").containsExactly("T45");
	}

	@Test
	public void removingAChildKeepsParentAndSiblings() {
		// TP at the top with children TA and TB.
		TENANT.update("INSERT INTO menu_info (menu_no, upper_menu_no, menu_ordr, use_at) VALUES ('TP', '0', '9', 'Y'), ('TA', 'TP', '1', 'Y'), ('TB', 'TP', '2', 'Y')");
		EntityManager em = emf.createEntityManager();
		try {
			em.getTransaction().begin();
			em.remove(em.find(MenuInfo.class, "TA"));
			// flush sends the DELETE inside the open transaction, so the native query below sees
			// it.
			em.flush();
			// Only TA is gone: the parent TP and its sibling TB remain.
			assertThat(em.createNativeQuery("SELECT menu_no FROM menu_info WHERE menu_no LIKE 'T%' ORDER BY 1").getResultList()).containsExactly("TB", "TP");
		} finally {
			// The rollback undoes the delete; the inserted rows are removed by dropOwnRows.
			em.getTransaction().rollback();
			em.close();
		}
	}
}
