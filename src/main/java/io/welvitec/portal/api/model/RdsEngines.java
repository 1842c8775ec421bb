/*
 * Maps rds_engines rows onto entities. The @Where clause hides any row whose use_yn is not 'Y'.
 * Each engine loads its InstanceMaster rows at once through the shared engine_type_id column.
 */
package io.welvitec.portal.api.model;

import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Where;

import lombok.Data;

@Entity
@Data
@Table(name = "rds_engines")
@Where(clause="use_yn = 'Y'")
public class RdsEngines {
	
    /**
     * This string key is not generated, so it must be set before the entity is persisted.
     */
    @Id
    @Column(name = "engine_type_id")
    private String engineTypeId;
    
    /** 이름 */
    @Column(name = "name")
    private String name;
    
    /** 사용여부 */
    @Column(name = "use_yn")
    private String useYn;
    
	/**
	 * EAGER fetching loads every matching instance row whenever an engine is loaded.
	 */
	@OneToMany(fetch =  FetchType.EAGER)
    @JoinColumn (name = "engine_type_id" , referencedColumnName = "engine_type_id")
    private Set<InstanceMaster> instances;
    
}
