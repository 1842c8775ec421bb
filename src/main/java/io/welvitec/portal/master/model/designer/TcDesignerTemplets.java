/*
 * JPA entity for tc_designer_templets rows. Because of the @Where clause, Hibernate loads only
 * rows whose use_yn is 'Y'. JSON output goes through a Jackson filter id, so the serializing
 * ObjectMapper must supply a FilterProvider for that id.
 */
package io.welvitec.portal.master.model.designer;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Where;

import lombok.Data;

@Entity
@Data
@Table(name = "tc_designer_templets")
@Where(clause = "use_yn = 'Y'")
@JsonFilter("tcDesignerTempletsFilter")
public class TcDesignerTemplets implements Serializable {

	private static final long serialVersionUID = -322345975428663579L;

	/**
	 * AUTO lets the JPA provider choose how templet_seq values are generated on insert.
	 */
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Id
	@Column
	private int templet_seq;

	@Column
	private String name;

	@Column
	private String thumbnail; //썸네일

	@Column
	private String designer_xml;

	@Column
	private String tags;

	/**
	 * use_yn is left out of JSON. Rows holding any value other than 'Y' never reach this entity
	 * through queries.
	 */
	@Column
	@JsonIgnore
	private String use_yn;

	/**
	 * reg_dt is stored as plain text and is also left out of JSON.
	 */
	@Column
	@JsonIgnore
	private String reg_dt;


}
