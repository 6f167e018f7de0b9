/*
 * Drives a smart card through the SmartSDLib native wrapper: it finds candidate mount points,
 * initializes and resets the card, and exchanges hex-encoded APDU commands. Every command method
 * builds a hex string and passes it to sendApdu or transmitApdu. These parse the string into one
 * char per byte, send it, poll until the response is ready, and return the response hex without
 * its first 6 bytes and last byte, or else an error text. Results and errors flow through the
 * shared static lastResult, statusCode and buffers, which reset() clears before each exchange.
 * Higher-level operations chain calls in a fixed order: selectApplet connects, resets and selects,
 * and the encrypt and sign methods verify a timestamp or key first, then fetch 61xx answers
 * through getResponse.
 */
package com.zalnolia.app.bankhx;

import Incomm.Library.SmartSDLib;

import android.app.AlertDialog;
import android.os.Environment;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.zalnolia.tools.crypto.ChecksumHelper;

/**
 * 主要通过与智能卡之间建立连接,完成硬件和JAVA之间的操作。
 */
public class SmartCardManager {

	/**
	 * Single native wrapper instance used by every card call; the connection opened in connectCard
	 * is what the later send and get calls work on.
	 */
	private static SmartSDLib sdLib = new SmartSDLib();

	/**
	 * Shared text of the last exchange, either hex response data or an error message. Most public
	 * methods both write it and return it, and reset() sets it to an empty string, which callers
	 * treat as failure.
	 */
	static String lastResult;
	/**
	 * Status of the last native call, held as a char: 0 means success, 0x02 is polled again, and
	 * 'P' triggers the card-removed dialog.
	 */
	static char statusCode;
	/**
	 * Output of parseHexDigit and parseHexByte; those parsers return only a flag, so the parsed
	 * value travels through this field.
	 */
	static int nibble = 0;
	/**
	 * One-element array so that the native reset and get calls can write back the response length.
	 */
	static int[] responseLength = new int[1];
	/**
	 * Response buffer of 0x200 (512) chars, each holding one byte, of which responseLength[0] are
	 * valid. These static buffers are shared by every method, so two exchanges running at once
	 * would overwrite each other.
	 */
	static char[] responseBuffer = new char[0x200];

	static ChecksumHelper cryptor = new ChecksumHelper();

	/**
	 * JAVA调用C库,连接智能卡 和硬件交互
	 * 
	 * @return 是否连接成功
	 */
	public static boolean connectCard() {
		boolean flag = false;
		// Clears the shared state and ends any earlier transmission before initializing; the
		// result of endTransmission is ignored.
		reset();
		endTransmission();
		// Each mount point is tried in order until one initializes with status 0. If the list is
		// empty, the loop never runs, the method returns false and lastResult stays empty.
		List<String> list = findSdCardPaths();
		for (int i = 0; i < list.size(); i++) {
			String path = list.get(i);
			// A blank entry falls back to the primary external storage directory.
			if (path == null || "".equals(path)) {
				path = Environment.getExternalStorageDirectory().getAbsolutePath();
			}

			statusCode = sdLib.InCOMM_SmartSDCard_Initialization(path);

			if (statusCode == 0) {
				flag = true;
				lastResult = "Connect成功!!";
				break;
			}
			// The failure text is reassigned for each path, so after the loop it describes only
			// the last path tried.
			lastResult = "Connect失败!!";
			lastResult += "\n" + "错误码 0x" + Integer.toHexString(statusCode);
		}

		return flag;
	}

	/**
	 * JAVA调用C库,复位智能卡 和硬件交互,
	 * 
	 * @param connectSuccess
	 *            连接是否成功，如果不成功，无法进行复位操作
	 * @return 是否复位成功
	 */
	public static boolean resetCard(boolean connectSuccess) {
		boolean flag = false;
		// Without a connection nothing is sent, and lastResult keeps whatever connectCard left in
		// it.
		if (connectSuccess) {
			// 在使用接口前，需要先初始化连接
			statusCode = sdLib.InCOMM_SmartSDCard_Reset(responseLength, responseBuffer);
			if (statusCode == 0) {
				flag = true;
				// The reset response bytes are shown as uppercase hex; for example, bytes 3B 6F
				// become "3B6F".
				lastResult = "Reset: " + bytesToHex(responseBuffer, responseLength[0]);
			} else {
				lastResult = "Reset失败!!";
				lastResult += "\n" + "错误码0x" + Integer.toHexString(statusCode);
			}
		}
		return flag;
	}

