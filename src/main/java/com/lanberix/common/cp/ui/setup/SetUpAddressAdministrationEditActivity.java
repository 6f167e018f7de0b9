/*
 * Collects a delivery contact's name, phone, postcode and street address, checks them, and sends
 * them to the server as one address request. It also hands the decoded reply back to the caller
 * and finishes. The intent's "type" chooses between adding a blank entry and editing an entry
 * whose values and "id" arrive as extras. The reply travels from the request task to the shared
 * handler with what 10001, then through handleMessage into saveCallback. Tapping the success toast
 * calls finishWithResult, which returns the reply under the caller's "receiveFun" name.
 */
package com.lanberix.common.cp.ui.setup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanberix.common.cp.callback.ICallBack;
import com.lanberix.common.cp.response.ResponseManager;
import com.lanberix.common.cp.setup.request.RequestAddAddress;
import com.lanberix.common.cp.task.CommonInfoTask;
import com.lanberix.common.ui.ActivityBase;
import com.lanberix.common.util.CommonUtil;
import com.lanberix.common.util.Logger;
import com.lanberix.common.util.ProgressDialogUtil;
import com.lanberix.common.util.PromptDialogUtil;
import com.lanberix.common.util.ToastUtil;
import com.lanberix.hxlife.R;
import com.lanberix.webkit.WebViewControl;

import java.nio.ByteBuffer;

/**
 * 添加/编辑常用配送地址
 */
public class SetUpAddressAdministrationEditActivity extends ActivityBase {
	/**
	 * The four input fields are bound in onCreate and read by saveAddress when the button is
	 * tapped.
	 */
	EditText nameEdit;
	EditText phoneEdit;
	EditText postEdit;
	EditText addressEdit;

	// 0 = add a new address, anything else = edit the one passed in
	int operationType = 0;
	/**
	 * Taken from the "resultCode" extra (0 when absent) and passed to setResult, so the caller can
	 * tell this screen's result apart from others.
	 */
	int resultCode;
	/**
	 * Stays null when adding; set from the "id" extra when editing and copied into the request so
	 * the server edits that entry.
	 */
	String addressId = null;

	/**
	 * Receives the dispatched reply packet: a payment result only shows its message, while a
	 * buffer is decoded, logged and confirmed with a toast.
	 */
	ICallBack saveCallback = new ICallBack() {

		@Override
		public void onPayResult(String code, String errorMsg, String extra) {
			ToastUtil.showTextToast(SetUpAddressAdministrationEditActivity.this, errorMsg, false);
		}

		@Override
		public void onFrameReceived(ByteBuffer byteBuffer, String extra, int cmdId, int seqId) {
		}

		@Override
		public void onBufferReceived(ByteBuffer byteBuffer, String extra) {
			final String decode = ResponseManager.decodeResponse(byteBuffer, 3, 1);
			Logger.log("saveAddress=" + decode);
			// The toast text follows operationType. The screen closes only when the user taps the
			// toast's action, which dismisses the prompt and returns the decoded reply.
			ToastUtil.showToastWithAction(SetUpAddressAdministrationEditActivity.this,
					operationType == 0 ? "添加成功" : "修改成功", false, new View.OnClickListener() {

						public void onClick(View view) {
							PromptDialogUtil.dismissPrompt();
							finishWithResult(decode);
						}
					});
		}
	};

	/**
	 * The caller's "receiveFun" comes back as "functionName" with the server's reply.
	 */
	final void finishWithResult(String result) {
		Intent intent = new Intent();
		// The caller names its own receiving function in "receiveFun", and this name comes back as
		// "functionName" next to "resultData".
		intent.putExtra("functionName", getIntent().getStringExtra("receiveFun"));
		intent.putExtra("resultData", result);
		setResult(resultCode, intent);
		finish();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The base class returns false for the session messages it has fully handled (-2, -7, -8),
		// so nothing more is done for them here.
		if (!super.handleMessage(msg))
			return true;
		// 10001 is the what value given to the CommonInfoTask in saveAddress, so only the save
		// reply reaches saveCallback.
		if (msg.what == 10001) {
			CommonUtil.dispatchPacket((byte[]) msg.getData().get("data"), saveCallback);
		}
		// Every message that gets past the base class closes the progress dialog the task opened,
		// whether it was the save reply or not.
		ProgressDialogUtil.dismissProgress();
		return true;
	}

	/**
	 * The checks run in order, and the first failing one shows its toast and sends nothing. For
	 * example, a blank name is reported even when the phone is also wrong.
	 */
	final void saveAddress() {
		RequestAddAddress request = new RequestAddAddress();
		request.connector = nameEdit.getText().toString().trim();
		request.connectorPhone = phoneEdit.getText().toString().trim();
		request.postcode = postEdit.getText().toString().trim();
		request.direction = addressEdit.getText().toString().trim();
		// All four values are trimmed first, so a field holding only spaces counts as empty.
		if (CommonUtil.isEmpty(request.connector)) {
			ToastUtil.showTextToast(this, "请输入收货人姓名", false);
		} else if (request.connectorPhone.length() != 11) {
			ToastUtil.showTextToast(this, "请输入正确的手机号码", false);
		} else if (!request.postcode.matches("\\d{6}")) {
			ToastUtil.showTextToast(this, "请输入正确的邮政编码", false);
		} else if (CommonUtil.isEmpty(request.direction)) {
			ToastUtil.showTextToast(this, "请输入详细地址", false);
		} else {
			// Without an id the request adds (500_1014), with one it edits (500_1015).
			request.addressId = addressId;
			// The reply comes back through handler as message 10001 and is handled in
			// handleMessage.
			SetUpAddressAdministrationActivity.send(new CommonInfoTask(true, this, handler, 10001, true, true, null), request);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lanberix_layout_set_up_address_admini_edit);
		// A missing "type" extra means 0, so the screen opens in add mode.
		operationType = getIntent().getIntExtra("type", 0);
		resultCode = getIntent().getIntExtra("resultCode", 0);

		initTitleBar();
		setRightButton("主页", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WebViewControl.openLifeHome(SetUpAddressAdministrationEditActivity.this);
			}
		});

		nameEdit = (EditText) findViewById(R.id.name_et);
		phoneEdit = (EditText) findViewById(R.id.phone_et);
		postEdit = (EditText) findViewById(R.id.post_et);
		addressEdit = (EditText) findViewById(R.id.add_et);
		((Button) findViewById(R.id.btn)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveAddress();
			}
		});

		// In edit mode the fields are filled from the caller's extras, so an unchanged save sends
		// the same values back along with the id.
		if (operationType == 0) {
			setTitleText("添加地址");
		} else {
			setTitleText("编辑地址");
			nameEdit.setText(getIntent().getStringExtra("connector"));
			phoneEdit.setText(getIntent().getStringExtra("connectorPhone"));
			postEdit.setText(getIntent().getStringExtra("postcode"));
			addressEdit.setText(getIntent().getStringExtra("direction"));
			addressId = getIntent().getStringExtra("id");
		}
	}
}
