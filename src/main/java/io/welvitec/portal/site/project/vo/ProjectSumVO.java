/*
 * Carries one project's amount, budget and estimate totals with a count; Lombok generates
 * accessors.
 */
package io.welvitec.portal.site.project.vo;

import lombok.Data;

@Data
public class ProjectSumVO {
    private String projectId;	
    private String projectNm;  
    private double sumAmount;
    private double budgetAmount;
    private double estimateAmount;
    private int count;
}
