/*
 * Carries the tenant, client id and secret, and target Azure environment that AzureUtils reads to
 * build credentials.
 */
package io.welvitec.portal.azure.vo;

import com.microsoft.azure.AzureEnvironment;

/**
 * AzureAuthVO 클래스
 */
public class AzureAuthVO {
	private String tenant_id;
	/**
	 * AzureUtils treats this and client_secret as AES-encrypted text and decrypts them only when
	 * both are non-null.
	 */
	private String client_id;
	private String client_secret;
	
	/**
	 * grant_type and resource keep these defaults unless set; AzureUtils reads neither of them.
	 */
	private String grant_type = "client_credentials";
	private String resource = "https://management.azure.com/";
	/**
	 * The public Azure cloud, unless AzureUtils set the addresses of setting azure.endpoint. This
	 * value selects the token and management endpoints used for every call.
	 */
	private static AzureEnvironment defaultEnvironment = AzureEnvironment.AZURE;
	/**
	 * Copied from the static default when the object is constructed, so a later
	 * setDefaultEnvironment leaves existing objects unchanged; setEnvironment overrides it for one
	 * object.
	 */
	private AzureEnvironment environment = defaultEnvironment;

	public String getTenant_id() {
		return this.tenant_id;
	}

	public String getClient_id() {
		return this.client_id;
	}

	public String getClient_secret() {
		return this.client_secret;
	}

	public String getGrant_type() {
		return this.grant_type;
	}

	public String getResource() {
		return this.resource;
	}

	public AzureEnvironment getEnvironment() {
		return this.environment;
	}

	public void setTenant_id(final String tenant_id) {
		this.tenant_id = tenant_id;
	}

	public void setClient_id(final String client_id) {
		this.client_id = client_id;
	}

	public void setClient_secret(final String client_secret) {
		this.client_secret = client_secret;
	}

	public void setGrant_type(final String grant_type) {
		this.grant_type = grant_type;
	}

	public void setResource(final String resource) {
		this.resource = resource;
	}

	public void setEnvironment(final AzureEnvironment environment) {
		this.environment = environment;
	}

	/**
	 * Affects only objects created after the call.
	 */
	public static void setDefaultEnvironment(final AzureEnvironment environment) {
		defaultEnvironment = environment;
	}
	
}
