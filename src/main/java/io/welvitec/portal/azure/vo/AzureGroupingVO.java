package io.welvitec.portal.azure.vo;

import lombok.Data;

/**
 * Grouping of a cost request, e.g. {"type":"Dimension","name":"ServiceName"}.
 */
@Data
public class AzureGroupingVO {
	private String type;
	private String name;
}
