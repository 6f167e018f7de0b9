package com.lanberix.common.encrypt.sdcard;

import Incomm.Library.SmartSDLib;

import android.os.Environment;

import com.lanberix.common.encrypt.MD5;
import com.lanberix.common.util.Logger;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SDcardTools {
	
	static String result; 
	static int value = 0;
	private static SmartSDLib card = new SmartSDLib();
	static char status;
	static int[] responseLength = new int[1];
	private static char[] responseBuffer = new char[512];
	static MD5 md5 = new MD5();
	public static String writeEncrypted(String encPwd){
		String writeDate = writeWithDate("13");
		if(null!=writeDate&&!"".equals(writeDate)){
			encPwd = padHex(encPwd);
			String le = lengthPrefix(encPwd);
			String apdu = "80FA0000"+le+encPwd;
			result = sendApdu(apdu);
			if(null!=result && result.startsWith("61")){
				result = getResponse(result.substring(result.length()-2));
				if(null!=result && result.endsWith("9000")){
					result = result.substring(0, result.length()-4);
				}
			}
			
		}
		return writeDate+result;
	}
	public static String readData(String writeDate, String encPwd){
		boolean status = writeRecord("17", writeDate);
		if(status&&null!=writeDate&&!"".equals(writeDate)){
			String le = lengthPrefix(encPwd);
			String apdu = "80FA0000"+le+encPwd;
			result = sendApdu(apdu);
			// 得到Response
			if(null!=result && result.startsWith("61")){
				result = getResponse(result.substring(result.length()-2));
			}
			int index = result.lastIndexOf("9000");
			if (index < 0) {
				result = "";
				return result;
			}
			result = result.substring(0, index);
			byte[] bbqq = null;
			result = stripTrailer(result);
			try{
				bbqq = hexToBytes(result);
				result = new String(bbqq,"utf-8");
			}catch (Exception e) {
				result = "";
			}
		}
		return result;
	}
	
	private static String bytesToHex(char[] b, int blen) {
        char hexDigit[] = {
          '0', '1', '2', '3', '4', '5', '6', '7',
          '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        char[] out = new char[blen * 2];
  
        for (int i = 0; i < blen; i++) {
          out[2 * i] = hexDigit[(b[i] >> 4) & 0x0F];
          out[2 * i + 1] = hexDigit[b[i] & 0x0F];
        }  
        return String.valueOf(out);
      }
	
	// 重置状态和响应缓冲区
	public static void reset(){
		value = 0;
		result = "";
		responseLength = new int[1];
		responseBuffer = new char[512];
	}
	
	private static boolean parseHexDigit(char c) {
		boolean status = false;
	    switch (c) {
	      case '0':
	        value = 0;
	        status = true;
	        break;
	      case '1':
	        value = 1;
	        status = true;
	        break;
	      case '2':
	        value = 2;
	        status = true;
	        break;
	      case '3':
	        value = 3;
	        status = true;
	        break;
	      case '4':
	        value = 4;
	        status = true;
	        break;
	      case '5':
	        value = 5;
	        status = true;
	        break;
	      case '6':
	        value = 6;
	        status = true;
	        break;
	      case '7':
	        value = 7;
	        status = true;
	        break;
	      case '8':
	        value = 8;
	        status = true;
	        break;
	      case '9':
	        value = 9;
	        status = true;
	        break;
	      case 'A':
	      case 'a':
	        value = 10;
	        status = true;
	        break;
	      case 'B':
	      case 'b':
	        value = 11;
	        status = true;
	        break;
	      case 'C':
	      case 'c':
	        value = 12;
	        status = true;
	        break;
	      case 'D':
	      case 'd':
	        value = 13;
	        status = true;
	        break;
	      case 'E':
	      case 'e':
	        value = 14;
	        status = true;
	        break;
	      case 'F':
	      case 'f':
	        value = 15;
	        status = true;
	        break;
	      default:
	        break;
	    }
	    return status;
		
	}
	
	//		对读卡器进行重置
	public static boolean resetCard(boolean connected) {
		boolean success = false;
		if (connected) {
			status = card.InCOMM_SmartSDCard_Reset(responseLength, responseBuffer);
			if (status == '\0') {
				success = true;
				result = "Reset: " + bytesToHex(responseBuffer, responseLength[0]);
			} else {
				result = "Reset失败!!";
				result += "\n错误码0x" + Integer.toHexString(status);
			}
		}
		return success;
	}
	
	private static boolean parseHexByte(char[] hexPair) {
		boolean status = true;
		if (parseHexDigit(hexPair[1])) {
			int lowDigit = value;
			if (parseHexDigit(hexPair[0]))
			value = lowDigit + value * 16;
	        else
	        status = false;
		} else {
			status = false;
		}
		return status;
	}

	// 返回十六进制字符对应的数值
	private static byte hexIndex(char c){
		String temp="0123456789ABCDEF";
		return (byte)temp.indexOf(c);
	}
	
	public static String padToTwoDigits(String str){
		return str.length()==1?"0"+str:str;
	}
	
	public static boolean endTransmission() {
		status = card.InCOMM_SmartSDCard_Endtransmission();
		return status == '\0';
	}
	
	// 往卡中写数据
	public static boolean writeRecord(String rec,String str){
		// 先重置一下
		reset();
		String apdu = "801A"+rec+"0108"+str;
		result = sendApdu(apdu);
		return (result != null && result.equals("9000"));
	}
	
	public static String writeWithDate(String rec) {
		// 先重置一下
		reset();
		String str = currentTimestamp();
		String apdu = "801A"+rec+"0108"+str;
		result = sendApdu(apdu);
		return (result != null && result.equals("9000")) ? str : "";
	}
	
	public static boolean connect(){
		reset();
        boolean bResult = false;
        String sdcard_path = "";
        List<String> sdlist = findSdMounts();
        if (sdlist.size() > 0) {
            for (String path : sdlist) {
                sdcard_path = path;
                if (!path.equals("")) {
                    status = card.InCOMM_SmartSDCard_Initialization(path);
                    if (status == '\0') {
                        bResult = true;
                        result = "Connect成功!!";
                    } else {
                        bResult = false;
                        result = "Connect失败!!";
                        result += "\n错误码 0x" + Integer.toHexString(status);
                    }
                    if (bResult)
                        break;
                }
            }
        }
        if(bResult)
        	return bResult;
        try{
        	sdcard_path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }catch (Exception e) {
		}
        Logger.log("sdcard_path="+sdcard_path);
        status = card.InCOMM_SmartSDCard_Initialization(sdcard_path);
        if (status == '\0') {
            bResult = true;
            result = "Connect成功!!";
        } else {
            bResult = false;
            result = "Connect失败!!";
            result += "\n错误码 0x" + Integer.toHexString(status);
        }
        
        return bResult;
	}
	
	public static String getResponse(String le){
		reset();
		String apdu = "00C00000"+le;
		result = sendApdu(apdu);
		return result;
	}
	
	public static boolean selectApplet() {
	    boolean success = false;
	    if (resetCard(connect())){
	    	String apdu = "00A404000FA0000003334355502D4D4F42494C47";
	    	result = sendApdu(apdu);
	    	if(null!=result&& !"".equals(result) && result.startsWith("61")){
	    		result = result.substring(result.length()-2);
	    		result = getResponse(result);
	    		if(null!=result && result.endsWith("9000")){
	    			success = true;
	    		}
	    	}
	    }
	    return success;
	  }
	
	public static String readCardNumber(){
		String apdu = "00B0820010";
		result = sendApdu(apdu);
		if(null==result || "".equals(result) || !result.endsWith("9000")){
			return result;
		}
		result = result.substring(0,result.length()-4);
		result = result.substring(0,16);
		return result;
	}
	
	/////////////////////////////////////////////////////// 公共方法
	// 返回数据的字节长度（两位十六进制），字符串的长度必须是2的整数倍
	public static String lengthPrefix(String str){
		if(null == str || " ".equals(str)){
			return "";
		}
		if(str.length()%2!=0){
			return "字符串的长度必须是2的整数倍";
		}else{
			str = padToTwoDigits(Integer.toHexString(str.length()/2)).toUpperCase();
		}
		return str;
	}

	public static String currentTimestamp() {
	    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
	    StringBuilder sb = new StringBuilder(format.format(Calendar.getInstance().getTime()));
	    sb.append("80");	// append 80 to reach 8 bytes (16 hex digits)

	    return sb.toString();
	  }
	
	public static String sendApdu(String apdu) {
		reset();
		String apduHex = "";
		String apduChars = "";
		try {
			apduHex = String.valueOf(apdu);
			for (int i = 0; i < apduHex.length(); i += 2) {
				if (parseHexByte(apduHex.substring(i, i + 2).toCharArray())) {
					apduChars = apduChars + new Character((char) value).toString();
				}
			}
		} catch (Exception e) {
			result = "输入APDU错误!!";
			return result;
		}
		// 状态0表示成功，2表示响应尚未就绪
		status = card.InCOMM_SmartSDCard_SendAPDUCommand(apduChars
				.toCharArray().length, apduChars.toCharArray());
		if (status == '\0') {
			status = card.InCOMM_SmartSDCard_GetAPDUCommand(
					responseLength, responseBuffer);
			while (status == '\u0002') {
				try {
					Thread.sleep(50L);
					status = card.InCOMM_SmartSDCard_GetAPDUCommand(
							responseLength, responseBuffer);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (status == '\0') {
				String _result = bytesToHex(responseBuffer,
						responseLength[0]);
				_result = _result.substring(12,_result.length() - 2);
				return _result;
			} 
			result = "Response失败!!";
			result += "\n错误码0x" + Integer.toHexString(status);
		} else {
			result = ("APDU: " + apduHex + "失败!!\n");
			result += ("错误码0x"
					+ Integer.toHexString(status) + "\n");
		}
		return result;
	}
	// 检查是否有外置SD卡，返回所有挂载路径
	private static List<String> findSdMounts() {
        List<String> list = new ArrayList<String>();
        try {
            String ret = "";
            Process process = null;
            try {
                process = new ProcessBuilder()
                        .command("mount")
                        .redirectErrorStream(true).start();
                process.waitFor();
                InputStream in = process
                        .getInputStream();
                byte[] buffer = new byte[1024];
                int count = in.read(buffer);
                while (count != -1) {
                    ret = ret + new String(buffer, 0, count);
                    count = in.read(buffer);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // destroy also closes the process's streams
                if (process != null) {
                    process.destroy();
                }
            }
            String[] strs = ret.split("\n");
            for (int j = 0; j < strs.length; j++) {
                if( strs[j].toLowerCase().contains("vold")&&
                		strs[j].toLowerCase().contains("vfat")&&
                        !strs[j].toLowerCase().contains("asec")){
                    list.add(strs[j].split("\\s")[1]);
                }
            }
        } catch (Exception e) {
        }
        return list;
    }
	
	public static byte[] hexToBytes(String hex)
	{
		byte[] buffer;
		if ((hex == null) || (hex.equals(""))) {
			buffer = null;
		} else {
			buffer = new byte[hex.length() / 2];
			String str = hex.toUpperCase();
			int length = str.length() / 2;
			char[] cArray = str.toCharArray();
			for (int i = 0; i < length; i++) {
				int pos = i * 2;
				int tmp =  hexIndex(cArray[pos])<<4;
				buffer[i] = (byte)(tmp | hexIndex(cArray[pos + 1]));
			}
		}
		return buffer;
	}
	
	private static String padHex(String inStr) {
		String ret = inStr;
		if(null!=inStr&&!"".equals(inStr)){
			char[] cs = new String(inStr.getBytes(Charset.forName("UTF-8")), Charset.forName("ISO-8859-1")).toCharArray();
			String hex = bytesToHex(cs, cs.length);
			ret = hex+"80";
			int len = ret.length();
			while(len%16!=0){
				ret += "0";
				len = ret.length();
			}
		}
		return ret;
	}
	private static String stripTrailer(String inStr) {
		String ret = inStr;
		if(null!=inStr&&!"".equals(inStr)){
			int index = ret.lastIndexOf("80");
			if (index >= 0) {
				ret = ret.substring(0, index);
			}
		}
		return ret;
	}
}
