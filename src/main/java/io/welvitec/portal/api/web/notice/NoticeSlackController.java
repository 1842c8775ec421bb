/*
 * Exposes four POST endpoints under /api/slack. Each checks a JSON body for its own list of
 * required keys and, when all are present, passes the whole map to the matching NoticeSlackService
 * method and returns that method's result. Every handler runs the same steps in order: reject a
 * null or empty body, run isValidation against its key list, then delegate. Both rejections answer
 * with code "1000" and "PARAMETER ERROR". Only the listed keys are checked; any extra keys in the
 * body reach the service as sent.
 */
package io.welvitec.portal.api.web.notice;

import io.welvitec.portal.api.service.notice.NoticeSlackService;
import io.welvitec.portal.api.web.InterfaceController;
import io.welvitec.portal.util.ClientMessageUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/slack")
public class NoticeSlackController extends InterfaceController {
    @Autowired
    NoticeSlackService noticeSlackService;

    private static final Logger LOG = LoggerFactory.getLogger(NoticeSlackController.class);

    @PostMapping(
        value = "/paymentSuccessSlackMessage",
        produces = { "application/json;charset=UTF-8" },
        consumes = { "application/json;charset=UTF-8" })
    @ResponseBody
    public Map<String, Object> paymentSuccessSlackMessage(@RequestBody(required = false) Map<String, Object> params, HttpServletRequest request) throws Exception {
        // The success notice requires eleven keys, including startDe, endDe and authdate, which
        // the error notice does not check.
        String[] validationArr = {"tenant", "userName", "amount", "email", "productcode", "productname", "instancetype", "period", "startDe", "endDe", "authdate"};
        Map<String, Object> result = new HashMap<String, Object>();
        // required=false makes Spring bind a missing body as null instead of failing the request.
        // CollectionUtils.isEmpty treats null and an empty map alike, so both cases get the
        // parameter error before the service is reached.
        if (CollectionUtils.isEmpty(params)) {
            LOG.error("!!Parameter Empty!!");
            result.putAll(ClientMessageUtils.makeClientErrorMessage("1000", "PARAMETER ERROR"));
            return result;
        }

        if (!isValidation(params, validationArr)) {
            result.putAll(ClientMessageUtils.makeClientErrorMessage("1000", "PARAMETER ERROR"));
            return result;
        }
        // The service's entries are copied into result with putAll, so the response holds exactly
        // what the service returned.
        Map<String, Object> map = noticeSlackService.paymentSuccessSlackMessage(params);
        result.putAll(map);
        return result;
    }

    @PostMapping(
        value = "/paymentErrorSlackMessage",
        produces = { "application/json;charset=UTF-8" },
        consumes = { "application/json;charset=UTF-8" })
    @ResponseBody
    public Map<String, Object> paymentErrorSlackMessage(@RequestBody(required = false) Map<String, Object> params, HttpServletRequest request) throws Exception {
        // Same list as the success notice minus the three date keys, so eight keys are required.
        String[] validationArr = {"tenant", "userName", "amount", "email", "productcode", "productname", "instancetype", "period"};
        Map<String, Object> result = new HashMap<String, Object>();
        if (CollectionUtils.isEmpty(params)) {
            LOG.error("!!Parameter Empty!!");
            result.putAll(ClientMessageUtils.makeClientErrorMessage("1000", "PARAMETER ERROR"));
            return result;
        }

        if (!isValidation(params, validationArr)) {
            result.putAll(ClientMessageUtils.makeClientErrorMessage("1000", "PARAMETER ERROR"));
            return result;
        }
        Map<String, Object> map = noticeSlackService.paymentErrorSlackMessage(params);
        result.putAll(map);
        return result;
    }

    @PostMapping(
        value = "/addUserSlackMessage",
        produces = { "application/json;charset=UTF-8" },
        consumes = { "application/json;charset=UTF-8" })
    @ResponseBody
    public Map<String, Object> addUserSlackMessage(@RequestBody(required = false) Map<String, Object> params, HttpServletRequest request) throws Exception {
        // The add-user notice checks six keys, including regionName, countryName and phnNum, and
        // none of the payment fields.
        String[] validationArr = {"tenant", "userName", "email", "regionName", "countryName", "phnNum"};
        Map<String, Object> result = new HashMap<String, Object>();
        if (CollectionUtils.isEmpty(params)) {
            LOG.error("!!Parameter Empty!!");
            result.putAll(ClientMessageUtils.makeClientErrorMessage("1000", "PARAMETER ERROR"));
            return result;
        }

        if (!isValidation(params, validationArr)) {
            result.putAll(ClientMessageUtils.makeClientErrorMessage("1000", "PARAMETER ERROR"));
            return result;
        }
        Map<String, Object> map = noticeSlackService.addUserSlackMessage(params);
        result.putAll(map);
        return result;
    }
    @PostMapping(
        value = "/provisioningSlackMessage",
        produces = { "application/json;charset=UTF-8" },
        consumes = { "application/json;charset=UTF-8" })
    @ResponseBody
    public Map<String, Object> provisioningSlackMessage(@RequestBody(required = false) Map<String, Object> params, HttpServletRequest request) throws Exception {
        // This list uses tenantId rather than tenant, and map lookups are case-sensitive. A body
        // that sends only "tenant" therefore fails here while passing the other three endpoints.
        String[] validationArr = {"tenantId", "EC2Instance", "GitUrl", "RDSDatabaseAddress"};
        Map<String, Object> result = new HashMap<String, Object>();
        if (CollectionUtils.isEmpty(params)) {
            LOG.error("!!Parameter Empty!!");
            result.putAll(ClientMessageUtils.makeClientErrorMessage("1000", "PARAMETER ERROR"));
            return result;
        }

        if (!isValidation(params, validationArr)) {
            result.putAll(ClientMessageUtils.makeClientErrorMessage("1000", "PARAMETER ERROR"));
            return result;
        }
        Map<String, Object> map = noticeSlackService.provisioningSlackMessage(params);
        result.putAll(map);
        return result;
    }

    /**
     * Each value goes through Objects.toString(value, ""), so a missing key, a null value and an
     * empty string are all treated as absent. Any other value passes, including a whitespace-only
     * string or a number. The check stops at the first absent key and logs only that name. For
     * example, {"tenant":"t1","userName":""} against the add-user list logs "userName Empty!!" and
     * returns false without looking at email.
     */
    private boolean isValidation(Map<String, Object> params, String[] validationArr) {
        for (String name : validationArr) {
            String data = Objects.toString(params.get(name), "");
            if (data.isEmpty()) {
                // The guard skips building the message with StringBuilder when error logging is
                // disabled.
                if (LOG.isErrorEnabled()) {
                    LOG.error(new StringBuilder().append(name).append(" Empty!!").toString());
                }
                return false;
            }
        }
        return true;
    }
}
