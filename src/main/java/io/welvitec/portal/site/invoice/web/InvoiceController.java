/*
 * Serves invoice endpoints under /portal/invoice: an admin-only trigger for the invoice scheduler,
 * and two ways of producing an invoice PDF for a project, CSP id and invoice number. The XSL route
 * loads the project and invoice rows through InvoiceService and flattens them in setInvoiceXsl
 * into one header-plus-rows map (totals, tax, optional KRW conversion, company name, logo URL).
 * PdfUtils renders that map to XML, which an XSLT stylesheet feeds into Apache FOP; the PDF is
 * buffered before it is written. The Jasper route loads its lists through InvoiceMngService,
 * computes cost subtotals and VAT itself, opens a logo stream, and hands the merged map to
 * JasperReportsService to write the response. Both routes use the current user's tenant to place
 * the project logo.
 */
package io.welvitec.portal.site.invoice.web;

import io.welvitec.portal.site.cmmn.svc.CommonService;
import io.welvitec.portal.site.cmmn.vo.CommonVO;
import io.welvitec.portal.site.inv.svc.InvoiceMngService;
import io.welvitec.portal.site.invoice.svc.InvoiceService;
import io.welvitec.portal.site.invoice.vo.InvoiceVO;
import io.welvitec.portal.site.model.user.CustomUserDetails;
import io.welvitec.portal.site.reports.svc.JasperReportsService;
import io.welvitec.portal.site.web.project.vo.ProjectVO;
import io.welvitec.portal.util.Constants;
import io.welvitec.portal.util.DateUtils;
import io.welvitec.portal.util.DownloadUtils;
import io.welvitec.portal.util.PdfUtils;
import io.welvitec.portal.util.ThrowExceptionMsg;
import io.welvitec.portal.util.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/portal/invoice")
public class InvoiceController {
	/**
	 * Per-instance logger; debug output in this class is guarded by isDebugEnabled so parameter
	 * dumps and XML strings are only built when debug logging is on.
	 */
	private final Logger LOGGER = LoggerFactory.getLogger(InvoiceController.class);

	@Resource(name = "invoiceService")
	private InvoiceService invoiceService;	

	@Resource(name = "pdfUtils")
	private PdfUtils pdfUtils;

	@Resource(name = "commonService")
	private CommonService commonService;

	@Autowired
	private JasperReportsService jasperReportsService;

	@Autowired
	private InvoiceMngService invoiceMngService;

	/**
	 * Directory prefix for the FOP configuration; "fop.xconf" is appended with no separator, so
	 * the value must end with one.
	 */
	@Value("${pdf.config}")
	private String pdfConfig;

	/**
	 * Directory prefix for stylesheets; "invoice.xsl" is appended directly, so it also needs a
	 * trailing separator.
	 */
	@Value("${pdf.xslform}")
	private String pdfXslform;

	@Value("${spring.profiles}")
	private String profiles;

	/**
	 * The storage URL, bucket and module values are concatenated in this order, then tenant,
	 * project id and logo file name, to build the remote project logo address in both PDF routes.
	 */
	@Value("${simpleStorageService.s3-url}")
	private String s3Url;

	@Value("${simpleStorageService.bucket}")
	private String s3Path;

	@Value("${simpleStorageService.bucketProject}")
	private String s3Module;

	/**
	 * Compared with a fixed company name in exportPdf to choose between fetching the logo over
	 * HTTP and reading it from the local file root.
	 */
	@Value("${master.company.name}")
	private String masterCompanyName;
	
	/**
	 * Root of the local logo tree; exportPdf reads logos from filePath +
	 * "project_ci/<tenant>/<projectId>/<fileName>".
	 */
	@Value("${file.root.path}")
	private String filePath;
	
	@Value("${file.home.path}")
	private String fileHomePath;

	/*
	 * Runs the invoice scheduler; only allowed for system administrators.
	 * */

	@PostMapping(value="/setInvoice", produces="application/json;charset=UTF-8",
			consumes = "application/json;charset=UTF-8")
	public @ResponseBody Map<String,Object> runInvoiceScheduler(@RequestBody Map<String,Object> params, HttpServletRequest request) throws Exception{
		// The check uses the current user's sys_admin_yn flag; only the exact value "Y" runs the
		// scheduler with the request body passed through unchanged.
		CustomUserDetails cud = UserInfo.getUserInfo();
		if("Y".equals(cud.getSys_admin_yn())) {
			return invoiceService.invoiceSchedulerRun(params);
		}
		// Any user without the admin flag gets null instead of an error, so the scheduler is not
		// run.
		return null;				
	}	

