/*
 * Runs the main screen. onCreate registers the activity as AppConstants.mainActivity and may show
 * a warning dialog before sending message 1 to handler2. loadMainLayout builds the page from the
 * main.xml asset. A touch release on a focused submit widget starts a request for its parent form.
 * appendFields and appendField build a "name=value&" query, passing each value through
 * encryptField, which fetches an AES key and iv from the server the first time one is needed.
 * Contacts picked under request code 20 go to a Lua callback. Static state is shared through
 * HtmlElement, LuaHxBridge and AppConstants.
 */
package com.zalnolia.app.bankhx;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.zalnolia.lua.LuaHxBridge;
import com.zalnolia.lua.LuaRuntime;
import com.zalnolia.lua.LuaWindowBridge;
import com.zalnolia.app.ui.BaseView;
import com.zalnolia.app.hooks.CountdownItem;
import com.zalnolia.tools.crypto.AesCipher;
import com.zalnolia.tools.crypto.Base642;
import com.zalnolia.tools.crypto.CipherUtil;
import com.zalnolia.tools.crypto.KeyDerivation;
import com.zalnolia.tools.http.HttpRequester;
import com.zalnolia.tools.http.Job;
import com.zalnolia.tools.http.ProgressTask;
import com.zalnolia.tools.data.HandshakeClient;
import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.TextElement;
import com.zalnolia.tools.widget.RadioItem;
import com.zalnolia.tools.widget.SelectItem;
import com.zalnolia.tools.widget.InputElement2;
import com.zalnolia.tools.widget.ComponentRegistry;
import com.zalnolia.tools.widget.CheckBoxWidget;
import com.zalnolia.tools.widget.LabelWidget;
import com.zalnolia.tools.widget.HtmlElement;
import com.zalnolia.tools.widget.HtmlLayoutView;
import com.zalnolia.tools.widget.TextWidget;
import com.zalnolia.tools.widget.PageParser;
import com.zalnolia.tools.widget.ComponentNode;

import java.util.ArrayList;
import java.util.Vector;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.xml.sax.SAXException;

public class EMPView extends BaseView {
	/**
	 * Receives message 1 whenever startup continues, both straight from onCreate and from the
	 * dialog's go-on button.
	 */
	Handler handler2 = new InitHandler(this);

	/**
	 * A widget outside any form yields a null layout, which navigate ignores.
	 */
	public void submitForm(TextWidget itemView) {
		HtmlLayoutView lx = itemView.getParentForm();
		navigate(lx);
	}

	public static HxUserInfo sessionStore;

	/**
	 * Shared by every instance and replaced whenever initScreenHeight runs.
	 */
	public static LuaRuntime scriptRuntime;

	public static AppState layoutFactory;

	/**
	 * A missing or empty "action" does nothing. Otherwise it is trimmed and given a leading slash,
	 * so " login.do " becomes "/login.do", and RequestTask2 runs through ProgressTask.show.
	 */
	private void navigate(HtmlLayoutView lx) {
		if (lx != null) {
			String url = lx.getPropertyByName("action");
			if (url == null || url.equals("")) {
				return;
			}
			url = url.trim();
			if (!url.startsWith("/")) {
				url = "/" + url;
			}
			RequestTask2 requestTask = new RequestTask2(this, 0, lx, url);
			new ProgressTask().show(this, null, 0, 0, 0, requestTask);
		}
	}

	/**
	 * Null until the first keyed encryptField call. It is set together with iv from one derivation
	 * and then reused for this instance.
	 */
	byte[] key;
	byte[] iv;
	/**
	 * Guards onWindowFocusChanged so the body height is measured only on the first call.
	 */
	private boolean layoutDone;
	private final int mode = 1;

	/**
	 * Replaces the shared runtime with a new LuaRuntime.
	 */
	public static void initScreenHeight() {
		scriptRuntime = new LuaRuntime();
	}

