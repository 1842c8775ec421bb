/*
 * Maps invoice management reads and writes onto MyBatis statements under one namespace, passing
 * each value object straight through as the statement parameter via the inherited selectList,
 * selectOne, update, insert and delete helpers. Reads take either an InvoiceMngVO or an InvoiceVO,
 * while every write takes an InvoiceVO.
 */
package io.welvitec.portal.site.inv.dao;

import io.welvitec.portal.cmmn.config.DatabaseConfigForMybatis;
import io.welvitec.portal.site.inv.vo.InvoiceMngVO;
import io.welvitec.portal.site.invoice.vo.InvoiceVO;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("invoiceMngDAO")
public class InvoiceMngDAO extends DatabaseConfigForMybatis {
    
    /** The sql map namespace */
    private static final String SQLMAP_NAMESPACE = "io.welvitec.portal.site.inv.dao.InvoiceMngDAO";
    
    /**
     * Joins namespace and method name, so "selectInvoiceMngList" becomes
     * "io.welvitec.portal.site.inv.dao.InvoiceMngDAO.selectInvoiceMngList"; the mapper namespace
     * must match exactly.
     */
    private String getSqlId(String methodName) {
        StringBuilder sb = new StringBuilder();
        sb.append(SQLMAP_NAMESPACE).append(".").append(methodName);
        return sb.toString();
    }

    public List<Map<String, Object>> selectAccountNoList(InvoiceMngVO dataVO) throws Exception{
        return selectList(getSqlId("selectAccountNoList"), dataVO);
    }
    
    public List<Map<String, Object>> selectInvoiceMngList(InvoiceMngVO dataVO) throws Exception{
        return selectList(getSqlId("selectInvoiceMngList"), dataVO);
    }
    
    public Map<String, Object> selectInvoiceMngOne(InvoiceMngVO dataVO) throws Exception{
        // Reuses the list statement for a single row, first setting searchMode to "MAP" on the
        // caller's own object, so the caller sees that value afterwards too.
        dataVO.setSearchMode("MAP");
        return selectOne(getSqlId("selectInvoiceMngList"), dataVO);
    }
    
    public int selectInvoiceMngCount(InvoiceMngVO dataVO) throws Exception{
        // The cast keeps Integer, then it is unboxed to int, so a null count result throws
        // NullPointerException.
        return (Integer)selectOne(getSqlId("selectInvoiceMngCount"), dataVO);
    }
    
    public List<Map<String, Object>> selectInvoiceDataList(InvoiceVO dataVO) throws Exception{
        return selectList(getSqlId("selectInvoiceDataList"), dataVO);
    }
    
    public List<Map<String, Object>> selectInvoiceAddItems(InvoiceVO dataVO) throws Exception{
        return selectList(getSqlId("selectInvoiceAddItems"), dataVO);
    }
    
    public void saveInvoiceMng(InvoiceVO dataVO) throws Exception {
        update(getSqlId("saveInvoiceMng"), dataVO);
    }
    
    public int updateInvoiceStatus(InvoiceVO dataVO) throws Exception {
        
        // Unlike the other writes, this hands the int from update back to the caller.
        return update(getSqlId("updateInvoiceStatus"), dataVO);
    }
    
    public void updateInvoiceRateCustomCost(InvoiceVO dataVO) throws Exception {
        update(getSqlId("updateInvoiceRateCustomCost"), dataVO);
    }
    
    public void insertInvoiceOperationCost(InvoiceVO dataVO) throws Exception {
        insert(getSqlId("insertInvoiceOperationCost"), dataVO);
    }
    
    public void deleteAddOperCost(InvoiceVO dataVO) throws Exception {
        delete(getSqlId("deleteAddOperCost"), dataVO);
    }
}
