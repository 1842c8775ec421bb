/*
 * Ties an int project id to a region's sequence, string id and name; Lombok generates accessors.
 */
package io.welvitec.portal.site.project.vo;

import lombok.Data;

@Data
public class ProjectRegionVO {
    private int projectRegionSeq;
    private int projectId;
    private int cspId;
    private int regionSeq;
    private String regionId;
    private String regionName;
}
