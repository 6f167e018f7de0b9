/*
 * Builds the request header as the UTF-8 bytes of appId, appVersion, channel and funCode joined
 * with no separators; the first three are copied from ConstantCenter when initHeader runs.
 */
package com.lanberix.common.cp.request;

import com.lanberix.common.cons.ConstantCenter;
import com.lanberix.plug.net.socket.ByteManager;

/**
 * 
 * 发送请求外层请求包头
 */
public class BaseHeaderRequestInfo {

	public String appId;
	public String appVersion;
	public String channel;
	public String funCode;

	public void initHeader(String funCode) {

		// initHeader must run before toBytes; otherwise each unset field is appended as the text
		// "null".
		this.funCode = funCode;
		this.appId = ConstantCenter.appId;
		this.appVersion = ConstantCenter.appVersion;
		this.channel = ConstantCenter.channel;
	}


	public byte[] toBytes() {
		byte[] mByte = null;

		StringBuffer tlvBuf = new StringBuffer();

		tlvBuf.append(appId);
		tlvBuf.append(appVersion);
		tlvBuf.append(channel);

		tlvBuf.append(funCode);

		String tlvData = tlvBuf.toString();
		tlvBuf.delete(0, tlvBuf.length());

		try {
			mByte = tlvData.getBytes("UTF-8");
		} catch (Exception e) {
		}

		return mByte;
	}

	public byte[] toPayloadBytes(String funCode) {

		// Resets the header fields from funCode, then returns the same bytes toBytes would give,
		// behind a length header.
		initHeader(funCode);
		byte[] mByte = null;

		StringBuffer tlvBuf = new StringBuffer();

		tlvBuf.append(appId);
		tlvBuf.append(appVersion);
		tlvBuf.append(channel);

		tlvBuf.append(funCode);

		String tlvData = tlvBuf.toString();
		tlvBuf.delete(0, tlvBuf.length());

		try {
			mByte = tlvData.getBytes("UTF-8");
		} catch (Exception e) {
		}

		return ByteManager.addLengthHeader(mByte);
	}

}
