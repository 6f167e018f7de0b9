/*
 * Unpacks certificate data interleaved with MAC bytes, derives a MAC key from a phone number and
 * two further strings, and parses PKCS8 RSA private keys. computeMac hashes the joined strings
 * with MD5 and hands the 16-byte result to MAC.computeMac with a zero IV. Failures in computeMac's
 * encoding step and in key parsing are logged, not thrown.
 */
package com.lanberix.common.encrypt;

import com.lanberix.common.util.Logger;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

public class CertificateManager {

	/**
	 * 将puzzleData数据分割为certificateData和macPuzzleData
	 */
	public static CertificateInfo splitPuzzleData(byte[] puzzleData){
		// 设置返回值
		CertificateInfo cerInfo = new CertificateInfo();
		Logger.log("puzzleData = " + Base64.encode(puzzleData));
		Logger.log("certificate length = " + (puzzleData.length - 8));
		// 分割为certificateData和macPuzzleData
		byte mac[] = new byte[8];
		// The input repeats eight times: 50 certificate bytes, then one MAC byte, for 408 bytes in
		// all.
		byte[] certificateData = new byte[50];
		// Example: 500 input bytes give 8 MAC bytes and 492 certificate bytes, 400 from the
		// interleaved part plus the 92 left after byte 408.
		ByteBuffer dst = ByteBuffer.allocate( puzzleData.length - mac.length );
		ByteBuffer src = ByteBuffer.wrap( puzzleData );
		for( int i = 0; i < mac.length; i++ ){
			// certificate segment
			src.get(certificateData);	
			dst.put(certificateData);
			// MAC Puzzle segment
			mac[i] = src.get();
		}
		// 剩余的数据全部归属于certificate
		byte[] tmp = new byte[puzzleData.length - mac.length * 51];
		// Inputs shorter than 408 bytes fail here or earlier with a ByteBuffer underflow, or with
		// a negative array size.
		src.get( tmp );
		dst.put( tmp );
		dst.flip();
		// 证书数据
		cerInfo.certificateData = dst.array();
		// 证书散列
		cerInfo.macPuzzle = mac;
		Logger.log("CER DATA = " + Base64.encode(cerInfo.certificateData));
		Logger.log("MAC Puzzle = " + Base64.encode(cerInfo.macPuzzle));
		dst.clear();
		src.clear();
		return cerInfo;
	} 
	
	/**
	 * 计算一个散列值
	 * 公式： MAC = MAC[Alg(MD5)](macData, key, iv)
	 *        其中     key = MD5(手机号码+ CPIN + CPOUT)
	 *        		iv = 8个字节的0x00
	 * @param macData  待计算MAC的数据
	 */
	public static final byte[] computeMac(byte[] macData, String mobileNumber
			, String cpNumIn, String cpNumOut){
		// 设置返回值
		byte[] mac = null;
		// 密钥获取：key = MD5(手机号码 + CPIN + CPOUT)
		String strKey = mobileNumber + cpNumIn + cpNumOut;
		byte[] key = null;
		try{
			// The three strings are joined before hashing, so only the combined text counts.
			key = strKey.getBytes("UTF-8");
		}catch(UnsupportedEncodingException e){
			Logger.log("UnsupportedEncodingException = " + e.toString());
		}
		
		// 进行MD5
		byte[] keyMD5 = MD5.digest2(key);
		
		// 初始化向量iv
		byte[] iv = new byte[8];
		
		// 采用Alg(MD5)算法计算MAC
		mac = MAC.computeMac(macData, keyMD5, iv);
		Logger.log("macLocal = " + Base64.encode(mac));
		return mac;
	}
	
	/**
	 * 生成私钥
	 *
	 * @param key
	 *            PKCS8格式的私钥数据
	 */
	public static PrivateKey parsePrivateKey(byte[] key){
		// 设置返回值
		PrivateKey privateKey = null;
		try {
			// 取得私钥
			PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(key);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
		}catch(Exception e){
			Logger.log("parsePrivateKey Exception = " + e.toString());
		}
		// Null when the bytes are not a valid PKCS8 RSA key.
		return privateKey;
	}
	
 
}
