/*
 * Pairs a costMonth string with a double summed amount and an int count.
 */
package io.welvitec.portal.site.project.vo;

import lombok.Data;

@Data
public class MonthSumVO {
    private String costMonth;
    private double sumAmount;
    private int count;
}
