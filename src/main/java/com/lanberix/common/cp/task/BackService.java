/*
 * Performs the login handshake and unpacks its binary reply into the static UserInfo fields that
 * later requests depend on. login sends an RSA-built request and passes the reply to
 * parseLoginData, which checks the result code, decrypts the body and stores ssid, mobile and
 * public key. For credential type 3 it continues in handleLoginBuffer, which checks a MAC over the
 * downloaded certificate before storing the private key and DES key. All three methods return 1
 * for success and 2 for failure.
 */
package com.lanberix.common.cp.task;

import android.app.Activity;

import com.lanberix.common.cons.ConstantCenter;
import com.lanberix.common.cons.UserInfo;
import com.lanberix.common.cp.manager.RequestArguManager;
import com.lanberix.common.encrypt.Base64;
import com.lanberix.common.encrypt.CertificateInfo;
import com.lanberix.common.encrypt.CertificateManager;
import com.lanberix.common.encrypt.DESede;
import com.lanberix.common.util.Logger;
import com.lanberix.cp.user.request.RequestLoginInfo;
import com.lanberix.plug.net.socket.ByteManager;
import com.lanberix.plug.net.socket.NetManager;

import java.nio.ByteBuffer;

public class BackService {
	
	/**
	 * 执行登录
	 */
	public static int login(Activity activity){
		RequestLoginInfo bean = new RequestLoginInfo("3");
		byte[] response = NetManager.getInstance().sendAndReceive(RequestArguManager.buildRsaRequest(bean));
		return response == null ? 2 : parseLoginData(activity,response);
	}
	/**
	 * 证书下载完毕后验证数字证书的mac
	 */
	private static int handleLoginBuffer(Activity activity,ByteBuffer buffer) {
		byte[] certificationData = ByteManager.readBytes(buffer);
		// 拆分出数字证书数据和mac数据
		CertificateInfo info = CertificateManager.splitPuzzleData(certificationData);
		// The MAC mixes in UserInfo.ssid, so that field must already hold this reply's value;
		// parseLoginData sets it before calling here.
		byte[] mac = CertificateManager.computeMac(info.certificateData,UserInfo.ssid,
				UserInfo.imei,UserInfo.imsi);
		String encryptMacPuzzle = Base64.encode(info.macPuzzle);
		String macPuzzle = Base64.encode(mac);

		if (info.macPuzzle == null
				|| mac == null
				|| !encryptMacPuzzle.equals(macPuzzle)) {
			Logger.log("mac 验证失败");
			return 2;
		} else {
			UserInfo.privateKey = CertificateManager
					.parsePrivateKey(info.certificateData);
			UserInfo.desKey = ByteManager.readBytes(buffer);
				Logger.log("报文密码下载成功");
				return 1;
		}
	}
	/**
	 * 解析登录返回数据包
	 */
	public static int parseLoginData(Activity activity,byte[] data){
		ByteBuffer buffer;
		byte[] version = new byte[8];
		byte[] ver_result = new byte[8];
		byte[] info_length = new byte[4];
		try {
			buffer = ByteBuffer.wrap(data);
			// Header: 8 bytes of version, then 8 bytes of result code; on failure, a 4-byte length
			// and that many bytes of error text follow.
			buffer.get(version);
			buffer.get(ver_result);
			String verionResultStr = new String(ver_result, "UTF-8").trim();
			// 如果等于00000000表示正确，否则返回失败
			if (!verionResultStr.equals("00000000")){
				buffer.get(info_length);
				int infolength = ByteManager.bytesToInt(info_length);
				// A length such as -1, or one larger than what remains in the buffer, returns 2
				// before the array is allocated.
				if (infolength < 0 || infolength > buffer.remaining()) {
					Logger.log("报文解析错误");
					return 2;
				}
				byte[] errorInfo = new byte[infolength];
				buffer.get(errorInfo);
				Logger.log("errorInfo = "+new String(errorInfo, "UTF-8").trim());
				return 2;
			}
		} catch (Exception e) {
			Logger.log("报文解析错误");
			return 2;
		}
		try {
			byte[] temp = ByteManager.readBytes(buffer);

			// The decrypted body replaces the buffer, and its fields are read in this order: ssid,
			// mobile, public key, credential type.
			byte[] desKey = DESede.decryptAll(temp,ConstantCenter.BODS_PRIVATE_KEY);
			buffer = ByteBuffer.wrap(desKey);

			UserInfo.ssid = ByteManager.readString(buffer);
			UserInfo.mobile = ByteManager.readString(buffer);//目前用的是邮箱
			Logger.log("登录数据解析：");
			Logger.log("email："+UserInfo.mobile+"--ssid="+UserInfo.ssid);

			UserInfo.publicKey = ByteManager.readString(buffer);
			String credential_type = ByteManager.readString(buffer);
			// Type 3 carries a new certificate and type 2 carries the DES key alone; any other
			// type returns 1 with the DES key unchanged.
			if (credential_type.equals("3"))// 需要更新证书
				return handleLoginBuffer(activity,buffer);
			else if (credential_type.equals("2")) {
				UserInfo.desKey = ByteManager.readBytes(buffer);
				Logger.log("报文密码下载成功");
			}
		} catch (Exception e) {
			return 2;
		}
		return 1;
	}	
}
