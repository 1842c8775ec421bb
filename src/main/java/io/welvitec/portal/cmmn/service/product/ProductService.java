/*
 * Lists products matching a given productSe value.
 */
package io.welvitec.portal.cmmn.service.product;

import io.welvitec.portal.master.model.Product;

import java.util.List;

public interface ProductService {
	
	public List<Product> listProduct(String productSe);

}
