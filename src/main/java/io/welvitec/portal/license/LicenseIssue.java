/*
 * Encrypts a License's delimited text into bytes with an RSA key, and verifies such bytes by
 * decrypting them and checking the fields against this machine or a library file. Each public
 * entry point loads a key from a file path or a string through KeyUtil, then calls the private
 * generate or verifyLicense overload for that key type. Type "LIB" picks the library layout, and
 * every other value, null included, picks the host layout. Both public and private keys are
 * accepted for issuing and for verifying.
 */
package io.welvitec.portal.license;

import io.welvitec.portal.license.util.CipherUtil;
import io.welvitec.portal.license.util.FileUtil;
import io.welvitec.portal.license.util.HostInfoUtil;
import io.welvitec.portal.license.util.KeyUtil;
import io.welvitec.portal.license.util.LibFileInfo;
import io.welvitec.portal.license.util.LibFileVO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseIssue {

	protected static final Logger LOG = LoggerFactory.getLogger(LicenseIssue.class);
	
	/**
	 * Errors from loading the key propagate as exceptions; the type argument only chooses which
	 * delimited layout is encrypted.
	 */
	public static byte[] issue(License license, File publicKeyFile, String type)
			throws Exception {

		PublicKey publicKey = KeyUtil.getPublicKeyByFile(publicKeyFile.getAbsolutePath());
		if("LIB".equals(type)) {
			return generateLicenseLib(license, publicKey);
		} else {
			return generateLicense(license, publicKey);
		}
		
	}

	private static byte[] generateLicense(License license,
			PublicKey publicKey) throws NoSuchPaddingException,
			NoSuchAlgorithmException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException, IOException {
		String plainText = license.toStringWithDelimeter();
		return CipherUtil.encryptRSA(plainText, publicKey);
	}
	
	private static byte[] generateLicenseLib(License license,
			PublicKey publicKey) throws NoSuchPaddingException,
			NoSuchAlgorithmException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException, IOException {
		String plainText = license.toStringWithDelimeterForLib();
		return CipherUtil.encryptRSA(plainText, publicKey);
	}
	
	
	public static byte[] issue(License license, String publicKeyString, String type)
			throws Exception {

		PublicKey publicKey = KeyUtil.getPublicKeyByString(publicKeyString);
		if("LIB".equals(type)) {
			return generateLicenseLib(license, publicKey);
		} else {
			return generateLicense(license, publicKey);
		}
	}
	
	public static byte[] issueByPrivate(License license, File privateKeyFile, String type)
			throws Exception {

		PrivateKey privateKey = KeyUtil.getPrivateKeyByFile(privateKeyFile.getAbsolutePath());
		if("LIB".equals(type)) {
			return generateLicenseLib(license, privateKey);
		} else {
			return generateLicense(license, privateKey);
		}
	}

	private static byte[] generateLicense(License license,
			PrivateKey privateKey) throws NoSuchPaddingException,
			NoSuchAlgorithmException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException, IOException {
		String plainText = license.toStringWithDelimeter();
		return CipherUtil.encryptRSA(plainText, privateKey);
	}
	
	private static byte[] generateLicenseLib(License license,
			PrivateKey privateKey) throws NoSuchPaddingException,
			NoSuchAlgorithmException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException, IOException {
		String plainText = license.toStringWithDelimeterForLib();
		return CipherUtil.encryptRSA(plainText, privateKey);
	}
	
	public static byte[] issueByPrivate(License license, String privateKeyString, String type)
			throws Exception {

		PrivateKey privateKey = KeyUtil.getPrivateKeyByString(privateKeyString);
		if("LIB".equals(type)) {
			 return generateLicenseLib(license, privateKey);
		} else {
			 return generateLicense(license, privateKey);
		}
	}
	
	
	
	/**
	 * Reads the license bytes from licensePath and decrypts them with the private key at
	 * privateKeyPath. Errors loading the key or reading the file are thrown, while any failure
	 * after that is reported as false.
	 */
	public static boolean verify(String licensePath, String privateKeyPath) throws Exception {


    	PrivateKey privateKey = KeyUtil.getPrivateKeyByFile(privateKeyPath);

		return verifyLicense(FileUtil.readFile(licensePath), privateKey);

	}


	/**
	 * Every exception from decryption, splitting or checking, such as a malformed date or too few
	 * fields, is logged by its message and turned into false. Callers therefore get the same
	 * result for unreadable, foreign and expired licenses.
	 */
	private static boolean verifyLicense(byte[] encrypted,
			PrivateKey privateKey) {
		try {
			String plainText = CipherUtil.decryptRSA(encrypted, privateKey);


			String[] result = plainText.split("\\|");


			return checkResult(result);
		} catch (Exception e) {
		    LOG.error(e.getMessage());
		}
		return false;
	}

	/**
	 * Parses the expiry first, so an unparseable date fails before either branch. The host branch
	 * passes when field 0 equals the local host name, field 1 is among the local MAC addresses and
	 * today is not after the expiry, so a license is still valid on its expiry day. Otherwise the
	 * library branch compares name, size and field 3 with the configured library file's current
	 * values as exact strings, e.g. "2048" for a 2048-byte file.
	 */
	private static boolean checkResult(String[] result) throws SocketException, FileNotFoundException {
	    LocalDate expirationDate = LocalDate.parse(result[2], DateTimeFormatter.ISO_DATE);
		if (result[0].equals(HostInfoUtil.getHostName()) && HostInfoUtil.getLocalMacAddresses().contains(result[1])
		            && !LocalDate.now().isAfter(expirationDate)) {
		    return true;
		} else {
		    LibFileVO libFileVO = LibFileInfo.getLibFileInfo();
            // The expiry test is repeated here because a host or MAC mismatch in the first branch
            // falls through to this one whatever the date.
            if( libFileVO != null && result[0].equals(libFileVO.getFile_name()) 
                            && result[1].equals(libFileVO.getFile_size()) && result[3].equals(libFileVO.getLastModified())
                            && !LocalDate.now().isAfter(expirationDate) ) {
                return true;
            } else {
                return false;
            }
		}
	}
	
	/**
	 * Takes the encrypted bytes directly, with the private key given as a string for
	 * KeyUtil.getPrivateKeyByString.
	 */
	public static boolean verify(byte[] encrypted,
			String privateKeyString) throws Exception {

		PrivateKey privateKey = KeyUtil.getPrivateKeyByString(privateKeyString);
		return verifyLicense(encrypted, privateKey);
	}
	
	/**
	 * Same as verify, but decrypts with a public key, which pairs with licenses produced by
	 * issueByPrivate.
	 */
	public static boolean verifyByPublic(String licensePath, String publicKeyPath) throws Exception {


    	PublicKey publicKey = KeyUtil.getPublicKeyByFile(publicKeyPath);

		return verifyLicense(FileUtil.readFile(licensePath), publicKey);

	}


	private static boolean verifyLicense(byte[] encrypted,
			PublicKey publicKey) {
		try {
			String plainText = CipherUtil.decryptRSA(encrypted, publicKey);


			String[] result = plainText.split("\\|");

			return checkResult(result);
		
		} catch (Exception e) {
		    LOG.error(e.getMessage());
		}
		return false;
	}
	
	public static boolean verifyByPublic(byte[] encrypted,
			String publicKeyString) throws Exception {

		PublicKey publicKey = KeyUtil.getPublicKeyByString(publicKeyString);
		return verifyLicense(encrypted, publicKey);
	}
}
