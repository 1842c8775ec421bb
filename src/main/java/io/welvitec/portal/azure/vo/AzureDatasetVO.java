/*
 * Dataset section of the cost request: "Daily" granularity by default, plus an aggregation map and
 * a list of grouping entries, both null until set.
 */
package io.welvitec.portal.azure.vo;

import java.util.List;
import java.util.Map;

public class AzureDatasetVO {
	private String granularity = "Daily";

	/**
	 * Kept as an untyped map, so the caller chooses the aggregation names and their structure.
	 */
	private Map<String, Object> aggregation;
	private List<AzureGroupingVO> grouping;

	public String getGranularity() {
		return granularity;
	}
	
	public Map<String, Object> getAggregation() {
		return aggregation;
	}
    
    public List<AzureGroupingVO> getGrouping() {
		return grouping;
	}

	public void setGranularity(final String granularity) {
		this.granularity = granularity;
	}

	public void setAggregation(final Map<String, Object> aggregation) {
		this.aggregation = aggregation;
	}
	
	public void setGrouping(final List<AzureGroupingVO> grouping) {
		this.grouping = grouping;
	}
    
    
}
