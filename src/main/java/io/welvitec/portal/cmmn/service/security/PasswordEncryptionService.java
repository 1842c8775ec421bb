/*
 * Derives a password hash, as bytes, from a password and salt.
 */
package io.welvitec.portal.cmmn.service.security;

public interface PasswordEncryptionService {
	byte[] createPasswordHash(String password, byte[] salt);
}
