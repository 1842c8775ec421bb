/*
 * Maps one menu entry as a JPA entity and links entries into a tree through upper_menu_no. Loading
 * a menu eagerly loads its active children in menu_ordr order. Because each child does the same,
 * this loads the whole active subtree below it, while the parent and the role links in menuCreats
 * load lazily. equals, hashCode and toString all walk the children, so their cost grows with the
 * size of the subtree.
 */
package io.welvitec.portal.cmmn.model.menu;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.OrderBy;
import org.hibernate.annotations.Where;

@Entity
@Table(name="MENU_INFO")
@Cacheable
public class MenuInfo implements Serializable {
	/**
	 * DB 테이블 MENU_INFO 에 대응되는 model
	 */
	private static final long serialVersionUID = 3972245359842495973L;
	
	@Id
	@Column(unique = true)
	private String menu_no;
	@Column
	private String url;
	@Column
	private String menu_nm;
	@Column
	private String upper_menu_no;
	@Column
	private String menu_ordr;
	@Column
	private String menu_dc;
	@Column
	private String relate_image_path;
	@Column
	private String relate_image_nm;
	@Column
	private String admin_menu_at;
	/**
	 * The children filter compares this column to 'Y'. A child with any other value, including
	 * null, is not loaded into children.
	 */
	@Column
	private String use_at;
	
	/**
	 * Cascade ALL passes persist, merge and remove from a menu to its loaded children, so removing
	 * a menu also removes its active subtree. mappedBy names parent, whose join column is
	 * read-only, so adding to this list does not set a child's upper_menu_no.
	 */
	@OneToMany(fetch=FetchType.EAGER, mappedBy="parent", cascade=CascadeType.ALL)
	@Where(clause="use_at = 'Y'")
	@OrderBy(clause="menu_ordr asc")
	private List<MenuInfo> children = new LinkedList<>();
	
