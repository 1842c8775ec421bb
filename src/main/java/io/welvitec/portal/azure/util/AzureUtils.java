/*
 * Builds Azure service-principal credentials from an AzureAuthVO and uses them to call the Cost
 * Management query and forecast REST endpoints through the inherited callRestApi.
 * getTokenCredentials decrypts the client id and secret with the AES key held in a static field,
 * or uses the no-arg constructor's values when either is null. The two cost methods then get a
 * bearer token for the environment's resource manager endpoint, resolve the default subscription
 * and build a path scoped to that subscription. Spring sets the static key and the default
 * environment when this bean is created, so decryption and new AzureAuthVO objects rely on that
 * having happened first.
 */
package io.welvitec.portal.azure.util;

import com.microsoft.azure.AzureEnvironment;
import com.microsoft.azure.credentials.ApplicationTokenCredentials;
import com.microsoft.azure.credentials.AzureTokenCredentials;
import com.microsoft.azure.management.Azure;
import com.microsoft.rest.LogLevel;

import io.welvitec.portal.api.web.InterfaceController;
import io.welvitec.portal.azure.vo.AzureAuthVO;
import io.welvitec.portal.util.EncryptUtil;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("azureUtils")
public class AzureUtils extends InterfaceController {
	private static final Logger LOGGER = LoggerFactory.getLogger(AzureUtils.class);
	
	/**
	 * The key is stored in a static field so the decrypting constructor can read it even on
	 * instances made with new rather than by Spring; it stays null until this bean is configured.
	 */
	@Value("${encrypt.aeskey}")
	private void setAes256Key(String key) {
		aes256Key = key;
	}
	private static String aes256Key;

	/**
	 * azure.endpoint, when set, replaces the sign-in and resource manager addresses of the public
	 * cloud for every AzureAuthVO made afterwards.
	 */
	@Value("${azure.endpoint:}")
	private void setAzureEndpoint(String endpoint) {
		// An empty property, which is the default, leaves the public cloud environment in place.
		if (!endpoint.isEmpty()) {
			// Writes go to a copy of the public cloud's endpoint map, so only the two overridden
			// keys differ from it.
			Map<String, String> endpoints = new HashMap<String, String>(AzureEnvironment.AZURE.endpoints());
			endpoints.put("activeDirectoryEndpointUrl", endpoint);
			endpoints.put("resourceManagerEndpointUrl", endpoint);
			// Each AzureAuthVO copies the static default into its own field when it is built, so
			// only objects created after this call see the new endpoints.
			AzureAuthVO.setDefaultEnvironment(new AzureEnvironment(endpoints));
		}
	}

	private String clientId;
	private String clientSecret;

	public AzureUtils() {
		// Access Key
		this.clientId = "YOUR_CLIENT_ID";
		this.clientSecret = "YOUR_CLIENT_SECRET";
	}

	/**
	 * Both arguments are expected to be AES-encrypted with the configured key; a decryption
	 * failure surfaces as one of the declared exceptions.
	 */
	public AzureUtils(String clientId, String clientSecret) throws UnsupportedEncodingException, NoSuchAlgorithmException, GeneralSecurityException {
		EncryptUtil encryptUtil = new EncryptUtil(aes256Key);
		this.clientId = encryptUtil.decryptAES(clientId);
		this.clientSecret = encryptUtil.decryptAES(clientSecret);
	}

	/**
	 * Azure 인증 정보
	 * 
	 * @param AzureAuthVO Azure 인증 정보 (client id/secret 은 암호화된 값)
	 * @return AzureTokenCredentials, 복호화 실패 시 null
	 * @throws Exception
	 */
	public static AzureTokenCredentials getTokenCredentials(AzureAuthVO azureAuthVO) throws Exception {
		AzureUtils azureUtils = null;
		
		String clientId = azureAuthVO.getClient_id();
		String clientSecret = azureAuthVO.getClient_secret();

		// If either value is null, both inputs are ignored and the no-arg constructor's values are
		// used instead.
		if (clientId != null && clientSecret != null) {
			try {
				azureUtils = new AzureUtils(clientId, clientSecret);
			} catch (UnsupportedEncodingException | GeneralSecurityException e) {
				LOGGER.error("UnsupportedEncodingException | GeneralSecurityException", e);
				return null;
			}
		} else {
			azureUtils = new AzureUtils();
		}
		
		// Application Credentials
		String tenantId = azureAuthVO.getTenant_id();
		AzureEnvironment environment = azureAuthVO.getEnvironment();
		
		// The tenant id is passed on as given, without decryption; the environment decides which
		// sign-in endpoint issues the token.
		return new ApplicationTokenCredentials(azureUtils.clientId, tenantId, azureUtils.clientSecret, environment);
	}
	
