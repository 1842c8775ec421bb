/*
 * Declares Slack notifications for payment success and failure, user sign-up outcome, and
 * provisioning success and failure. Each takes a parameter map, returns a result map and may
 * throw.
 */
package io.welvitec.portal.api.service.notice;

import java.util.Map;

public interface NoticeSlackService {
  

	public Map<String, Object> paymentSuccessSlackMessage(Map<String, Object> params) throws Exception ;	
	
	public Map<String, Object> paymentErrorSlackMessage(Map<String, Object> params) throws Exception ;
	
  	public Map<String, Object> addUserSlackMessage(Map<String, Object> params) throws Exception ;
  	
  	public Map<String, Object> provisioningSlackMessage(Map<String, Object> params) throws Exception ;
  	
  	public Map<String, Object> provisioningSlackErrorMessage(Map<String, Object> params) throws Exception ;
}
