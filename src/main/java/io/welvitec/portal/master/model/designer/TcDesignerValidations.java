/*
 * JPA entity for tc_designer_validations, keyed by validation_seq, with the service type each
 * check belongs to.
 */
package io.welvitec.portal.master.model.designer;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 서비스 타입별 designer 검증 항목. 조회 순서는 validation_seq.
 */
@Entity
@Data
@Table(name = "tc_designer_validations")
public class TcDesignerValidations implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column
	private Integer validation_seq;

	@Column
	private String service_type;

}
