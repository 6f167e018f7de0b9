/*
 * Adds a new passenger or edits an existing one. onCreate reads the mode ("type") and the reply
 * code ("resultCode") from the intent, wires up the form and, in edit mode, pre-fills it from
 * extras. The submit button validates the fields in order and starts a CommonInfoTask with the
 * handler and message code 10001 (add) or 10002 (edit). handleMessage routes the reply bytes for
 * those codes to addCallback or editCallback, whose toast action closes the screen with
 * resultCode. A separate path fills the name and phone fields from a picked contact via
 * onActivityResult.
 */
package com.lanberix.common.cp.ui.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.lanberix.common.cons.UserInfo;
import com.lanberix.common.cp.callback.ICallBack;
import com.lanberix.common.cp.response.ResponseManager;
import com.lanberix.common.cp.setup.request.RequestTraniPassengerAdd;
import com.lanberix.common.cp.task.CommonInfoTask;
import com.lanberix.common.ui.ActivityBase;
import com.lanberix.common.util.CommonUtil;
import com.lanberix.common.util.Logger;
import com.lanberix.common.util.ProgressDialogUtil;
import com.lanberix.common.util.PromptDialogUtil;
import com.lanberix.common.util.ToastUtil;
import com.lanberix.hxlife.R;
import com.lanberix.plug.net.socket.NetManager;
import com.lanberix.webkit.WebViewControl;
import com.lanberix.webkit.util.ContactAccessor;
import com.lanberix.webkit.util.ContactAccessorNewApi;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * 我的乘车人
 * 
 */
public class SetUpPeopleAdministrationEditActivity extends ActivityBase{
	/**
	 * Assigned to this in onCreate and used as the toast context inside the anonymous listeners
	 * and callbacks.
	 */
	Activity hostActivity;
	private View typeArrowButton;
	Spinner typeSpinner;
	EditText nameEdit;
	EditText phoneEdit;
	EditText idEdit;
	
	private ImageView contactImage;
	ContactAccessor contactAccessor;
	
	/**
	 * Spinner positions map one-to-one onto this array, and indexOfType searches it, so order
	 * matters; only the "身份证" entry triggers the ID-card number check on submit.
	 */
	private String[] typeNames = new String[] { "身份证", "台湾通行证", "港澳通行证",
	"护照", "户口簿", "军人证","机动车驾驶证", "海员证",  "其他证" };

	/**
	 * Index chosen in the multi-number dialog; reset to 0 each time the dialog opens to match its
	 * initially checked item.
	 */
	int selectedNumberIndex = 0;
	
	// 0 = add a new passenger, anything else = edit an existing one
	int operationType = 0;
	/**
	 * Read from the "resultCode" extra and passed to setResult on both add and edit success, so
	 * the caller gets the code it supplied, not a fixed one.
	 */
	int resultCode;
	/**
	 * Set only in edit mode from the "id" extra and copied into the request's passengerId when
	 * editing.
	 */
	String passengerId = null;
	
	/**
	 * Handles the add reply: onPayResult shows errorMsg as a plain toast, while onBufferReceived
	 * decodes the reply and waits for the user to act on a success toast before leaving.
	 */
	ICallBack addCallback = new ICallBack() {
		
		@Override
		public void onPayResult(String code, String errorMsg, String extra) {
			ToastUtil.showTextToast(SetUpPeopleAdministrationEditActivity.this, errorMsg, false);
		}
		
		@Override
		public void onFrameReceived(ByteBuffer byteBuffer, String extra, int cmdId,
				int seqId) {
		}
		
		@Override
		public void onBufferReceived(ByteBuffer byteBuffer, String extra) {
			String decode = ResponseManager.decodeResponse(byteBuffer, 2,1);
			Logger.log("addResult="+decode);
			// Copied into a final local so the click listener can hand the decoded reply to
			// finishWithResult.
			final String tempString = decode;
			ToastUtil.showToastWithAction(hostActivity, "添加成功",  false,
					new View.OnClickListener() {
						
						public void onClick(View view) {
							PromptDialogUtil.dismissPrompt();
							finishWithResult(tempString);
						}
					});
		}
	};
	/**
	 * Echoes the caller's "receiveFun" extra back as "functionName" alongside "resultData", so the
	 * caller can route the reply; the result code is the one the caller passed in.
	 */
	final void finishWithResult(String result)
	{
		String functionName = getIntent().getStringExtra("receiveFun");
		Intent intent = new Intent();
		intent.putExtra("functionName", functionName);
		intent.putExtra("resultData", result);
		setResult(resultCode, intent);
		finish();
	}
	