	/**
	 * Read-only view of upper_menu_no: insertable and updatable are false. The stored parent
	 * changes only through setUpper_menu_no, never through setParent.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="upper_menu_no", insertable=false, updatable=false)
	private MenuInfo parent;
	
	/**
	 * Read-only, lazily loaded MenuCreat rows that share this menu_no. Reading the set outside an
	 * open session can fail unless it is already loaded.
	 */
	@OneToMany(fetch=FetchType.LAZY)
	@JoinColumn(name="menu_no", referencedColumnName="menu_no", nullable=false, insertable=false, updatable=false)
	private Set<MenuCreat> menuCreats;
	
	
	/**
	 * Equality covers every column plus the children list. Comparing two menus therefore compares
	 * whole subtrees. parent and the lazy menuCreats set are left out, which keeps the comparison
	 * from climbing back up the tree and from loading the set.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof MenuInfo)) {
			return false;
		}
		MenuInfo other = (MenuInfo) o;
		// Also asks the other object, so a subclass that narrows canEqual is not counted equal to
		// a plain MenuInfo in either direction.
		if (!other.canEqual(this)) {
			return false;
		}
		var this$menu_no = this.getMenu_no();
		var other$menu_no = other.getMenu_no();
		// Each column uses the same null-safe pattern: two nulls match, one null does not, and
		// otherwise String.equals decides.
		if (this$menu_no == null ? other$menu_no != null : !(this$menu_no.equals(other$menu_no))) {
			return false;
		}
		var this$url = this.getUrl();
		var other$url = other.getUrl();
		if (this$url == null ? other$url != null : !(this$url.equals(other$url))) {
			return false;
		}
		var this$menu_nm = this.getMenu_nm();
		var other$menu_nm = other.getMenu_nm();
		if (this$menu_nm == null ? other$menu_nm != null : !(this$menu_nm.equals(other$menu_nm))) {
			return false;
		}
		var this$upper_menu_no = this.getUpper_menu_no();
		var other$upper_menu_no = other.getUpper_menu_no();
		if (this$upper_menu_no == null ? other$upper_menu_no != null : !(this$upper_menu_no.equals(other$upper_menu_no))) {
			return false;
		}
		var this$menu_ordr = this.getMenu_ordr();
		var other$menu_ordr = other.getMenu_ordr();
		if (this$menu_ordr == null ? other$menu_ordr != null : !(this$menu_ordr.equals(other$menu_ordr))) {
			return false;
		}
		var this$menu_dc = this.getMenu_dc();
		var other$menu_dc = other.getMenu_dc();
		if (this$menu_dc == null ? other$menu_dc != null : !(this$menu_dc.equals(other$menu_dc))) {
			return false;
		}
		var this$relate_image_path = this.getRelate_image_path();
		var other$relate_image_path = other.getRelate_image_path();
		if (this$relate_image_path == null ? other$relate_image_path != null : !(this$relate_image_path.equals(other$relate_image_path))) {
			return false;
		}
		var this$relate_image_nm = this.getRelate_image_nm();
		var other$relate_image_nm = other.getRelate_image_nm();
		if (this$relate_image_nm == null ? other$relate_image_nm != null : !(this$relate_image_nm.equals(other$relate_image_nm))) {
			return false;
		}
		var this$admin_menu_at = this.getAdmin_menu_at();
		var other$admin_menu_at = other.getAdmin_menu_at();
		if (this$admin_menu_at == null ? other$admin_menu_at != null : !(this$admin_menu_at.equals(other$admin_menu_at))) {
			return false;
		}
		var this$use_at = this.getUse_at();
		var other$use_at = other.getUse_at();
		if (this$use_at == null ? other$use_at != null : !(this$use_at.equals(other$use_at))) {
			return false;
		}

		var this$children = this.getChildren();
		var other$children = other.getChildren();
		// List.equals compares the children element by element in order, calling this method on
		// each child. Order therefore matters, and so does every level below.
		if (this$children == null ? other$children != null : !(this$children.equals(other$children))) {
			return false;
		}
		return true;
	}
	protected boolean canEqual(final Object other) {
		return other instanceof MenuInfo;
	}
	/**
	 * Folds the same eleven values as equals into result as result * 59 + hash, adding 43 for a
	 * null value. With every value null, the first step gives 1 * 59 + 43 = 102. Because children
	 * are included, the hash walks the subtree and changes whenever any column or child changes. A
	 * menu must not be mutated while it is held in a hash-based set or map.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		var result = 1;
		var $menu_no = this.getMenu_no();
		result = result * PRIME + ($menu_no == null ? 43 : $menu_no.hashCode());
		var $url = this.getUrl();
		result = result * PRIME + ($url == null ? 43 : $url.hashCode());
		var $menu_nm = this.getMenu_nm();
		result = result * PRIME + ($menu_nm == null ? 43 : $menu_nm.hashCode());
		var $upper_menu_no = this.getUpper_menu_no();
		result = result * PRIME + ($upper_menu_no == null ? 43 : $upper_menu_no.hashCode());
		var $menu_ordr = this.getMenu_ordr();
		result = result * PRIME + ($menu_ordr == null ? 43 : $menu_ordr.hashCode());
		var $menu_dc = this.getMenu_dc();
		result = result * PRIME + ($menu_dc == null ? 43 : $menu_dc.hashCode());
		var $relate_image_path = this.getRelate_image_path();
		result = result * PRIME + ($relate_image_path == null ? 43 : $relate_image_path.hashCode());
		var $relate_image_nm = this.getRelate_image_nm();
		result = result * PRIME + ($relate_image_nm == null ? 43 : $relate_image_nm.hashCode());
		var $admin_menu_at = this.getAdmin_menu_at();
		result = result * PRIME + ($admin_menu_at == null ? 43 : $admin_menu_at.hashCode());
		var $use_at = this.getUse_at();
		result = result * PRIME + ($use_at == null ? 43 : $use_at.hashCode());
		var $children = this.getChildren();
		result = result * PRIME + ($children == null ? 43 : $children.hashCode());
		return result;
	}
	public String getMenu_no() {
		return menu_no;
	}
	public String getUrl() {
		return url;
	}
	public String getMenu_nm() {
		return menu_nm;
	}
	public String getUpper_menu_no() {
		return upper_menu_no;
	}
	public String getMenu_ordr() {
		return menu_ordr;
	}
	public String getMenu_dc() {
		return menu_dc;
	}
	public String getRelate_image_path() {
		return relate_image_path;
	}
	public String getRelate_image_nm() {
		return relate_image_nm;
	}
	public String getAdmin_menu_at() {
		return admin_menu_at;
	}
	public String getUse_at() {
		return use_at;
	}
	/**
	 * Returns the live list, so changes made through it alter this entity and its equals and
	 * hashCode.
	 */
	public List<MenuInfo> getChildren() {
		return children;
	}
	public MenuInfo getParent() {
		return parent;
	}
	public Set<MenuCreat> getMenuCreats() {
		return menuCreats;
	}
	public void setMenu_no(final String menu_no) {
		this.menu_no = menu_no;
	}
	public void setUrl(final String url) {
		this.url = url;
	}
	public void setMenu_nm(final String menu_nm) {
		this.menu_nm = menu_nm;
	}
	public void setUpper_menu_no(final String upper_menu_no) {
		this.upper_menu_no = upper_menu_no;
	}
	public void setMenu_ordr(final String menu_ordr) {
		this.menu_ordr = menu_ordr;
	}
	public void setMenu_dc(final String menu_dc) {
		this.menu_dc = menu_dc;
	}
	public void setRelate_image_path(final String relate_image_path) {
		this.relate_image_path = relate_image_path;
	}
	public void setRelate_image_nm(final String relate_image_nm) {
		this.relate_image_nm = relate_image_nm;
	}
	public void setAdmin_menu_at(final String admin_menu_at) {
		this.admin_menu_at = admin_menu_at;
	}
	public void setUse_at(final String use_at) {
		this.use_at = use_at;
	}
	public void setChildren(final List<MenuInfo> children) {
		this.children = children;
	}
	public void setParent(final MenuInfo parent) {
		this.parent = parent;
	}
	public void setMenuCreats(final Set<MenuCreat> menuCreats) {
		this.menuCreats = menuCreats;
	}
	/**
	 * Prints the whole children subtree and the menuCreats set. This touches the lazy set, so it
	 * needs that set loaded or an open session. The parent is printed as its menu_no only, which
	 * stops the recursion back up.
	 */
	public String toString() {
		return "MenuInfo(menu_no=" + this.getMenu_no() + ", url=" + this.getUrl() + ", menu_nm=" + this.getMenu_nm()
				+ ", upper_menu_no=" + this.getUpper_menu_no() + ", menu_ordr=" + this.getMenu_ordr() + ", menu_dc="
				+ this.getMenu_dc() + ", relate_image_path=" + this.getRelate_image_path() + ", relate_image_nm="
				+ this.getRelate_image_nm() + ", admin_menu_at=" + this.getAdmin_menu_at() + ", use_at="
				+ this.getUse_at() + ", children=" + this.getChildren() + ", parent="
				+ (this.getParent() == null ? null : this.getParent().getMenu_no()) + ", menuCreats=" + this.getMenuCreats() + ")";
	}
	
	
}
