/*
 * Fetches the encrypted login page from the server as a queued job and opens the login screen with
 * it. execute encrypts the fixed login-page query with the client key and IV and sends it to the
 * session's entrance path. It decrypts the reply with the server key and IV unless the reply is
 * null or contains "timeout". onComplete starts LoginActivity with the reply, and both onComplete
 * and onCancel dismiss the spinner passed in by HxUserInfo.userLogin.
 */
package com.zalnolia.app.bankhx;

import android.app.ProgressDialog;
import android.content.Intent;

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

class LoginTask extends Job {
	final HxUserInfo owner;
	final String loginPath;
	String loginParams;
	String loginResult;
	private final ProgressDialog progressDialog;

	LoginTask(HxUserInfo owenr, int priority, ProgressDialog progressDialog) {
		super(priority);
		this.loginResult = "";
		this.owner = owenr;
		this.progressDialog = progressDialog;
		this.loginPath = "/ebank_s/entrance?";
		this.loginParams = "action=login_page";
	}

	@Override
	public void execute(ProgressTask progressTask)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		String strEncode = AesCipher.encryptString(this.loginParams,
				AesCipher.clientKey, AesCipher.clientIv);
		// sessionId prefixes the path, so it must be set before the job runs.
		loginResult = (String) AppState.getInstance().requestSender
				.sendRequest(AppConstants.sessionId.concat(loginPath),
						strEncode, this, null, null);
		if (loginResult != null && (!loginResult.contains("timeout")))
			loginResult = AesCipher.decryptString(loginResult,
					AesCipher.serverKey, AesCipher.serverIv);
	}

	@Override
	public void onComplete(ProgressTask progressTask) {
		super.onComplete(progressTask);
		// A null or empty reply opens nothing. Otherwise the whole text goes into the "reply"
		// extra, including undecrypted text that contains "timeout".
		if (loginResult != null && !loginResult.equals("")) {
			CommonUtil2.debugLogLong(loginResult);

			Intent loginIntent = new Intent(AppConstants.mainActivity,
					LoginActivity.class);
			loginIntent.putExtra("reply", loginResult);
			AppConstants.mainActivity.startActivity(loginIntent);
		}
		// The spinner is dismissed on every completion, including when no screen was opened.
		progressDialog.dismiss();
	}

	@Override
	public void onCancel(ProgressTask progressTask) {
		super.onCancel(progressTask);
		// The spinner is closed first, so the script or message below appears without it on
		// screen.
		progressDialog.dismiss();
		String sErrorMessage = getErrorMessage();
		// Same handling as KeepSessionTask: the text between "[CDATA[" (7 characters, hence the +
		// 7) and "]]></script>" is trimmed and run as Lua. Any other error text is shown as a
		// message.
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
