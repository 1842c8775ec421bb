/*
 * Wraps outbound REST POST calls: each callRestApi overload builds a request entity through
 * RestTemplateUtil, posts it, and turns any failure into a client error map instead of throwing.
 * Callers choose the target either by configured domain index or by a full endpoint URL. The
 * endpoint variant also times the call and, when params carry IF_ID and TENANT_ID, stores an
 * IfLogVO through IfLogDAO. saveIfLog and setCjHrIfLogVO reduce each interface's reply shape to
 * one result code and message, with "9999" for unrecognised cases, and the header, token and
 * batch-check helpers build on callRestApi.
 */
package io.welvitec.portal.api.web;

import io.welvitec.portal.api.dao.IfLogDAO;
import io.welvitec.portal.api.vo.IfLogVO;
import io.welvitec.portal.util.ClientMessageUtils;
import io.welvitec.portal.util.DateUtils;
import io.welvitec.portal.util.IpUtils;
import io.welvitec.portal.util.RestTemplateUtil;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.CollectionUtils;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class InterfaceController {

	protected static final Logger LOGGER = LoggerFactory.getLogger(InterfaceController.class);

	@Autowired
	private RestTemplate restTemplate;

	@Autowired
	private RestTemplateUtil restTemplateUtil;

	@Value("${pg.iamport.api-key:#{null}}")
	private String pgIamportApikey;

	@Value("${pg.iamport.api-secret:#{null}}")
	private String pgIamportApisecret;

	/**
	 * Spring splits a comma-separated property into this array; it lists the interface ids whose
	 * replies carry a RESULT block, and stays null when the property is absent.
	 */
	@Value("${cj.interface.hr.if_id:#{null}}")
	private String[] arrayCjHrIfid;

	@Resource(name = "ifLogDAO")
	private IfLogDAO ifLogDAO;

	/**
	 * Scheme, host and port of the server probed by isBatchActiveAlive; a null host turns the
	 * probe off.
	 */
	@Value("${batch.active.scheme:#{null}}")
	private String batchActiveScheme;

	@Value("${batch.active.host:#{null}}")
	private String batchActiveHost;
	
	@Value("${batch.active.port:#{null}}")
	private String batchActivePort;

	/**
	 * Shortest form: domain index 1 and no explicit headers.
	 */
	protected Map<String, Object> callRestApi(String path, Map<String, Object> params) {
		return callRestApi(path, params, 1);
	}

	protected Map<String, Object> callRestApi(String path, Map<String, Object> params, int index) {
		return callRestApi(path, params, index, null);
	}

	/**
	 * Posts JSON to getDomain(index) + path and copies the parsed reply into a fresh map, so
	 * callers always get a non-null map. A RestClientException (connection, timeout or HTTP error
	 * status) yields code "3000". Anything else, including a null reply body making putAll throw,
	 * yields the default client error.
	 */
	protected Map<String, Object> callRestApi(String path, Map<String, Object> params, int index, HttpHeaders headers) {
		Map<String, Object> map = new HashMap<String, Object>();

		if (LOGGER.isInfoEnabled()) LOGGER.info(restTemplateUtil.createHttpInfo());

		try {
			HttpEntity<Map<String, Object>> requestEntity = null;

			if (headers == null) {
				requestEntity = restTemplateUtil.setRequestEntity(params);
			} else {
				requestEntity = restTemplateUtil.setRequestEntity(params, headers);
			}

			Map<String, Object> responseMap = restTemplate.postForObject(restTemplateUtil.getDomain(index) + path, requestEntity, HashMap.class);

			map.putAll(responseMap);
		} catch (RestClientException rce) {
			LOGGER.error("!!RestClientException!!", rce);
			map.putAll(ClientMessageUtils.makeClientErrorMessage("3000", "API Server error"));
		} catch (Exception e) {
			LOGGER.error("!!Exception!!", e);
			map.putAll(ClientMessageUtils.makeClientErrorMessage());
		}

		return map;
	}

	/**
	 * Multi-value variant: the reply is not parsed but stored raw under the key "body", so callers
	 * must decode it themselves; errors are handled as in the JSON overload.
	 */
	protected Map<String, Object> callRestApi(String path, MultiValueMap<String, Object> params, int index, HttpHeaders headers) {
		Map<String, Object> map = new HashMap<String, Object>();

		if (LOGGER.isInfoEnabled()) LOGGER.info(restTemplateUtil.createHttpInfo());

		try {
			HttpEntity<MultiValueMap<String, Object>> requestEntity = null;

			requestEntity = restTemplateUtil.setRequestEntity(params, headers);

			String bodyStr = restTemplate.postForObject(restTemplateUtil.getDomain(index) + path, requestEntity, String.class);

			map.put("body", bodyStr);
		} catch (RestClientException rce) {
			LOGGER.error("!!RestClientException!!", rce);
			map.putAll(ClientMessageUtils.makeClientErrorMessage("3000", "API Server error"));
		} catch (Exception e) {
			LOGGER.error("!!Exception!!", e);
			map.putAll(ClientMessageUtils.makeClientErrorMessage());
		}

		return map;
	}

	/**
	 * Posts to an explicit endpoint URL instead of a configured domain, times only the POST
	 * itself, and writes an interface log entry.
	 */
	protected Map<String, Object> callRestApi(String path, Map<String, Object> params, String endpoint, HttpHeaders headers) {
		Map<String, Object> map = new HashMap<String, Object>();

		if (LOGGER.isInfoEnabled()) LOGGER.info(restTemplateUtil.createHttpInfo());

		long start = 0;
		long end = 0;
		long processingTime = 0;

		// The three control keys are read first, then removed so they are not sent to the remote
		// server; the caller's map is changed in place.
		String ifId = Objects.toString(params.get("IF_ID"), null);
		String tenantId = Objects.toString(params.get("TENANT_ID"), null);
		String transactionId = Objects.toString(params.get("TRANSACTION_ID"), null);

		params.remove("IF_ID");
		params.remove("TENANT_ID");
		params.remove("TRANSACTION_ID");

		try {

			HttpEntity<Map<String, Object>> requestEntity = null;

			if (headers == null) {
				requestEntity = restTemplateUtil.setRequestEntity(params);
			} else {
				requestEntity = restTemplateUtil.setRequestEntity(params, headers);
			}

			start = System.currentTimeMillis();

			Map<String, Object> responseMap = restTemplate.postForObject(endpoint + path, requestEntity, HashMap.class);

			end = System.currentTimeMillis();

			processingTime = (end - start);

			LOGGER.info("Finished. Time taken : " + processingTime + " milliseconds.");

			map.putAll(responseMap);
		} catch (RestClientException rce) {
			LOGGER.error("!!RestClientException!!", rce);
			map.putAll(ClientMessageUtils.makeClientErrorMessage("3000", "API Server error"));
		} catch (Exception e) {
			LOGGER.error("!!Exception!!", e);
			map.putAll(ClientMessageUtils.makeClientErrorMessage());
		} finally {
			// Runs after failures too, so failed calls are logged as well; then end and
			// processingTime stay 0, and start also stays 0 if building the entity threw. Without
			// both IF_ID and TENANT_ID nothing is logged.
			if (StringUtils.isNotBlank(ifId) && StringUtils.isNotBlank(tenantId)) {
				saveIfLog(start, end, ifId, processingTime, endpoint, path, tenantId, map, transactionId);
			}
		}

		return map;
	}

	/**
	 * An empty reply map gives "9999" "Response Failed". A non-empty status block supplies
	 * errorCode and errorMessage directly. A reply without status is parsed per interface when the
	 * tenant is "cj" in any letter case, and is marked "Status Empty" for any other tenant.
	 */
	private void saveIfLog(long start, long end, String ifId, long processingTime, String endpoint, String path, String tenantId, Map<String, Object> map, String transactionId) {
		String requestTime = DateUtils.millisecondsToStringDateTime(start);
		String responseTime = DateUtils.millisecondsToStringDateTime(end);

		IfLogVO ifLogVO = setCommonIfLogVO(ifId, requestTime, responseTime, processingTime, endpoint, path, transactionId);

		if (CollectionUtils.isEmpty(map)) {
			ifLogVO.setResult_code("9999");
			ifLogVO.setResult_message("Response Failed");
		} else {
			Map<String, Object> status = (Map<String, Object>) map.get("status");

			if (CollectionUtils.isEmpty(status)) {
				if ("cj".equalsIgnoreCase(tenantId)) {
					setCjHrIfLogVO(ifLogVO, ifId, map);
				} else {
					//status empty
					ifLogVO.setResult_code("9999");
					ifLogVO.setResult_message("Status Empty");
				}
			} else {
				ifLogVO.setResult_code((String) status.get("errorCode"));
				ifLogVO.setResult_message((String) status.get("errorMessage"));
			}
		}

		// Insert failures are only logged, so a failing log write never changes the map returned
		// to the caller.
		try {

			ifLogDAO.insertIfLog(ifLogVO, tenantId);

		} catch (SQLException e) {
			LOGGER.error("SQLException", e);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
		}
	}

	private IfLogVO setCommonIfLogVO(String ifId, String requestTime, String responseTime, long processingTime, String endpoint, String path, String transactionId) {
		IfLogVO ifLogVO = new IfLogVO();

		ifLogVO.setIf_id(ifId);
		ifLogVO.setRequest_time(requestTime);
		ifLogVO.setResponse_time(responseTime);
		ifLogVO.setProcessing_time(Long.toString(processingTime));
		ifLogVO.setEndpoint(endpoint);
		ifLogVO.setTarget_path(path);
		ifLogVO.setTransaction_id(transactionId);

		return ifLogVO;
	}

	/**
	 * Reads results from replies that have no status block. Ids listed in arrayCjHrIfid use the
	 * RESULT map: RESULT {RLT_CODE "0000", RLT_MSG "OK", RLT_RCNT 5} logs code "0000", message
	 * "OK" and count "5", while missing keys fall back to "9999", "Unknown Error" and null. Three
	 * named ids use SVC_ERR_MSG_CD or ErrorCode. Any other id, or an unset id list, gets "9999".
	 */
	private void setCjHrIfLogVO(IfLogVO ifLogVO, String ifId, Map<String, Object> map) {
		if (arrayCjHrIfid != null) {
			List<String> listCjHrIfid = Arrays.asList(arrayCjHrIfid);

			if (listCjHrIfid.contains(ifId)) {
				Map<String, Object> result = (Map<String, Object>) map.get("RESULT");

				if (CollectionUtils.isEmpty(result)) {
					//HR RESULT EMPTY
					ifLogVO.setResult_code("9999");
					ifLogVO.setResult_message("[ACME HR] RESULT empty");
				} else {
					String rltCode = Objects.toString(result.get("RLT_CODE"), "9999");
					String rltMsg = Objects.toString(result.get("RLT_MSG"), "Unknown Error");
					String rltRcnt = Objects.toString(result.get("RLT_RCNT"), null);

					ifLogVO.setResult_count(rltRcnt);
					ifLogVO.setResult_code(rltCode);
					ifLogVO.setResult_message(rltMsg);
				}
			} else if ("searchPublicMgtCust".equals(ifId) || "searchPublicMgtService".equals(ifId) || "saveCtPublicMgtFile".equals(ifId)) {
				// SVC_ERR_MSG_CD takes precedence; ErrorCode is read only when it is absent.
				Object svcErrMsgCd = map.get("SVC_ERR_MSG_CD");

				if (svcErrMsgCd == null) {
					Object errorCode = map.get("ErrorCode");

					if (errorCode == null) {
						//interface unknown error
						ifLogVO.setResult_code("9999");
						ifLogVO.setResult_message("Unknown Error");
					} else {
						// Only an Integer is accepted; an ErrorCode parsed as text or as another
						// numeric type goes to the NOT INT branch.
						if (errorCode instanceof Integer) {
							int errorCodeInt = (int) errorCode;

							ifLogVO.setResult_code(Integer.toString(errorCodeInt));

							// Code 0 means success. For searchPublicMgtCust with mgtcust.data
							// holding 3 rows, the log gets code "0", message "Success" and count
							// "3".
							if (errorCodeInt == 0) {
								ifLogVO.setResult_message("Success");

								if ("searchPublicMgtCust".equals(ifId)) {
									Map<String, Object> mgtcust = (Map<String, Object>) map.get("mgtcust");
									// Without the object or its data list the count stays null.
									List<Map<String, Object>> dataList = mgtcust == null ? null : (List<Map<String, Object>>) mgtcust.get("data");
									
									if (dataList != null) ifLogVO.setResult_count(Integer.toString(dataList.size()));
								} else if ("searchPublicMgtService".equals(ifId)) {
									Map<String, Object> mgtservice = (Map<String, Object>) map.get("mgtservice");
									List<Map<String, Object>> dataList = mgtservice == null ? null : (List<Map<String, Object>>) mgtservice.get("data");
									
									if (dataList != null) ifLogVO.setResult_count(Integer.toString(dataList.size()));
								} else {
									ifLogVO.setResult_message("saveCtPublicMgtFile complete!");
								}
							} else {
								ifLogVO.setResult_message(Objects.toString(map.get("SVC_ERR_MSG_TEXT"), null));
							}
						} else {
							//interface unknown error errorCode NOT INT
							ifLogVO.setResult_code("9999");
							ifLogVO.setResult_message("Unknown Error(errorCode NOT INT)");
						}
					}
				} else {
					if (svcErrMsgCd instanceof String) {
						ifLogVO.setResult_code(svcErrMsgCd.toString());

						// This success code keeps its text in SVC_STS_MSG_TEXT; every other code
						// is read from SVC_ERR_MSG_TEXT.
						if ("MSG_COM_SUC_003".equals(svcErrMsgCd)) {
							ifLogVO.setResult_message(Objects.toString(map.get("SVC_STS_MSG_TEXT"), null));
						} else {
							ifLogVO.setResult_message(Objects.toString(map.get("SVC_ERR_MSG_TEXT"), null));
						}
					} else {
						//interface unknown error svcErrMsgCd NOT STRING
						ifLogVO.setResult_code("9999");
						ifLogVO.setResult_message("Unknown Error(svcErrMsgCd NOT STRING)");
					}
				}
			} else {
				//interface unknown error ifId
				ifLogVO.setResult_code("9999");
				ifLogVO.setResult_message("IFID Unknown Error.");
			}
		} else {
			//properties empty
			ifLogVO.setResult_code("9999");
			ifLogVO.setResult_message("[ACME] PROPERTIES EMPTY");
		}
	}

	/**
	 * The token goes into Authorization exactly as given, so the caller must include any scheme
	 * prefix.
	 */
	protected HttpHeaders setHeaders(String accessToken) {
		HttpHeaders headers = new HttpHeaders();

		headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
		headers.set("Authorization", accessToken);

		return headers;
	}

	/**
	 * Returns null when either credential property is unset or the reply is not a success. Posts
	 * the key and secret to /users/getToken on domain index 2. A non-empty reply with no status
	 * block is read as the remote answer, and code 0 means the token is found at
	 * response.access_token.
	 */
	protected String getIamportAccessToken() {
		String accessToken = null;

		if (pgIamportApikey == null || pgIamportApisecret == null) {
			return accessToken;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("imp_key", pgIamportApikey);
		params.put("imp_secret", pgIamportApisecret);

		Map<String, Object> map = callRestApi("/users/getToken", params, 2);

		if (!CollectionUtils.isEmpty(map) && CollectionUtils.isEmpty((Map<String, Object>) map.get("status"))) {
			int code = (int) map.get("code");

			//code == 0 success
			if (code == 0) {
				Map<String, Object> response = (Map<String, Object>) map.get("response");
				accessToken = (String) response.get("access_token");
			}
		}

		return accessToken;
	}

	protected boolean isBatchActiveAlive() throws Exception {
		boolean isBatchActiveAlive = true;

		String myIp = IpUtils.getMyIp();

		if (batchActiveHost == null) return isBatchActiveAlive;

		if (!myIp.equals(batchActiveHost) && !"127.0.0.1".equals(batchActiveHost) && !"localhost".equals(batchActiveHost)) {
			// The params map is new and empty, so it has no IF_ID and this probe is never written
			// to the interface log.
			Map<String, Object> rmap = callRestApi("/ex-open/active-server-connectTest", new HashMap<String, Object>(), batchActiveScheme + "://" + batchActiveHost + ":" + batchActivePort, null);

			if (CollectionUtils.isEmpty(rmap)) {
				LOGGER.error("batch active server not return!");
				isBatchActiveAlive = false;
				return isBatchActiveAlive;
			}

			Map<String, Object> status = (Map<String, Object>) rmap.get("status");

			if (CollectionUtils.isEmpty(status)) {
				LOGGER.error("batch active server status not return!");
				isBatchActiveAlive = false;
				return isBatchActiveAlive;
			}

			String errorCode = (String) status.get("errorCode");

			if (!"0000".equals(errorCode)) {
				LOGGER.error("batch active server error!");
				isBatchActiveAlive = false;
				return isBatchActiveAlive;
			}
		} else {
			if (LOGGER.isDebugEnabled()) LOGGER.debug("local ip passed.");
		}

		return isBatchActiveAlive;
	}
}
