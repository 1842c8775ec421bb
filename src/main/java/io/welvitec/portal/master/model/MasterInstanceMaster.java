/*
 * JPA entity for the instance_master table, one row per instance offering keyed by a generated
 * sequence, with region, engine, type, zone, CPU, memory, storage, bandwidth, prices, discount and
 * a flag column. Lombok @Data supplies the accessors, equals, hashCode and toString. Prices,
 * discount, storage and bandwidth are strings, so any arithmetic on them needs parsing first.
 */
package io.welvitec.portal.master.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Entity
@Table(name = "instance_master")
@Data
public class MasterInstanceMaster implements Serializable {
	
	/** SerialVersionUID */
	private static final long serialVersionUID = 481148754442593543L;
	
	/** 고유번호 */
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Id
	@Column(name = "instance_master_seq")
	private int instanceMasterSeq;
	
	/** 리전 고유번호 */
	@Column(name = "region_seq")
	private int regionSeq;
	
	/** db엔진  */
	@Column(name = "engine_type_id")
	private String engineTypeId;
	
	/** 인스턴스 타입  */
	@Column(name = "instance_type")
	private String instanceType;
	
	/** 가용영역 */
	@Column(name = "available_zone")
	private String availableZone;
	
	/** 인스턴스 vcpu */
	@Column(name = "vcpu")
	private int vcpu;
	
	/** 인스턴스 메모리 */
	@Column(name = "memory")
	private int memory;
	
	/** 스토리지 */
	@Column(name = "storage")
	private String storage;
	
	/** 스토리지 타입 */
	@Column(name = "storage_type")
	private String storageType;
	
	/** 네트워크 대역폭  */
	@Column(name = "ntwrk_band")
	private String ntwrkBand;
	
	/** ebs 대역폭  */
	@Column(name = "ebs_band")
	private String ebsBand;
	
	/** 리눅스 가격 */
	@Column(name = "linux_price")
	private String linuxPrice;
	
	/** 윈도우 가격 */
	@Column(name = "window_price")
	private String windowPrice;
	
	/** 할인비율 */
	@Column(name = "discount")
	private String discount;
	
	/** amazon rds 사용유무 */
	@Column(name = "instance_rds_at")
	private String instanceRdsAt;

}
