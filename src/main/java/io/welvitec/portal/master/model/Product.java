/*
 * Maps one product to a row of the product table plus the row of product_details that shares its
 * productcode, so one entity load or save reads or writes both tables. Lombok generates accessors,
 * equals, hashCode and toString from the fields.
 */
package io.welvitec.portal.master.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;
import javax.persistence.Table;

import lombok.Data;

@Entity
@Table(name = "product")
@SecondaryTable(name="product_details",
	            pkJoinColumns={@PrimaryKeyJoinColumn(name="productcode", referencedColumnName="productcode")})
//joinColumns중 referencedColumnName을 원본 VO값에 명시해 주면 된다
@Data
public class Product implements Serializable
{
	private static final long serialVersionUID = 8222841934610237923L;

	// The key has no generator, so the caller must set it before persisting; it is also the join
	// key to product_details.
	@Id
	@Column(name = "productcode")
	private String productcode;
	@Column(name = "product_se")
	private String productSe;
	@Column(name = "product_nm")
	private String productNm;
	@Column(name = "product_price")
	private String productPrice;
	@Column(name = "use_at")
	private String useAt;
    @Column(name = "order_by")
    private int orderBy;
    @Column(name = "create_de")
    private String createDe;
    @Column(name = "create_id")
    private String createId;
    @Column(name = "update_de")
    private String updateDe;
    @Column(name = "update_id")
    private String updateId;
    
    // These three counts are read from and written to product_details rather than product.
    @Column(table="product_details", name = "user_count")
    private int userCount;
    @Column(table="product_details", name = "project_count")
    private int projectCount;
    @Column(table="product_details", name = "template_count")
    private int templateCount;
}