	//XSL
	@GetMapping("/downloadPdf/{projectId}/{cspId}/{invoiceno}")
	public void downloadPdf(
			@PathVariable(name="projectId") String projectId
			,@PathVariable(name="cspId") String cspId
			,@PathVariable(name="invoiceno") String invoiceno
			,HttpServletRequest request
			,HttpServletResponse response
			) throws Exception {

		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("projectId={}",projectId);
			LOGGER.debug("cspId    ={}",cspId);
			LOGGER.debug("invoiceId={}",invoiceno);
		}
		
		String fullDomain = Constants.getFullDomain(request);
		
		ProjectVO  paramProjectVO = new ProjectVO();
		// Path variables are parsed with Integer.parseInt before the try block, so a non-numeric
		// projectId or cspId throws NumberFormatException to the caller instead of reaching the
		// download error handler.
		paramProjectVO.setId(Integer.parseInt(projectId));
		paramProjectVO.setCspId(Integer.parseInt(cspId));
		
		ProjectVO projectVO =  invoiceService.selectProjectCspInvoice(paramProjectVO);
		
		// A missing project is also raised outside the try block, so it is not turned into an
		// error download.
		if(projectVO == null) {
			throw new ThrowExceptionMsg("Data not found");
		}
		
		Map<String,Object> projectMap = new HashMap<>();
		
		projectMap.put("project_id", projectVO.getId());
		projectMap.put("csp_id"    , projectVO.getCspId());
		projectMap.put("invoiceno" , invoiceno);
		// The row query is filtered by project, CSP, invoice number and invoice_se "S"; the same
		// map is then extended with display fields and passed on as projectMap.
		projectMap.put("invoice_se", "S");
		
