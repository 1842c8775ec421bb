/*
 * Holds one invoice item row with every value kept as a String. Lombok @Data generates the
 * getters, setters, equals, hashCode and toString.
 */
package io.welvitec.portal.site.project.vo;

import lombok.Data;

@Data
public class InvoiceAddItemsVO {

    private String item_seq;

    private String project_id;
    private String csp_id;
    private String item_nm;
    private String item_qy;
    private String item_untpc;
    private String item_cost;
    private String create_de;
    private String create_id;
    private String update_de;
    private String update_id;

}
