/*
 * Loads the validation rules configured for a designer service type.
 */
package io.welvitec.portal.master.repository.designer;

import io.welvitec.portal.master.model.designer.TcDesignerValidations;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface TcDesignerValidationsRepository extends JpaRepository<TcDesignerValidations, Integer>  {

	/**
	 * Returns every rule whose service_type matches, ordered by validation_seq so callers get a
	 * stable sequence; the list is empty when none match.
	 */
	@Query(" select tdv " 
	     + "         from TcDesignerValidations tdv "
	     + "    WHERE tdv.service_type = :serviceType "
	     + " ORDER BY tdv.validation_seq " )
	List<TcDesignerValidations> findServiceType(@Param("serviceType") String serviceType);
}
