/*
 * Encrypts and decrypts with triple DES, turning a shorter key into the 24 bytes DESedeKeySpec
 * needs by appending its first 8 bytes. decryptAll reads a segment count followed by that many
 * encrypted segments through ByteManager, decrypts each and joins the results. encrypt and decrypt
 * throw their exceptions; decryptAll prints them and returns null.
 */
package com.lanberix.common.encrypt;

import com.lanberix.plug.net.socket.ByteManager;

import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class DESede {

	/**
	 * 扩展秘钥，将二重DES加密的秘钥扩展为三重
	 */
	public static byte[] expandKey(byte[] key){
		// 应用秘钥中前8个字节，作为第三重加密秘钥
		byte[] tmp = new byte[8];
		// Needs at least 8 key bytes, or this read underflows.
		ByteBuffer tmpInput = ByteBuffer.wrap( key );
		// 进行数据拷贝
		tmpInput.get( tmp );
		tmpInput.clear();
		
		// 拼接两段秘钥为一个完整的秘钥
		ByteBuffer dst = ByteBuffer.allocate( 24 );
		// A 16-byte key K1K2 becomes K1K2K1; keys of 17 to 23 bytes overflow the 24-byte buffer
		// here.
		dst.put( key );
		dst.put( tmp );
		dst.flip();
		key = dst.array();
		dst.clear();
		return key;
	}

	/**
	 * DESede 加密算法
	 * 
	 * @param dataPro
	 *            需要加密的数据
	 */
	public static byte[] encrypt(byte[] dataPro, byte[] dataKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// 验证密钥长度
		if( dataKey.length < 24 ){
			dataKey = expandKey( dataKey );
		}
		
		//建立加密对象 
	    Key key = createKey( dataKey );
	    // Uses the provider's default mode and padding for the bare DESede name, so the peer must
	    // use the same defaults.
	    Cipher cipher = Cipher.getInstance("DESede"); 
	    cipher.init(Cipher.ENCRYPT_MODE, key); 
	    return cipher.doFinal( dataPro );
	}

	/**
	 * 建立密钥
	 */
	private static final Key createKey( byte[] keyBytes ) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException{
	    // Rejects keys shorter than 24 bytes, which is why callers expand first.
	    DESedeKeySpec dks = new DESedeKeySpec( keyBytes ); 
	    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede"); 
	    return keyFactory.generateSecret( dks );
	}
	
	/**
	 * DESede解密
	 * 
	 * @param dataPro
	 *            需要解密的数据
	 */
	public static byte[] decrypt(byte[] dataPro, byte[] dataKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// 验证密钥长度
		if( dataKey.length < 24 ){
			dataKey = expandKey( dataKey );
		}
		
	    Key key = createKey( dataKey );
	    Cipher cipher = Cipher.getInstance("DESede"); 
	    cipher.init(Cipher.DECRYPT_MODE, key); 
	    return cipher.doFinal( dataPro );
	}

	public static final byte[] decryptAll(byte[] data, byte[] key){
		byte[] result = null;
		ByteBuffer src = ByteBuffer.wrap(data);
		// 获取消息内容的分段数目
		final int messageCount = Integer.parseInt(ByteManager.readString(src));
		byte[][] bodys = new byte[messageCount][];
		try{
			// Segments are decrypted separately and must each be a full ciphertext; one bad
			// segment makes the whole result null.
			for( int i = 0; i < messageCount; ++i ){
				// 消息分段进行解密
				byte[] body = decrypt(ByteManager.readBytes(src), key);
				bodys[i] = body;
			}
			// 拼接各分段数据
			result = ByteManager.concat(bodys);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
}
