/*
 * Binds smart-card and secure-messaging operations to Lua through a table sd whose functions call
 * the global luasd. Outgoing requests are assembled by upMessageEncription from three Lua tables
 * flattened by tableToQuery, then sent by hxPostSyn or queued by hxPostAsyn. Replies are checked
 * and unpacked by decription. All Lua stack work goes through the shared HtmlElement.luaState.
 */
package com.zalnolia.lua;

import com.zalnolia.app.bankhx.AppState;
import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.app.bankhx.SmartCardManager;
import com.zalnolia.d.l.SdInterface;
import com.zalnolia.tools.crypto.AesCipher;
import com.zalnolia.tools.crypto.Base642;
import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.HtmlElement;

import java.util.HashMap;
import java.util.Map;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

public class LuaSecurityBinding extends LuaBinding implements SdInterface {
	public LuaSecurityBinding() {
		super("luasd");
		HtmlElement.luaState.gc(LuaState.LUA_GCCOLLECT, 0);
		// changeP and verifyPin map "0", "1", "3" and "4" to fixed messages, and any other result
		// to code '2' with the raw text. writeKey and changeCardSwitch map other results to '5'.
		// openConnect, unblockPin and closeConnect return '1' with the Java text. pinEncryption
		// flattens its table with tableToQuery first, and getDeviceType answers '0','1' without
		// calling Java.
		HtmlElement.luaState
				.LdoString("sd = {}; "
						.concat("function sd:upMessageEncription(table1,table2,table3) local a2 = luasd:upMessageEncription(table1,table2,table3); return '0',a2; end;")
						.concat("function sd:getDeviceId() local a2 = luasd:getDeviceId(); return '0',a2; end;")
						.concat("function sd:getChallengeNum() local a2 = luasd:getChallengeNum(); return '0',a2; end;")
						.concat("function sd:changeP(oldPIN,newPIN,type) local a1 = luasd:changeP(oldPIN,newPIN,type); local r1; local r2; if(a1 == \"0\") then r1 = '0';r2='success'; elseif(a1==\"1\") then r1 = '1';  r2 = '通讯失败!';elseif(a1==\"3\") then r1 = '3';  r2 = '卡已锁定'; elseif(a1==\"4\") then r1 = '4';  r2 = '其他错误'; else r1='2' ;r2=a1; end; return r1, r2; end;")
						.concat("function sd:upMessageEncrypt(message) local a1 = luasd:upMessageEncrypt(message); return a1; end;")
						.concat("function sd:decription(message) local a1 = luasd:decription(message); return a1; end;")
						.concat("function sd:pinEncryption(table) local a1 = luasd:pinEncryption(luasd:tableToQuery(table)); return '0', a1; end;")
						.concat("function sd:writeKey(data) local a1 = luasd:writeKey(data); local r1; local r2; if(a1 == \"0\") then r1 = '0';r2='写入密钥成功'; elseif(a1==\"1\") then r1 = '1';  r2 = '通讯失败!';else r1 = '5';  r2 = '其他原因'; end;return r1, r2; end;")
						.concat("function sd:changeCardSwitch()  local a1=luasd:changeCardSwitch();local r1; local r2; if(a1 == \"0\") then r1 = '0'; r2='锁卡成功'; elseif(a1==\"1\") then r1 = '1';  r2 = '通讯失败!';else r1 = '5';  r2 = '其他原因'; end;return r1, r2; end;")
						.concat("function sd:openConnect() local a1 = luasd:openConnect(); local r1; local r2; if(a1 == \"0\") then r1 = '0'; r2='连接成功'; else  r1 = '1';  r2 = a1; end; return r1, r2; end;")
						.concat("function sd:verifyPin(pin) local a1 = luasd:verifyPin(pin); local r1; local r2; if(a1 == \"0\") then r1 = '0';r2='success'; elseif(a1==\"1\") then r1 = '1';  r2 = '通讯失败!';elseif(a1==\"3\") then r1 = '3';  r2 = '卡已锁定'; elseif(a1==\"4\") then r1 = '4';  r2 = '其他原因'; else r1='2' ;r2=a1; end; return r1, r2; end;")
						.concat("function sd:unblockPin(pin,puk) local a1 = luasd:unblockPin(pin,puk); local r1; local r2; if(a1 == \"0\") then r1 = '0'; r2='解锁成功'; else  r1 = '1';  r2 = a1; end; return r1, r2; end;")
						.concat("function sd:closeConnect() local a1 = luasd:closeConnect(); local r1; local r2; if(a1 == \"0\") then r1 = '0'; r2='断开连接成功'; else  r1 = '1';  r2 = a1; end; return r1, r2; end;")
						.concat("function sd:macCaculate(message) local a1 = luasd:macCaculate(message); return '0',a1; end;")
						.concat("function sd:hxPostAsyn(header,url,body1,body2,body3,callback)  local a1 = luasd:hxPostAsyn(header,url,body1,body2,body3,callback); return a1; end;")
						.concat("function sd:getDeviceType() return '0','1'; end;")
						.concat("function sd:hxPostSyn(header,url,body1,body2,body3)  local a1 = luasd:hxPostSyn(header,url,body1,body2,body3); return a1; end;"));
	}

