/*
 * Holds five text values as a plain mutable bean; the explicit getters and setters only read and
 * assign fields, and Lombok's @Data adds equals, hashCode and toString over them.
 */
package io.welvitec.portal.aws.vo;

import lombok.Data;

@Data
public class AwsApiVO {

	/**
	 * Every field starts as null and no setter checks its input, so an empty or null value reaches
	 * callers unchanged.
	 */
	private String cspId;
	private String regionName;
	private String instanceType;
	private String instanceRdsAt;
	private String engineType;
	
	public String getCspId() {
		return cspId;
	}
	public String getRegionName() {
		return regionName;
	}
	public String getInstanceType() {
		return instanceType;
	}
	public String getInstanceRdsAt() {
		return instanceRdsAt;
	}
	public String getEngineType() {
		return engineType;
	}
	
	

	public void setCspId(String cspId) {
		this.cspId = cspId;
	}
	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}
	public void setInstanceType(String instanceType) {
		this.instanceType = instanceType;
	}
	public void setInstanceRdsAt(String instanceRdsAt) {
		this.instanceRdsAt = instanceRdsAt;
	}
	public void setEngineType(String engineType) {
		this.engineType = engineType;
	}
	
}
