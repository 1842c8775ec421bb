/*
 * Spring MVC controller under /portal/inv for settlement pages and JSON endpoints, each handing
 * its work to InvoiceMngService. The page handlers bind request data into a VO, take named lists
 * from the map the service returns, copy them into the Model and return a template name. The list
 * handler also builds pagination around the query: it starts the paging info from the VO first and
 * sets the total count after the query. The two JSON endpoints return the service's result map as
 * the response body.
 */
package io.welvitec.portal.site.inv.web;

import io.welvitec.portal.site.inv.svc.InvoiceMngService;
import io.welvitec.portal.site.inv.vo.InvoiceMngVO;
import io.welvitec.portal.site.invoice.vo.InvoiceVO;
import io.welvitec.portal.site.web.cmmn.PageHelper;
import io.welvitec.portal.site.web.cmmn.PaginationInfo;
import io.welvitec.portal.util.ClientMessageUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/portal/inv")
public class InvoiceMngController {
	/**
	 * An instance logger, used only when saveInvoiceMng gets empty parameters.
	 */
	private final Logger LOGGER = LoggerFactory.getLogger(InvoiceMngController.class);

	@Autowired
	private InvoiceMngService invoiceMngService;

	/**
	 * 정산관리 리스트
	 * @param InvoiceMngVO
	 * @param Model
	 * @return String
	 * @exception Exception
	 */
	@RequestMapping(value = "/selectInvoiceMngList")
	public String selectInvoiceMngList(@ModelAttribute("dataVO") InvoiceMngVO dataVO, Model model) throws Exception {

		// The paging info is built from dataVO before the query runs, and its total is set only
		// once the count comes back.
		PaginationInfo paginationInfo = PageHelper.initPageParameter(dataVO);

		// 결과 데이터
		Map<String, Object> data = this.invoiceMngService.selectInvoiceMngList(dataVO);

		// 전체건수
		int totCnt = (Integer) data.get("totCnt");

		// The count read above must be an Integer in the service map. A missing key makes the
		// unboxing throw a NullPointerException, and any other type throws a ClassCastException.
		model.addAttribute("totCnt", totCnt);

		// 데이터
		model.addAttribute("invoiceList", data.get("invoiceList"));
		// Both lists go to the view unchanged from the service map.
		model.addAttribute("accountList", data.get("accountList"));

		// 페이지
		paginationInfo.setTotalRecordCount(totCnt);
		// The returned object replaces the local one, so the view gets the result of the
		// calculation.
		paginationInfo = PageHelper.calculatePageSize(paginationInfo);

		model.addAttribute("paginationInfo", paginationInfo);

		return "welvitec/inv/selectInvoiceMngList";
	}

	/**
	 * 정산관리 등록/수정 화면을 조회한다.
	 * @param InvoiceVO
	 * @param Model
	 * @return String
	 * @exception Exception
	 */
	@RequestMapping(value = "/regUptInvoiceMng")
	public String regUptInvoiceMng(@ModelAttribute("dataVO") InvoiceVO dataVO, Model model) throws Exception {

		// This and viewInvoiceInfo make the same service call and expose the same three lists.
		Map<String, Object> map = this.invoiceMngService.selectInvoiceDataList(dataVO);

		model.addAttribute("invoiceDataList", map.get("invoiceDataList"));
		model.addAttribute("operCostList", map.get("operCostList"));
		model.addAttribute("addOperCostList", map.get("addOperCostList"));

		// Unlike viewInvoiceInfo, this adds no mode attribute.
		return "welvitec/inv/regUptInvoiceMng";
	}

	/**
	 * saveInvoiceMng
	 * @param Map
	 * @return Map
	 * @exception Exception
	 */
	@PostMapping(value = "/saveInvoiceMng", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
	@ResponseBody
	public Map<String, Object> saveInvoiceMng(@RequestBody Map<String, Object> params) throws Exception {

		Map<String, Object> resultMap = new HashMap<>();

		// isEmpty is true for both null and an empty map. An empty JSON object {} reaches this
		// branch. A missing body is rejected by Spring first, because @RequestBody is required by
		// default.
		if (CollectionUtils.isEmpty(params)) {
			LOGGER.error("Parameter Empty!!");
			resultMap = new HashMap<String, Object>();
			// The error message is returned with code "1000" and the service is never called.
			resultMap.putAll(ClientMessageUtils.makeClientErrorMessage("1000", "PARAMETER ERROR"));

			return resultMap;
		}

		// A non-empty map goes to the service with no checks here.
		resultMap = this.invoiceMngService.saveInvoiceMng(params);

		return resultMap;
	}

	/**
	 * updateInvoiceStatus
	 * @param InvoiceVO
	 * @return Map
	 * @exception Exception
	 */
	@PostMapping(value = "/updateInvoiceStatus", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
	@ResponseBody
	public Map<String, Object> updateInvoiceStatus(@RequestBody InvoiceVO dataVO) throws Exception {

		// The body binds to InvoiceVO without @Valid, so no bean validation runs for this
		// endpoint.
		return this.invoiceMngService.updateInvoiceStatus(dataVO);
	}

	/**
	 * 정산정보 조회 화면을 조회한다.
	 * @param InvoiceVO
	 * @param HttpServletRequest
	 * @param HttpServletResponse
	 * @param Model
	 * @return String
	 * @exception Exception
	 */
	@RequestMapping(value = "/viewInvoiceInfo")
	public String viewInvoiceInfo(@Valid @ModelAttribute("dataVO") InvoiceVO dataVO, HttpServletRequest request, HttpServletResponse response, Model model) throws Exception {

		// With @Valid and no BindingResult parameter, a failed constraint makes Spring throw
		// before this line runs.
		Map<String, Object> map = this.invoiceMngService.selectInvoiceDataList(dataVO);

		model.addAttribute("invoiceDataList", map.get("invoiceDataList"));
		model.addAttribute("operCostList", map.get("operCostList"));
		model.addAttribute("addOperCostList", map.get("addOperCostList"));

		// Only this handler sets mode, and it uses a different template from regUptInvoiceMng.
		model.addAttribute("mode", "view");

		return "welvitec/inv/invoice_modify_info";
	}
}