	/**
	 * Same shape as addCallback, but on success it returns only resultCode with no data intent.
	 */
	ICallBack editCallback = new ICallBack() {
		
		@Override
		public void onPayResult(String code, String errorMsg, String extra) {
			ToastUtil.showTextToast(SetUpPeopleAdministrationEditActivity.this, errorMsg, false);
		}
		
		@Override
		public void onFrameReceived(ByteBuffer byteBuffer, String extra, int cmdId,
				int seqId) {
		}
		
		@Override
		public void onBufferReceived(ByteBuffer byteBuffer, String extra) {
			String decode = ResponseManager.decodeResponse(byteBuffer, 2,1);
			Logger.log(decode);
			ToastUtil.showToastWithAction(hostActivity, "修改成功",  false, new View.OnClickListener() {
				
				public void onClick(View view) {
					PromptDialogUtil.dismissPrompt();
					setResult(resultCode);
					finish();
				}
			});
		}
	};
	
	/**
	 * When super.handleMessage returns false, this returns true at once, skipping both the
	 * dispatch and the progress dismissal. Otherwise codes 10001 and 10002 are dispatched, other
	 * codes fall through, and the progress dialog is dismissed either way.
	 */
	public boolean handleMessage(Message msg)
	{
		if(!super.handleMessage(msg))
			return true;
		
		switch(msg.what) {
		case 10001: // add passenger request
		{
			// The raw reply packet is expected under the "data" key of the message bundle.
			byte[] bytes = (byte[]) msg.getData().get("data");
			CommonUtil.dispatchPacket(bytes, addCallback);
		}
			break;
		case 10002: // edit passenger request
		{
			byte[] bytes = (byte[]) msg.getData().get("data");
			CommonUtil.dispatchPacket(bytes, editCallback);
		}
			break;
		}
		ProgressDialogUtil.dismissProgress();
		
		return true;
	}

	/**
	 * requestCode is not checked, so any result with non-null data is treated as a contact pick;
	 * the only launch here uses request code 0. The resultCode parameter shadows the field of the
	 * same name.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		if(data!=null)
		{
			Uri uri = data.getData();
			
			contactAccessor = new ContactAccessorNewApi();
			
			String name = contactAccessor.getContactName(uri, this);
			
			if(name!=null){
				nameEdit.setText(name);
			}
			
			// For a single number, spaces and hyphens are stripped and a leading "+86" is dropped,
			// e.g. "+86 138-0000-0000" becomes "+86138-0000-0000", then "+8613800000000", then
			// "13800000000". That is 11 characters, which passes the submit length check.
			List<String> phoneList = contactAccessor.getPhoneNumbers(uri, this);
			
			//把电话号码值放入到输出框内
			if (phoneList.size() == 1) {
				 
                String tempPhoneNumber = (String) phoneList.get(0);
                 
                tempPhoneNumber = tempPhoneNumber.replaceAll(" ", "");
                 
                tempPhoneNumber = tempPhoneNumber.replaceAll("-", "");
                 
                if (tempPhoneNumber.startsWith("+86")) {
                     
                   tempPhoneNumber = tempPhoneNumber.substring(3, tempPhoneNumber.length()); 
                }
                 
               phoneEdit.setText(tempPhoneNumber);
                 
           } else if (phoneList.size() > 1) {
                 
                 selectedNumberIndex = 0;
                 final String[] tempNumberList = phoneList.toArray(new String[0]);
                 
                 AlertDialog.Builder builder = new AlertDialog.Builder(this);
                 
                 builder.setTitle("请选择此联系人的号码");
                 builder.setIcon(android.R.drawable.ic_dialog_info);
                 builder.setSingleChoiceItems(tempNumberList, 0, new DialogInterface.OnClickListener() {
                        
                     public void onClick(DialogInterface dialog, int which) {
                        
                         selectedNumberIndex = which;
                     }
                 });
                 
                 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        
                     public void onClick(DialogInterface dialog, int which) {
                        
                         // The index is read when the user confirms, then the number is normalized
                         // the same way as in the single-number case.
                         String tempPhoneNumber = tempNumberList[selectedNumberIndex];
                          
                        tempPhoneNumber = tempPhoneNumber.replaceAll(" ", "");
                         
                        tempPhoneNumber = tempPhoneNumber.replaceAll("-", "");
                        
                         if (tempPhoneNumber.startsWith("+86")) {
                        
                        	  tempPhoneNumber = tempPhoneNumber.substring(3, tempPhoneNumber.length());
                        }
                        
                         phoneEdit.setText(tempPhoneNumber);
                     }
                 });
                 builder.show();
           }

		}
		}
	
	/**
	 * Returns the position of type in typeNames, falling back to 0 ("身份证") when there is no match.
	 */
	private int indexOfType(String type)
	{
		for(int i=0;i<typeNames.length;++i)
		{
			if(type.equals(typeNames[i]))
				return i;
		}
		return 0;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so both fields are already set when the base class's
		// onCreate runs.
		layoutPath="res/layout/lanberix_layout_set_up_people_admini_edit.xml"; layoutHash=2577033877L; 
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lanberix_layout_set_up_people_admini_edit);
		hostActivity = this;
		// A missing "type" extra defaults to 0, which selects add mode.
		operationType = getIntent().getIntExtra("type", 0);
		resultCode = getIntent().getIntExtra("resultCode", 0);
		
