package io.welvitec.portal.security.authentication;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.welvitec.portal.security.contants.SecurityConstants;
import io.welvitec.portal.site.model.user.CustomUserDetails;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.springframework.stereotype.Component;

/**
 * Issues and reads the API tokens. Subject = username, id (jti) = tenant.
 */
@Component
public class JWTProvider {

	private static final byte[] SIGNING_KEY = SecurityConstants.SECRET.getBytes(StandardCharsets.UTF_8);

	public String generateToken(String username, String tenant) {
		Date now = new Date();
		return Jwts.builder()
				.setSubject(username)
				.setId(tenant)
				.setIssuedAt(now)
				.setExpiration(new Date(now.getTime() + SecurityConstants.EXPIRATION_TIME))
				.signWith(SignatureAlgorithm.HS512, SIGNING_KEY)
				.compact();
	}

	/**
	 * Throws SignatureException when the signature does not match, ExpiredJwtException when the
	 * token is past its expiry, and other JwtExceptions for malformed tokens.
	 */
	public Claims getAllClaims(String jwt) {
		return Jwts.parser().setSigningKey(SIGNING_KEY).parseClaimsJws(jwt).getBody();
	}

	/**
	 * The token must belong to this user and tenant and must not be expired.
	 */
	public boolean validateToken(String jwt, CustomUserDetails user) {
		Claims claims = getAllClaims(jwt);
		return user.getUsername().equals(claims.getSubject())
				&& user.getTenant() != null && user.getTenant().equals(claims.getId())
				&& claims.getExpiration() != null && claims.getExpiration().after(new Date());
	}
}
