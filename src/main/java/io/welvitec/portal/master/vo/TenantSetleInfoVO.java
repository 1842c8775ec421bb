/*
 * Carries a tenant's product, cycle, status, cancellation, date, audit and buyer values as plain
 * Strings, with no validation or conversion, so callers receive amounts and dates unparsed.
 */
package io.welvitec.portal.master.vo;

import lombok.Data;

/**
 * Lombok builds accessors from the snake_case names as written, such as getTenant_id, and equals,
 * hashCode and toString over every field.
 */
@Data
public class TenantSetleInfoVO {
    
    private String tenant_id;

    private String cycle;

    private String next_cycle;

    private String productcode;

    private String product_nm;

    private String amount;

    private String status;

    private String cancel_at;

    private String canc_cd;
    
    private String cancel_desc;

    private String start_date;

    private String end_date;

    private String create_de;

    private String create_id;

    private String update_de;

    private String update_id;

    private String buyer_organ;

    private String buyer_email;

    private String buyer_name;

    private String buyer_phnnum;

    private String buyer_addr;

    private String buyer_postcode;

    private String buyer_nation;

}
