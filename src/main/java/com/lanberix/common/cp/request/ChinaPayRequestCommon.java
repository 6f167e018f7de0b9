/*
 * Turns a JSON request description from the page into payment request bytes. headerJson supplies
 * funCode and callbackFun; bodyJson supplies keys, data, encrypt and messageType.
 * buildRequestBytes has buildParams produce the parameter strings, filling each key from session
 * values in UserInfo, from password ciphertext built from keypad input, or from data, then
 * concatenates them and applies the protection chosen by encrypt. The DESede path reads
 * UserInfo.desKey and UserInfo.privateKey, so both must be set first.
 */
package com.lanberix.common.cp.request;

import com.lanberix.common.cons.ConstantCenter;
import com.lanberix.common.cons.UserInfo;
import com.lanberix.common.cp.ui.pay.views.MyKeyBoardWebView;
import com.lanberix.common.encrypt.DESede;
import com.lanberix.common.encrypt.MD5;
import com.lanberix.common.encrypt.NewPwdEncTool;
import com.lanberix.common.encrypt.RSA_BC;
import com.lanberix.common.encrypt.Signer;
import com.lanberix.common.util.JsonUtil;
import com.lanberix.common.util.Logger;
import com.lanberix.plug.net.socket.ByteManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于选择与配置
 * <p>
 *说明：本类获取外部传入的具体参数映射到外部规定的请求报文格式<br>
 * 
 * <p>
 * 存储结构<br>
 * DATA(客户存储自定义的数据)<br>
 * ENCRYPT(加密方式)<br>
 * KEYS(需要填入请求的参数名)<br>
 * MessageType(是否是非单纯键值对的JSON报文)<br>
 */
public class ChinaPayRequestCommon implements IChinaPayInfo {

	/**
	 * Both must be assigned before buildRequestBytes or any getter is called.
	 */
	public JSONObject headerJson = null;
	public JSONObject bodyJson = null;

	/**
	 * 使用DESede加密输入信息并用私钥签名
	 * 
	 * @param data
	 * @return
	 */
	private byte[] encryptPayload(byte[] data) {
		byte[] payloadByte = null;
		try {
			payloadByte = DESede.encrypt(data, UserInfo.desKey);
		} catch (Exception e) {
			e.printStackTrace();
			// buildPayRequest's catch then gives no request at all
			throw new IllegalStateException("DESede encrypt failed", e);
		}
		// The signature covers the ciphertext, giving the layout
		// [len][ciphertext][len][signature], the same as RequestArguManager's encrypted builders.
		byte[] signByte = Signer.sign(payloadByte, UserInfo.privateKey);
		return ByteManager.concat(new byte[][] { ByteManager.addLengthHeader(payloadByte), ByteManager.addLengthHeader(signByte) });
	}

	/**
	 * 构建支付请求串
	 * 
	 * @param keys
	 * @param data
	 * @param messageType
	 * @return
	 */
	private String[] buildParams(JSONArray keys, JSONObject data, String messageType) {
		String[] localParams = null;
		// newData is the same object as data, so resolved values are written into the page's data
		// in place and the whole object is sent as one JSON string.
		if (messageType.equals("1")) {// 1. 以JSON对象文本发送
			localParams = new String[1];
			JSONObject newData = data;

			// 逐词循环取每个key的值
			for (int i = 0; i < keys.length(); i++) {
				String key = JsonUtil.getStringAt(keys, i);
				String value = "";
				// For password keys, data holds a keypad handle rather than the password; the
				// handle and the card number from data go to the encryptor.
				if (key.equals("passwordCp")) {
					String cardNum = JsonUtil.getString(data, "card");
					String userPwd = JsonUtil.getString(data, "passwordCp");
					value = encryptPasswordCp(cardNum, userPwd);
				} else if (key.equals("passwordEbpp")) {
					String cardNum = JsonUtil.getString(data, "card");
					String userPwd = JsonUtil.getString(data, "passwordEbpp");
					value = encryptPasswordEbpp(cardNum, userPwd);
				} else {
					value = resolveValue(key);
				}
				// 得到value后存入newData
				if (!value.equals("")) {
					try {
						// The terminal number computed for terminalNo2 is stored under the name
						// userId.
						if (key.trim().equals("terminalNo2")) {
							key = "userId";
						}
						newData.put(key, value);
					} catch (JSONException e1) {
					}
				}

			}
			localParams[0] = newData.toString();
			Logger.log("params count: " + newData.length());
			return localParams;

		} else if (messageType.equals("0")) { // 0. 普通类型，即键和值的真实内容
			// One string per key, at the key's index, so positions line up with keys.
			localParams = new String[keys.length()];
			for (int i = 0; i < keys.length(); i++) {
				String key = JsonUtil.getStringAt(keys, i);
				String value = "";
				if (key.equals("passwordCp")) {
					String cardNum = JsonUtil.getString(data, "card");
					String userPwd = JsonUtil.getString(data, "passwordCp");
					value = encryptPasswordCp(cardNum, userPwd);
				} else if (key.equals("passwordEbpp")) {
					String cardNum = JsonUtil.getString(data, "card");
					String userPwd = JsonUtil.getString(data, "passwordEbpp");
					value = encryptPasswordEbpp(cardNum, userPwd);
				} else {
					value = resolveValue(key);
				}
				if (!value.equals("")) {
					localParams[i] = value;
				} else {
					String str = JsonUtil.getString(data, key);

					if ((key.equals("cvn2") || key.equals("periodOfValidity") ) && str.equals("")) {
						// 空的cvn2和有效期以null传出
						localParams[i] = null;
					}else{
						localParams[i] = str;
					}
				}
				Logger.log(key);
			}
			return localParams;
		} else {
			// Any other messageType gives null, which buildRequestBytes turns into an empty array.
			Logger.log("缺少参数 messageType");
			localParams = null;
		}
		return localParams;
	}

