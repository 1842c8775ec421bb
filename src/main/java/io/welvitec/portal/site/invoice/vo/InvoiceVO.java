/*
 * Holds the fields of one invoice record as a plain data carrier, with the ids as ints and the
 * quantities, costs, rates and dates as strings that nothing here parses or checks.
 */
package io.welvitec.portal.site.invoice.vo;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString from these fields, and the
 * accessor names keep the underscores, as in getInvoice_seq.
 */
@Data
public class InvoiceVO {
    private int invoice_seq;
    private int project_id;
    private int csp_id;
    private String invoiceno;
    /**
     * Starts as "S" on each new instance until a setter replaces it.
     */
    private String invoice_se = "S";
    private String accountno;
    private String invoicedate;
    private String startdate;
    private String enddate;
    private String productcode;
    private String productnm;
    private String usagetype;
    private String usagequantity;
    private String usagequantity_unit;
    private String total_blended_cost;
    private String total_cost;
    private String before_tax;
    private String credits;
    private String tax;
    private String payment_de;
    private String complete_de;
    private String payment_at;
    private String custom_qy;
    private String custom_untpc;
    private String custom_cost;
    private String custom_cnt;
    private String operation_cnt;
    private String invoice_rate;
    private String create_de;
    private String create_id;
    private String update_de;
    private String update_id;
    private String vat_at;
    private String currency;
    private String exchange_rate;
    private String cust_code;
    private String cust_nm;
    private String service_id;
    private String service_nm;

}