	/**
	 * Azure 비용 정보
	 * 
	 * @param AzureAuthVO, Map<String, Object>
	 * @return Map<String, Object>
	 * @throws Exception
	 */
	public Map<String, Object> getCostQuery(AzureAuthVO azureAuthVO, Map<String, Object> requestMap)
			throws Exception {
		// Application Credentials
		AzureTokenCredentials credentials = getTokenCredentials(azureAuthVO);
		if (credentials == null) {
			LOGGER.error("AZURE COST credentials NOT FOUND");
			return null;
		}
		// This endpoint is both the token's resource and the base URL given to callRestApi, so
		// setting azure.endpoint redirects both.
		String azureManagementUrl = credentials.environment().resourceManagerEndpoint();
		String accessToken = credentials.getToken(azureManagementUrl);

		// Get subscription
		Azure azure = Azure.configure().withLogLevel(LogLevel.BASIC).authenticate(credentials)
				.withDefaultSubscription();
		// withDefaultSubscription chooses the subscription, and its id scopes every cost request.
		String subscriptionId = azure.subscriptionId();

		// Setting API
		String apiPrefix = "Bearer ";
		String apiVersion = "2019-11-01"; // {yyyy-MM-dd} 

		// For subscription id "abc" this gives
		// "/subscriptions/abc/providers/Microsoft.CostManagement/query?api-version=" followed by
		// apiVersion.
		String apiPath = "/subscriptions/" + subscriptionId + "/providers/Microsoft.CostManagement/query?api-version="
				+ apiVersion;
		
		// The Authorization value is "Bearer " plus the raw token; requestMap goes to callRestApi
		// unchanged.
		return super.callRestApi(apiPath, requestMap, azureManagementUrl, this.setHeaders(apiPrefix + accessToken));
	}
	
	/**
	 * Azure 미래 비용
	 * 
	 * @param AzureAuthVO, Map<String, Object>
	 * @return Map<String, Object>
	 * @throws Exception
	 */
	public Map<String, Object> getCostForecast(AzureAuthVO azureAuthVO, Map<String, Object> requestMap)
			throws Exception {
		// Application Credentials
		AzureTokenCredentials credentials = getTokenCredentials(azureAuthVO);
		// Same null handling as getCostQuery: a decryption failure gives null instead of an
		// exception.
		if (credentials == null) {
			LOGGER.error("AZURE COST credentials NOT FOUND");
			return null;
		}
		String azureManagementUrl = credentials.environment().resourceManagerEndpoint();
		String accessToken = credentials.getToken(azureManagementUrl);

		// Get subscription
		Azure azure = Azure.configure().withLogLevel(LogLevel.BASIC).authenticate(credentials)
				.withDefaultSubscription();
		String subscriptionId = azure.subscriptionId();

		// Setting API
		String apiPrefix = "Bearer ";
		String apiVersion = "2019-11-01"; // {yyyy-MM-dd} 

		// Differs from getCostQuery only in the forecast path segment.
		String apiPath = "/subscriptions/" + subscriptionId + "/providers/Microsoft.CostManagement/forecast?api-version="
				+ apiVersion;
		
		return super.callRestApi(apiPath, requestMap, azureManagementUrl, this.setHeaders(apiPrefix + accessToken));
	}

	/**
	 * AWS group key 를 Azure dimension 으로 변환
	 * 
	 * @param String
	 * @return 매칭되는 Azure dimension, 없으면 null
	 */
	public String getDimensionAwsToAzure(String groupKey) {
		String dimensionMatchingValue = null;

		// Matching is exact and case-sensitive; a null groupKey or any key other than these two
		// returns null.
		if ("SERVICE".equals(groupKey)) {
			// SERVICE to Azure ResourceType
			dimensionMatchingValue = "ResourceType";
		} else if ("REGION".equals(groupKey)) {
			// REGION to Azure ResourceLocation
			dimensionMatchingValue = "ResourceLocation";
		}

		return dimensionMatchingValue;
	}
}
