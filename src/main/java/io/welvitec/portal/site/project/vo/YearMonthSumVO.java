/*
 * Carries amount, budget and estimate totals and a count per string year, month and srvcNm.
 */
package io.welvitec.portal.site.project.vo;

import lombok.Data;

@Data
public class YearMonthSumVO {
    private String costYear;	
    private String costMonth;
    private double sumAmount;
    private double budgetAmount;
    private double estimateAmount;
    private int count;
    private String srvcNm;
}
