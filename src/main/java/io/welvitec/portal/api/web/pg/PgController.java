/*
 * Handles payment-gateway requests under /api/pg. These store a tenant's settlement cycle, product
 * and amount; save the tenant's card after the client reports a PG result; and record subscription
 * cancellations, changes and new subscriptions. Most handlers first validate input in a private
 * helper, answer code "1000" on failure, then delegate to PgService or PaymentService and return
 * that service's map. The card-saving handlers take the tenant id from the logged-in user via
 * UserInfo, never from the body. paymentsComplete saves the card, then looks up the tenant's
 * settlement row with status "I" and subscribes it, so it depends on that row being found.
 */
package io.welvitec.portal.api.web.pg;

import io.welvitec.portal.api.service.pg.PgService;
import io.welvitec.portal.api.web.InterfaceController;
import io.welvitec.portal.master.model.payment.CardBinMastr;
import io.welvitec.portal.master.model.payment.TenantCreditcard;
import io.welvitec.portal.master.model.payment.TenantSetleInfo;
import io.welvitec.portal.master.service.payment.PaymentService;
import io.welvitec.portal.master.vo.TenantSetleInfoVO;
import io.welvitec.portal.site.model.user.CustomUserDetails;
import io.welvitec.portal.site.service.currency.CurrencyService;
import io.welvitec.portal.util.ClientMessageUtils;
import io.welvitec.portal.util.NumberUtils;
import io.welvitec.portal.util.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/pg")
public class PgController extends InterfaceController {

    private static final Logger LOGGER = LoggerFactory.getLogger(PgController.class);

    @Autowired
    PgService pgService;

    /**
     * Used only by isSetBillingKey for its digit checks on card fields.
     */
    @Resource(name="numberUtils")
    NumberUtils numberUtils;

    @Resource(name="currencyService")
    CurrencyService currencyService;
    
    /**
     * Supplies the settlement lookup and the subscription steps used by paymentsComplete and
     * subscription.
     */
    @Resource(name = "paymentService")
	private PaymentService paymentService;

    /** vat */
    public static double vatRate = 0.1;

    /**
     * TenantSetleInfo is validation check
     *
     *
     * @param tenantSetleInfo
     * @return boolean
     */
    private boolean isTenantSetleInfoValidation(TenantSetleInfo tenantSetleInfo) {
        if (tenantSetleInfo == null) {
            LOGGER.error("tenantSetleInfo is null");
            return false;
        }
        // All three values are strings. amount is only tested for being non-blank and is never
        // parsed here, so "abc" passes.
        String cycle = tenantSetleInfo.getCycle();
        String productcode = tenantSetleInfo.getProductcode();
        String amount = tenantSetleInfo.getAmount();
        if (StringUtils.isBlank(cycle)) {
            LOGGER.error("cycle is blank");
            return false;
        }
        // The comparison is exact and case-sensitive: "M" and "Y" pass, while "m", "Y " or "W" are
        // rejected.
        if(!"M".equals(cycle) && !"Y".equals(cycle)){
            LOGGER.error("cycle is not valid!");
            return false;
        }
        if (StringUtils.isBlank(productcode)) {
            LOGGER.error("productcode is blank");
            return false;
        }
        if (StringUtils.isBlank(amount)) {
            LOGGER.error("amount is blank");
            return false;
        }
        return true;
    }

    /**
     * cycle, productcode, amount
     * tenant_id is not needed.
     *
     * @param tenantSetleInfo
     * @param request
     * @return
     * @throws Exception
     * @see: PgService.saveTenantSetleInfo
     */
    @PostMapping(value = "/saveTenantSetleInfo"
        , produces = {"application/json;charset=UTF-8"}
        , consumes = {"application/json;charset=UTF-8"})
    @ResponseBody
    public Map<String, Object> saveTenantSetleInfo(@RequestBody TenantSetleInfo tenantSetleInfo, HttpServletRequest request) throws Exception {
        // A null body or any failing field answers code "1000" without calling the service.
        if (!isTenantSetleInfoValidation(tenantSetleInfo)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.putAll(ClientMessageUtils.makeClientErrorMessage("1000", "parameter error"));
            return map;
        }
        Map<String, Object> map = pgService.saveTenantSetleInfo(tenantSetleInfo);
        return map;
    }

