/*
 * Lists the user's delivery addresses: a footer row opens the edit screen to add one, and a long
 * press deletes one after a confirmation. A tap edits the entry when the screen was opened with
 * from 0, and otherwise returns the entry's JSON to the caller. Both requests go out as
 * CommonInfoTasks that carry a message code, 10001 for the load and requestCode for the delete.
 * handleMessage hands the reply packet to the callback of that code. Addresses passed in as
 * savedData are shown without asking the server.
 */
package com.lanberix.common.cp.ui.setup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanberix.common.cp.callback.ICallBack;
import com.lanberix.common.cp.request.IGetCommonInfo;
import com.lanberix.common.cp.response.ResponseManager;
import com.lanberix.common.cp.setup.request.RequestAddress;
import com.lanberix.common.cp.setup.request.RequestDelAddress;
import com.lanberix.common.cp.setup.response.ResponseAddress;
import com.lanberix.common.cp.task.CommonInfoTask;
import com.lanberix.common.cp.ui.setup.adapter.AddressAdapter;
import com.lanberix.common.ui.ActivityBase;
import com.lanberix.common.util.CommonUtil;
import com.lanberix.common.util.JsonUtil;
import com.lanberix.common.util.Logger;
import com.lanberix.common.util.ProgressDialogUtil;
import com.lanberix.common.util.ToastUtil;
import com.lanberix.hxlife.R;
import com.lanberix.plug.net.socket.NetManager;
import com.lanberix.webkit.WebViewControl;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 常用配送地址-列表页
 */