	/**
	 * Reads two bytes as an unsigned big-endian number from 0 to 65535; null or any other length
	 * yields 0. Example: {0x01, 0x2C} gives 0x01 shifted by 8 plus 0x2C, which is 300.
	 */
	private static int bytesToInt(byte[] b) {
		if (b == null || b.length != 2) {
			return 0;
		}
		int mask = 0xff;
		int temp = 0;
		int res = 0;
		for (int i = 0; i < b.length; i++) {
			res <<= 8;
			// Masking stops a negative byte such as 0x80 from sign-extending into the higher bits.
			temp = b[i] & mask;
			res |= temp;
		}
		return res;
	}

	/** 将int转为长度为2的byte数组 */
	public static byte[] intToBytes(int res) {
		// Only the low 16 bits are kept, big-endian: 300 becomes {0x01, 0x2C}, and 65836 also
		// gives {0x01, 0x2C}.
		byte[] targets = new byte[2];
		int offset = 8;
		for (int i = 0; i < 2; i++) {
			targets[i] = (byte) (res >>> (offset - 8 * i));
		}
		return targets;
	}

	/**
	 * lua收集表类型参数转为query，供对称加密使用
	 */
	public String tableToQuery(LuaObject lo) {
		// Joins each string-keyed pair as key=value& and drops the final &. Non-string keys are
		// skipped and non-string values become empty. So {a="x", b=5, [1]="y"} yields a=x&b=, in
		// whatever order Lua's next returns. Values pass through CommonUtil2.encodeUriComponent.
		// Returns null for a null table or when no pair was kept.
		if (lo == null)
			return null;
		// The table is pushed first and then a nil key, so next(-2) starts at the first entry with
		// the table at index -2.
		lo.push();
		HtmlElement.luaState.pushNil(); // 首key
		String resault;
		StringBuffer paramsb = new StringBuffer();
		while (HtmlElement.luaState.next(-2) != 0) {
			int type = HtmlElement.luaState.type(-2);
			String key = "";
			if (type == LuaState.LUA_TSTRING.intValue()) {
				key = HtmlElement.luaState.toString(-2);
			}
			type = HtmlElement.luaState.type(-1);
			String value = "";
			if (type == LuaState.LUA_TSTRING.intValue()) {
				value = CommonUtil2.encodeUriComponent(HtmlElement.luaState
						.toString(-1));
			}
			if (!key.equals("")) {
				paramsb.append(key);
				paramsb.append("=");
				paramsb.append(value);
				paramsb.append("&");
			}
			// Pops only the value, leaving the key for the next call to next.
			HtmlElement.luaState.pop(1);
		}
		// When next returns 0 it has already popped the last key, so this removes the table and
		// leaves the stack as it was on entry.
		HtmlElement.luaState.pop(1);
		if (paramsb.length() == 0) {
			return null;
		} else {
			resault = new String(paramsb.substring(0, paramsb.length() - 1));
			return resault;
		}
	}

