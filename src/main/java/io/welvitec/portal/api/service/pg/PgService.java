/*
 * Declares a contract of seven methods for saving tenant card and settlement records, looking up a
 * card record by a string key, and saving subscription actions from parameter maps; callers get
 * results back mostly as maps.
 */
package io.welvitec.portal.api.service.pg;

import io.welvitec.portal.master.model.payment.CardBinMastr;
import io.welvitec.portal.master.model.payment.TenantCreditcard;
import io.welvitec.portal.master.model.payment.TenantSetleInfo;

import java.util.Map;

public interface PgService {

  Map<String, Object> saveTenantCreditcard(TenantCreditcard tenantCreditcard) throws Exception;

  Map<String, Object> saveTenantSetleInfo(TenantSetleInfo tenantSetleInfo) throws Exception;

  String isTenantSetleInfo() throws Exception;

  /**
   * The only method here that declares no checked exception, so callers need no try block around
   * it.
   */
  CardBinMastr getCardBinMastr(String binno);

  Map<String, Object> saveIamportSetle(Map<String, Object> params) throws Exception;

  /**
   * Takes an untyped map, so the caller and the implementation must agree on the key names.
   */
  Map<String, Object> saveCancelSubscription(Map<String, Object> pmap) throws Exception;

  Map<String, Object> saveChangeSubscription(Map<String, Object> pmap) throws Exception;

}