    /**
     * Setting the settlement key
     *
     * require params: HBRD_SE, card_number, expiry, birth(ex 601225), pwd_2digit(ex. 34)
     *
     * @param params
     * @param request
     * @return
     * @throws Exception
     */
    @Deprecated
    @PostMapping(value = "/iamport/subscribe/customers" // send to iamport.subscribe
        , produces = {"application/json;charset=UTF-8"}
        , consumes = {"application/json;charset=UTF-8"})
    @ResponseBody
    public Map<String, Object> setBillingKey(@RequestBody Map<String, Object> params, HttpServletRequest request) throws Exception {
        Map<String, Object> result = new HashMap<String, Object>();
        if (!isSetBillingKey(params)) {
            result.putAll(ClientMessageUtils.makeClientErrorMessage("1000", "parameter error"));
            return result;
        }
        // A null token ends the request before any card data is sent to the PG.
        String accessToken = getIamportAccessToken();
        if (accessToken == null) {
            result.putAll(ClientMessageUtils.makeClientErrorMessage("1000", "accessToken error"));
            return result;
        }
        // The logged-in user's tenant id serves as the customer uid in the request path.
        CustomUserDetails cud = UserInfo.getUserInfo();
        String customerUid = cud.getTenant();
        // The validated params map is sent as the request body exactly as received.
        Map<String, Object> map = super.callRestApi("/subscribe/customers/" + customerUid, params, 2, setHeaders(accessToken));
        if (!CollectionUtils.isEmpty(map)) {
            // When the reply carries a non-empty "status" map, card saving is skipped and that
            // reply is returned as it is. Otherwise the numeric "code" must be 0.
            if (CollectionUtils.isEmpty((Map) map.get("status"))) {
                int code = (Integer) map.get("code");
                if (code != 0) {
                    return ClientMessageUtils.makeClientErrorMessage("4000", "PG interface failed");
                }
                // card_code comes from the PG response. The other card fields come from params,
                // which isSetBillingKey has already confirmed are present, so their toString calls
                // have non-null values.
                Map<String, Object> response = (Map) map.get("response");
                //Save tenant credit card
                TenantCreditcard tenantCreditcard = new TenantCreditcard();
                tenantCreditcard.setTenantId(customerUid);
                tenantCreditcard.setCardcode(response.get("card_code").toString());
                tenantCreditcard.setHbrdSe(params.get("HBRD_SE").toString());
                tenantCreditcard.setCardno(params.get("card_number").toString());
                tenantCreditcard.setExpiredt(params.get("expiry").toString());
                tenantCreditcard.setCardauth(params.get("birth").toString());
                tenantCreditcard.setCardpassword(params.get("pwd_2digit").toString());
                // map is replaced by the save result, so on this path the client sees the outcome
                // of the save, not the PG reply.
                map = pgService.saveTenantCreditcard(tenantCreditcard);
            }
        }
        return map;
    }