	/**
	 * lua收集表类型参数转为map
	 */
	public Map tableToMap(LuaObject lo) {
		// Same walk and filtering as tableToQuery, but into a HashMap of key to encoded value. A
		// null table gives null, while a table with no string keys gives an empty map.
		Map params = null;
		if (lo == null)
			return null;
		params = new HashMap();
		lo.push();
		HtmlElement.luaState.pushNil(); // 首key
		while (HtmlElement.luaState.next(-2) != 0) {
			int type = HtmlElement.luaState.type(-2);
			String key = "";
			if (type == LuaState.LUA_TSTRING.intValue()) {
				key = HtmlElement.luaState.toString(-2);
			}
			type = HtmlElement.luaState.type(-1);
			String value = "";
			if (type == LuaState.LUA_TSTRING.intValue()) {
				value = CommonUtil2.encodeUriComponent(HtmlElement.luaState
						.toString(-1));
			}
			if (!key.equals("")) {
				params.put(key, value);
			}
			HtmlElement.luaState.pop(1);
		}
		HtmlElement.luaState.pop(1);
		return params;
	}

	/***
	 * 调用lua中的回调函数
	 * 
	 * @param call
	 * @param value
	 */
	protected void callLuaFunction(LuaObject call, Object value) {
		// Only a function is called, with the single argument; other values are ignored, and Lua
		// errors are logged, not thrown.
		if (call.isFunction()) {
			try {
				call.call(new Object[] { value });
			} catch (LuaException e) {
				CommonUtil2.logException(e);
			}
		}
	}

	@Override
	public String changeCardSwitch() {
		CommonUtil2.debugLogLong("LuaSd   changeCardSwitch");
		return SmartCardManager.getStatus();
	}

	@Override
	public String changeP(String oldPin, String newPin, String type) {
		// The argument order differs from the Lua side: type goes first to changeCode.
		CommonUtil2.debugLogLong("LuaSd  changePIN");
		/* 调用接口修改 */
		return SmartCardManager.changeCode(type, oldPin, newPin);
	}

	@Override
	public String closeConnect() {
		// The boolean from endTransmission becomes "0" or a failure text, which the Lua wrapper
		// returns with code '1'.
		if (SmartCardManager.endTransmission()) {
			return "0";
		} else {
			return "关闭连接失败!";
		}
	}

