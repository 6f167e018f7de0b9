/*
 * Computes an 8-byte MAC from data and a 16-byte key split into two 8-byte DES keys. Data is
 * zero-padded to a multiple of 8, encrypted in DES CBC with the first key, and the last ciphertext
 * block is then decrypted with the second key and encrypted again with the first. Any failure is
 * logged and yields null.
 */
package com.lanberix.common.encrypt;

import android.util.Log;

import java.nio.ByteBuffer;

public class MAC {
	

	
	/**
	 * 计算MAC
	 * @param buffer 自定义的数据
	 */

	public static final byte[] computeMac(byte[] buffer, byte[] key, byte[] iv){
		byte[] result = null;
		try{
			// 用于校验的数据        补充至8的倍数，填补0x00
			if( (buffer.length % 8) != 0 ){
				byte[] tmp = new byte[8 - (buffer.length % 8)];
				
				ByteBuffer dst = ByteBuffer.allocate( buffer.length + tmp.length );
				dst.put( buffer );
				dst.put( tmp );
				dst.flip();
				buffer = dst.array();
				dst.clear();
			}

			// 用于计算MAC的秘钥，以及用于解密运算的秘钥
			byte[] macKey = new byte[8];
			byte[] secondKey = new byte[8];
	        // Key must hold at least 16 bytes; any extra bytes are ignored.
	        ByteBuffer src = ByteBuffer.wrap( key );
	        src.get( macKey );
	        src.get( secondKey );
	        src.clear();
	        
			// 执行加密运算，得到运算结果之后，在使用秘钥这种算法进行解密，这样得到运算结果之后取末位的8byte作为最后的MAC
			byte[] tmp = DES.encrypt(buffer, macKey, iv);
			byte[] actuldata = new byte[8];
			src = ByteBuffer.wrap( tmp );
			// With CBC, the last block depends on all input; empty input gives a negative size
			// here and ends in null.
			src.get( new byte[tmp.length - actuldata.length] );
			src.get( actuldata );
			src.clear();
			
			// 应用第二个秘钥进行解密操作
			tmp = DES.decrypt(actuldata, secondKey, iv);

			// 应用第一个秘钥进行加密运算
			tmp = DES.encrypt(tmp, macKey, iv);
			// 获取计算后的MAC
			result = tmp;
		}catch(Exception e){
			Log.e("Test", "getMAC Exception = " + e.toString());	
		}
		return result;
	}
	

}
