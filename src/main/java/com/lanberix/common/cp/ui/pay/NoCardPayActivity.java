package com.lanberix.common.cp.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanberix.common.callback.ICallBackInterface;
import com.lanberix.common.cons.UserInfo;
import com.lanberix.common.cp.bean.BindCardListBean;
import com.lanberix.common.cp.callback.ICallBack;
import com.lanberix.common.cp.request.ChinaPayRequestPay;
import com.lanberix.common.cp.response.ResponseManager;
import com.lanberix.common.cp.task.InfoTask;
import com.lanberix.common.cp.task.RsaInfoTask;
import com.lanberix.common.cp.ui.pay.views.MyKeyboardView;
import com.lanberix.common.cp.ui.pay.views.MyKeyboardView.OnOkListener;
import com.lanberix.common.request.BaseRequestCommon;
import com.lanberix.common.task.HttpRequestTask;
import com.lanberix.common.ui.ActivityBase;
import com.lanberix.common.util.CommonUtil;
import com.lanberix.common.util.JsonUtil;
import com.lanberix.common.util.Logger;
import com.lanberix.common.util.ProgressDialogUtil;
import com.lanberix.common.util.PromptDialogUtil;
import com.lanberix.common.util.ToastUtil;
import com.lanberix.cp.user.request.RequestPasswordDynamic2;
import com.lanberix.hxlife.R;
import com.lanberix.plug.net.socket.NetManager;
import com.lanberix.webkit.WebViewControl;
import com.lanberix.webkit.WebViewKit;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoCardPayActivity extends ActivityBase implements OnClickListener{

	private TextView tv4;
	private EditText pwEdit;
	private EditText cvnEdit;
	private EditText yearEdit;
	private EditText monthEdit;
	private EditText phoneEdit;
	private EditText messageEdit;
	private View cardRow;
	private Button submitButton;
	private ScrollView scrollView;
	private View passwordArea;
	private String tasNumber;
	
	ChinaPayRequestPay payRequest;
	
	Activity hostActivity;
	LinearLayout pwLayout;
	LinearLayout xykLayout;
	LinearLayout bottomLayout;
	Button getCodeButton;
	TextView numberText;

	BindCardListBean selectedCard;
	private List bindCardList;

	MyKeyboardView keyboard;
	
	private String money;
	
	String appId;
	
	JSONObject smRoot;
	JSONObject paramRoot;
	JSONObject cardListJson=new JSONObject();
	
	//0 加载用户的卡列表
	private ICallBackInterface httpCallback=new ICallBackInterface(){


		@Override
		public void onResult(String result) {
			Logger.log("getCardList="+result);
			
			new UpdateCardListTask(NoCardPayActivity.this).execute(result);
		}

		@Override
		public void onError(String errorInfo) {
		}

		@Override
		public void onClose() {
			
		}
		
	};

	//1 发送短信结果
	ICallBack smsCallback=new ICallBack(){

		@Override
		public void onBufferReceived(ByteBuffer buf, String callbackName) {

			// Any buffer received here is taken as a successful send and starts the countdown.
			ToastUtil.showTextToast(NoCardPayActivity.this,  "短信发送成功", false);
			//启动短信倒计时
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new TimeButton(NoCardPayActivity.this, getCodeButton).executeOnExecutor(NetManager.executor, null);
			else
				new TimeButton(NoCardPayActivity.this, getCodeButton).execute();

		}

		@Override
		public void onFrameReceived(ByteBuffer buf, String callbackName,
				int errorId, int messageType) {
		}

		@Override
		public void onPayResult(String payState, String payDesc,
				String payOrderId) {
			ToastUtil.showTextToast(NoCardPayActivity.this,  payDesc, false);
		}
		
	};
	
	//2 支付结果
	ICallBack payCallback=new ICallBack(){
		@Override
		public void onBufferReceived(ByteBuffer buf, String callbackName) {
		}

		@Override
		public void onFrameReceived(ByteBuffer buf, String callbackName, int errorId, int messageType) {
			// The decoder is given type 1 whenever the frame arrives as type 2; other types pass
			// through unchanged.
			if (messageType == 2) {
				messageType = 1;
			}
			Logger.log("messageType=" + messageType);
			String result = ResponseManager.decodeResponse(buf, errorId, messageType);
			Logger.log("支付结果：" + result);
			JSONObject reObj = new JSONObject();
			Object cardResultObj = null;
			// The decoded text may be a JSON object or a JSON array; if neither parses, payResult
			// is put as null.
			try {
				cardResultObj = new JSONObject(result);
			} catch (JSONException e) {
				Logger.log("数据是jsonarray");
				try {
					cardResultObj = new JSONArray(result);
				} catch (Exception e1) {
					Logger.log(e1.toString());
				}
			}
			JsonUtil.putValue(reObj, "payResult", cardResultObj);
			JsonUtil.putValue(reObj, "data", paramRoot);
			Logger.log("pay result data="+reObj.toString());
			// Both pay outcomes reopen the web view with request code 3030 and the original sm and
			// params, then close this screen, so a pay attempt never returns here.
			WebViewControl.openWebView(NoCardPayActivity.this, smRoot, reObj, 3030, appId);
			
			finish();
		}

		@Override
		public void onPayResult(String payState, String payDesc,
				String payOrderId) {
			JSONObject reObj = new JSONObject();
			JsonUtil.putValue(reObj, "errorMsg", payDesc);
			JsonUtil.putValue(reObj, "data", paramRoot);
			Logger.log("pay result data=" + reObj.toString());
			WebViewControl.openWebView(NoCardPayActivity.this, smRoot, reObj, 3030, appId);

			finish();
		}};
	
	@Override
	public boolean handleMessage(Message msg) {
		boolean processed = super.handleMessage(msg);
		ProgressDialogUtil.dismissProgress();
		// Packets are dispatched only when the base handler reports the message as processed;
		// otherwise the message is marked handled and dropped. The progress dialog is dismissed in
		// both cases.
		if (!processed) {
			processed = true;
		} else {
			switch (msg.what) {
			// 100001 发送短信验证码，200001 提交支付
			case 200001:
				String callbackName1=msg.getData().getString("callbackName");
				CommonUtil.dispatchPacket((byte[]) msg.getData().get("data"), payCallback,callbackName1,2,msg.arg1);
				
				break;
			case 100001:
				CommonUtil.dispatchPacket((byte[]) msg.getData().get("data"), smsCallback);
				break;
				
			default:

				break;
			}
		}
		return processed;
	}		

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 100 carries a chosen card. Card type "0" switches to the password
		// layout, anything else to CVN2 and validity; previous inputs and the SMS code are cleared
		// either way.
		if (resultCode == 100) {
			String card = data.getStringExtra("card");
			String cardType = data.getStringExtra("cardType");
			selectedCard = new BindCardListBean();
			selectedCard.setBankName(cardType);
			selectedCard.setCardNumber(card);

			if (cardType.equals("0")) {
				pwLayout.setVisibility(View.VISIBLE);
				keyboard.clearInput(pwEdit);
				
				xykLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
			} else {
				pwLayout.setVisibility(View.GONE);
				xykLayout.setVisibility(View.VISIBLE);
				yearEdit.setText("");
				keyboard.clearInput(cvnEdit);
				keyboard.clearInput(monthEdit);
				bottomLayout.setVisibility(View.VISIBLE);
			}
			messageEdit.setText("");
			numberText.setText(CommonUtil.maskBankCard(card));
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes the custom keyboard; only a second press leaves the screen.
		if(keyboard.getVisibility() == View.VISIBLE){
			keyboard.hideKeyboard();
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Hiding first lets the keyboard reopen on the newly tapped field with that field's
		// length: 6 for the password, 3 for CVN2, 4 for MMYY.
		keyboard.hideKeyboard();
		
		if(v == cardRow){
			Intent selectCardIntent=new Intent(NoCardPayActivity.this,WebViewKit.class);
			selectCardIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			//pageGuide, titleName, leftBtnType, rightBtnType, appid, receiveFun, data
			selectCardIntent.putExtra("pageGuide", "cardManager/page/managerCreditCard.html");
			selectCardIntent.putExtra("titleName", "选择银行卡");
			selectCardIntent.putExtra("leftBtnType", "1");
			selectCardIntent.putExtra("rightBtnType", "1");
			selectCardIntent.putExtra("appid", "");
			selectCardIntent.putExtra("receiveFun", "initList");	
			selectCardIntent.putExtra("data", cardListJson.toString() );
			// The chosen card comes back through onActivityResult with resultCode 100.
			startActivityForResult(selectCardIntent, 0);
		}else if(v == submitButton){
			submitPayment();
		}else if (v == pwEdit) {
			keyboard.setInputLength(6);
			keyboard.showKeyboard(pwEdit, scrollView, passwordArea);
		}  else if (v == cvnEdit) {
			keyboard.setInputLength(3);
			keyboard.showKeyboard(cvnEdit, scrollView, passwordArea);
		} else if (v == monthEdit) {
			keyboard.setInputLength(4);
			keyboard.showKeyboard(monthEdit, scrollView, passwordArea);
		} else if (v == getCodeButton) {
			requestSmsCode();
		} else if(v.getId()==R.id.title_right_button ) {
			WebViewControl.openLifeHome(NoCardPayActivity.this);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		layoutPath="res/layout/lanberix_layout_no_card_pay.xml";
		layoutHash=2357834213l;
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lanberix_layout_no_card_pay);
		hostActivity=NoCardPayActivity.this;
		
		// 接收参数 sm、params，从 params 中取 money 与 tasnumber
		appId=getIntent().getStringExtra("appid");
		String sm=getIntent().getStringExtra("sm");
		String params=getIntent().getStringExtra("params");
		smRoot=JsonUtil.parseObject(sm);
		paramRoot=JsonUtil.parseObject(params);
		

		
		setTitleText("支付确认");
		showBackButton();
		setRightButton("主页", this);
		
		tasNumber=JsonUtil.getString(paramRoot, "tasnumber");
		if(tasNumber.equals("")){
			Logger.log("缺少参数 tasnumber");
		}
		money=JsonUtil.getString(paramRoot, "money");
		if(money.equals("")){
			Logger.log("缺少参数 money");
		}
		
		numberText=(TextView)findViewById(R.id.num_tv);

		pwEdit = (EditText) findViewById(R.id.pw_et);
		pwEdit.setFocusableInTouchMode(true);
		pwEdit.setOnClickListener(this);
		
		tv4=(TextView)findViewById(R.id.tv4);
		tv4.setText("　 CVN2:");
		
		cvnEdit = (EditText) findViewById(R.id.cvn_et);
		// 0x82 is a number input with the password variation, so the digits are masked.
		cvnEdit.setInputType(0x00000082);
		cvnEdit.setFocusableInTouchMode(true);
		cvnEdit.setOnClickListener(this);
		

		yearEdit = (EditText) findViewById(R.id.year_et);
		monthEdit = (EditText) findViewById(R.id.month_et);
		monthEdit.setHint("MMYY,如：0915");
		monthEdit.setInputType(0x00000082);
		
		
		monthEdit.setFocusableInTouchMode(true);
		monthEdit.setOnClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.phone_et);
		messageEdit = (EditText) findViewById(R.id.message_et);
		messageEdit.setFocusable(true);
		messageEdit.setFocusableInTouchMode(true);
		messageEdit.requestFocus();
		getCodeButton = (Button) findViewById(R.id.get_btn);
		getCodeButton.setOnClickListener(this);
		

		// Without a customerId the user types the phone; otherwise the field is locked and shows
		// the masked customerId.
		if (CommonUtil.isEmpty(UserInfo.customerId)) {
			phoneEdit.setEnabled(true);
		} else {
			phoneEdit.setEnabled(false);
			phoneEdit.setInputType(InputType.TYPE_NULL);
			phoneEdit.setText(CommonUtil.maskPhone(UserInfo.customerId));
		}
		
		
		cardRow = findViewById(R.id.card_rl);
		cardRow.setOnClickListener(this);
		
		pwLayout = (LinearLayout) findViewById(R.id.pw_layout);
		xykLayout = (LinearLayout) findViewById(R.id.xyk_layout);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
		
		submitButton = (Button) findViewById(R.id.btn);
		submitButton.setOnClickListener(this);

		// Credit-card inputs show by default until the card list or the picker sets the card type.
		pwLayout.setVisibility(View.GONE);
		xykLayout.setVisibility(View.VISIBLE);
		
		// These use the views found above, so they stay after the findViewById calls; the card
		// list is requested last because its result updates these layouts.
		initTabs();
		initKeyboard();
		requestCardList();
		
	}

	// 解析绑定卡列表，只保留类型为 1 的卡
	private void parseAccounts(JSONObject message) {

		// Runs on the background thread of UpdateCardListTask. The list is rebuilt from scratch
		// and published to NoCardPayListActivity.cardList on every path, empty when "accounts" is
		// a plain string.
		bindCardList = new ArrayList();
		
		// 如果没有绑定卡，就不处理了
		if (JsonUtil.getValue(message, "accounts") instanceof String) {
			NoCardPayListActivity.cardList = bindCardList;
			return;
		}
		
		JSONObject accounts=JsonUtil.getJsonObject(message, "accounts");
		// A single bound account arrives as an object, several as an array. Only cards of type "1"
		// are kept; selectedCard ends as the first kept card, or null when none is kept.
		if (JsonUtil.getValue(accounts, "account") instanceof JSONObject) {
			selectedCard = parseBindCard(((JSONObject) JsonUtil.getValue(accounts, "account")));
			if(selectedCard.getBankName().equals("1")) bindCardList.add(selectedCard);
			else selectedCard=null;
		} else {
			JSONArray accountArray = JsonUtil.getJsonArray(accounts, "account");
			for (int i = 0; i < accountArray.length(); i++) {
				JSONObject account=null;
				try {
					 account = accountArray.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				selectedCard = parseBindCard(account);
				if(selectedCard.getBankName().equals("1")) bindCardList.add(selectedCard);
				else selectedCard=null;
			}
			
			if (bindCardList.size() > 0) {
				selectedCard = (BindCardListBean) bindCardList.get(0);
			} else {
				selectedCard = null;
			}
		}	

		NoCardPayListActivity.cardList = bindCardList;
		
	}
	
	/**
	 * includeSmsCode is false when only requesting the SMS code, so the code field is checked only
	 * on submit. Type "0" cards need a six-digit password; other cards need a CVN2 of at least
	 * three characters and a four-character MMYY validity with a month from 01 to 12.
	 */
	private boolean checkInput(boolean includeSmsCode) {
		if(selectedCard == null || selectedCard.getCardNumber() == null || selectedCard.getCardNumber().equals("")) {
			ToastUtil.showTextToast(this, "请先选择银行卡",  false);
			return false;
		}
		
		if (selectedCard.getBankName().equals("0")) {
			String password = pwEdit.getText().toString();
			if (CommonUtil.isEmpty(password) || password.length() < 6) {
				if (selectedCard.getBankName().equals("0")) {
					ToastUtil.showTextToast(this, "请输入六位卡密码",  false);
					return false;
				}
			}
		} else {
			String cvn = keyboard.getInputText(cvnEdit);
			String year = yearEdit.getText().toString();
			String month = keyboard.getInputText(monthEdit);

			if (CommonUtil.isEmpty(cvn) || cvn.length()<3 ) {
				ToastUtil.showTextToast(this, "请输入三位CVN2",  false);
				return false;
			}
			
			if (CommonUtil.isEmpty(month)) {
				ToastUtil.showTextToast(this, "请输入有效期",  false);
				return false;
			}
			
			if (month.length() != 4) {
				ToastUtil.showTextToast(this, "请输入正确位数的有效期",  false);
				return false;
			}
			if (!isValidMonth(month)) {
				ToastUtil.showTextToast(this, "请输入正确的有效期",  false);
				return false;
			}
		}
		
		if (CommonUtil.isEmpty(phoneEdit.getText().toString())) {
			ToastUtil.showTextToast(this, "请输入手机号",  false);
			return false;
		}
		if (includeSmsCode) {
			String code = messageEdit.getText().toString();
			if (CommonUtil.isEmpty(code) || code.length() < 6) {
				ToastUtil.showTextToast(this, "请输入六位短信验证码！",  false);
				return false;
			}
		}
		return true;
	}

	private BindCardListBean parseBindCard(JSONObject account) {
		
		BindCardListBean card = new BindCardListBean();
		String acctType=JsonUtil.getContent(JsonUtil.getJsonObject(account, "acctType"));
		// Card type is stored in the bank name field: "0" stays "0", every other acctType becomes
		// "1". The rest of the class branches on that value, "0" meaning card password and
		// anything else meaning CVN2 plus validity.
		if (acctType.equals("0")) {
			card.setBankName("0");
		} else {
			card.setBankName("1");
		}
		card.setCardNumber(JsonUtil.getContent(JsonUtil.getJsonObject(account, "account")));
		card.setBankCode(JsonUtil.getContent(JsonUtil.getJsonObject(account, "allas")));
		
		return card;
	}

	
	/**
	 * Turns the MMYY input into YYMM, e.g. "0915" becomes "1509". Needs at least four characters,
	 * which checkInput ensures before submitPayment calls this.
	 */
	private String swapYearMonth(String originMonth) {
		String monthPart = originMonth.substring(0, 2);
		String yearPart = originMonth.substring(2, 4);
		return yearPart + monthPart;
	}

	/**
	 * Reads the first two characters as the month: "0915" passes with 9, while "0015" and "1315"
	 * fail.
	 */
	private boolean isValidMonth(String month) {
		String mm = month.substring(0, 2);
		return (Integer.valueOf(mm) >0 && Integer.valueOf(mm) < 13);
	}

	private void initKeyboard() {
		keyboard = (MyKeyboardView) findViewById(R.id.myKeyboardView1);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		passwordArea = findViewById(R.id.passwordArea);

		keyboard.setOnOkListener(new OnOkListener() {
			@Override
			public void onOk() {
				keyboard.hideKeyboard();
			}
		});
		keyboard.setInputLength(6);
		keyboard.hideKeyboard();
		keyboard.registerEditText(cvnEdit);
		keyboard.registerEditText(monthEdit);
		keyboard.registerEditText(pwEdit);
		
		
	}
	
	// 初始化 CVN2 与有效期的说明选项卡
	private void initTabs () {
				LinearLayout tabLeft = (LinearLayout) findViewById(R.id.ll_tab_left);
				LinearLayout tabRight = (LinearLayout) findViewById(R.id.ll_tab_right);

				TextView cvnRemindTv = (TextView) findViewById(R.id.tv_tab_left);
				String cvnRemind_rightString = "CVN2码即信用卡卡片背面后3位数：位于卡片背面签名栏7位数字的最后3位数字。";
				cvnRemindTv.setText(cvnRemind_rightString);

				TextView dateRemindTv = (TextView) findViewById(R.id.tv_tab_right);
				String dateRemind_rightString = "信用卡有效期一般标准在信用卡卡号的下方，标准的格式为月份再前，日期在后，例如：09/11标示您的信用卡有效期为2011年9月。";
				dateRemindTv.setText(dateRemind_rightString);

				final Button tabLeftBtn = (Button) findViewById(R.id.btn_tab_left);
				final Button tabRightBtn = (Button) findViewById(R.id.btn_tab_right);

				tabLeftBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 选项卡1部分图片与字体的改变
								tabLeftBtn.setBackgroundResource(R.drawable.lanberix_pic_btn_tab_left_select);
								tabLeftBtn.setTextColor(getResources().getColor(android.R.color.white));
								tabRightBtn.setBackgroundResource(R.drawable.lanberix_pic_btn_tab_right);
								tabRightBtn.setTextColor(getResources().getColor(android.R.color.black));
								
								// 选项卡控制部分
								tabLeft.setVisibility(View.VISIBLE);
								tabRight.setVisibility(View.GONE);
							}
						});

				tabRightBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 选项卡2部分图片与字体的改变
								tabLeftBtn.setBackgroundResource(R.drawable.lanberix_pic_btn_tab_left);
								tabLeftBtn.setTextColor(getResources().getColor(android.R.color.black));
								tabRightBtn.setBackgroundResource(R.drawable.lanberix_pic_btn_tab_right_select);
								tabRightBtn.setTextColor(getResources().getColor(android.R.color.white));

								// 选项卡2部分
								tabLeft.setVisibility(View.GONE);
								tabRight.setVisibility(View.VISIBLE);
							}
						});

				// 显示底部说明区域
				bottomLayout.setVisibility(View.VISIBLE);
	}

	
	
	//4 点击发送短信
	private void requestSmsCode() {
		
		// The SMS code itself is not required yet, only the card, card inputs and phone.
		if(!checkInput(false))return;
			
		String phone = "";

		// With a customerId the field only shows it masked, so the raw customerId is what gets
		// sent.
		if (CommonUtil.isEmpty(UserInfo.customerId)) {
			phone = phoneEdit.getText().toString();
			if (CommonUtil.isEmpty(phone)) {
				ToastUtil.showTextToast(this, "请输入手机号",  false);
				return;
			}
		}else
		phone=UserInfo.customerId;
		
		RequestPasswordDynamic2 getRequest = new RequestPasswordDynamic2();
		// The phone number travels in dynamicPassword, with the amount and tasnumber in extraData
		// and channelCode; the reply reaches handleMessage as 100001.
		getRequest.dynamicPassword = phone;
		
		getRequest.extraData=money;
		getRequest.channelCode=tasNumber;
		// From Honeycomb on, tasks run on the shared NetManager executor; older platforms use
		// execute().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			new RsaInfoTask(NoCardPayActivity.this, handler, 100001,true,false,null).executeOnExecutor(NetManager.executor, getRequest);
		else
			new RsaInfoTask(NoCardPayActivity.this, handler, 100001,true,false,null).execute(getRequest);
		
	}
	
	private void submitPayment() {
		if(!checkInput(true)) {

			// The password field is cleared on any failed check, whatever the card type.
			pwEdit.setText("");
		
			return;
		}
		
		
		
		
		// 快捷支付部分
		
		payRequest = new ChinaPayRequestPay();
		payRequest.smRoot=smRoot;
		payRequest.paramRoot=paramRoot;

		payRequest.card = selectedCard.getCardNumber();
		payRequest.ssid = UserInfo.ssid;

		if (selectedCard.getBankName().equals("0")) {
			// The card password is sent only in the form the keyboard produces from it and the
			// card number; for other cards the password is sent empty and the validity as YYMM.
			payRequest.password = keyboard.encryptPassword(pwEdit, selectedCard.getCardNumber());
		} else {
			payRequest.cvn2 = keyboard.getInputText(cvnEdit);
			payRequest.periodOfValidity = swapYearMonth(keyboard.getInputText(monthEdit));
			payRequest.password = "";
		}

		payRequest.cardType = selectedCard.getBankName();

		if (CommonUtil.isEmpty(UserInfo.customerId)) {
			payRequest.mobile = phoneEdit.getText().toString();
		} else {
			payRequest.mobile = UserInfo.customerId;
		}
		payRequest.messageAuthCode = messageEdit.getText().toString();
		
		// Nothing is sent until the user confirms; only the confirm button starts the request,
		// whose reply comes back to handleMessage as 200001.
		PromptDialogUtil.showPrompt(hostActivity, "请确保您输入信息的正确性，如遇交易失败出现不明确的提示信息，请联系发卡行客服中心咨询！",
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						PromptDialogUtil.dismissPrompt();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							new InfoTask(true,hostActivity,handler, 200001,true,true,
									JsonUtil.getString(smRoot, "receiveFun"),payRequest.getMessageType()
									).executeOnExecutor(NetManager.executor, payRequest);
						else
							new InfoTask(true,hostActivity,handler, 200001,true,true,
									JsonUtil.getString(smRoot, "receiveFun"),payRequest.getMessageType()
									).execute(payRequest);
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						PromptDialogUtil.dismissPrompt();
					}
				});

	}

	/**
	 * Asks for the bound cards with an empty data body; the reply goes to httpCallback, which
	 * parses it in UpdateCardListTask.
	 */
	private void requestCardList() {
		
		JSONObject headerRoot=new JSONObject();
		JSONObject bodyRoot=new JSONObject();
		JSONObject dataRoot=new JSONObject();
		
		JsonUtil.putValue(headerRoot, "funCode", "FP02201");
		JsonUtil.putValue(headerRoot, "version", "1.0");
		
		JsonUtil.putValue(bodyRoot, "encrypt", "P");
		JsonUtil.putValue(bodyRoot, "data", dataRoot);
		
		BaseRequestCommon getRequest=new BaseRequestCommon();
		getRequest.body=bodyRoot;
		getRequest.header=headerRoot;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			new HttpRequestTask(hostActivity,httpCallback).executeOnExecutor(NetManager.executor, getRequest);
		else
			new HttpRequestTask(hostActivity,httpCallback).execute(getRequest);
	}
	
	/**
	 * 重新加载卡列表, 加载完成后重新设置界面的显示效果: 最新的卡号, 是否显示密码(卡密)/短信验证码,
	 */
	class UpdateCardListTask extends AsyncTask<String, Integer, Void> {
		
		final NoCardPayActivity activity;
		
		UpdateCardListTask (NoCardPayActivity act) {
			activity = act;
		}

		@Override
		protected Void doInBackground(String... params) {
			
			String result = params[0];

			// cardListJson is kept whole so the card picker gets it as its data extra.
			cardListJson=JsonUtil.parseObject(result);
			JSONObject resObj = JsonUtil.getJsonObject(cardListJson, "res");
			int errorCode = 0;
			String status = JsonUtil.getString(resObj, "status");
			if (status.equals("1")) {
				parseAccounts( JsonUtil.getJsonObject(resObj, "message"));
			} else {
				errorCode = 1;
			}

			// 0 reports status "1" with parsed accounts, 1 any other status; the views are updated
			// in onProgressUpdate on the main thread.
			publishProgress(errorCode);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			int idx = values[0].intValue();
			if (idx == 0) {
				
				if (activity.selectedCard != null) {

					String cardNumberString = activity.selectedCard.getCardNumber();
					
					activity.numberText.setText(CommonUtil.maskBankCard(cardNumberString));
					if (activity.selectedCard.getBankName().equals("0")) {
						activity.pwLayout.setVisibility(View.VISIBLE);
						activity.xykLayout.setVisibility(View.GONE);
						activity.bottomLayout.setVisibility(View.GONE);
					} else {
						activity.pwLayout.setVisibility(View.GONE);
						activity.xykLayout.setVisibility(View.VISIBLE);
						activity.bottomLayout.setVisibility(View.VISIBLE);
					}
					
					
					ProgressDialogUtil.dismissProgress();

				} else {
					ProgressDialogUtil.dismissProgress();
					ToastUtil.showTextToast(activity.hostActivity,  "账户没有绑定银行卡！",  false);
				}
			} else {
				ProgressDialogUtil.dismissProgress();
				ToastUtil.showTextToast(activity.hostActivity,  "获取卡列表失败！",  true);
			}
		}
	}

	class TimeButton extends AsyncTask<Void, Integer, Integer> {

		NoCardPayActivity activity;
		private Button button;

		public TimeButton(NoCardPayActivity act, Button button) {
			this.activity = act;
			this.button = button;
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			// 倒计时，每秒刷新一次剩余秒数
			int i = 61;
			// The count is decremented after each one-second sleep, so the button shows 60 down to
			// 0, about 61 seconds in all. An exception ends the loop early and the button is still
			// restored in onPostExecute.
			while (i > 0) {
				try {
					Thread.sleep(1000);
					i--;
					publishProgress(i);
				} catch (Exception e) {
					break;
				}
			}
			return 0;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			button.setText(values[0] + "秒");
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			button.setText("获取");
			button.setClickable(true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The button stays unclickable from here until onPostExecute, blocking repeat SMS
			// requests during the countdown.
			button.setClickable(false);
		}

	}
}