	/**
	 * JAVA调用C库,断开智能卡 和硬件交互,
	 * 
	 * @return
	 */
	public static boolean endTransmission() {
		// Also overwrites statusCode; returns true only for status 0.
		statusCode = sdLib.InCOMM_SmartSDCard_Endtransmission();
		if (statusCode == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * 初始化参数
	 */
	public static void reset() {
		// New arrays rather than clearing the old ones, so responseLength[0] starts at 0 and no
		// bytes from the previous response remain.
		nibble = 0;
		lastResult = "";
		responseLength = new int[1];
		responseBuffer = new char[0x200];
	}

	/**
	 * 
	 * 提示用户卡已经被拨出，确认后退出程序
	 */
	public static void showCardRemovedDialog() {
		// Needs AppConstants.mainActivity to be a live activity. The dialog cannot be cancelled,
		// so the only way out is the button, whose listener exits the app.
		AlertDialog.Builder builder = new AlertDialog.Builder(AppConstants.mainActivity);
		builder.setTitle("提示").setMessage("您的卡已经被拨出，请关闭程序.....").setCancelable(false);
		builder.setPositiveButton("确定", new ExitOnClickListener());
		builder.show();
	}

	/**
	 * 
	 * 将字节流以字节为单位转换为字符串。
	 * @param array
	 * @param length
	 * @return
	 */
	private static String bytesToHex(char[] array, int length) {
		// Each char is masked to its low 8 bits and written as two uppercase hex digits; for
		// example, char 0x9F gives "9F". Only the first length chars are read, so length must not
		// exceed array.length. The uppercase output is what the callers' checks for "9000", "61"
		// and "63C" rely on.
		char[] hexChars = new char[length * 2];
		char[] hexArray = "0123456789ABCDEF".toCharArray();
		for (int j = 0; j < length; j++) {
			int v = array[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	/**
	 * 
	 * 将单个字符转换成为16进制的机器码
	 * @param c
	 * @return
	 */
	private static boolean parseHexDigit(char c) {
		// Maps one hex digit, in either case, to 0..15 in nibble. For any other char it returns
		// false and leaves nibble unchanged.
		boolean flag = true;
		switch (c) {
		case '0':
			nibble = 0;
			break;
		case '1':
			nibble = 1;
			break;
		case '2':
			nibble = 2;
			break;
		case '3':
			nibble = 3;
			break;
		case '4':
			nibble = 4;
			break;
		case '5':
			nibble = 5;
			break;
		case '6':
			nibble = 6;
			break;
		case '7':
			nibble = 7;
			break;
		case '8':
			nibble = 8;
			break;
		case '9':
			nibble = 9;
			break;
		case 'A':
		case 'a':
			nibble = 10;
			break;
		case 'B':
		case 'b':
			nibble = 11;
			break;
		case 'C':
		case 'c':
			nibble = 12;
			break;
		case 'D':
		case 'd':
			nibble = 13;
			break;
		case 'E':
		case 'e':
			nibble = 14;
			break;
		case 'F':
		case 'f':
			nibble = 15;
			break;
		default:
			flag = false;
		}
		return flag;
	}

	/**
	 * 
	 * 将两个字符表示的值转换成为16进制机器码
	 * @param cArray
	 * @return
	 */
	private static boolean parseHexByte(char[] cArray) {
		boolean flag = true;
		// The low digit is parsed first and saved in i, because parsing the high digit overwrites
		// nibble. For "A4": low is 4, high is 10, so nibble = 10*16 + 4 = 164 (0xA4). The array
		// needs at least two chars.
		if (parseHexDigit(cArray[1])) {
			int i = nibble;
			if (parseHexDigit(cArray[0])) {
				nibble = (nibble * 16 + i);
			} else {
				flag = false;
			}
		} else {
			flag = false;
		}

		return flag;
	}

	/**
	 * 
	 * 发送APDU指令,两条指令连接发送的
	 * @param apdu1 第一条APDU指令
	 * @param apdu2 第二条APDU指令
	 * @return 成功时返回第二条指令的响应数据,其它时候返回错误信息
	 */
	public static String transmitApdu(String apdu1, String apdu2) {

		// Sends two APDUs back to back; the second is sent only if the first was accepted and its
		// response came back with status 0.
		reset();

		// firstComm
		// 将字符串转换成为字符数组
		String apdu = "";
		String str = "";

		try {
			apdu = apdu1 + "";
			// Each pair of hex chars becomes one char holding that byte value, and pairs that are
			// not valid hex are dropped instead of failing. An odd-length string throws at its
			// last pair, and the catch turns that into an error text in lastResult.
			for (int i = 0; i < apdu.length(); i += 2) {
				String subStr = apdu.substring(i, i + 2);
				char[] cArray = subStr.toCharArray();
				if (parseHexByte(cArray)) {
					str += new Character((char) nibble).toString();
				}
			}
		} catch (Exception e) {
			lastResult = "输入APDU错误!!";
		}

		// Length and data both come from the parsed string at one char per byte; for example,
		// "0084000008" sends 5 chars.
		statusCode = sdLib.InCOMM_SmartSDCard_SendAPDUCommand(str.toCharArray().length, str.toCharArray());

		if (statusCode == 0) {
			statusCode = sdLib.InCOMM_SmartSDCard_GetAPDUCommand(responseLength, responseBuffer);

			// 响应尚未就绪时等待后重试
			while (statusCode == 0x02) {

				try {
					Thread.sleep(50);
					statusCode = sdLib.InCOMM_SmartSDCard_GetAPDUCommand(responseLength, responseBuffer);
				} catch (InterruptedException e) {
					// An interrupt only prints the stack trace; the loop keeps polling for as long
					// as the status stays 0x02.
					e.printStackTrace();
				}

			}
			if (statusCode == 0) {
				try {
					lastResult = "Response: " + bytesToHex(responseBuffer, responseLength[0]);

					// secondComm
					apdu = "";
					str = "";
					apdu = apdu2 + "";
					for (int i = 0; i < apdu.length(); i += 2) {
						String subStr = apdu.substring(i, i + 2);
						char[] cArray = subStr.toCharArray();
						if (parseHexByte(cArray)) {
							str += new Character((char) nibble).toString();
						}
					}
				} catch (Exception e) {
					lastResult = "输入APDU错误!!";
				}

				statusCode = sdLib.InCOMM_SmartSDCard_SendAPDUCommand(str.toCharArray().length, str.toCharArray());

				if (statusCode == 0) {
					statusCode = sdLib.InCOMM_SmartSDCard_GetAPDUCommand(responseLength, responseBuffer);

					// 响应尚未就绪时等待后重试
					while (statusCode == 0x02) {

						try {
							Thread.sleep(50);
							statusCode = sdLib.InCOMM_SmartSDCard_GetAPDUCommand(responseLength, responseBuffer);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					if (statusCode == 0) {
						String temp = bytesToHex(responseBuffer, responseLength[0]);
						// Drops the first 12 hex chars (6 bytes) and the last 2 (1 byte). A
						// 10-byte response gives 20 hex chars, of which chars 12 to 17 (3 bytes)
						// are returned. The response must be at least 7 bytes long, or substring
						// throws.
						temp = temp.substring(12, temp.length() - 2);
						return temp;
					} else {
						lastResult = "Response失败!!";
						lastResult += "\n" + "错误码0x" + Integer.toHexString(statusCode);
					}
				} else {
					// 判断卡是否被拨出
					if (statusCode == 'P') {
						showCardRemovedDialog();
					}
					lastResult = "APDU: " + apdu + "失败!!\n";
					lastResult += "错误码0x" + Integer.toHexString(statusCode) + "\n";
				}

			} else {

				// 判断卡是否被拨出
				if (statusCode == 'P') {
					// 提示用户卡已经被拨出
					showCardRemovedDialog();

					lastResult = "Response失败!!";
					lastResult += "\n" + "错误码0x" + Integer.toHexString(statusCode);

				}
			}

		} else {
			lastResult = "APDU: " + apdu + "失败!!\n";
			lastResult += "错误码0x" + Integer.toHexString(statusCode) + "\n";
		}
		// On failure the caller gets lastResult. It may be "" when the first command's response
		// fails with a status other than 'P'.
		return lastResult;
	}

	/**
	 * 
	 * 发送APDU指令,一条指令发送的
	 * @param apdu
	 * @return 成功时返回响应数据,其它时候返回错误信息
	 */
	public static String sendApdu(String apdu) {
		// Single-command form of transmitApdu, with the same parsing, polling and trimming.
		reset();
		// 将字符串转换成为字符数组
		String strApdu = "";
		String str = "";

		try {
			strApdu = apdu + "";
			for (int i = 0; i < strApdu.length(); i += 2) {
				String subStr = strApdu.substring(i, i + 2);
				char[] cArray = subStr.toCharArray();
				if (parseHexByte(cArray)) {
					str += new Character((char) nibble).toString();
				}
			}
		} catch (Exception e) {
			lastResult = "输入APDU错误!!";
			// Unlike in transmitApdu, a parse error returns before anything is sent.
			return lastResult;
		}
		statusCode = sdLib.InCOMM_SmartSDCard_SendAPDUCommand(str.toCharArray().length, str.toCharArray());
		if (statusCode == 0) {
			statusCode = sdLib.InCOMM_SmartSDCard_GetAPDUCommand(responseLength, responseBuffer);

			// 响应尚未就绪时等待后重试
			while (statusCode == 0x02) {
				try {
					Thread.sleep(50);
					statusCode = sdLib.InCOMM_SmartSDCard_GetAPDUCommand(responseLength, responseBuffer);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (statusCode == 0) {
				String temp = bytesToHex(responseBuffer, responseLength[0]);
				temp = temp.substring(12, temp.length() - 2);
				return temp;
			} else {
				// This error text never equals "9000", so the callers' success checks fail on it.
				lastResult = "Response失败!!";
				lastResult += "\n" + "错误码0x" + Integer.toHexString(statusCode);
			}
		} else {
			// 判断卡是否被拨出
			if (statusCode == 'P') {
				// 提示用户卡已经被拨出
				showCardRemovedDialog();

				// Only a 'P' send failure sets a message; any other send failure returns the empty
				// string left by reset(), which selectApplet treats as failure.
				lastResult = "APDU: " + strApdu + "失败!!\n";
				lastResult += "错误码0x" + Integer.toHexString(statusCode) + "\n";
			}
		}

		return lastResult;

	}

	/**
	 * JAVA调用C库,选择智能卡对应的APPLET和应用小程序 和硬件交互
	 * 
	 * @return 选择是否成功
	 */
	public static boolean selectApplet() {
		// Connect, reset and select run in this order, and each must succeed; the command is an
		// ISO 7816 SELECT by name.
		if (resetCard(connectCard())) {
			lastResult = sendApdu("00A404000FA0000003334355502D4D4F42494C47");
			if (lastResult == null || "".equals(lastResult)) {
				return false;
			}

			// Only a 61xx answer can succeed: xx is the number of waiting bytes, fetched with
			// getResponse, and that answer must end in 9000. For example, "6120" gives "20" and
			// sends 00C0000020. A plain 9000 answer returns false.
			if (lastResult.startsWith("61")) {
				lastResult = lastResult.substring(lastResult.length() - 2);
				lastResult = getResponse(lastResult);
				if (lastResult != null && lastResult.endsWith("9000")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * JAVA调用C库,读取二进制文件 和硬件交互
	 * 
	 * @return 读取到的二进制数据
	 */
	public static String readFile() {
		// sendApdu calls reset() itself, so none is needed here.
		lastResult = sendApdu("00B0820010");
		return lastResult;
	}

	/**
	 * JAVA调用C库,获取随机数 和硬件交互
	 * 
	 * @return 读取到的二进制数据
	 */
	public static String getChallenge() {
		reset();
		// ISO 7816 GET CHALLENGE for 8 bytes, then GET RESPONSE for 8 bytes; the trailing 9000 is
		// cut so that only the data remains. Error texts do not end in 9000 and pass through
		// unchanged.
		lastResult = transmitApdu("0084000008", "00c0000008");
		if (lastResult != null && !"".equals(lastResult)) {
			if (lastResult.endsWith("9000")) {
				lastResult = lastResult.substring(0, lastResult.length() - 4);
			}
		}
		return lastResult;
	}

	/**
	 * JAVA调用C库,取回卡片的响应数据 和硬件交互
	 * 
	 * @param length
	 *            需要取回的数据长度
	 * @return 响应数据
	 */
	public static String getResponse(String length) {
		reset();
		// length is the Le byte as two hex digits, usually the xx taken from a 61xx answer.
		lastResult = sendApdu("00C00000" + length);
		return lastResult;
	}

	/**
	 * JAVA调用C库,用当前时间戳进行验证 和硬件交互
	 * 
	 * @param pin
	 *            密钥标识
	 * @return 验证成功时返回时间戳，否则返回空字符串
	 */
	public static String verifyWithTimestamp(String pin) {
		reset();
		String timestamp = buildTimestamp();

		// The timestamp is 16 hex chars, which is 8 bytes and matches the 08 length byte. Success
		// needs the whole response to be exactly 9000, and the same timestamp is then returned for
		// callers to use as a prefix.
		lastResult = sendApdu("801A" + pin + "0108" + timestamp);

		if (lastResult != null && lastResult.equals("9000")) {
			return timestamp;
		}
		return "";
	}

	/**
	 * 生成当前时间戳
	 * 
	 * @return 返回当前时间戳
	 */
	public static String buildTimestamp() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// The 14 local-time digits are used directly as hex nibbles, and appending 80 brings them
		// to 16 chars, or 8 bytes.
		String time = sdf.format(Calendar.getInstance().getTime()) + "80";
		return time;
	}

	/**
	 * JAVA调用C库,验证密钥
	 * 
	 * @param keyRef
	 *            密钥标识
	 * @param random
	 *            验证数据
	 * @return 是否验证成功
	 */
	public static boolean authenticate(String keyRef, byte[] random) {
		reset();
		// The 08 length byte means random is expected to hold 8 bytes; bytesToHexString returns
		// lowercase hex, which the parser accepts.
		lastResult = sendApdu("801A" + keyRef + "0108" + bytesToHexString(random));
		if (lastResult != null && lastResult.equals("9000")) {
			return true;
		}
		return false;
	}

	/**
	 * JAVA调用C库,验证密钥
	 * @param keyRef
	 * @param str
	 * @return
	 */
	public static boolean authenticateHex(String keyRef, String str) {
		reset();
		// Same command as authenticate, but it takes data already in hex, so str should be 16 hex
		// chars.
		lastResult = sendApdu("801A" + keyRef + "0108" + str);
		if (lastResult != null && lastResult.equals("9000")) {
			return true;
		}
		return false;
	}

	/**
	 * JAVA调用C库,修改PIN或者PUk
	 * 
	 * @param codeType
	 *            codeType值为pin, 代表修改PIN码 为puk,代表修改PUK代码
	 * @param oldPinCode
	 *            旧PIN码
	 * @param newPinCode
	 *            新PIN码
	 * @return 错误日志
	 */
	public static String changeCode(String codeType, String oldPinCode, String newPinCode) {
		reset();
		// FF为NULL字节流
		String str = "";

		// Result codes: "0" for success, a retry message when the answer contains 63C, a lock
		// message when zero retries remain, "3" for 6983, otherwise "4". A codeType other than pin
		// or puk sends nothing and returns "".
		if (codeType != null && codeType.equals("pin")) {
			// Length 07 fits a 3-byte old code, FF and a 3-byte new code; with 6-digit codes that
			// is 6 + 2 + 6 = 14 hex chars, or 7 bytes.
			lastResult = sendApdu("805E010007" + oldPinCode + "FF" + newPinCode);
			if (lastResult.equals("9000")) {
				str = "0";
			} else {
				if (lastResult.contains("63C")) {
					// The last hex digit of 63Cx is the retry count, so 63C2 gives 2.
					lastResult = lastResult.substring(lastResult.length() - 1);
					str = "您还有" + lastResult + "次机会修改密码";
					if ("0".equals(lastResult)) {
						str = "卡即将锁定或已经锁定，请解锁";
					}
				} else if (lastResult.equals("6983")) {
					str = "3";
				} else if (lastResult.equalsIgnoreCase("p")) {
					str = "1";
				} else {
					str = "4";
				}
			}
		} else if (codeType != null && codeType.equals("puk")) {
			// Same as the PIN branch, but with 02 in place of 01 after 805E.
			lastResult = sendApdu("805E020007" + oldPinCode + "FF" + newPinCode);
			if (lastResult.equals("9000")) {
				str = "0";
			} else {
				if (lastResult.contains("63C")) {
					lastResult = lastResult.substring(lastResult.length() - 1);
					str = "您还有" + lastResult + "次机会修改puk码";
					if ("0".equals(lastResult)) {
						str = "卡即将锁定或已经锁定，请解锁";
					}
				} else if (lastResult.equals("6983")) {
					str = "3";
				} else if (lastResult.equalsIgnoreCase("p")) {
					str = "1";
				} else {
					str = "4";
				}
			}

		}
		return str;
	}

	/**
	 * JAVA调用C库,解开操作员密码错误的锁
	 * 
	 * @param pukCode
	 *            PUKCODE
	 * @param newPinCode
	 *            新的PIN码
	 * @return 是否解锁成功
	 */
	public static boolean unblockPin(String pukCode, String newPinCode) {
		reset();
		// Length 0x10 is 16 bytes: a 3-byte new PIN, 5 FF bytes, a 3-byte PUK and 5 FF bytes, so
		// each code is 6 hex digits.
		lastResult = sendApdu("802C000010" + newPinCode + "FFFFFFFFFF" + pukCode + "FFFFFFFFFF");
		if (lastResult.equals("9000")) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * JAVA调用C库,发送指令包返回消息指令状态 和硬件交互
	 * 
	 * @param apdu
	 *            APDU指令
	 * @return 指令状态
	 */
	public static String sendCommandStatus(String apdu) {
		lastResult = sendApdu(apdu);
		// Maps exactly "9000" to "0" and any other result to "5", or to "1" for p.
		return lastResult != null && "9000".equals(lastResult) ? "0" : (lastResult.equalsIgnoreCase("p") ? "1" : "5");
	}

	/**
	 * JAVA调用C库,检测卡的状态 和硬件交互
	 * 
	 * @return 检查卡的状态字节流
	 */
	public static String getStatus() {
		reset();
		lastResult = sendApdu("8026000000");
		// Same mapping as sendCommandStatus, for the fixed command 8026000000.
		return lastResult != null && "9000".equals(lastResult) ? "0" : (lastResult.equalsIgnoreCase("p") ? "1" : "5");
	}

	/**
	 * JAVA调用C库,加密字符串
	 * 
	 * @param str
	 *            pin码
	 * @return 时间戳头加上加密结果
	 */

	public static String encryptString(String str) {
		// Verification with key 13 must succeed first; if it fails, strHead is empty and the
		// return value is the failed verify response held in lastResult.
		String strHead = verifyWithTimestamp("13");
		if (strHead != null && !"".equals(strHead)) {
			// Data is padded to whole 8-byte blocks before its length byte is computed; for
			// example, "123456" becomes 16 hex chars with length 08.
			str = padData(str);
			lastResult = sendApdu("80FA0000" + lengthHex(str) + str);
			// A 61xx answer is completed with getResponse and its final 9000 is cut; any other
			// answer is returned as it is after the timestamp.
			if (lastResult != null && lastResult.startsWith("61")) {
				lastResult = lastResult.substring(lastResult.length() - 2);
				lastResult = getResponse(lastResult);
				if (lastResult != null && lastResult.endsWith("9000")) {
					lastResult = lastResult.substring(0, lastResult.length() - 4);
				}
			}
		}
		// The result is the 16-char timestamp followed by the card's data.
		return strHead + lastResult;

	}

	/**
	 * JAVA调用C库,对字节数据加密
	 * 
	 * @param str
	 *            需要加密的数据
	 * @return 时间戳头加上加密结果
	 */
	public static String encryptBytes(byte[] str) {
		String strHead = verifyWithTimestamp("15");
		if (strHead != null && !"".equals(strHead)) {
			// Key 15 is verified first. The data is a fixed zero block, the checksum of str in hex
			// and a fixed 80 00 block. The length byte is the fixed 20, so the checksum must keep
			// the total at 0x20 bytes.
			lastResult = sendApdu("80FA0500200000000000000000" + bytesToHexString(ChecksumHelper.computeChecksum(str)) + "8000000000000000");
			if (lastResult != null && lastResult.startsWith("61")) {
				lastResult = lastResult.substring(lastResult.length() - 2);
				lastResult = getResponse(lastResult);
				if (lastResult != null && lastResult.endsWith("9000")) {
					lastResult = lastResult.substring(0, lastResult.length() - 4);
				}
			}
		}
		return strHead + lastResult;

	}

	/**
	 * JAVA调用C库,加密字符串
	 * 
	 * @param str
	 *            pin码
	 * @return 时间戳头加上加密结果
	 */
	public static String encryptSession(String str) {
		// Identical to encryptString, except that key 14 is verified.
		String strHead = verifyWithTimestamp("14");
		if (strHead != null && !"".equals(strHead)) {
			str = padData(str);
			lastResult = sendApdu("80FA0000" + lengthHex(str) + str);
			if (lastResult != null && lastResult.startsWith("61")) {
				lastResult = lastResult.substring(lastResult.length() - 2);
				lastResult = getResponse(lastResult);
				if (lastResult != null && lastResult.endsWith("9000")) {
					lastResult = lastResult.substring(0, lastResult.length() - 4);
				}
			}
		}

		return strHead + lastResult;
	}

	/**
	 * Cuts the string at the last 80 it contains, which removes the padding marker and the zeros
	 * after it; for example, "3132338000" becomes "313233". Null, empty or 80-free input is
	 * returned unchanged.
	 */
	private static String stripPadding(String str) {
		if (str == null || "".equals(str)) {
			return str;
		}
		int lastIndexOf = str.lastIndexOf("80");
		if (lastIndexOf != -1) {
			str = str.substring(0, lastIndexOf);
		}
		return str;
	}

	/**
	 * Converts each char to two hex digits, appends the 80 marker and adds 0 until the length is a
	 * multiple of 16 hex chars (8 bytes). "AB" gives "4142" + "80" = 6 chars, padded to
	 * "4142800000000000". Null or empty input is returned unchanged.
	 */
	private static String padData(String str) {
		if (str == null || "".equals(str)) {
			return str;
		}
		str = bytesToHex(str.toCharArray(), str.toCharArray().length) + "80";
		while (str.length() % 16 != 0) {
			str += "0";
		}
		return str;
	}

	/**
	 * Copies count bytes starting at begin; begin + count must not exceed src.length and count
	 * must not be negative, or an array exception is thrown.
	 */
	public static byte[] subBytes(byte[] src, int begin, int count) {
		byte[] bs = new byte[count];
		for (int i = begin; i < begin + count; i++)
			bs[i - begin] = src[i];
		return bs;
	}

	/**
	 * 混合签名
	 * @param recvData
	 * @return
	 */
	public static String processCardData(byte[] recvData) {
		// The first 8 bytes become authentication data for key 17 and the rest the command body,
		// so recvData must hold at least 8 bytes.
		byte[] pinFI = SmartCardManager.subBytes(recvData, 0, 8);
		byte[] sInstruct = SmartCardManager.subBytes(recvData, 8, recvData.length - 8);
		// 文件ID
		String strPinFI = SmartCardManager.bytesToHexString(pinFI);
		// 指令体
		String strInstruct = SmartCardManager.bytesToHexString(sInstruct);

		if (SmartCardManager.authenticateHex("17", strPinFI)) {
			if (strPinFI != null && !"".equals(strPinFI)) {
				// The body is sent as it is with its own length byte; unlike in encryptString, it
				// is not padded here.
				lastResult = SmartCardManager.sendApdu("80FA0000" + SmartCardManager.lengthHex(strInstruct) + strInstruct);
				if (lastResult != null && lastResult.startsWith("61")) {
					lastResult = lastResult.substring(lastResult.length() - 2);
					lastResult = SmartCardManager.getResponse(lastResult);
				}
				// Status stripping and stripPadding run on any answer, not only after a 61xx
				// fetch.
				if (lastResult != null && lastResult.endsWith("9000")) {
					lastResult = lastResult.substring(0, lastResult.length() - 4);
				}
				lastResult = SmartCardManager.stripPadding(lastResult);
			}
		}
		// If authentication fails, the failed authenticate response is returned.
		return lastResult;
	}

	/**
	 * JAVA调用C库,对字节数据签名
	 * 
	 * @param key
	 *            验证数据
	 * @param str
	 *            需要签名的数据
	 * @return 签名后的数据
	 */
	public static String signData(byte[] key, byte[] str) {
		// Same command as encryptBytes, but gated by authenticating key 18 with key instead of a
		// timestamp, and nothing is prefixed. On failure, lastResult holds the failed authenticate
		// response.
		if (authenticate("18", key)) {
			lastResult = sendApdu("80FA0500200000000000000000" + bytesToHexString(ChecksumHelper.computeChecksum(str)) + "8000000000000000");
			if (lastResult != null && lastResult.startsWith("61")) {
				lastResult = lastResult.substring(lastResult.length() - 2);
				lastResult = getResponse(lastResult);
				if (lastResult != null && lastResult.endsWith("9000")) {
					lastResult = lastResult.substring(0, lastResult.length() - 4);
				}
			}
		}
		return lastResult;
	}

	/**
	 * JAVA调用C库,处理验证密码的状态 和硬件交互
	 * 
	 * @param pin
	 *            pin 密码
	 * @return 处理验证密码状态后的字节流
	 */
	public static String verifyPin(String pin) {
		reset();
		// ISO 7816 VERIFY with length 08: a 3-byte PIN (6 digits) followed by 5 FF bytes. The
		// return codes match those of changeCode.
		lastResult = sendApdu("0020000008" + pin + "FFFFFFFFFF");

		// 如果是9000,是则代表操作员密码输入成功
		if (lastResult.equals("9000")) {
			// 成功
			return "0";
		} else if (lastResult.contains("63C")) {
			// 判断出PIN码输入错误
			lastResult = lastResult.substring(lastResult.length() - 1);
			// 卡还可以被试探的次数
			String str = "您还有" + lastResult + "次机会校验密码";
			if ("0".equals(lastResult)) {
				str = "卡即将锁定或已经锁定，请解锁";

			}
			return str;
		} else if (lastResult.equals("6983")) {
			// 卡已经锁定或已经锁定，请解锁
			return "3";
		} else {
			if (lastResult.equalsIgnoreCase("p")) {
				return "1";
			} else {
				return "4";
			}
		}
	}

	/**
	 * 十六进制的指令，将字符串的字节长度转化为2位的十六进制字符串。
	 * 
	 * @param str
	 *            为16进制判断的长度
	 * @return 长度的十六进制字符串
	 */
	public static String lengthHex(String str) {
		// Returns the byte count of a hex string as uppercase hex: 16 chars gives 8, or "08", and
		// 64 chars gives 32, or "20". An empty string gives "00", and counts above 255 give three
		// or more digits.
		if (str == null || " ".equals(str)) {
			return "";
		}
		if (str.length() % 2 != 0) {
			// An odd length returns this message text instead of a length.
			return "字符串的长度必须是2的整数倍";
		}

		return padHex(Integer.toHexString(str.length() / 2)).toUpperCase();

	}

	/**
	 * 如果是1位数，则补充一个0，例如"A"变成了"0A"，其他情况直接返回
	 * 
	 * @param str
	 *            2个字节
	 * @return 返回字符串
	 */
	public static String padHex(String str) {
		return str.length() == 1 ? "0" + str : str;
	}

	/**
	 * 获取16进制的字节流
	 * 
	 * @param data
	 *            数据
	 * @return 返回16进制的字节字符串
	 */
	public static String bytesToHexString(byte[] data) {
		// Produces lowercase hex with two digits per byte, so byte -1 gives "ff". Null or empty
		// input returns null, not "".
		StringBuilder stringBuilder = new StringBuilder("");
		if (data == null || data.length <= 0) {
			return null;
		}
		for (int i = 0; i < data.length; i++) {
			String hexStr = Integer.toHexString(data[i] & 0xFF);
			if (hexStr.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hexStr);
		}
		return stringBuilder.toString();
	}

	public static byte[] hexToBytes(String strHex) {
		// Null or empty input yields a 2-byte zero array rather than an empty one.
		if (strHex == null || strHex.equals("")) {
			byte[] array = new byte[2];
			return array;
		}
		// Uppercased because hexCharToByte looks up only uppercase digits. A trailing odd char is
		// ignored, so "ABC" gives the single byte 0xAB.
		strHex = strHex.toUpperCase();
		int length = strHex.length() / 2;
		char[] hexChars = strHex.toCharArray();
		byte[] array = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			array[i] = (byte) (hexCharToByte(hexChars[pos]) << 4 | hexCharToByte(hexChars[pos + 1]));
		}
		return array;
	}

	private static byte hexCharToByte(char c) {
		// Index in the uppercase digit string; a char outside it gives -1.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * 找到外置存储器的路径,因为微型SD卡之类, 只要找到那个不是内存卡,也不是USB的,而且挂载点是本地文件系统的一些路径就可以了
	 * 
	 * @return
	 */

	private static List<String> findSdCardPaths() {
		List<String> sdCardPaths = new ArrayList<String>();
		try {
			Process process = null;
			InputStream in = null;
			String result = "";
			try {
				// Runs the mount command with stderr merged into stdout, and closes its stdin.
				ProcessBuilder pb = new ProcessBuilder().command("mount").redirectErrorStream(true);
				process = pb.start();
				process.getOutputStream().close();
				// The whole output is read after the process ends and joined into one string.
				process.waitFor();
				in = process.getInputStream();
				byte[] re = new byte[1024];
				int count;
				while ((count = in.read(re)) != -1) {
					result = result + new String(re, 0, count);
				}
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
					}
				}
				if (process != null) {
					process.destroy();
				}
			}
			// Keeps lines that mention vold and vfat but not asec, ignoring case, and takes the
			// second whitespace-separated field as the mount point; "/dev/block/vold/179:1
			// /mnt/ext vfat rw" yields "/mnt/ext".
			String[] temp = result.split("\n");
			for (int i = 0; i < temp.length; i++) {
				if (temp[i].toLowerCase().contains("vold") && temp[i].toLowerCase().contains("vfat") && !temp[i].toLowerCase().contains("asec")) {
					String[] temp1 = temp[i].split("\\s");
					sdCardPaths.add(temp1[1]);
				}
			}
		} catch (Exception e) {}

		// Any exception returns the paths found so far, possibly none.
		return sdCardPaths;
	}

}
