/*
 * Builds the byte packets sent over the socket for each kind of request. Every builder takes the
 * funCode from its request object, turns a BaseHeaderRequestInfo into header bytes, appends a
 * payload and prefixes the whole with a length header through ByteManager. The payloads differ:
 * bytes the payment request builds itself, parameters DESede-encrypted and signed with the session
 * keys in UserInfo, plain UTF-8 text, or RSA-encrypted parameters. Each exception is only logged,
 * so each builder returns null on failure and callers must check for it.
 */
package com.lanberix.common.cp.manager;

import com.lanberix.common.cons.ConstantCenter;
import com.lanberix.common.cons.UserInfo;
import com.lanberix.common.cp.request.BaseHeaderRequestInfo;
import com.lanberix.common.cp.request.IChinaPayInfo;
import com.lanberix.common.cp.request.IGetCommonInfo;
import com.lanberix.common.cp.request.IGetInfo;
import com.lanberix.common.encrypt.DESede;
import com.lanberix.common.encrypt.RSA_BC;
import com.lanberix.common.encrypt.Signer;
import com.lanberix.common.util.Logger;
import com.lanberix.plug.net.socket.ByteManager;

/**
 * Socket请求外层request管理
 */
public class RequestArguManager {

	/**
	 * 
	 * 支付请求
	 * 
	 * @param requestData
	 *            接口基础信息
	 * @return socket请求数据
	 */
	public static byte[] buildPayRequest(IChinaPayInfo requestData) {
		byte[] mByte = null;
		try {
			BaseHeaderRequestInfo header = new BaseHeaderRequestInfo();
			header.initHeader(requestData.getFunCode());

			// The header carries no length prefix of its own, unlike the payload parts in the
			// encrypted builders.
			byte[] headerByte = header.toBytes();

			// 最终负载数据包
			byte[] mData = ByteManager.concat(new byte[][] { headerByte, requestData.buildRequestBytes() });

			// 添加包头
			mByte = ByteManager.addLengthHeader(mData);

		} catch (Exception e) {
			// The failure is swallowed; mByte stays null, which is the only sign of failure the
			// caller gets.
			Logger.log("getRequestData Exception = " + e.toString());
		}

		return mByte;

	}

	/**
	 * 通信报文请求
	 * 
	 * @param requestData
	 *            接口基础信息
	 * @return socket请求数据
	 */

	public static byte[] buildCommonRequest(IGetCommonInfo requestData) {
		byte[] mByte = null;
		try {
			BaseHeaderRequestInfo header = new BaseHeaderRequestInfo();
			header.initHeader(requestData.getFunCode());
			byte[] headerByte = header.toBytes();

			// The single parameter string is wrapped in a one-element array so it goes through the
			// same concatStrings path as the array-based builders.
			String [] parameterByte=new String[1];
			parameterByte[0]=requestData.getParams();
			// Only the length is logged, never the parameter text; a null string counts as length
			// 0.
			Logger.log("Input Parameters length:" + (parameterByte[0] == null ? 0 : parameterByte[0].length()));
			
			byte[] payloadByte = ByteManager.concatStrings(parameterByte);
			// Uses the session DESede key in UserInfo, which must be set before this call; the
			// signature below is computed over this ciphertext, not over the plain text.
			payloadByte=DESede.encrypt(payloadByte, UserInfo.desKey);

			// 负载数据包
			byte[] mData = Signer.sign(payloadByte, UserInfo.privateKey);
			// Ciphertext and signature each get their own length header so they can be split
			// apart; the finished packet is [len]([header][len][cipher][len][signature]).
			mData = ByteManager.concat(new byte[][] { ByteManager.addLengthHeader(payloadByte), ByteManager.addLengthHeader(mData) });

			// 最终负载数据包
			mData = ByteManager.concat(new byte[][] { headerByte, mData });

			// 添加包头
			mByte = ByteManager.addLengthHeader(mData);
		} catch (Exception e) {
			Logger.log("getRequestData Exception = " + e.toString());
		}

		return mByte;
	}


	/**
	 * 通信报文请求
	 * 
	 * @param requestData
	 *            接口基础信息
	 * @return socket请求数据
	 */

