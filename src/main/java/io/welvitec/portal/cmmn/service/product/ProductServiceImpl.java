/*
 * Service bean "productService" that passes productSe unchanged to ProductRepository.listProduct
 * and returns its list. The repository is injected by the bean name "productRepository".
 */
package io.welvitec.portal.cmmn.service.product;

import io.welvitec.portal.master.model.Product;
import io.welvitec.portal.master.repository.ProductRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("productService")
public class ProductServiceImpl implements ProductService {
	
	@Resource(name = "productRepository")
    ProductRepository productRepository;
	
	@Override
	public List<Product> listProduct(String productSe) {
		return productRepository.listProduct(productSe);
	}
}