	@Override
	public String decription(byte[] result) {
		// Expects bytes 0-7 as a random value and 8-11 as a signature. From byte 12 comes a signed
		// part: a two-byte big-endian PIN length at 12-13, the PIN field from 14, then UTF-8 XML.
		// A null input gives an empty string, and a failed check or any unpacking exception gives
		// null.
		CommonUtil2.debugLogLong("LuaSd    decription");
		String response = null; // 此处这个返回结果是解密后的
		if (result == null || "".equals(result)) {// 验证数据是否为空
			response = "";
		} else {// 判断有值，正常进入
			// 取得数据中的数据域和验签域
			byte[] checkage = SmartCardManager.subBytes(result, 0, 12);// 取8个字节随机数和4个字节的数据签名
			byte[] rand = SmartCardManager.subBytes(checkage, 0, 8);// 取8个字节的随机数
			byte[] ncCheckages = SmartCardManager.subBytes(checkage, 8, 4);// 取4个字节的数据签名
			byte[] checkages = SmartCardManager.subBytes(result, 12, result.length - 12);// 取后面的数据CEC
			// 数据签名
			String ncCheckage = SmartCardManager.bytesToHexString(ncCheckages);// 数据签名
			// 本地签名
			String checkage2 = SmartCardManager.signData(rand, checkages);// 对接收数据的验证签
			// The received signature, as hex, must be non-empty and match
			// SmartCardManager.signData over the random value and everything from byte 12,
			// ignoring case.
			if (ncCheckage != null && checkage2 != null
					&& !"".equals(checkage2) && !"".equals(ncCheckage)
					&& ncCheckage.equalsIgnoreCase(checkage2)) {// 对签名进行比较，需要忽略大小写
				/** ====签名比较通过进行数据域的解密==== **/
				// 第一步：取数据域域的相关信息(0-1)与(2-3)的字节长度
				int pinLength = bytesToInt(SmartCardManager.subBytes(result, 12,
						2));// 判断是否存在PIN信息
				Map<Integer, String> mapCheckboxs = new HashMap<Integer, String>();// 用于存放解析的PIN
				try {
					// A PIN length beyond the bytes after the header is rejected. Example: 20 on a
					// 30-byte message, where only 16 bytes follow byte 14.
					if (pinLength > result.length - 14) {
						throw new IllegalArgumentException("pin length out of range");
					}
					if (pinLength > 0) {// 存在PIN
						// 根据指定位置和长度取pin数据域
						byte[] pinByte = SmartCardManager.subBytes(result, 14,
								pinLength);
						byte[] xmlByte = SmartCardManager.subBytes(result,
								14 + pinLength, result.length - 14 - pinLength);// 取xml数据域
						response = new String(xmlByte, "UTF-8");// 根据UTF-8规则将byte数组转为字符串
						/** ===将PIN数据解析==== **/
						byte[] pinSingleByte = SmartCardManager
								.hexToBytes(SmartCardManager
										.processCardData(pinByte));
						// After processCardData and hex decoding, the PIN field is a run of
						// blocks, each a two-byte length followed by that many UTF-8 bytes. Blocks
						// are numbered from 1, and zero-length blocks are skipped without taking a
						// number. Example: 00 02 '1' '2' 00 00 00 01 'x' maps 1 to "12" and 2 to
						// "x".
						int blockCount = 1;
						byte[] pinSingles = null;
						int singleBytes = 0;
						while (pinSingleByte != null
								&& pinSingleByte.length > 0) {
							// A lone trailing byte cannot hold a length, and a length past the
							// remaining bytes is refused. Either case ends the whole decode with
							// null through the catch below.
							if (pinSingleByte.length < 2) {
								throw new IllegalArgumentException("pin block length out of range");
							}
							singleBytes = bytesToInt(SmartCardManager.subBytes(
									pinSingleByte, 0, 2));// 解析单个pin数据长度
							if (singleBytes > pinSingleByte.length - 2) {
								throw new IllegalArgumentException("pin block length out of range");
							}
							if (singleBytes == 0) {
								pinSingleByte = SmartCardManager.subBytes(
										pinSingleByte, 2,
										pinSingleByte.length - 2);
								continue;
							}
							pinSingles = SmartCardManager.subBytes(pinSingleByte,
									2, singleBytes);// 取指定个数的pin块
							String pinValue = new String(pinSingles, "UTF-8");// 根据UTF-8规则将byte数组转为字符串
							mapCheckboxs.put(blockCount, pinValue);
							++blockCount;
							pinSingleByte = SmartCardManager.subBytes(
									pinSingleByte, 2 + singleBytes,
									pinSingleByte.length - singleBytes - 2);// 后续长度减去已解析的长度
						}
						/**** 将存入map中的PIN值替换到xml中对应的位置 ***/
						int i = -1;
						// Each <cipher>N</cipher> in the XML is replaced by PIN block N, and
						// replace swaps every identical tag at once. The search resumes just past
						// the inserted text. An empty tag is stepped over, an unclosed tag ends
						// the scan, and a non-numeric N ends the decode with null. Example:
						// <a><cipher>2</cipher></a> with block 2 = "x" becomes <a>x</a>.
						int from = 0;
						while ((i = response.indexOf("<cipher>", from)) != -1) {
							int start = i + "<cipher>".length();
							int y = response.indexOf("</cipher>", start);
							if (y == -1) {
								break;
							}
							String singPin = response
									.substring(start, y);
							if (singPin != null && !"".equals(singPin)) {
								String pinText = (String) mapCheckboxs.get(Integer
										.parseInt(singPin));
								response = response.replace("<cipher>"
										+ singPin + "</cipher>",
										pinText);
								from = i + pinText.length();
							} else {
								from = y + "</cipher>".length();
							}
						}
					} else {
						// 该数据中没有PIN数据
						byte[] xmlByte = SmartCardManager.subBytes(result, 14,
								result.length - 14);
						response = new String(xmlByte, "UTF-8");
					}
				} catch (Exception e) {
					CommonUtil2.logException(e);
					response = null;
				}
			} else {
				/***** 验签不通过 *****/
				SmartCardManager.showCardRemovedDialog();
				response = null;
			}
		}
		return response;
	}

