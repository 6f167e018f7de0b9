package com.zalnolia.tools.crypto;

import android.app.Activity;

import com.zalnolia.tools.util.CommonUtil2;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/**
 * 证书与RSA工具.
 * <p>
 * Choices the callers leave open: the device key pair is RSA 1024 (its private key signs the
 * 36-byte MD5‖SHA1 CertificateVerify with NoPadding, and the server's own RSA key must take the
 * 81-byte pre-master block, so both sides are at least 1024 bits). verify checks the signature
 * only, not the validity dates: the pinned root and the saved server certificate are reused
 * across runs, and the device clock is not trusted.
 */
public class CertUtil {

	/**
	 * Makes the device key pair of two-way authentication and keeps it as the serialized objects
	 * "pk.dat" (RSAPublicKey) and "sk.dat" (RSAPrivateKey) in the private files. name tells the
	 * pair in the log.
	 */
	public void generateKeyPair(Activity act, String name) throws GeneralSecurityException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		CommonUtil2.saveObject(act, pair.getPublic(), "pk.dat");
		CommonUtil2.saveObject(act, pair.getPrivate(), "sk.dat");
		CommonUtil2.debugLogLong("generateKeyPair " + name);
	}

	public static X509Certificate readCertificate(InputStream in) throws CertificateException {
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
	}

	/** True when cert is signed by the holder of key. */
	public static boolean verify(X509Certificate cert, PublicKey key) {
		try {
			cert.verify(key);
			return true;
		} catch (GeneralSecurityException e) {
			CommonUtil2.logException(e);
			return false;
		}
	}

	public static byte[] encrypt(byte[] data, RSAPublicKey key, String transformation) throws IOException {
		try {
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IOException(e.toString());
		}
	}
}
