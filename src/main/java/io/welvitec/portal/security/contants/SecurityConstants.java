/*
 * Shared settings for bearer-token authentication: signing key, header name, token prefix and
 * token lifetime.
 */
package io.welvitec.portal.security.contants;

public interface SecurityConstants {
    String SECRET = "JWT_SECRET_PLACEHOLDER";
    String TOKEN_PREFIX = "Bearer ";
    String HEADER_STRING = "Authorization";
    // 1시간
    long EXPIRATION_TIME = 3_600_000; // 1 hr
}