	@Override
	public String getChallengeNum() {
		CommonUtil2.debugLogLong("LuaSd  getChallenge");
		// A trailing "9000" is stripped from the reply; a reply without it, or null, is returned
		// as is.
		String ret = SmartCardManager.getChallenge();
		if (ret != null && ret.endsWith("9000")) {
			return ret.substring(0, ret.length() - 4);
		}
		return ret;
	}

	@Override
	public String getDeviceId() {
		CommonUtil2.debugLogLong("LuaSd  getDeviceId");
		// Same trailing "9000" handling as getChallengeNum, applied to
		// SmartCardManager.readFile().
		String ret = SmartCardManager.readFile();
		if (ret != null && ret.endsWith("9000")) {
			return ret.substring(0, ret.length() - 4);
		}
		return ret;
	}

	@Override
	public Object hxPostAsyn(LuaObject iheader, Object iurl, LuaObject paras1,
			LuaObject paras2, LuaObject paras3, Object icallback) {
		CommonUtil2.debugLogLong("LuaHx    postAsyn");
		// Queues a LuaHttpRequest carrying the raw Lua arguments on the session and returns the
		// shared requestSender at once, without waiting for a reply.
		AppState.getInstance().session.enqueue(new LuaHttpRequest(this, 0,
				iurl, iheader, paras1, paras2, paras3, icallback));
		return AppState.getInstance().requestSender;
	}

	@Override
	public Object hxPostSyn(Object iheader, Object iurl, LuaObject paras1, LuaObject paras2,
			LuaObject paras3) {
		// Builds the payload with upMessageEncription, AES-encrypts it with the client key and IV,
		// Base64-encodes it and sends it to sessionId joined to the request path. The reply is
		// Base64-decoded, decrypted with the server key and IV, and unpacked by decription. The
		// trimmed XML is returned, or null when there is no reply or any step throws.
		CommonUtil2.debugLogLong("LuaHx   postSyn");
		String result = null;
		try {
			byte[] data = upMessageEncription(paras1, paras2, paras3);
			String requestPath = CommonUtil2.ensureLeadingSlash(iurl);
			result = Base642.encodeToString(AesCipher.encrypt(data, AesCipher.clientKey, AesCipher.clientIv));

			String responseStr = (String) AppState.getInstance().requestSender
					.sendRequest(AppConstants.sessionId.concat(requestPath), result, null, null, null);

			if (responseStr == null) {
				return null;
			}
			result = decription(AesCipher.decrypt(Base642.decodeToBytes(responseStr), AesCipher.serverKey,
					AesCipher.serverIv));
			HtmlElement.luaState.newTable();
			final LuaObject lo = HtmlElement.luaState.getLuaObject(-1);
			HtmlElement.luaState.pop(1);
			lo.push();
			HtmlElement.luaState.pushObjectValue("responseBody");
			HtmlElement.luaState.pushObjectValue(result);
			HtmlElement.luaState.setTable(-3);
			HtmlElement.luaState.pop(1);
		} catch (Exception e) {
			CommonUtil2.logException(e);
			result = null;
		}
		return result == null ? null : result.trim();
	}

	@Override
	public String macCaculate(byte[] buffer) {
		// The card's result comes back as a hex string, which upMessageEncription decodes into the
		// leading MAC bytes.
		CommonUtil2.debugLogLong("LuaSd  macCaculate");
		return SmartCardManager.encryptBytes(buffer);
	}

	@Override
	public String openConnect() {
		CommonUtil2.debugLogLong("Luasd openConnect");
		if (SmartCardManager.selectApplet()) {
			return "0";
		} else {
			return "连接失败";
		}
	}

	@Override
	public String pinEncryption(String pinblock) {
		CommonUtil2.debugLogLong("LuaSd    pinEncryption");
		/** 对密码的加密 */
		return SmartCardManager.encryptSession(pinblock);
	}