	/**
	 * Session values from UserInfo take priority over page data for these keys. mobile and
	 * coustomerid match in any letter case; mobileid and userId map to the mobile number, email to
	 * customerId. terminalNo and terminalNo2 both give imei, a colon, then the 32-digit MD5 hex of
	 * imei plus a fixed suffix. Any other key gives "".
	 */
	public String resolveValue(String key) {
		if (key.equals("ssid")) {
			return UserInfo.ssid;
		} else if (key.equals("imei")) {
			return UserInfo.imei;
		} else if (key.equals("imsi")) {
			return UserInfo.imsi;
		} else if (key.equalsIgnoreCase("mobile") || key.equals("mobileid") || key.equals("userId")) {
			return UserInfo.mobile;
		} else if (key.equals("customerid") || key.equalsIgnoreCase("coustomerid") || key.equals("email")) {
			return UserInfo.customerId;
		}else if(key.equals("terminalNo")){
			return UserInfo.imei+":"+MD5.md5Hex(UserInfo.imei+"unitopTer");
		}else if(key.trim().equals("terminalNo2")){
			return UserInfo.imei+":"+MD5.md5Hex(UserInfo.imei+"unitopTer");
		}
		// 若在if中没有找到value值，则返回空字符串
		return "";
	}

	/**
	 * Looks up the keypad entry stored in MyKeyBoardWebView.inputs under userPwd and encrypts it
	 * with the card number, using the cp key pair and first argument 1; encryptPasswordEbpp
	 * differs only in using 0 and the ebpp key pair.
	 */
	public String encryptPasswordCp(String cardNum, String userPwd) {
		String pe = new NewPwdEncTool(1, ConstantCenter.cpPwdModulus, ConstantCenter.cpPwdExponent).encrypt((String) MyKeyBoardWebView.inputs.get(userPwd), cardNum, "P");
		return pe;
	}

	public String encryptPasswordEbpp(String cardNum, String userPwd) {
		String pe = new NewPwdEncTool(0, ConstantCenter.ebppPwdModulus, ConstantCenter.ebppPwdExponent).encrypt((String) MyKeyBoardWebView.inputs.get(userPwd), cardNum, "P");
		return pe;
	}

	@Override
	public byte[] buildRequestBytes() {
		JSONArray keys = JsonUtil.getJsonArray(bodyJson, "keys");
		JSONObject data = JsonUtil.getJsonObject(bodyJson, "data");
		String encrypt = JsonUtil.getString(bodyJson, "encrypt");
		String messageType = JsonUtil.getString(bodyJson, "messageType");

		byte[] mByte = null;
		// An empty keys array gives null bytes rather than an empty payload.
		if (keys.length() == 0) {
			mByte = null;
		} else {
			String[] paramStrs = buildParams(keys, data, messageType);
			if(paramStrs==null){
				paramStrs=new String[]{};
			}
			mByte = ByteManager.concatStrings(paramStrs);

			// "0" leaves the concatenated bytes with no length header; "1" and "5" RSA-encrypt
			// with ConstantCenter's key and add one length header; "2" to "4" give
			// encryptPayload's two length-prefixed parts; any other value adds one length header
			// to the plain bytes.
			if (encrypt.equals("0")) {// 0 空密协议
				mByte = mByte;
			} else if (encrypt.equals("1") || encrypt.equals("5")) {// 1. 公密非对称协议
				mByte = RSA_BC.encrypt(mByte, ConstantCenter.rsaModulus, ConstantCenter.rsaExponent);
				mByte = ByteManager.addLengthHeader(mByte);
			} else if (encrypt.equals("2") || encrypt.equals("3") || encrypt.equals("4")) {
				mByte = encryptPayload(mByte);
			} else {
				mByte = ByteManager.addLengthHeader(mByte);
			}
		}
		return mByte;

	}

	
	@Override
	public int getEncryptType() {
		String en = JsonUtil.getString(bodyJson, "encrypt");
		// -1 marks a missing or non-numeric encrypt value.
		int encrypt = -1;
		try {
			encrypt = Integer.valueOf(en);
		} catch (Exception e) {
		}
		return encrypt;
	}

	@Override
	public int getMessageType() {
		String mType = JsonUtil.getString(bodyJson, "messageType");
		// A missing or non-numeric messageType reads as 0 here, unlike getEncryptType's -1.
		int messageType = 0;
		try {
			messageType = Integer.valueOf(mType);
		} catch (Exception e) {
			
		}
		return messageType;
	}

	@Override
	public String getFunCode() {
		return JsonUtil.getString(headerJson, "funCode");
	}

	@Override
	public String getCallbackFun() {
		return JsonUtil.getString(headerJson, "callbackFun");
	}

}
