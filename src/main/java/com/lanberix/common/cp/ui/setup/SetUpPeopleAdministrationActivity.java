/*
 * Shows a paged list of saved passengers, lets the user add, edit or delete them, and, when
 * started with a nonzero "from" extra, hands a tapped entry back to the caller instead. Network
 * requests run in CommonInfoTask, which posts to the handler; handleMessage routes message code
 * 10001 (page loads) to loadCallback and 10012 (deletions) to deleteCallback. Those callbacks
 * decode the reply and update the shared passengers list, currentPage and adapter. onCreate must
 * run first, because it builds the footer, list, adapter and request object that every other
 * method touches. Adds and edits happen in an edit screen started for result, and its result code
 * 10 reloads from page 1.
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

import com.lanberix.common.cons.UserInfo;
import com.lanberix.common.cp.callback.ICallBack;
import com.lanberix.common.cp.request.IGetCommonInfo;
import com.lanberix.common.cp.response.ResponseManager;
import com.lanberix.common.cp.setup.request.RequestDelTrainPassenger;
import com.lanberix.common.cp.setup.request.RequestTrainPassenger;
import com.lanberix.common.cp.setup.response.ResponseTraniPassenger;
import com.lanberix.common.cp.task.CommonInfoTask;
import com.lanberix.common.cp.ui.setup.adapter.PassengerAdapter;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用联系人列表-列表页
 */