	@Override
	public String unblockPin(String newPin, String puk) {
		// SmartCardManager.unblockPin takes the PUK first. A false result becomes a failure text
		// that the Lua wrapper returns with code '1'.
		if (SmartCardManager.unblockPin(puk, newPin)) {
			return "0";
		} else {
			return "解锁失败!";
		}
	}

	/***
	 * 对上行信息进行验签域和数据域的拼装：MAC、MSG_Len、MSG、PIN_Len、PIN、不加密字段
	 * 
	 * @param tableData
	 *            xml数据域
	 * @param tablePin
	 *            存放pin的
	 * @param unSumbit
	 *            不进行pin加密的数据域
	 * @return 返回拼装后的上行数据
	 */
	@Override
	public byte[] upMessageEncription(LuaObject tableData, LuaObject tablePin,
			LuaObject unSumbit) {
		CommonUtil2.debugLogLong("LuaSd    upMessageEncription");
		byte[] data = null;
		byte[] dataLenBytes = null;
		byte[] dataBytes = null;
		byte[] pinLenBytes = null;
		byte[] pinBytes = null;
		String tableDataString = null;
		String tablePinString = null;
		String unSumitString = null;

		// 处理xml数据域内容
		tableDataString = tableToQuery(tableData);
		int length = 0;
		// An empty or missing data table still writes a two-byte zero length, so the later field
		// offsets stay fixed. Example: 16 encrypted bytes give {0x00, 0x10}.
		if (tableDataString == null || "".equals(tableDataString)) {
			dataLenBytes = new byte[2];
			dataBytes = new byte[0];// 数据域为空的时候
		} else {// 进行数据域的加密
			dataBytes = SmartCardManager.hexToBytes(SmartCardManager
					.encryptString(tableDataString));
			length = dataBytes.length;
			dataLenBytes = intToBytes(length);
		}

		// 处理pinBlock数据域内容
		tablePinString = tableToQuery(tablePin);
		int lengthPin = 0;
		if (tablePinString == null || "".equals(tablePinString)) {
			pinLenBytes = new byte[2];
			pinBytes = new byte[0];
		} else {
			// PIN pairs are encrypted with encryptSession rather than the encryptString used for
			// the data field.
			pinBytes = SmartCardManager.hexToBytes(SmartCardManager
					.encryptSession(tablePinString));
			lengthPin = pinBytes.length;
			pinLenBytes = intToBytes(lengthPin);
		}

		// 添加不进行pin加密和数据域加密的字段
		unSumitString = tableToQuery(unSumbit);
		byte[] unSumits = new byte[0];
		if (unSumitString == null || "".equals(unSumitString)) {
			unSumits = new byte[0];
		} else {
			// Unencrypted pairs use String.getBytes, so the platform default charset, and carry no
			// length prefix.
			unSumits = unSumitString.getBytes();
		}

		try {
			// The MAC covers every byte after it: both lengths, both fields and the unencrypted
			// pairs. On any exception the stack trace is printed and null is returned.
			String mac = macCaculate(CommonUtil2.concatBytes(dataLenBytes,
					dataBytes, pinLenBytes, pinBytes, unSumits));
			// 将数据域和验签域拼装在一起
			data = CommonUtil2.concatBytes(SmartCardManager.hexToBytes(mac),
					dataLenBytes, dataBytes, pinLenBytes, pinBytes, unSumits);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;

	}

	@Override
	public String upMessageEncrypt(String tableData) {
		CommonUtil2.debugLogLong("LuaSd   upMessageEncrypt");
		// Returns encryptString's result as is, with no length framing or MAC.
		return SmartCardManager.encryptString(tableData);
	}

	@Override
	public String verifyPin(String newPin) {
		CommonUtil2.debugLogLong("LuaSd   checkPIN");
		return SmartCardManager.verifyPin(newPin);
	}

	@Override
	public String writeKey(String data) {
		CommonUtil2.debugLogLong("LuaHx   writeKey");
		// Hands the string to sendCommandStatus and returns its status text, which the Lua wrapper
		// maps to a code pair.
		return SmartCardManager.sendCommandStatus(data);
	}
}
