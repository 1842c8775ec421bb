/*
 * Request body for a Cost Management query, defaulting to the "Usage" type and a "Custom"
 * timeframe; timePeriod and dataset stay null until set.
 */
package io.welvitec.portal.azure.vo;

public class AzureCostVO {
	private String type = "Usage";
	/**
	 * "Custom" takes its range from timePeriod rather than from a preset timeframe name.
	 */
	private String timeframe = "Custom";
	private AzureTimePeriodVO timePeriod;
	private AzureDatasetVO dataset;

	public String getType() {
		return type;
	}
	public String getTimeframe() {
		return timeframe;
	}
	public AzureTimePeriodVO getTimePeriod() {
		return timePeriod;
	}
	public AzureDatasetVO getDataset() {
		return dataset;
	}

	public void setType(final String type) {
		this.type = type;
	}
	public void setTimeframe(final String timeframe) {
		this.timeframe = timeframe;
	}
	public void setTimePeriod(final AzureTimePeriodVO timePeriod) {
		this.timePeriod = timePeriod;
	}
	public void setDataset(final AzureDatasetVO dataset) {
		this.dataset = dataset;
	}
}