	/**
	 * Does nothing until initScreenHeight has created a runtime.
	 */
	public static void installCrashHandler() {
		if (scriptRuntime != null) {
			scriptRuntime.clearLoadingFlag();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else so code reached from the handler or the dialog finds this
		// activity.
		AppConstants.mainActivity = this;
		SharedPreferences mySharedPreferences = getSharedPreferences("info", 0);
		// The preference defaults to true when absent. Because of &&, the root probe runs only
		// while the flag is true, and a false flag or a failed probe goes straight to message 1.
		boolean flag = mySharedPreferences.getBoolean("one", true);
		if (flag && CommonUtil2.runAsRoot("ls")) {
			showExitDialog();
		} else {
			handler2.sendEmptyMessage(1);
		}
	}

	/**
	 * The confirm button finishes the activity. The other button continues startup exactly as
	 * onCreate would.
	 */
	private void showExitDialog() {
		// 以下是一个警示框
		AlertDialog.Builder builder = new Builder(EMPView.this);
		builder.setTitle(R.string.check_title);
		builder.setMessage(R.string.check_message);
		builder.setPositiveButton(R.string.check_confirm,
				new OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();
						finish();
					}
				});
		builder.setNegativeButton(R.string.go_on, new OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				handler2.sendEmptyMessage(1);
			}
		});
		builder.create().show();
	}

	final void showWelcome() {
		// Replaces the whole config map with AppConfig's defaults.
		CommonUtil2.setConfigMap(AppConfig.buildDefaults());
	}

	final void setupInputs() {
		ComponentRegistry componentRegistry = ComponentRegistry.create();
		// Maps input elements of type "button" to CountdownItem. Their attribute map comes from
		// fillMap with the key Enable_ set to "NO", together with the registry's text attributes.
		componentRegistry.register("input", "button",
				componentRegistry.fillMap(new String[] { "Enable_" },
						new String[] { "NO" },
						componentRegistry.textAttributes()),
				CountdownItem.class);
	}

	final void loadMainLayout() {
		// The runtime is recreated and its loading flag cleared before parsing begins. On a SAX
		// error the error is only logged and no content view is set.
		String layoutContent = CommonUtil2.readAssetText(this, "main.xml");
		initScreenHeight();
		installCrashHandler();
		PageParser handler = new PageParser(this, 0);
		try {
			Xml.parse(layoutContent, handler);
			// The parser leaves the page root in ComponentNode.focused, and that view becomes the
			// content.
			setContentView(ComponentNode.focused.getView());
		} catch (SAXException e) {
			CommonUtil2.logException(e);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent t) {
		// Every event reaches super. On ACTION_UP, triggerSubmit runs first, so the form is
		// submitted before the views see the release.
		switch (t.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return super.dispatchTouchEvent(t);
		case MotionEvent.ACTION_UP:
			triggerSubmit();
			return super.dispatchTouchEvent(t);
		}
		return super.dispatchTouchEvent(t);
	}

	/**
	 * Scans the shared element list in order. The first TextWidget that is on screen, focused and
	 * of type "submit" (any case) submits its form, so at most one submit happens per touch.
	 */
	private void triggerSubmit() {
		if (HtmlElement.allElements != null) {
			int elementCount = HtmlElement.allElements.size();
			for (int i = 0; i < elementCount; i++) {
				Object allElement = HtmlElement.allElements.get(i);
				if (allElement instanceof TextWidget) {
					TextWidget itemView = (TextWidget) allElement;
					if (itemView.isVisibleOnScreen() && itemView.hasFocus()) {
						String inputType = itemView.getPropertyByName("type");
						if (inputType != null && inputType.equalsIgnoreCase("submit")) {
							submitForm(itemView);
							return;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Only children whose visibility is VISIBLE are submitted, in child order; layouts inside
	 * are walked the same way.
	 */
	protected StringBuffer appendFields(HtmlLayoutView lx, StringBuffer query,
			String charEncoding, Job j) {
		HtmlElement component = null;

		int childCount = lx.getChildCount2();
		for (int i = 0; i < childCount; i++) {
			// Every child must be an HtmlElement, or the cast throws.
			component = (HtmlElement) lx.getChildAt2(i);
			if (component.getVisibilityState() == View.VISIBLE) {
				if (!(component instanceof HtmlLayoutView)) {
					query = appendField((HtmlElement) component, query,
							charEncoding, j);
				} else {
					// Nested layouts append into the same buffer, so fields come out depth-first
					// in child order.
					query = appendFields((HtmlLayoutView) component, query, charEncoding, j);
				}
			}
		}
		return query;
	}

	/**
	 * Each submitted field adds "name=value&", and the trailing '&' is left in place. Any
	 * exception is logged and thrown on to the job, so no form goes out without its value.
	 */
	protected StringBuffer appendField(HtmlElement e, StringBuffer query,
			String charEncoding, Job j) {
		String name = null;
		String value = null;
		try {
			if (e instanceof InputElement2) {
				InputElement2 ie = (InputElement2) e;
				// The name is appended before the value is computed, so a failure leaves a
				// dangling "name=" in the buffer as the exception propagates.
				name = ie.getPropertyByName("name");
				query.append(name);
				query.append("=");
				// Input text is trimmed before encryption. A null encryptMode leaves the value
				// unchanged.
				value = ie.getText2().trim();
				value = encryptField(ie.getPropertyByName("encryptMode"), value, j);

				query.append(CommonUtil2.encodeUriComponent(value));
				query.append("&");
			} else if (e instanceof LabelWidget) {
				LabelWidget l = (LabelWidget) e;
				// Labels use their value field as the parameter name, not a "name" property.
				query.append(l.value);
				query.append("=");
				value = l.getText2().trim();
				// Empty text is appended without encoding, giving "label=&". Non-empty text passes
				// through compactDate before encryption.
				if (value == null || value.equals("")) {
					query.append(value);
					query.append("&");
				} else {
					value = CommonUtil2.compactDate(value);
					value = this.encryptField(l
							.getPropertyByName("encryptMode"), value, j);

					query.append(CommonUtil2.encodeUriComponent(value));
					query.append("&");
				}
			} else if (e instanceof CheckBoxWidget && ((CheckBoxWidget) e).isChecked()) {
				CheckBoxWidget check = (CheckBoxWidget) e;
				query.append(check.getPropertyByName("name"));
				query.append("=");
				value = check.getPropertyByName("value");
				value = this.encryptField(check
						.getPropertyByName("encryptMode"), value, j);

				query.append(CommonUtil2.encodeUriComponent(value));
				query.append("&");
			} else if (e instanceof RadioItem && ((RadioItem) e).isChecked()) {
				RadioItem check = (RadioItem) e;
				query.append(check.getPropertyByName("name"));
				query.append("=");
				value = check.getPropertyByName("value");
				value = this.encryptField(check
						.getPropertyByName("encryptMode"), value, j);
				query.append(CommonUtil2.encodeUriComponent(value));
				query.append("&");
			} else if (e instanceof SelectItem) {
				SelectItem radio = (SelectItem) e;
				query.append(radio.getPropertyByName("name"));
				query.append("=");
				value = radio.getPropertyByName("value");
				value = this.encryptField(radio
						.getPropertyByName("encryptMode"), value, j);

				query.append(CommonUtil2.encodeUriComponent(value));
				query.append("&");
			} else if (e instanceof TextElement && ((TextElement) e).multiLine) {
				//判断该属性是否要被提交(multiline为"true"时提交)
				TextElement head = (TextElement) e;
				query.append(head.getPropertyByName("name"));
				query.append("=");
				// Unlike inputs and labels, multi-line text is not trimmed.
				value = head.getText2();
				value = this.encryptField(head
						.getPropertyByName("encryptMode"), value, j);

				query.append(CommonUtil2.encodeUriComponent(value));
				query.append("&");
			}
		} catch (Exception ex) {
			CommonUtil2.logException(ex);
			// as RequestTask2 does for the submit button: the job records the original exception
			throw HtmlElement.<RuntimeException>sneakyThrow(ex);
		}

		return (query);
	}

	/**
	 * Fields with a key mode ("01", "A1", "E1", "AE1") get AES over the possibly A/E-encoded
	 * value. The key and iv are fetched from the server once per activity instance and then
	 * reused. "A0", "E0", "AE0" and unknown modes never use them, before or after the fetch. Null
	 * data or a null mode returns the data unchanged.
	 */
	String encryptField(String mode, String data, Job j)
			throws Exception {
		if (data == null || mode == null) {
			return data;
		}
		// Mode names are matched case-sensitively, so "a1" counts as unknown and the data comes
		// back unchanged. For "AE1", the first-part and second-part encodings are concatenated and
		// then AES-encrypted.
		String value = data;
		boolean needKey = true;
		if (mode.equals("01")) {
			value = data;
		} else if (mode.equals("A0")) {
			value = CipherUtil.encodeFirstPart(data);
			needKey = false;
		} else if (mode.equals("A1")) {
			value = CipherUtil.encodeFirstPart(data);
		} else if (mode.equals("E0")) {
			value = CipherUtil.encodeSecondPart(data);
			needKey = false;
		} else if (mode.equals("E1")) {
			value = CipherUtil.encodeSecondPart(data);
		} else if (mode.equals("AE0")) {
			String tmp = CipherUtil.encodeFirstPart(data);
			value = tmp + CipherUtil.encodeSecondPart(data);
			needKey = false;
		} else if (mode.equals("AE1")) {
			String tmp = CipherUtil.encodeFirstPart(data);
			value = tmp + CipherUtil.encodeSecondPart(data);
		} else {
			needKey = false;
		}
		// The handshake runs only when both are null. Because they are always assigned together,
		// the else branch handles every later keyed call.
		if (needKey && key == null && iv == null) {
			byte[] timeBuff = CommonUtil2.currentTimeBytes();
			byte[] randomBuff = HandshakeClient.randomBytes(28);
			byte[] clientRandomByte = new byte[32];
			// clientRandomByte is 32 bytes: the time bytes followed by 28 random bytes. It fits
			// only if currentTimeBytes returns at most 4 bytes, and with 4 it is exactly full.
			System.arraycopy(timeBuff, 0, clientRandomByte, 0, timeBuff.length);
			System.arraycopy(randomBuff, 0, clientRandomByte, timeBuff.length,
					randomBuff.length);
			String clientRandom = Base642.encodeToString(clientRandomByte);
			HttpRequester r = new HttpRequester(this);
			// The Base64 client random is URL-encoded and posted as "clientrandom" to SERVER_URI
			// joined with the SESSION_KEY path, with a leading slash ensured.
			Object obj = r.sendRequest(CommonUtil2.getConfig(this,
					"SERVER_URI")
					+ CommonUtil2.ensureLeadingSlash(CommonUtil2.getConfig(this, "SESSION_KEY")),
					"clientrandom=" + CommonUtil2.encodeUriComponent(clientRandom), j,
					null, null);
			if (obj == null) {
				throw new NullPointerException("通讯异常。请咨询00000。");
			} else if (((String) obj).indexOf("<error") != -1) {
				String error = (String) obj;
				String ss = CommonUtil2.substringBetween(error,
						"string=\"", 0, '"');
				throw new Exception(ss);
			}
			// The seed is the client bytes followed by the server bytes, so its length is 32 plus
			// the decoded server length.
			String serverRandom = CommonUtil2.substringBetween((String) obj,
					"serverrandom=\"", 0, '"');
			byte[] serverRandomByte = Base642.decodeToBytes(serverRandom);
			byte[] seed = new byte[clientRandomByte.length
					+ serverRandomByte.length];
			System.arraycopy(clientRandomByte, 0, seed, 0,
					clientRandomByte.length);
			System.arraycopy(serverRandomByte, 0, seed, clientRandomByte.length,
					serverRandomByte.length);
			// 48 bytes are derived. The key takes the first 32, and the iv comes from
			// extractKey16.
			byte[] tempKey = KeyDerivation.derive(
					HandshakeClient.keyBlock, KeyDerivation.defaultSalt(),
					seed, 48);
			key = HandshakeClient.firstThirtyTwo(tempKey);
			iv = HandshakeClient.extractKey16(tempKey);
			// The result is Base64 text, which callers still URL-encode, since Base64 can contain
			// '+', '/' and '='.
			value = Base642.encodeToString(AesCipher.encrypt(value
					.getBytes("UTF-8"), key, iv));
		} else if (needKey && key != null && iv != null) {
			value = Base642.encodeToString(AesCipher.encrypt(value
					.getBytes("UTF-8"), key, iv));
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the first row of the returned contact cursor is read. With no intent data the
		// cursor stays null and no numbers are gathered.
		if (requestCode == 20) {
			ArrayList<String> name = new ArrayList<String>();
			Vector<String> pNumber = new Vector<String>();
			Cursor cursor = null;
			if (data != null) {
				Uri result = data.getData(); 
				cursor = getContentResolver().query(result, null, null, null, null);
			}
			String session = ""; // 联系人姓名
			if (cursor != null) {
				cursor.moveToFirst();
				String contactId = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				String hasPhone = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				if (hasPhone.compareTo("1") == 0) {
					Cursor phones = this.getContentResolver().query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ " = ?", new String[] { contactId }, null);
					// For each phone row, session and the name list are overwritten, so both end
					// up holding the last row's name with spaces removed.
					while (phones.moveToNext()) {
						String phoneNumber = phones
								.getString(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						phoneNumber = phoneNumber.trim();
						session = phones
								.getString(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
						if (session.contains(" ")) {
							session = session.replace(" ", "");
							session = session.trim();
						}
						name.clear();
						name.add(session);
						// Only the first matching rule applies. "86 13800" becomes "13800", but
						// "+86 1-2" only loses its dash and becomes "+86 12".
						if (phoneNumber.contains("-")) {
							phoneNumber = phoneNumber.replace("-", "");
							phoneNumber = phoneNumber.trim();
						} else if (phoneNumber.startsWith("86")) {//以86开头
							phoneNumber = phoneNumber.substring(2);
							phoneNumber = phoneNumber.trim();
						} else if (phoneNumber.startsWith("+86")) {//以+86开头
							phoneNumber = phoneNumber.substring(3);
							phoneNumber = phoneNumber.trim();
						} else if (phoneNumber.contains(" ")) {//有空格		
							phoneNumber = phoneNumber.replace(" ", "");
							phoneNumber = phoneNumber.trim();
						}
						pNumber.add(phoneNumber);
					}
					phones.close();
				}
			}
			// With no gathered numbers, nothing is called.
			if (LuaHxBridge.pickCallback != null
					&& LuaHxBridge.pickCallback.isFunction()) {
				if (pNumber.size() == 1) {
					try {
						// newTable pushes a table. Each setTable(-3) stores the pushed key and
						// value, giving {1=name, 2=number}. pop(1) removes the table after
						// resultTable has taken a reference to it.
						HtmlElement.luaState.newTable();
						LuaObject resultTable = HtmlElement.luaState
								.getLuaObject(-1);
						HtmlElement.luaState.pushNumber(1);
						HtmlElement.luaState.pushObjectValue(session);
						HtmlElement.luaState.setTable(-3);
						HtmlElement.luaState.pushNumber(2);
						HtmlElement.luaState.pushObjectValue(((String) pNumber
								.elementAt(0)).trim());
						HtmlElement.luaState.setTable(-3);
						HtmlElement.luaState.pop(1);
						LuaHxBridge.pickCallback
								.call(new Object[] { resultTable });
					} catch (LuaException e) {
						e.printStackTrace();
					}
				} else if (pNumber.size() > 1) {
					int i;
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("请选择手机号");
					String[] items = new String[pNumber.size()];
					for (i = 0; i < pNumber.size(); i++) {
						items[i] = (String) pNumber.elementAt(i);
					}
					builder.setItems(
							items,
							new LuaSelectListener(this, items,
									name, builder));
					builder.show();
				}
			}
		}
		// Runs for every request code, including 20.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and home stay reported as handled whatever super returns. Any exception from the
		// Lua call is logged and still counts as handled.
		boolean run = true;
		try {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// When listeners are registered, the Lua function stored under "backspace" runs
				// instead of the default back handling.
				if (LuaWindowBridge.physicalKeyListeners != null) {
					LuaObject luaObject = (LuaObject) LuaWindowBridge.physicalKeyListeners
							.get("backspace");
					Object[] object = null;
					luaObject.call(object, 0);
				} else {
					super.onKeyDown(keyCode, event);
				}
				break;
			case KeyEvent.KEYCODE_HOME:
				if (LuaWindowBridge.physicalKeyListeners != null) {
					LuaObject luaObject = (LuaObject) LuaWindowBridge.physicalKeyListeners
							.get("home");
					Object[] object = null;
					luaObject.call(object, 0);
				} else {
					super.onKeyDown(keyCode, event);
				}
				break;
			default:
				run = super.onKeyDown(keyCode, event);
				break;
			}
		} catch (Exception ex) {
			CommonUtil2.logException(ex);
		}
		return run;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) { 
		if (hasFocus) {
			// Reapplied every time focus is gained, independently of the one-time measurement.
			CountdownItem.applyTextStyle();
		}
		if (!layoutDone) {
			Rect rect = new Rect();
			Window win = this.getWindow();
			win.getDecorView().getWindowVisibleDisplayFrame(rect);
			DisplayMetrics metrics = new DisplayMetrics();
			Display display = getWindowManager().getDefaultDisplay();
			display.getMetrics(metrics);
			int statusBarHeight = rect.top;// 状态栏高度
			// The body height excludes the status bar: for example, 1920 pixels minus a frame top
			// of 72 gives 1848.
			HtmlElement.bodyHeight = metrics.heightPixels
					- statusBarHeight;
			layoutDone = true;
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public void onDestroy() {
		CommonUtil2.debugLogLong("执行了EmpView的onDestroy方法");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		CommonUtil2.debugLogLong("执行了EmpView的onPause方法top:");
		super.onPause();
	}

	@Override
	protected void onRestart() {
		CommonUtil2.debugLogLong("执行了EmpView的onRestart方法");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		CommonUtil2.debugLogLong(":执行了EmpView的onResume方法 top");
		// Re-registers on every resume so that, after a child screen such as LoginActivity has
		// replaced the reference, it points back here.
		AppConstants.mainActivity = this;		
		super.onResume();
	}

	@Override
	protected void onStart() {
		CommonUtil2.debugLogLong("执行了EmpView的onStart方法");
		super.onStart();
 
	}

	@Override
	protected void onStop() {
		CommonUtil2.debugLogLong("执行了EmpView的onStop方法");
		super.onStop();
	}

}