public class SetUpAddressAdministrationActivity extends ActivityBase implements
		View.OnClickListener {

	private LinearLayout addLayout;
	/**
	 * Filled in place by updateAddressList, then the adapter built on it is notified.
	 */
	List addresses;
	AddressAdapter adapter;
	private ListView listView;
	/**
	 * Message code of the delete reply, apart from the 10001 of a load; being a constant, it can
	 * serve as a case label in handleMessage.
	 */
	private final int requestCode = 10012;
	/**
	 * 0 by default, in which case receiveFunction and resultCode stay unset.
	 */
	int from;
	private String receiveFunction;
	private int resultCode;

	ICallBack deleteCallback = new ICallBack() {

		@Override
		public void onPayResult(String resultStatus, String resultInfo,
				String payPurpose) {
			ToastUtil.showTextToast(SetUpAddressAdministrationActivity.this,
					resultInfo, false);
		}

		@Override
		public void onFrameReceived(ByteBuffer bb, String serverCode,
				int frameType, int commandType) {
		}

		@Override
		public void onBufferReceived(ByteBuffer bb, String serverCode) {
			String result = ResponseManager.decodeResponse(bb, 3, 1);
			Logger.log(result);
			// An empty errorInfo counts as success; the list is then loaded again from the server,
			// not edited locally.
			if (JsonUtil.getString(JsonUtil.parseObject(result), "errorInfo").equals("")) {
				ToastUtil.showTextToast(SetUpAddressAdministrationActivity.this,
						"删除成功", false);
				requestAddresses();
			} else {
				ToastUtil.showTextToast(SetUpAddressAdministrationActivity.this,
						"删除失败", false);
			}
		}
	};

	ICallBack loadCallback = new ICallBack() {

		@Override
		public void onPayResult(String resultStatus, String resultInfo,
				String payPurpose) {
			ToastUtil.showTextToast(SetUpAddressAdministrationActivity.this,
					resultInfo, false);
		}

		@Override
		public void onFrameReceived(ByteBuffer bb, String serverCode,
				int frameType, int commandType) {
		}

		@Override
		public void onBufferReceived(ByteBuffer bb, String serverCode) {
			String result = ResponseManager.decodeResponse(bb, 3, 1);
			Logger.log(result);
			updateAddressList(result);
		}
	};

	/**
	 * Only a response with an empty errorInfo replaces the list; -1 otherwise.
	 */
	final int updateAddressList(String result) {
		JSONObject object = JsonUtil.parseObject(result);
		if (!JsonUtil.getString(object, "errorInfo").equals("")) {
			return -1;
		}
		// Cleared first, so a reload does not add the entries twice.
		addresses.clear();
		JSONArray jsonArray = JsonUtil.getJsonArray(object, "deliveryAddrs");
		for (int i = 0; i < jsonArray.length(); i++) {
			addresses.add(new ResponseAddress(jsonArray.optJSONObject(i)));
		}
		adapter.notifyDataSetChanged();
		return addresses.size();
	}

	/**
	 * Reached only from a tap with from other than 0, the only case where onCreate reads
	 * receiveFunction and resultCode; the caller gets back the code it passed in.
	 */
	final void returnResult(String savedData) {
		Intent intent = new Intent();
		intent.putExtra("functionName", receiveFunction);
		intent.putExtra("resultData", savedData);
		setResult(resultCode, intent);
		finish();
	}

	final void requestAddresses() {
		send(new CommonInfoTask(true, this, handler, 10001, true, true, null), new RequestAddress());
	}

	/** executeOnExecutor exists only from API 11, so older devices fall back to execute(). */
	static void send(CommonInfoTask task, IGetCommonInfo request) {
		if (Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(NetManager.executor, new IGetCommonInfo[] { request });
		} else {
			task.execute(new IGetCommonInfo[] { request });
		}
	}

	public void deleteAddress(String id) {
		RequestDelAddress item = new RequestDelAddress();
		item.addressId = id;
		// requestCode routes the reply to deleteCallback in handleMessage.
		send(new CommonInfoTask(true, this, handler, requestCode, true, true, null), item);
	}

	private void openEditAddress(ResponseAddress address) {
		Intent intent = new Intent(this,
				SetUpAddressAdministrationEditActivity.class);
		// Keeps onUserLeaveHint from being called on this screen when the edit screen opens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		// type 0 adds an address, type 1 edits the one passed in.
		if (address == null) {
			intent.putExtra("type", 0);
		} else {
			intent.putExtra("type", 1);
			intent.putExtra("id", address.getId());
			intent.putExtra("connector", address.getConnector());
			intent.putExtra("connectorPhone", address.getConnectorPhone());
			intent.putExtra("postcode", address.getPostcode());
			intent.putExtra("direction", address.getDirection());
		}
		// The edit screen is given 10 as its result code; onActivityResult reloads the list when
		// 10 comes back.
		intent.putExtra("resultCode", 10);
		startActivityForResult(intent, 10);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The switch and the progress dismissal run only when ActivityBase handles the message and
		// returns true.
		if (super.handleMessage(msg)) {
			switch (msg.what) {
			case 10001:
				CommonUtil.dispatchPacket((byte[]) msg.getData().get("data"),
						loadCallback);
				break;
			case requestCode:
				CommonUtil.dispatchPacket((byte[]) msg.getData().get("data"),
						deleteCallback);
				break;
			default:
				break;
			}
			// Dismissed after each handled message, unknown codes included.
			ProgressDialogUtil.dismissProgress();
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The edit screen answers with the result code 10 it was given: reload the list.
		if (resultCode == 10) {
			requestAddresses();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == addLayout) {
			openEditAddress(null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lanberix_layout_set_up_address_admini);

		setTitleText("常用配送地址管理");
		initTitleBar();
		setRightButton("", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The title bar's right button leads to the life home page.
				WebViewControl.openLifeHome(SetUpAddressAdministrationActivity.this);
			}
		});

		// The footer of the passenger list serves for "add"; addresses come in one page, so its
		// more button stays hidden.
		View footerView = LinearLayout.inflate(this, R.layout.lanberix_layout_more, null);
		((Button) footerView.findViewById(R.id.btn)).setVisibility(View.GONE);
		addLayout = (LinearLayout) footerView.findViewById(R.id.add);
		addLayout.setOnClickListener(this);

		addresses = new ArrayList();
		adapter = new AddressAdapter(this, addresses,
				R.layout.lanberix_layout_set_up_address_admini_item);
		listView = (ListView) findViewById(R.id.lv);
		// Added before setAdapter, the order older ListViews require for footers.
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position addresses.size() is the footer: with 3 addresses, positions 0 to 2 are
				// entries and 3 is ignored here.
				if (position < addresses.size()) {
					ResponseAddress address = (ResponseAddress) addresses.get(position);
					// With from 0 the entry opens for editing, otherwise it goes back to the page.
					if (from == 0) {
						openEditAddress(address);
					} else {
						returnResult(address.toJson());
					}
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < addresses.size()) {
					final ResponseAddress address = (ResponseAddress) addresses.get(position);
					new AlertDialog.Builder(SetUpAddressAdministrationActivity.this)
							.setTitle("提示").setMessage("是否删除")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									deleteAddress(address.getId());
								}
							}).setNegativeButton("取消", null).create().show();
					return true;
				}
				// False for the footer, so that long press is left unhandled.
				return false;
			}
		});

		// Read after the listeners are set, before anything loads.
		from = getIntent().getIntExtra("from", 0);
		if (from != 0) {
			receiveFunction = getIntent().getStringExtra("receiveFun");
			resultCode = getIntent().getIntExtra("resultCode", 0);
		}
		String savedData = getIntent().getStringExtra("savedData");
		// A non-empty savedData is shown without a server request; when its errorInfo is not
		// empty, the list stays empty and no request is made.
		if (savedData != null && !savedData.equals("")) {
			updateAddressList(savedData);
		} else {
			requestAddresses();
		}
	}

}
