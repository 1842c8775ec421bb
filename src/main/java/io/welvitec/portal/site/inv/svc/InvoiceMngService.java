/*
 * Declares the invoice management operations; the list and data lookups return one map rather than
 * a list, and the save takes a generic map as input.
 */
package io.welvitec.portal.site.inv.svc;

import io.welvitec.portal.site.inv.vo.InvoiceMngVO;
import io.welvitec.portal.site.invoice.vo.InvoiceVO;

import java.util.Map;

public interface InvoiceMngService {

    public Map<String, Object> selectInvoiceMngList(InvoiceMngVO dataVO) throws Exception;
    
    public Map<String, Object> selectInvoiceDataList(InvoiceVO dataVO) throws Exception;
    
    public Map<String, Object> saveInvoiceMng(Map<String, Object> map) throws Exception;
    
    public Map<String, Object> updateInvoiceStatus(InvoiceVO dataVO ) throws Exception;
}
