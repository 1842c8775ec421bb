/*
 * Maps one row of the role table to a JPA entity: a database-generated key, the role value, its
 * description and two relationship sets. User.roles owns the link to users through the user_role
 * join table, so this side only reads it, and reads it lazily. Menu entries point back through
 * their own field, and every entity operation on a role cascades to them.
 */
package io.welvitec.portal.site.model.role;

import io.welvitec.portal.cmmn.model.menu.MenuCreat;
import io.welvitec.portal.site.model.user.User;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * 시스템 사용자 역할 정의
 *
 */
@Entity
@Table(name = "role")
public class Role implements Serializable {
	private static final long serialVersionUID = 1L;
	
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name="role_id")
    private int id;
    
    @Column(name="role")
    private String role;
    
    @Column(name="role_desc")
    private String roleDesc;
    
    /**
     * Inverse side: adding a user to this set writes no user_role row, so change User.roles
     * instead.
     */
    @ManyToMany(mappedBy = "roles", fetch = FetchType.LAZY)
    private Set<User> users;

    /**
     * ALL includes REMOVE, so deleting a role also deletes its menu entries.
     */
    @OneToMany(mappedBy = "menuInfo", cascade = CascadeType.ALL)    
    private Set<MenuCreat> menuCreats;
    
	public int getId() {
		return id;
	}

	public String getRole() {
		return role;
	}

	public String getRoleDesc() {
		return roleDesc;
	}

	public Set<User> getUsers() {
		return users;
	}

	public Set<MenuCreat> getMenuCreats() {
		return menuCreats;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public void setRole(final String role) {
		this.role = role;
	}

	public void setRoleDesc(final String roleDesc) {
		this.roleDesc = roleDesc;
	}

	public void setUsers(final Set<User> users) {
		this.users = users;
	}

	public void setMenuCreats(final Set<MenuCreat> menuCreats) {
		this.menuCreats = menuCreats;
	}
}
