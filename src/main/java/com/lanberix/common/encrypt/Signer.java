/*
 * Signs data with SHA1withRSA using the given private key; any exception is logged and null is
 * returned.
 */
package com.lanberix.common.encrypt;

import android.util.Log;

import java.security.PrivateKey;
import java.security.Signature;

public class Signer {
	public static final byte[] sign(byte[] data, PrivateKey mKey) {
		byte[] strSign = null;
		try {
			Signature sigEng = Signature.getInstance("SHA1withRSA");
			sigEng.initSign(mKey);
			sigEng.update(data);
			strSign = sigEng.sign();
		} catch (Exception e) {
			Log.d("Test", "Sign Exception = " + e.toString());
		}
		return strSign;
	}
}
