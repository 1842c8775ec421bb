/*
 * Reads product data. listProduct returns the in-use products of one category. findProductLimits
 * joins a tenant's active settlement (STATUS 'Y') to its product and product details to pick up
 * the user, project and template counts.
 */
package io.welvitec.portal.master.repository;

import io.welvitec.portal.master.model.Product;

import java.util.List;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository("productRepository")
public interface ProductRepository extends JpaRepository<Product, String> {
	/**
	 * Results are cached under the key 'Product' plus productSe, so later changes to product rows
	 * are not seen while that entry stays in the cache. A null result is not cached.
	 */
	@Query(" SELECT p "
			+ "          FROM Product p"
			+ " WHERE p.productSe = :productSe "
			+ " AND p.useAt = 'Y' "
			+ " ORDER BY p.orderBy  ")
	@Cacheable(cacheNames = "getProductInfo", key = "'Product' + #productSe", unless="#result==null")
	public List<Product> listProduct(@Param("productSe") String productSe);		// 상품정보조회
	
	/**
	 * 사용자 제한 갯수 조회
	 * 
	 * @param tenantId
	 * 
	 * @return
	 */
	
	@Query(value = "SELECT P.* "
			+ "     , PD.USER_COUNT "
			+ "     , PD.PROJECT_COUNT "
			+ "     , PD.TEMPLATE_COUNT "
			+ "FROM TENANT_SETLE_INFO TSI "
			+ "INNER JOIN PRODUCT P "
			+ "ON TSI.PRODUCTCODE = P.PRODUCTCODE "
			+ "INNER JOIN PRODUCT_DETAILS PD "
			+ "ON P.PRODUCTCODE = PD.PRODUCTCODE "
			+ "WHERE TSI.TENANT_ID = :tenantId "
			+ "AND TSI.STATUS    = 'Y' ", nativeQuery = true)
	public Product findProductLimits(@Param("tenantId") String tenantId);
	
}