public class SetUpPeopleAdministrationActivity extends ActivityBase implements
		View.OnClickListener {

	private Button moreButton;
	private LinearLayout addLayout;
	/**
	 * Backing list of ResponseTraniPassenger items shared with the adapter; it is emptied whenever
	 * page 1 is loaded or a delete succeeds.
	 */
	List passengers;
	PassengerAdapter adapter;
	private ListView listView;
	private RequestTrainPassenger request;
	/**
	 * Page to ask for next: set from the reply's currentRecord, then incremented, so after page 1
	 * arrives it holds 2 for the More button.
	 */
	int currentPage = 1;
	private View footerView;
	/**
	 * Message code for deletion replies; it is final so handleMessage can use it as a case label
	 * next to 10001.
	 */
	private final int requestCode = 10012;
	/**
	 * 0 means management mode (a tap opens the editor); any other value means picker mode (a tap
	 * returns the entry).
	 */
	int from;
	private String receiveFunction;
	private int resultCode;

	public SetUpPeopleAdministrationActivity() {
		// On status > 0 it resets to page 1, empties the list and refetches, so the deleted row
		// disappears at once and the list is rebuilt from the server.
		deleteCallback = new ICallBack() {

			@Override
			public void onPayResult(String resultStatus, String resultInfo,
					String payPurpose) {
				ToastUtil.showTextToast(SetUpPeopleAdministrationActivity.this,
						resultInfo, false);
			}

			@Override
			public void onFrameReceived(ByteBuffer bb, String serverCode,
					int frameType, int commandType) {

			}

			@Override
			public void onBufferReceived(ByteBuffer bb, String serverCode) {
				String result = ResponseManager.decodeResponse(bb, 2, 1);
				Logger.log(result);

				JSONObject object = JsonUtil.parseObject(result);
				// optInt gives 0 when status is missing, so a reply without it is reported as a
				// failure.
				if (object.optInt("status") > 0) {
					ToastUtil.showTextToast(
							SetUpPeopleAdministrationActivity.this, "删除成功", false);
					currentPage = 1;
					passengers.clear();
					adapter.notifyDataSetChanged();
					requestPassengerPage();
				} else {
					ToastUtil.showTextToast(
							SetUpPeopleAdministrationActivity.this, "删除失败", false);
				}
			}
		};
		loadCallback = new ICallBack() {

			@Override
			public void onPayResult(String resultStatus, String resultInfo,
					String payPurpose) {
				ToastUtil.showTextToast(SetUpPeopleAdministrationActivity.this,
						resultInfo, false);
			}

			@Override
			public void onFrameReceived(ByteBuffer bb, String serverCode,
					int frameType, int commandType) {

			}

			@Override
			public void onBufferReceived(ByteBuffer bb, String serverCode) {
				String result = ResponseManager.decodeResponse(bb, 2, 1);
				Logger.log(result);
				// Parsing runs synchronously here, so the progress dialog is shown and dismissed
				// around a single update.
				ProgressDialogUtil.showProgress(
						SetUpPeopleAdministrationActivity.this, "数据加载中，请稍后...",
						null);
				updatePassengerList(result);
				ProgressDialogUtil.dismissProgress();
			}
		};
	}

	/**
	 * Returns the new list size, or -1 when errorInfo is not the empty string, leaving the list
	 * unchanged. Example: currentRecord 1, sum 3 clears the list, appends the rows, shows More (1
	 * < 3) and leaves currentPage at 2; currentRecord 3, sum 3 hides More.
	 */
	final int updatePassengerList(String result) {
		JSONObject jsonObject_getPassenger = JsonUtil.parseObject(result);
		if (JsonUtil.getString(jsonObject_getPassenger, "errorInfo").equals("")) {
			currentPage = JsonUtil.getInt(jsonObject_getPassenger,
					"currentRecord");
			if (currentPage == 1) {
				passengers.clear();
			}
			JSONArray jsonArray = JsonUtil.getJsonArray(jsonObject_getPassenger,
					"passengers");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = null;
				try {
					jsonObject = jsonArray.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ResponseTraniPassenger item = new ResponseTraniPassenger(
						jsonObject);
				passengers.add(item);
			}
			// The reply's sum acts as the last page number; at or past it the More button and
			// footer divider are hidden.
			if (currentPage >= JsonUtil.getInt(jsonObject_getPassenger,
					"sum")) {
				moreButton.setVisibility(View.GONE);
				listView.setFooterDividersEnabled(false);
				adapter.setBottomBorderHidden(false);
			} else {
				moreButton.setVisibility(View.VISIBLE);
				listView.setFooterDividersEnabled(true);
				adapter.setBottomBorderHidden(true);
			}
			// Advanced only after a successful parse, so a failed reply makes the next More
			// request ask for the same page again.
			currentPage++;

			adapter.notifyDataSetChanged();
			return passengers.size();
		}
		return -1;
	}

	/**
	 * Sends the chosen passenger JSON and the caller's receiveFun name back with the result code
	 * taken from the starting intent.
	 */
	final void returnResult(String savedData) {
		Intent intent = new Intent();
		intent.putExtra("functionName", receiveFunction);
		intent.putExtra("resultData", savedData);
		setResult(resultCode, intent);
		finish();
	}

	/**
	 * Must run before addFooterView and before any reply arrives, since updatePassengerList
	 * changes moreButton's visibility.
	 */
	private void initFooterView() {
		footerView = LinearLayout.inflate(this, R.layout.lanberix_layout_more,
				null);
		moreButton = (Button) footerView.findViewById(R.id.btn);
		moreButton.setOnClickListener(this);
		addLayout = (LinearLayout) footerView.findViewById(R.id.add);
		addLayout.setOnClickListener(this);
	}

	/**
	 * Copies currentPage into the shared request object; the reply comes back as message 10001.
	 * executeOnExecutor exists only from API 11, so older devices fall back to execute.
	 */
	final void requestPassengerPage() {
		request.currentRecord = currentPage;

		if (Build.VERSION.SDK_INT >= 11) {
			new CommonInfoTask(true, this, handler, 10001,
					true, true, null).executeOnExecutor(NetManager.executor,
					new IGetCommonInfo[] { request });
		} else {
			new CommonInfoTask(true, this, handler, 10001,
					true, true, null).execute(new IGetCommonInfo[] { request });
		}
	}

	/**
	 * type 0 opens the editor in add mode; the resultCode 10 it carries is the value
	 * onActivityResult treats as a reload signal.
	 */
	private void openAddPassenger() {
		Intent intent = new Intent(this,
				SetUpPeopleAdministrationEditActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra("type", 0);
		intent.putExtra("resultCode", 10);
		startActivityForResult(intent, 10);
	}

	/**
	 * The reply arrives under requestCode (10012) and is handled by deleteCallback.
	 */
	public void deletePassenger(int id) {
		RequestDelTrainPassenger item = new RequestDelTrainPassenger();
		item.ssid = UserInfo.ssid;
		item.passengerId = id;
		if (Build.VERSION.SDK_INT >= 11) {
			new CommonInfoTask(true, this, handler, requestCode, true, true,
					null).executeOnExecutor(NetManager.executor,
					new IGetCommonInfo[] { item });
		} else {
			new CommonInfoTask(true, this, handler, requestCode, true, true,
					null).execute(new IGetCommonInfo[] { item });
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Packets are dispatched only when the base handler accepts the message; the method
		// returns true either way.
		if (super.handleMessage(msg)) {
			switch (msg.what) {
			case 10001:
				CommonUtil.dispatchPacket(
						(byte[]) msg.getData().get("data"),
						loadCallback);
				break;
			case requestCode:
				CommonUtil.dispatchPacket(
						(byte[]) msg.getData().get("data"),
						deleteCallback);
				break;
			default:
				break;
			}
			ProgressDialogUtil.dismissProgress();
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code rather than the request code, so any screen that returns 10
		// triggers a reload from page 1.
		switch (resultCode) {
		case 10:
			currentPage = 1;
			requestPassengerPage();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == moreButton) {
			requestPassengerPage();
		} else if (v == addLayout) {
			openAddPassenger();
		}
	}

	ICallBack deleteCallback;
	ICallBack loadCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so they are already set when the base class runs its own
		// onCreate.
		layoutPath = "res/layout/lanberix_layout_set_up_people_admini.xml"; layoutHash=222935068L ;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lanberix_layout_set_up_people_admini);

		setTitleText("常用人信息管理");
		initTitleBar();

		setRightButton("", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				WebViewControl.openLifeHome(SetUpPeopleAdministrationActivity.this);
			}
		});

		initFooterView();
		passengers = new ArrayList();
		adapter = new PassengerAdapter(this, passengers,
				R.layout.lanberix_layout_set_up_people_admini_item);
		listView = (ListView) findViewById(R.id.lv);
		listView.addFooterView(footerView);
		// Hidden until a reply shows there are more pages.
		moreButton.setVisibility(View.GONE);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row sits at index passengers.size(), for example 5 with five
				// passengers, so this check ignores taps on it.
				if (position <= passengers.size() - 1) {

					ResponseTraniPassenger passenger = (ResponseTraniPassenger) passengers
							.get(position);
					// Edit mode (type 1) passes the passenger's fields and id as a string; when
					// the editor returns 10 the list reloads.
					if (from == 0) {
						Intent intent = new Intent(
								SetUpPeopleAdministrationActivity.this,
								SetUpPeopleAdministrationEditActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						intent.putExtra("name", passenger.getName());
						intent.putExtra("phone", passenger.getTelephone());
						intent.putExtra("zType", passenger.getIdType());
						intent.putExtra("zId", passenger.getIdNo());
						intent.putExtra("id", String.valueOf(passenger.getId()));
						intent.putExtra("type", 1);
						intent.putExtra("resultCode", 10);
						startActivityForResult(intent, 10);
					} else {
						returnResult(passenger.toJson());
					}
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The same index check keeps a long press on the footer from opening the delete
				// dialog.
				if (position <= passengers.size() - 1) {
					final ResponseTraniPassenger passenger = (ResponseTraniPassenger) passengers
							.get(position);
					new AlertDialog.Builder(SetUpPeopleAdministrationActivity.this)
							.setTitle("提示").setMessage("是否删除")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									deletePassenger(passenger.getId());
								}
							}).setNegativeButton("取消", null).create().show();
					// consume the long press so the item click does not fire as well
					return true;
				}
				return false;
			}
		});
		request = new RequestTrainPassenger();

		// A non-empty savedData reply is shown directly instead of the first network request.
		String savedData = getIntent().getStringExtra("savedData");
		if (savedData != null && !savedData.equals("")) {

			updatePassengerList(savedData);// 更新列表

		} else {
			requestPassengerPage();// 请求数据
		}
		// Read after the initial load; it is only consulted later by the tap handler.
		from = getIntent().getIntExtra("from", 0);
		if (from != 0) {
			receiveFunction = getIntent().getStringExtra("receiveFun");
			resultCode = getIntent().getIntExtra("resultCode", 0);
		}
	}

}