		initTitleBar();
	    setRightButton("主页",new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebViewControl.openLifeHome(SetUpPeopleAdministrationEditActivity.this);
			}
		});
		
		nameEdit = (EditText)findViewById(R.id.name_et);
		phoneEdit = (EditText)findViewById(R.id.phone_et);
		idEdit = (EditText)findViewById(R.id.id_et);
		typeSpinner = (Spinner)findViewById(R.id.z_type);
		typeArrowButton = findViewById(R.id.z_type_arrow_btn);
		typeArrowButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				typeSpinner.performClick();
			}
		});
		
		contactImage = (ImageView)findViewById(R.id.im);
		// Launches the contact picker with request code 0; the picked contact comes back through
		// onActivityResult.
		contactImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				contactAccessor = new ContactAccessorNewApi();
				startActivityForResult(contactAccessor.createPickContactIntent(),
						0);
			}
		});
		
		ArrayAdapter<String> ca = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,typeNames);
		ca.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(ca);
		
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		final Button button = (Button)findViewById(R.id.btn);
		// Validation runs in a fixed order and stops at the first failure, showing its toast. The
		// order is: name, name charset, name without spaces, ID number, ID number without spaces,
		// phone, phone without spaces, phone length 11, then the ID-card check. Only when every
		// check passes is a request sent.
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 发送请求到服务器
				RequestTraniPassengerAdd requestTraniPassengerAdd = new RequestTraniPassengerAdd();
				requestTraniPassengerAdd.ssid = UserInfo.ssid;
				requestTraniPassengerAdd.name = nameEdit.getText().toString().trim();
				requestTraniPassengerAdd.telephone = phoneEdit.getText().toString().trim();
				// The request carries the display text of the selected type, e.g. "护照", not its
				// index.
				requestTraniPassengerAdd.idType = typeSpinner.getSelectedItem().toString().trim();
				// Every request is sent with the passenger type fixed to "成人".
				requestTraniPassengerAdd.passengerType = "成人";
				requestTraniPassengerAdd.idNo = idEdit.getText().toString().trim();
				if (CommonUtil.isEmpty(requestTraniPassengerAdd.name)) {
					ToastUtil.showTextToast(hostActivity, "请输入乘车人姓名", false);
				} else if (!CommonUtil.isValidUserName(requestTraniPassengerAdd.name)) {
					ToastUtil.showTextToast(hostActivity, "请输入正确的乘车人姓名", false);
				} else {
					// The first character picks the rule. If it is Chinese, every character must
					// be Chinese: "张三" passes, "张a" fails in the loop. Otherwise the whole name
					// must satisfy isLetterAccount, as with "ZHANG/SAN".
					char name[] = requestTraniPassengerAdd.name.toCharArray();
					boolean result = CommonUtil.isChineseChar(name[0]);
					if (result) {
						for(int i=0; i < name.length; i++) 
						{
							boolean result1 = CommonUtil.isChineseChar(name[i]);
							if(!result1) {
								ToastUtil.showTextToast(hostActivity, "姓名请输入中文，或以”/“分隔的英文或拼音", false);
								return;
							}
						}
					} else {
						boolean str = CommonUtil.isLetterAccount(requestTraniPassengerAdd.name);
						if (!str) {
							ToastUtil.showTextToast(hostActivity, "姓名请输入中文，或以”/“分隔的英文或拼音", false);
							return;
						}
					}
					
					if (CommonUtil.isEmpty(requestTraniPassengerAdd.name.replace(" ", ""))) {
						ToastUtil.showTextToast(hostActivity, "请输入正确的乘车人姓名", false);
					} else if (CommonUtil.isEmpty(requestTraniPassengerAdd.idNo)) {
						ToastUtil.showTextToast(hostActivity, "请输入证件号码", false);
					} else if (CommonUtil.isEmpty(requestTraniPassengerAdd.idNo.replace(" ", ""))) {
						ToastUtil.showTextToast(hostActivity, "请输入正确的证件号码", false);
					} else if (CommonUtil.isEmpty(requestTraniPassengerAdd.telephone)) {
						ToastUtil.showTextToast(hostActivity, "请输入手机号码", false);
					} else if (CommonUtil.isEmpty(requestTraniPassengerAdd.telephone.replace(" ", ""))) {
						ToastUtil.showTextToast(hostActivity, "请输入正确的手机号码", false);
					} else if (requestTraniPassengerAdd.telephone.length() != 11) {
						ToastUtil.showTextToast(hostActivity, "请输入正确的手机号码", false);
					} else {
						// Only the ID-card type runs isValidIdCard, on the number with spaces
						// removed; other types only need a number that is not empty after removing
						// spaces.
						if (requestTraniPassengerAdd.idType.equals("身份证")) {
							boolean flag = CommonUtil.isValidIdCard(requestTraniPassengerAdd.idNo.replace(" ", ""));
							if (!flag) {
								ToastUtil.showTextToast(hostActivity, "请输入正确的身份证号", false);
								return;
							} else if(CommonUtil.isEmpty(requestTraniPassengerAdd.idNo.replace(" ", "")))
							{
								ToastUtil.showTextToast(hostActivity, "请输入正确的身份证", false);
								return;
							}
						} else {
							if(CommonUtil.isEmpty(requestTraniPassengerAdd.idNo.replace(" ", "")))
							{
								ToastUtil.showTextToast(hostActivity, "请输入正确的证件号码", false);
								return;
							}
						}
						
						// Add mode sets status "0" and uses code 10001. Edit mode sends
						// passengerId with code 10002. From SDK 11 on, the task runs on
						// NetManager.executor; below that, plain execute is used.
						if (operationType == 0) {
							requestTraniPassengerAdd.status = "0";
							if(Build.VERSION.SDK_INT>=11)
							{
								new CommonInfoTask(true, SetUpPeopleAdministrationEditActivity.this, handler, 10001, true, true,null).executeOnExecutor(NetManager.executor, requestTraniPassengerAdd);
							}
							else
							{
								new CommonInfoTask(true, SetUpPeopleAdministrationEditActivity.this, handler, 10001, true, true,null).execute(requestTraniPassengerAdd);
							}
						} else {
							requestTraniPassengerAdd.passengerId = passengerId;
							if(Build.VERSION.SDK_INT>=11)
							{
								new CommonInfoTask(true, SetUpPeopleAdministrationEditActivity.this, handler, 10002, true, true,null).executeOnExecutor(NetManager.executor, requestTraniPassengerAdd);
							}
							else
							{
								new CommonInfoTask(true, SetUpPeopleAdministrationEditActivity.this, handler, 10002, true, true,null).execute(requestTraniPassengerAdd);
							}
						}
					}
				}
			}
		});
		
		// Edit mode pre-fills the form from the "name", "phone", "zType" and "zId" extras and
		// keeps "id" for the edit request.
		if (operationType==0) {
			setTitleText("添加联系人");
		} else {
			setTitleText("编辑联系人");
			nameEdit.setText(getIntent().getStringExtra("name"));
			phoneEdit.setText(getIntent().getStringExtra("phone"));
			typeSpinner.setSelection(indexOfType(
					getIntent().getStringExtra("zType")
					));
			idEdit.setText(getIntent().getStringExtra("zId"));
			passengerId = getIntent().getStringExtra("id");
		}
	}
}