	public static byte[] buildInfoRequest(IGetInfo requestData) {
		byte[] mByte = null;
		try {
			BaseHeaderRequestInfo header = new BaseHeaderRequestInfo();
			header.initHeader(requestData.getFunCode());
			byte[] headerByte = header.toBytes();

			// Same encrypt-then-sign layout as buildCommonRequest, but the parameters arrive as an
			// array from the request object.
			byte[] payloadByte = ByteManager.concatStrings(requestData.getParams());
			payloadByte=DESede.encrypt(payloadByte, UserInfo.desKey);

			// 负载数据包
			byte[] mData = Signer.sign(payloadByte, UserInfo.privateKey);
			mData = ByteManager.concat(new byte[][] { ByteManager.addLengthHeader(payloadByte), ByteManager.addLengthHeader(mData) });

			// 最终负载数据包
			mData = ByteManager.concat(new byte[][] { headerByte, mData });

			// 添加包头
			mByte = ByteManager.addLengthHeader(mData);
		} catch (Exception e) {
			Logger.log("getRequestData Exception = " + e.toString());
		}

		return mByte;
	}
	
	/**
	 * 获取通信请求数据
	 * 
	 * 
	 * @return socket请求数据
	 */

	public static byte[] buildPlainRequest(IGetCommonInfo requestData) {
		byte[] mByte = null;
		try {
			// Unlike buildCommonRequest, a null params string throws on the next line, so this
			// builder returns null.
			String params=requestData.getParams();
			Logger.log("Input Parameters length:" + params.length());
			// Sent as raw UTF-8 with no encryption and no signature.
			byte[] payloadByte = params.getBytes("UTF-8");

			// 最终负载数据包
			payloadByte = ByteManager.addLengthHeader(payloadByte);

			BaseHeaderRequestInfo header = new BaseHeaderRequestInfo();
			header.initHeader(requestData.getFunCode());
			byte[] headerByte = header.toBytes();

			// 最终负载数据包
			headerByte = ByteManager.concat(new byte[][] { headerByte, payloadByte });

			// 添加包头
			mByte = ByteManager.addLengthHeader(headerByte);
		} catch (Exception e) {
			Logger.log("getRequestData Exception = " + e.toString());
		}
		return mByte;

	}

	
	/**
	 * 获取通信请求数据
	 * 
	 * 
	 * @return socket请求数据
	 */

	public static byte[] buildPlainArrayRequest(IGetInfo requestData) {
		byte[] mByte = null;
		try {
			String[] params=requestData.getParams();
			Logger.log("Input Parameters count:" + params.length);
			
			// Parameters are concatenated and sent unencrypted, behind one length header.
			byte[] payloadByte = ByteManager.concatStrings(params);

			// 最终负载数据包
			payloadByte = ByteManager.addLengthHeader(payloadByte);

			BaseHeaderRequestInfo header = new BaseHeaderRequestInfo();
			header.initHeader(requestData.getFunCode());
			byte[] headerByte = header.toBytes();

			// 最终负载数据包
			headerByte = ByteManager.concat(new byte[][] { headerByte, payloadByte });

			// 添加包头
			mByte = ByteManager.addLengthHeader(headerByte);
		} catch (Exception e) {
			Logger.log("getRequestData Exception = " + e.toString());
		}
		return mByte;

	}
	
	
	/**
	 * 参数经RSA加密的请求外层封装
	 * 
	 * @param requestData
	 *            接口基础信息
	 * 
	 * @return socket请求数据
	 */
	public static byte[] buildRsaRequest(IGetInfo requestData) {
		byte[] mByte = null;
		try {

			BaseHeaderRequestInfo header = new BaseHeaderRequestInfo();
			header.initHeader(requestData.getFunCode());

			byte[] headerByte = header.toBytes();
			// 最终负载数据包
			String[] params=requestData.getParams();
			
			Logger.log(">>>>>>>>>" + params.length);
			
			byte[] payloadByte =ByteManager.concatStrings(params);
			// Encrypts with the fixed RSA modulus and exponent from ConstantCenter, so no session
			// key from UserInfo is needed here.
			payloadByte = RSA_BC.encrypt(payloadByte, ConstantCenter.rsaModulus, ConstantCenter.rsaExponent);
			payloadByte = ByteManager.addLengthHeader(payloadByte);

			// 最终负载数据包
			headerByte = ByteManager.concat(new byte[][] { headerByte, payloadByte });

			// 添加包头
			mByte = ByteManager.addLengthHeader(headerByte);
		} catch (Exception e) {
			Logger.log("getRequestData Exception = " + e.toString());
		}
		return mByte;
	}

}