    private boolean isSetBillingKey(Map<String, Object> params) {

        //HBRD_SE: HOME, ABROAD
        //card_number: 19 chars, digits with '-'
        //expiry: 7 chars, digits with '-'
        //birth: 6 or 10 digits
        //pwd_2digit : 2 digits

        if (CollectionUtils.isEmpty(params)) {
            LOGGER.error("!!Parameter Empty!!");
            return false;
        }
        try {
            // Reading each field with a "" default sends a missing key into its Empty branch
            // instead of throwing.
            String hbrdSe = Objects.toString(params.get("HBRD_SE"), "");
            String cardNumber = Objects.toString(params.get("card_number"), "");
            String expiry = Objects.toString(params.get("expiry"), "");
            String birth = Objects.toString(params.get("birth"), "");
            String pwd2digit = Objects.toString(params.get("pwd_2digit"), "");
            if (hbrdSe.isEmpty()) {
                LOGGER.error("!!HBRD_SE Empty!!");
                return false;
            }
            if (!"HOME".equals(hbrdSe) && !"ABROAD".equals(hbrdSe)) {
                LOGGER.error("!!HBRD_SE not valid!!");
                return false;
            }
            if (cardNumber.isEmpty()) {
                LOGGER.error("!!card_number Empty!!");
                return false;
            }
            // Nineteen characters fit sixteen digits plus three hyphens, e.g.
            // "1234-5678-9012-3456".
            if (cardNumber.length() != 19) {
                LOGGER.error("!!card_number length not equals 19!!");
                return false;
            }
            // Once the hyphens are stripped, the remaining sixteen digits must pass isLong.
            // Sixteen digits fit in a long but not in an int.
            if (!numberUtils.isLong(cardNumber.replace("-", ""))) {
                LOGGER.error("!!card_number is not number!!");
                return false;
            }
            if (expiry.isEmpty()) {
                LOGGER.error("!!expiry Empty!!");
                return false;
            }
            // Seven characters with one hyphen leave six digits, and those are checked with
            // isInteger.
            if (expiry.length() != 7) {
                LOGGER.error("!!expiry length not equals 7!!");
                return false;
            }
            if (!numberUtils.isInteger(expiry.replace("-", ""))) {
                LOGGER.error("!!expiry is not number!!");
                return false;
            }
            if (birth.isEmpty()) {
                LOGGER.error("!!birth Empty!!");
                return false;
            }
            // birth is checked with isLong because a ten-digit value such as 9999999999 exceeds
            // the int maximum of 2147483647.
            if (birth.length() != 6 && birth.length() != 10) {
                LOGGER.error("!!birth length not equals 6 and 10!!");
                return false;
            }
            if (!numberUtils.isLong(birth)) {
                LOGGER.error("!!birth is not number!!");
                return false;
            }
            if (pwd2digit.isEmpty()) {
                LOGGER.error("!!pwd_2digit Empty!!");
                return false;
            }
            // The value must be exactly two characters long, and isInteger checks those
            // characters.
            if (pwd2digit.length() != 2) {
                LOGGER.error("!!pwd_2digit length not equals 2!!");
                return false;
            }
            if (!numberUtils.isInteger(pwd2digit)) {
                LOGGER.error("!!pwd_2digit is not number!!");
                return false;
            }
            return true;
        } catch (ClassCastException cce) {
            LOGGER.error("ClassCastException", cce);
            return false;
        } catch (Exception e) {
            LOGGER.error("Exception", e);
            return false;
        }
    }

