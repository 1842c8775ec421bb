package io.welvitec.portal.azure.vo;

import lombok.Data;

/**
 * Custom time period of a cost request, {"from":"yyyy-MM-dd","to":"yyyy-MM-dd"}.
 */
@Data
public class AzureTimePeriodVO {
	private String from;
	private String to;
}