		List<Map<String, String>> listInvoice =  invoiceService.listInvoiceList(projectMap);
		
		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("listInvoice ={}",listInvoice);
		}
	
		projectMap.put("fullDomain", fullDomain);
		projectMap.put("currency", projectVO.getCurrency());
		projectMap.put("companyNm", projectVO.getCompanyNm());
		// fullDomain and fileNm are read back in setInvoiceXsl to build the default and project
		// logo URLs; companyNm feeds the company-name fallback.
		projectMap.put("fileNm", projectVO.getSssPrjFileNm());
		
		Map<String, Object> params = new HashMap<>();
		
		params.put("projectMap", projectMap);
		params.put("listInvoice", listInvoice);

		// The whole PDF is collected in memory first so Content-Length can be set from its size
		// before any bytes reach the client.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			File xconf = new File(pdfConfig+"fop.xconf");
			FopFactory fopFactory = FopFactory.newInstance(xconf);

			File xsltfile = new File(pdfXslform+"invoice.xsl");

			// The Fop instance writes PDF bytes into out, and its default handler is wrapped as a
			// SAXResult so the XSLT output streams straight into FOP as SAX events.
			Fop fop = fopFactory.newFop("application/pdf", out);
			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = factory.newTransformer(new StreamSource(xsltfile));
			Result res = new SAXResult(fop.getDefaultHandler());

			// setInvoiceXsl computes totals, may convert amounts and removes a Tax row from
			// listInvoice; the resulting map is then serialised to XML as the transformer's input.
			Map<String,Object> receiptMap = setInvoiceXsl(params);
			String myXmlString = pdfUtils.setBindingParamToXmlString(receiptMap);
			if(LOGGER.isDebugEnabled()) {
				LOGGER.debug(myXmlString);
			}
			Source src = new StreamSource(new StringReader(myXmlString));
		
			// Running the stylesheet over the XML drives FOP; out holds the finished PDF only
			// after this call returns.
			transformer.transform(src, res);

			// The download is named after the invoice number taken from the URL, e.g. invoice
			// "INV-7" becomes "INV-7.pdf".
			response.setHeader("Content-Disposition", new StringBuilder()
					.append("attachment; filename=\"")
					.append(invoiceno)
					.append(".pdf\";").toString());
			
			response.setContentType("application/pdf");
			response.setContentLength(out.size());
			response.getOutputStream().write(out.toByteArray());
			response.getOutputStream().flush();

		} catch(FOPException e) {
			LOGGER.error("FOPException",e);
			DownloadUtils.exceptionDownload(response);
		} catch(IOException e) {
			LOGGER.error("IOException",e);
			DownloadUtils.exceptionDownload(response);
		} catch(RuntimeException e) {
			LOGGER.error("RuntimeException",e);
			DownloadUtils.exceptionDownload(response);
		} catch(Exception e) {
			LOGGER.error("Exception",e);
			DownloadUtils.exceptionDownload(response);
		} finally {
			out.close();
			response.getOutputStream().close();
		}
	}

	//JASPER USE
	@GetMapping("/exportPdf/{projectId}/{cspId}/{invoiceno}")
	public void exportPdf(
			@PathVariable(name = "projectId") String projectId
			, @PathVariable(name = "cspId") String cspId
			, @PathVariable(name = "invoiceno") String invoiceno
			, HttpServletRequest request
			, HttpServletResponse response
			) throws Exception {

		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("projectId={}",projectId);
			LOGGER.debug("cspId    ={}",cspId);
			LOGGER.debug("invoiceId={}",invoiceno);
		}

		// Collects the display values that are merged into receiptMap at the end for the Jasper
		// report.
		Map<String,Object> header = new HashMap<String,Object>();

		Constants.getFullDomain(request);

		// Three subtotals feed summaryTotalCost: CSP rows, user-defined operation costs and
		// additional operation costs, with VAT added last.
		BigDecimal cspCostSubtotal = new BigDecimal(0); 
		BigDecimal userDefinedCostSubtotal = new BigDecimal(0); 
		BigDecimal additionalCostSubtotal = new BigDecimal(0); 
		BigDecimal vatSubtotal = new BigDecimal(0);
		BigDecimal summaryTotalCost = new BigDecimal(0);

		InvoiceVO invoiceVO = new InvoiceVO();
		invoiceVO.setProject_id(Integer.parseInt(projectId));
		invoiceVO.setCsp_id(Integer.parseInt(cspId));
		invoiceVO.setInvoiceno(invoiceno);
		Map<String, Object> receiptMap = invoiceMngService.selectInvoiceDataList(invoiceVO);
		// Each value of receiptMap is cast to List; the request fails with "Data not found" when
		// every list is empty, and also when the map has no entries at all, since allMatch on an
		// empty stream is true.
		if(receiptMap.values().stream().allMatch(list -> ((List<?>) list).isEmpty())) {
			throw new ThrowExceptionMsg("Data not found");
		}

		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("invoiceDataList={}",receiptMap.get("invoiceDataList"));
			LOGGER.debug("operCostList   ={}",receiptMap.get("operCostList"));
			LOGGER.debug("addOperCostList={}",receiptMap.get("addOperCostList"));
		}


		ProjectVO  paramProjectVO = new ProjectVO();
		paramProjectVO.setId(Integer.parseInt(projectId));
		paramProjectVO.setCspId(Integer.parseInt(cspId));

		ProjectVO projectVO = invoiceService.selectProjectCspInvoice(paramProjectVO);

		if(projectVO == null) {
			throw new ThrowExceptionMsg("Data not found");
		}
		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("invoiceDataList={}"
					,new StringBuilder("id[").append(projectVO.getId()).append("]")
					.append(" Project[").append(projectVO.getProjectNm()).append("]")
					.append(" Company[").append(projectVO.getCompanyNm()).append("]")
					.append(" Addr[").append(projectVO.getProjectAddr()).append("]")
					.append(" FileNm[").append(projectVO.getSssPrjFileNm()).append("]")
					.toString()
					
					);
		}

		// The project name is shown as the account name, with null becoming an empty string.
		String accountname = Objects.toString(projectVO.getProjectNm(),"");//AccountName

		//logo
		LOGGER.debug("logo : imageFilePath start");

		CustomUserDetails cud = UserInfo.getUserInfo();

		InputStream logoStream = null;
		
		String imgPath = "/assets/img/tenant/csp-aws.png";
		// The default CSP logo is opened up front from public assets so it can replace the project
		// logo whenever fetching that fails.
		InputStream cspAwsCiIs = jasperReportsService.findInternalFiles(imgPath, "public", request);

		try {
			// For the configured company name the logo comes over HTTP from storage; a status
			// other than 200 disconnects and uses the default stream.
			if("INNOTREE".equals(masterCompanyName)) {
				
				URL url = new URL(new StringBuilder(String.valueOf(s3Url))
						.append(s3Path)
						.append(s3Module)
						.append(cud.getTenant())
						.append("/")
						.append(projectVO.getId())
						.append("/")
						.append(projectVO.getSssPrjFileNm())
						.toString());
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				if(con.getResponseCode() != HttpURLConnection.HTTP_OK) {
					con.disconnect();
					logoStream = cspAwsCiIs;
				}else {
					logoStream = con.getInputStream();
				}
			}else {
				// Otherwise the logo is read from the local file tree under filePath; a missing
				// file throws and lands in the catch blocks below, which switch to the default
				// logo.
				StringBuilder prjCiPath = new StringBuilder();
				prjCiPath = prjCiPath
							.append(filePath)
							.append("project_ci/")
							.append(cud.getTenant())
							.append("/")
							.append(projectVO.getId())
							.append("/")
							.append(projectVO.getSssPrjFileNm());
				
				logoStream = new FileInputStream(prjCiPath.toString());
			}
		} catch (IOException e) {
			LOGGER.error("IOException",e);
			logoStream = cspAwsCiIs; 
		} catch (Exception e) {
			LOGGER.error("IOException",e);
			logoStream = cspAwsCiIs; 
		}
		// the fallback logo is closed when the project's own logo is used
		if(cspAwsCiIs != null && logoStream != cspAwsCiIs) {
			cspAwsCiIs.close();
		}

		LOGGER.debug("logo : imageFilePath end");

		// The address is trimmed first so an address of only whitespace is treated as unknown.
		String projectAddr = StringUtils.stripToEmpty(projectVO.getProjectAddr());

		if(StringUtils.isNotEmpty(projectAddr)) {
			projectAddr = new StringBuilder("ATTN: ").append(projectAddr).toString();
		}else {
			projectAddr = "ATTN: address is unknown";
		}

		// A blank or null company name is replaced with a fixed placeholder text.
		String companyName =StringUtils.isNotBlank(projectVO.getCompanyNm()) ? projectVO.getCompanyNm() : "No company name";

		List<Map<String, Object>> invoiceDataList = (List<Map<String, Object>>) receiptMap.get("invoiceDataList");

		String invoicedate = "";
		String perioddate  = "";
		String accountno   = "";
		String paymentdate = "";
		String currency    = "";
		String vatAt 	   = "N";//default N

		// Each row overwrites currency, dates, account number and the VAT flag, so the last row
		// supplies those header values while costs add up across all rows.
		for(Map<String,Object> invoiceMap : invoiceDataList) {
			currency = (String) invoiceMap.get("CURRENCY");
			Locale locale = Locale.ENGLISH;

			//PeriodDate
			String startdate  = DateUtils.getFormatDate((String) invoiceMap.get("STARTDATE")     ,"MMMMM dd"      ,locale);
			String enddate    = DateUtils.getFormatDate((String) invoiceMap.get("ENDDATE")       ,"MMMMM dd, yyyy",locale);
			perioddate  = new StringBuilder()
					.append(startdate)
					.append(" - ")
					.append(enddate)
					.toString();
			invoicedate = DateUtils.getFormatDate((String) invoiceMap.get("INVOICEDATE")   ,"MMMMM dd, yyyy",locale);
			accountno   = (String) invoiceMap.get("ACCOUNTNO");
			// Unlike invoicedate, paymentdate keeps the raw INVOICEDATE string without formatting.
			paymentdate = (String) invoiceMap.get("INVOICEDATE") ;

			// Numeric columns are unboxed from Object to double, and a missing column counts as
			// zero; CUSTOM_COST is expected to already be a BigDecimal.
			Double billingCost     = invoiceMap.get("BILLING_COST")     != null ? (double) invoiceMap.get("BILLING_COST")     : 0.0;
			Double invoiceRateCost = invoiceMap.get("INVOICE_RATE_COST")!= null ? (double) invoiceMap.get("INVOICE_RATE_COST"): 0.0;
			Double netsaving       = invoiceMap.get("NETSAVINGS")       != null ? (double) invoiceMap.get("NETSAVINGS")       : 0.0;
			BigDecimal customCost  = invoiceMap.get("CUSTOM_COST")      != null ? (BigDecimal) invoiceMap.get("CUSTOM_COST")  : new BigDecimal(0);

			// One row's CSP cost is billing cost plus invoice-rate cost plus custom cost plus net
			// savings; e.g. 100 + 20 + 5 + (-10) adds 115 to the subtotal.
			cspCostSubtotal = cspCostSubtotal.add((new BigDecimal(billingCost)
					.add(new BigDecimal(invoiceRateCost))
					.add(customCost)
					.add(new BigDecimal(netsaving))));

			vatAt = (String) invoiceMap.get("VAT_AT");
		}

		List<Map<String,Object>> operCostList = (List<Map<String,Object>> )receiptMap.get("operCostList");
		List<Map<String,Object>> addOperCostList = (List<Map<String,Object>> )receiptMap.get("addOperCostList");


		// User-defined and additional operation costs only add their CUSTOM_COST values, with null
		// rows counting as zero.
		for(Map<String,Object> operCostMap : operCostList) {
			BigDecimal customCost = operCostMap.get("CUSTOM_COST") != null ? (BigDecimal) operCostMap.get("CUSTOM_COST") : new BigDecimal(0);
			userDefinedCostSubtotal = userDefinedCostSubtotal.add(customCost);
		}
		for(Map<String,Object> addOperCostMap : addOperCostList) {
			BigDecimal customCost = addOperCostMap.get("CUSTOM_COST") != null ? (BigDecimal) addOperCostMap.get("CUSTOM_COST") : new BigDecimal(0);
			additionalCostSubtotal = additionalCostSubtotal.add(customCost);
		}

		// Before VAT, the total is the three subtotals added together; e.g. 1000 + 200 + 50 =
		// 1250.
		summaryTotalCost = summaryTotalCost.add(cspCostSubtotal.add(userDefinedCostSubtotal.add(additionalCostSubtotal)));

		// VAT is 10% of that total only when the last invoice row's VAT_AT is "Y"; 1250 then gets
		// 125 VAT and a summary total of 1375.
		if("Y".equals(vatAt)) {
			vatSubtotal = summaryTotalCost.multiply(new BigDecimal(0.1));//Vat
		}else {
			vatSubtotal = new BigDecimal(0);
		}

		summaryTotalCost = summaryTotalCost.add(vatSubtotal);
		
		// A blank currency on the last row defaults to KRW.
		if(StringUtils.isBlank(currency)) {
			currency = "KRW";
		}

		String currencyUnit = "";
		// KRW gets its own currency symbol, and every other currency, USD included, is shown with
		// "$".
		if("KRW".equals(currency)) {
			currencyUnit = "\\￦";
		}else if("USD".equals(currency)) {
			currencyUnit = "$";
		}else {
			currencyUnit = "$";
		}

		header.put("accountno"                  , accountno);
		header.put("invoiceno"                  , invoiceno);
		header.put("invoicedate"                , invoicedate);
		header.put("perioddate"                 , perioddate);
		header.put("paymentdate"                , paymentdate);
		header.put("accountname"                , accountname);
		header.put("payeraddress"               , projectAddr);
		header.put("currency"                   , currency);
		header.put("currencyunit"               , currencyUnit);
		// The report receives the opened logo stream itself under "imagepath", not a path.
		header.put("imagepath"                  , logoStream);
		header.put("companyname"                , companyName);
		header.put("cspCostSubtotal"            , cspCostSubtotal);
		header.put("userDefinedCostSubtotal"    , userDefinedCostSubtotal);
		header.put("additionalCostSubtotal"     , additionalCostSubtotal);
		header.put("vatSubtotal"                , vatSubtotal);
		header.put("summaryTotalCost"           , summaryTotalCost);

		// The header values are merged into the map that already holds the three lists, so the
		// report sees rows and header fields together.
		receiptMap.putAll(header);

		jasperReportsService.exportInvoiceForm(receiptMap, request, response);
		
	}

	/*
	 * Make xsl data
	 */
	private Map<String, Object> setInvoiceXsl(Map<String,Object> params) throws RuntimeException {

		// receiptMap is the final XML input; header collects single values that are merged into it
		// next to listInvoice.
		Map<String,Object> receiptMap = new HashMap<>();
		Map<String,Object> header = new HashMap<>();

		List<Map<String, String>> listInvoice = (List<Map<String, String>>) params.get("listInvoice");
		Map<String,Object> projectMap = (Map<String,Object>) params.get("projectMap");
		
		BigDecimal zero 	   	   = new BigDecimal(0);
		BigDecimal totalAmount 	   = new BigDecimal(0);//product total
		BigDecimal totalCharges    = new BigDecimal(0);
		BigDecimal totalTax        = new BigDecimal(0);
		BigDecimal totalCredits    = new BigDecimal(0);
		BigDecimal bigInvoiceRate  = new BigDecimal(0);
		BigDecimal bigCustomCost   = new BigDecimal(0);
		BigDecimal totalOcVatCost  = new BigDecimal(0);
		
		// English month names are used for all date formatting in the header.
		Locale locale = Locale.ENGLISH;
		
		//for TAX except
		Map<String, String> exceptionTaxMap = new HashMap<>();
		
		//excel VAT
		String ocVatAt = "";

		//invoice info
		for(Map<String, String> invoiceMap : listInvoice) {

			//headerMap set
			String accountno      = invoiceMap.get("ACCOUNTNO");
			String strProjectNm   = invoiceMap.get("PROJECT_NM");
			String productnm 	  = invoiceMap.get("PRODUCTNM");
			String invoiceRate    = invoiceMap.get("INVOICE_RATE");
			String customCost     = invoiceMap.get("CUSTOM_COST");
			String beforeTax      = invoiceMap.get("BEFORE_TAX");
			String beforeTaxThen  = invoiceMap.get("BEFORE_TAX_THEN");
			String credits  	  = invoiceMap.get("CREDITS");
			String productcode 	  = invoiceMap.get("PRODUCTCODE");
			//excel VAT
			ocVatAt 	  		  = invoiceMap.get("VAT_AT");
			String tax 	          = invoiceMap.get("TAX");

			// Set header info once, from the first row
			if(header.isEmpty()) {

				String strProjectAddr = StringUtils.stripToEmpty(invoiceMap.get("PROJECT_ADDR"));

				String invoicedate = DateUtils.getFormatDate(invoiceMap.get("INVOICEDATE"),"MMM dd, yyyy",locale);
				String startdate   = DateUtils.getFormatDate(invoiceMap.get("STARTDATE")  ,"MMM dd"      ,locale);
				String enddate     = DateUtils.getFormatDate(invoiceMap.get("ENDDATE")    ,"MMM dd, yyyy",locale);
				String paymentdate = invoiceMap.get("INVOICEDATE");

				// The "ATTN: " prefix is added only when the trimmed address is non-empty;
				// otherwise payeraddress stays an empty string.
				if(!strProjectAddr.isEmpty()) {
					strProjectAddr = new StringBuilder("ATTN: ").append(strProjectAddr).toString();
				}

				header.put("accountno"   ,accountno);
				header.put("invoiceno"   ,invoiceMap.get("INVOICENO"));
				header.put("invoicedate" ,invoicedate);
				header.put("perioddate"  ,new StringBuilder(String.valueOf(startdate)).append("-").append(enddate).toString());//Mar 23-Apr 22
				header.put("paymentdate" ,paymentdate);
				header.put("accountname" ,strProjectNm);
				header.put("payeraddress",strProjectAddr);

			}

			String currency = invoiceMap.get("CURRENCY");

			// Currency is taken from the first row that has a non-empty value and is not replaced
			// by later rows.
			if(!currency.isEmpty() && header.get("currency") == null) {
				header.put("currency",currency);
			}

			//Total cost by item
			bigInvoiceRate = bigInvoiceRate.add(new BigDecimal(invoiceRate));
			bigCustomCost  = bigCustomCost.add(new BigDecimal(customCost));

			// A "Tax" product row is kept out of the charges and removed from the list later
			if("Tax".equals(productnm)) {
				totalTax  = new BigDecimal(beforeTax);
				exceptionTaxMap.putAll(invoiceMap);
			}
			else {
				totalCharges  = totalCharges.add(new BigDecimal(beforeTaxThen));
				totalCredits  = totalCredits.add(new BigDecimal(credits));
			}
			
			// Tax on rows with product code "OC" is summed separately so it can be added to or
			// subtracted from the total tax.
			if("OC".equals(productcode)) {
				//add the OC product VAT
				totalOcVatCost = totalOcVatCost.add(new BigDecimal(tax));
			}

		}//invoice info for loop ---End
		
		
		//OC tax add TAX var
		if("Y".equals(ocVatAt)) {
			totalTax = totalTax.add(totalOcVatCost); 
		}
		
		String currency = (String) header.get("currency");

		// Calculates the tax cost if the total cost by item is greater than 0
		if(bigInvoiceRate.compareTo(zero) == 1 || bigCustomCost.compareTo(zero) == 1) { //-1,0,1
			totalTax = totalCharges.multiply(new BigDecimal(0.1));
			
			if(!"Y".equals(ocVatAt)) {
				totalTax = totalTax.subtract(totalOcVatCost); 
			}
		}

		//Remove exceptionTax
		if(!exceptionTaxMap.isEmpty()) {
			// List.remove compares maps by content, so it drops the first row equal to the copied
			// Tax row; this keeps the Tax row out of the rendered item list.
			listInvoice.remove(exceptionTaxMap);
		}
		
		
		// The amount due is charges plus tax; credits are reported separately and are not
		// subtracted.
		totalAmount = totalCharges.add(totalTax);
		
		// exchange rate send formatted cost information
		if("KRW".equals(currency)) {

			CommonVO commonVO = new CommonVO();

			String paymentdate = (String) header.get("paymentdate");
			commonVO.setSearchCurUnit("USD");
			// The lookup date is the first eight characters of the raw invoice date, so
			// INVOICEDATE must be at least eight characters long here.
			commonVO.setSearchDate(paymentdate.substring(0, 8));

			Map<String,Object> currencyMap = null;
			try {
				currencyMap = commonService.selectCurrencyHist(commonVO);
			} catch (Exception e) {
				LOGGER.error("Exception",e);
			}

			BigDecimal dealBasR = new BigDecimal(0.00); // Basis exchange rate

			if(currencyMap != null) {
				// The stored rate may contain thousands separators, which are stripped before
				// parsing; e.g. "1,300.50" becomes 1300.50.
				dealBasR = new BigDecimal(String.valueOf(currencyMap.get("DEAL_BAS_R")).replaceAll(",",""));
			}

			DecimalFormat formatter = new DecimalFormat("###,###");

			// Rows and totals are converted only when a positive rate was found; otherwise the
			// unconverted amounts are still formatted with this whole-number pattern and shown
			// with the KRW unit.
			if(dealBasR.compareTo(zero) ==1 ) {

				for(Map<String, String> invoiceMap : listInvoice) {

					String beforeTax      = invoiceMap.get("BEFORE_TAX");
					String beforeTaxThen  = invoiceMap.get("BEFORE_TAX_THEN");
					String credits        = invoiceMap.get("CREDITS");
					String totalCost      = invoiceMap.get("TOTAL_COST");

					// Each row's four amount columns are multiplied by the rate and written back
					// as formatted strings, replacing the numeric text in the list passed to the
					// XML.
					BigDecimal totalcost    = new BigDecimal(totalCost).multiply(dealBasR);
					BigDecimal beforetax    = new BigDecimal(beforeTax).multiply(dealBasR);
					BigDecimal credit       = new BigDecimal(credits).multiply(dealBasR);
					BigDecimal beforetaxthen= new BigDecimal(beforeTaxThen).multiply(dealBasR);

					invoiceMap.put("TOTAL_COST"     ,formatter.format(totalcost));
					invoiceMap.put("BEFORE_TAX"     ,formatter.format(beforetax));
					invoiceMap.put("CREDITS"        ,formatter.format(credit));
					invoiceMap.put("BEFORE_TAX_THEN",formatter.format(beforetaxthen));

				}

				totalAmount = totalAmount.multiply(dealBasR);
				totalCharges= totalCharges.multiply(dealBasR);
				// Tax is taken as the rounded amount minus the rounded charges so the printed
				// figures add up; e.g. charges 10.00 and tax 1.00 at rate 1300.5 give 14306 -
				// 13005 = 1301.
				totalTax   = totalAmount.setScale(0, BigDecimal.ROUND_HALF_UP).subtract(totalCharges.setScale(0,BigDecimal.ROUND_HALF_UP));
				totalCredits= totalCredits.multiply(dealBasR);

			}

			header.put("currency_unit", "\\");
			// All four totals share the whole-number pattern, so KRW amounts are printed without
			// decimals.
			setHeaderTotalCost(header, formatter, totalAmount, totalCharges, totalTax, totalCredits);

		}
		else if("USD".equals(currency)) {
			header.put("currency_unit", "$");

			// The USD and default patterns print up to two decimals and drop trailing zeros, e.g.
			// 1234.50 as "1,234.5".
			DecimalFormat formatter = new DecimalFormat("###,###.##");
			setHeaderTotalCost(header, formatter, totalAmount, totalCharges, totalTax, totalCredits);
		}
		else { // set default
			header.put("currency_unit", "$"); //other
			DecimalFormat formatter = new DecimalFormat("###,###.##");
			setHeaderTotalCost(header, formatter, totalAmount, totalCharges, totalTax, totalCredits);
		}

		// Marks the map's root element name for the XML built from it.
		header.put("root", "invoice");

		CustomUserDetails cud = UserInfo.getUserInfo();
		String tenant = cud.getTenant();
		
		String strCompanyName = Objects.toString(projectMap.get("companyNm"),"");

		// For one specific tenant a missing company name gets one fixed placeholder, and every
		// other tenant gets a different one.
		if("kogas".equals(tenant)) {
			if(strCompanyName.isEmpty()) {
				strCompanyName = "Northwind Cloud Co.";
			}
		}else {
			if(strCompanyName.isEmpty()) {
				strCompanyName = "Amazon Web Services, Inc. Invoice";
			}
		}
		
		// The fallback logo is an absolute URL on the request's own domain, so the rendering side
		// can load it by URL.
		String tenantLogoRootPath = projectMap.get("fullDomain") + "/assets/img/tenant/";		
		String imageFilePath = new StringBuilder()
								.append(s3Url)
								.append(s3Path)
								.append(s3Module)
								.append(tenant)
								.append("/")
								.append(projectMap.get("project_id"))
								.append("/")
								.append(projectMap.get("fileNm"))
								.toString();

		String defaultImageFilePath = new StringBuilder().append(tenantLogoRootPath).append("csp-aws.png").toString();
		try{ 
			URL url = new URL(imageFilePath);
			// The remote project logo is probed with an HTTP request; a status other than 200, or
			// any exception, switches to the default logo URL.
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			if(con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				imageFilePath = defaultImageFilePath;
			}
			con.disconnect();
		 }catch(IOException ioe){
			 LOGGER.error("IOException",ioe);
			 imageFilePath = defaultImageFilePath; 
		 }catch (Exception e) {
				LOGGER.error("IOException",e);
				imageFilePath = defaultImageFilePath; 
			}

		// The header carries the logo as a URL string for the stylesheet, unlike exportPdf, which
		// passes a stream.
		header.put("imagePath", imageFilePath);

		header.put("company_name", strCompanyName);


		receiptMap.putAll(header);
		// listInvoice here is the same list that came in, now without the Tax row and, for KRW,
		// with converted and formatted amounts.
		receiptMap.put("listInvoice"  , listInvoice);

		return receiptMap;
	}

	/**
	 * Writes the four totals into the header as formatted text under fixed keys; the caller
	 * chooses the pattern, which decides decimals and grouping.
	 */
	private void setHeaderTotalCost(Map<String, Object> header, DecimalFormat formatter, BigDecimal totalAmount,
			BigDecimal totalCharges, BigDecimal totalTax, BigDecimal totalCredits) {
		header.put("totalAmount", formatter.format(totalAmount)); //total amount
		header.put("totalCharges", formatter.format(totalCharges)); //Charge item amount
		header.put("totalTax",formatter.format(totalTax));
		header.put("totalCredits",formatter.format(totalCredits));
	}

}