    /**
     * @param request
     * @return isTenantSetleInfo:[value from PgService | error]
     * @throws Exception
     * @see: PgService.isTenantSetleInfo
     */
    @GetMapping(value = "/selectTenantSetleInfo")
    @ResponseBody
    public Map<String, Object> selectTenantSetleInfo(HttpServletRequest request) throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        // The service signals failure with the literal string "error", which maps to the database
        // error message. Any other value, including null, is returned under isTenantSetleInfo
        // inside a success envelope.
        String isTenantSetleInfo = pgService.isTenantSetleInfo();
        if("error".equals(isTenantSetleInfo)){
            map.putAll(ClientMessageUtils.makeDatabaseErrorMessage());
        } else {
            map.put("isTenantSetleInfo", isTenantSetleInfo);
            map.putAll(ClientMessageUtils.makeClientMessage(ClientMessageUtils.TYPE.MAP, true, null));
        }
        return map;
    }

    /**
     * Saves the card of a successful PG payment and subscribes the tenant.
     *
     * @param params
     * @param request
     * @return
     * @throws Exception
     */
    @PostMapping(value = "/iamport/payments/complete"
        , produces = {"application/json;charset=UTF-8"}
        , consumes = {"application/json;charset=UTF-8"})
    @ResponseBody
    public Map<String, Object> paymentsComplete(@RequestBody Map<String, Object> params, HttpServletRequest request) throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        // Only the key names are logged, so values such as card_number are not written to the log.
        LOGGER.info("params=[{}]", params.keySet());
        try {
        	//no success in PG
            String success = Objects.toString(params.get("success"), "").trim();
			if (!"true".equals(success)) {
				LOGGER.error("4. PG interface failed response.success no valid");
				return ClientMessageUtils.makeClientErrorMessage("4000", "PG interface failed");
			}
            CustomUserDetails cud = UserInfo.getUserInfo();
            String customerUid = cud.getTenant();
            //Save tenant credit card
            TenantCreditcard tenantCreditcard = new TenantCreditcard();
            // card_number must be present and at least six characters long. A missing key or a
            // shorter value throws, and the catch below turns that into a system error.
            String cardNumber = params.get("card_number").toString();
            // The first six characters of the card number are used as the key into the card BIN
            // master.
            String binno = cardNumber.substring(0, 6);
            //get card_bin_mastr.cardcode
            CardBinMastr cardBinMastr = pgService.getCardBinMastr(binno);
            tenantCreditcard.setTenantId(customerUid);
            tenantCreditcard.setCardno(params.get("card_number").toString());
            // The card type is always recorded as "HOME" on this path, whatever the card.
            tenantCreditcard.setHbrdSe("HOME");
            // If no BIN row is found, calling getCardcode on null throws, and the catch returns a
            // system error.
            tenantCreditcard.setCardcode(cardBinMastr.getCardcode());
            map = pgService.saveTenantCreditcard(tenantCreditcard);
            TenantSetleInfoVO tenantSetleInfoVO = new TenantSetleInfoVO();
            tenantSetleInfoVO.setTenant_id(customerUid);
            tenantSetleInfoVO.setStatus("I");
            TenantSetleInfoVO vo = paymentService.selectTenantSetleInfo(tenantSetleInfoVO);
            // The save result is replaced here, so a successful response carries only the outcome
            // of the subscription.
            map = paymentService.subscriptionTenant(vo);
        }catch(Exception e){
            LOGGER.error("Exception", e);
            map.putAll(ClientMessageUtils.makeSystemErrorMessage());
        }

        return map;
    }

    /**
     * Saves the card of a successful PG card change.
     *
     * @param params
     * @param request
     * @return
     * @throws Exception
     */
    @PostMapping(value = "/iamport/changeCard"
        , produces = {"application/json;charset=UTF-8"}
        , consumes = {"application/json;charset=UTF-8"})
    @ResponseBody
    public Map<String, Object> changeCard(@RequestBody Map<String, Object> params, HttpServletRequest request) throws Exception {
        // Follows the same steps as paymentsComplete up to the card save but does not subscribe,
        // so the response is the result of the save.
        Map<String, Object> map = new HashMap<String, Object>();
        LOGGER.info("params=[{}]", params.keySet());
        try {
            //PG success?
            String success = Objects.toString(params.get("success"), "").trim();
            if (!"true".equals(success)) {
                LOGGER.error("4. PG interface failed response.success no valid");
                return ClientMessageUtils.makeClientErrorMessage("4000", "PG interface failed");
            }
            CustomUserDetails cud = UserInfo.getUserInfo();
            String customerUid = cud.getTenant();
            //Save tenant credit card
            TenantCreditcard tenantCreditcard = new TenantCreditcard();
            String cardNumber = params.get("card_number").toString();
            String binno = cardNumber.substring(0, 6);
            //get card_bin_mastr.cardcode
            CardBinMastr cardBinMastr = pgService.getCardBinMastr(binno);
            tenantCreditcard.setTenantId(customerUid);
            tenantCreditcard.setCardno(params.get("card_number").toString());
            tenantCreditcard.setHbrdSe("HOME");
            // This repeats the BIN lookup from paymentsComplete; a BIN with no master row leads to
            // a system error here too.
            tenantCreditcard.setCardcode(cardBinMastr.getCardcode());
            map = pgService.saveTenantCreditcard(tenantCreditcard);
        }catch(Exception e){
            LOGGER.error("Exception", e);
            map.putAll(ClientMessageUtils.makeSystemErrorMessage());
        }

        return map;
    }


    /**
     * save cancel subscription
     *
     * @param pmap (cancCd, cancelDesc등을 보유함)
     * @param request
     * @return
     * @throws Exception
     */
    @PostMapping(value = "/saveCancelSubscription"
        , produces = {"application/json;charset=UTF-8"}
        , consumes = {"application/json;charset=UTF-8"})
    @ResponseBody
    public Map<String, Object> saveCancelSubscription(@RequestBody Map<String, Object> pmap, HttpServletRequest request) throws Exception {
        Map<String, Object> result = new HashMap<String, Object>();
        if (!isCancelParamsValidation(pmap)) {
            result.putAll(ClientMessageUtils.makeClientErrorMessage("1000", "parameter error"));
            return result;
        }
        // result is replaced by the service's map, so the response carries exactly what the
        // service returned.
        result = pgService.saveCancelSubscription(pmap);
        return result;
    }
    /**
     * for saveCancelSubscription
     * @param pmap
     * @return
     */
    private boolean isCancelParamsValidation(Map<String, Object> pmap) {
        if (CollectionUtils.isEmpty(pmap)) {
            LOGGER.error("!!Parameter Empty!!");
            return false;
        }
        // Both values default to "" when their keys are missing.
        String cancCd = Objects.toString(pmap.get("cancCd"), "");
        String cancelDesc = Objects.toString(pmap.get("cancelDesc"), "");
        if (StringUtils.isBlank(cancCd)) {
            LOGGER.error("!!cancCd Empty!!");
            return false;
        }
        // Only the code "CANC99" requires a description. Any other non-blank code passes with or
        // without cancelDesc.
        if("CANC99".equals(cancCd)){
            // This uses isEmpty, not isBlank, so a whitespace-only description passes, unlike
            // cancCd.
            if(cancelDesc.isEmpty()){
                LOGGER.error("!!cancCd=99 : cancelDesc Empty!!");
                return false;
            }
        }
        return true;
    }

    /**
     * save change subscription
     *
     * @param pmap
     * @param request
     * @return
     * @throws Exception
     */
    @PostMapping(value = "/saveChangeSubscription"
        , produces = {"application/json;charset=UTF-8"}
        , consumes = {"application/json;charset=UTF-8"})
    @ResponseBody
    public Map<String, Object> saveChangeSubscription(@RequestBody Map<String, Object> pmap, HttpServletRequest request) throws Exception {
        Map<String, Object> result = new HashMap<String, Object>();
        if (!isChangeParamsValidation(pmap)) {
            result.putAll(ClientMessageUtils.makeClientErrorMessage("1000", "parameter error"));
            return result;
        }
        result = pgService.saveChangeSubscription(pmap);
        return result;
    }
    /**
     * for saveChangeSubscription
     * @param pmap
     * @return
     */
    private boolean isChangeParamsValidation(Map<String, Object> pmap) {
        // Only a null or empty map is rejected; the content of each field is left to the service.
        if (CollectionUtils.isEmpty(pmap)) {
            LOGGER.error("!!Parameter Empty!!");
            return false;
        }
        return true;
    }

	/**
	 * @param params
	 * @return
	 * @throws Exception
	 */
    @PostMapping(
        value = "/subscription",
        produces = { "application/json;charset=UTF-8" },
        consumes = { "application/json;charset=UTF-8" })
    @ResponseBody
    public Map<String, Object> subscription(@RequestBody Map<String, Object> params, HttpServletRequest request) throws Exception {
    	// The handler answers with an empty map whatever paymentService.subscription does, unless
    	// that call throws.
    	paymentService.subscription(params);
        Map<String, Object> result = new HashMap<String, Object>();
        return result;
    }

}
