/*
 * Maps one row of the instance_master table onto a bean, tying each field to a column by name. The
 * key is generated by the persistence provider, and the region number and engine type id columns
 * link a row to other tables. RdsEngines uses engine_type_id to gather its instances. Prices and
 * the discount are held as strings, so any arithmetic on them needs parsing first.
 */
package io.welvitec.portal.api.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field listed here.
 */
@Data
@Entity
@Table(name = "instance_master")
public class InstanceMaster implements Serializable {
	/**
	 * Keep this fixed while serialized copies exist, since a changed value makes them fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 481148754442593543L;
	
	/**
	 * With AUTO the provider picks the key strategy, so the key stays 0 until the entity is
	 * persisted.
	 */
	@GeneratedValue(strategy = GenerationType.AUTO)
    @Id
    @Column(name = "instance_master_seq")
    private int instanceMasterSeq;
	
	/** 지역번호*/
	@Column(name = "region_seq")
	private int regionSeq;
	
	/** DB타입 */
	@Column(name = "engine_type_id")
	private String engineTypeId;
	
	/** 인스턴스타입 */
	@Column(name = "instance_type")
	private String instanceType;
	
	/** 사용가능 존 */
	@Column(name = "available_zone")
	private String availableZone;
	
	/** vcpu */
	@Column(name = "vcpu")
	private int vcpu;
	
	/** 메모리 */
	@Column(name = "memory")
	private int memory;
	
	/** 스토리지 */
	@Column(name = "storage")
	private String storage;
	
	/** 스토리지 타입 */
	@Column(name = "storage_type")
	private String storageType;
	
	/** 네트워크 대역폭 */
	@Column(name = "ntwrk_band")
	private String ntwrkBand;
	
	/** ebs 대역폭 */
	@Column(name = "ebs_band")
	private String ebsBand;
	
	/** linux 가격 */
	@Column(name = "linux_price")
	private String linuxPrice;
	
	/** windows 가격 */
	@Column(name = "window_price")
	private String windowPrice;
	
	/** 할인율 */
	@Column(name = "discount")
	private String discount;
	
	/** 인스턴스 타입의 RDS 관리 가능 여부 */
	@Column(name = "instance_rds_at")
	private String instanceRdsAt;
}
