/*
 * Checks inputs for presence: required map keys must hold non-empty text, and a list must be
 * non-null and non-empty. Both methods report failure by returning false, the map check also
 * logging which key failed.
 */
package io.welvitec.portal.util;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component("validatorUtils")
public class ValidatorUtils {
    protected static final Logger LOGGER = LoggerFactory.getLogger(ValidatorUtils.class);
    
    /**
     * Map 요소들 null or "" 체크
     * @param params
     * @param validationArr
     * @return
     */
    public boolean validationMapCheck(Map<String, ?> params, String[] validationArr) {
        boolean result = true;

        if(CollectionUtils.isEmpty(params)) {
            LOGGER.error("Parameter Empty!!");
            result = false;
        } else {
            for(String paramName : validationArr) {
                // Objects.toString maps a missing key or null value to "", and other values are
                // checked by their text, so 0 passes while "" fails; the loop stops at the first
                // failing name.
                String paramVal = Objects.toString(params.get(paramName), "");
                if (paramVal.isEmpty()) {
                    LOGGER.error("{} EMPTY!!", paramName);
                    result = false;
                    break;
                }
            }
        }
        
        return result;
    }

    /**
     * List null 체크, 빈값 체크
     * @param list (List<Map<String, Object>>)
     * @return boolean
     */
    public boolean listNullCheck(List<Map<String, Object>> list) {

        boolean check = false;

        if (list == null || list.isEmpty()) {
            check = false;
        } else {
            check = true;
        }
        
        return check;
    }

}
