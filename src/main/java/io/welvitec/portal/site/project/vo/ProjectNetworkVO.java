/*
 * Holds one project's inbound and outbound network totals, overall and today; Lombok generates
 * accessors.
 */
package io.welvitec.portal.site.project.vo;

import lombok.Data;

@Data
public class ProjectNetworkVO {
    private String projectId;
    private String projectNm;
    private double sumNtwrkVeIn;
    private double sumNtwrkVeOut;
    private double sumNtwrkVeInToday;
    private double sumNtwrkVeOutToday;
}
