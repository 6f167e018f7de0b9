/*
 * Sends one encrypted keep-alive request for the current server session when the job queue runs
 * it, then reports the outcome. execute encrypts the fixed query with the client key and IV, sends
 * it to the session path, and decrypts the reply with the server key and IV. onComplete only logs
 * that reply. onCancel either runs a Lua script carried in the error text or shows that text to
 * the user.
 */
package com.zalnolia.app.bankhx;

import com.zalnolia.tools.http.Job;
import com.zalnolia.tools.http.ProgressTask;
import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.HtmlElement;
import com.zalnolia.tools.crypto.AesCipher;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class KeepSessionTask extends Job {
	final HxUserInfo owner;

	final String keepSessionPath;
	String keepSessionParams;
	String keepSessionResult = "";

	KeepSessionTask(HxUserInfo owenr, int priority) {
		super(priority);
		this.owner = owenr;
		keepSessionPath = "/ebank_s/keep_session?";
		keepSessionParams = "action=keep_session";
	}

	@Override
	public void execute(ProgressTask progressTask)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		String strEncode = AesCipher.encryptString(this.keepSessionParams,
				AesCipher.clientKey, AesCipher.clientIv);
		// The URL is AppConstants.sessionId followed by the path, so sessionId must be set before
		// the job runs.
		keepSessionResult = (String) AppState.getInstance().requestSender
				.sendRequest(AppConstants.sessionId.concat(keepSessionPath),
						strEncode, this, null, null);
		// A null reply, or one containing "timeout", is kept as it is without decrypting, so
		// onComplete may log that raw text.
		if (keepSessionResult != null && (!keepSessionResult.contains("timeout")))
			keepSessionResult = AesCipher.decryptString(keepSessionResult,
					AesCipher.serverKey, AesCipher.serverIv);
	}

	@Override
	public void onComplete(ProgressTask task) {
		super.onComplete(task);
		if (keepSessionResult != null
				&& !keepSessionResult.equals("")) {
			CommonUtil2.debugLogLong("keep_session " + keepSessionResult);
		}
	}

	@Override
	public void onCancel(ProgressTask task) {
		super.onCancel(task);
		String sErrorMessage = getErrorMessage();
		// 判断是否为脚本
		if (sErrorMessage.contains("CDATA")
				&& sErrorMessage.contains("]]></script>")) {
			String script = sErrorMessage.substring(sErrorMessage
					.indexOf("[CDATA[") + 7,
					sErrorMessage.indexOf("]]></script>")).trim();
			HtmlElement.luaState.LdoString(script);
		} else {
			EMPView.layoutFactory.showMessage(AppConstants.mainActivity,
					sErrorMessage, false);
		}
	}
}
