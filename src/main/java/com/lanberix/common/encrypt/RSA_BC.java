/*
 * Encrypts data under an RSA public key given as raw modulus and exponent bytes, using Bouncy
 * Castle's PKCS#1 v1.5 encoding over RSAEngine; input of at most 100 bytes goes in one block,
 * longer input is split by ByteManager and each piece is encrypted and joined.
 */
package com.lanberix.common.encrypt;

import com.lanberix.plug.net.socket.ByteManager;

import java.math.BigInteger;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;

public class RSA_BC
{
  public static final byte[] encrypt(byte[] input, byte[] modulus, byte[] exponent)
  {
    if (input.length <= 100) {
      return encryptBlock(input, modulus, exponent);
    }
    return encryptChunked(input, modulus, exponent);
  }

  private static final byte[] encryptBlock(byte[] input, byte[] modulus, byte[] exponent) {
    byte[] encrypted = (byte[])null;
    try
    {
      // Signum 1 reads the bytes as unsigned, so a set high bit does not make the key negative.
      BigInteger m = new BigInteger(1, modulus);
      BigInteger e = new BigInteger(1, exponent);

      RSAKeyParameters pubKey = new RSAKeyParameters(false, m, e);

      RSAEngine engine = new RSAEngine();
      AsymmetricBlockCipher cipher = new PKCS1Encoding(engine);
      cipher.init(true, pubKey);
      encrypted = cipher.processBlock(input, 0, input.length);
    } catch (Exception e) {
    }
    // Any failure is swallowed and null is returned, which in encryptChunked leaves a null piece
    // in the array passed to concat.
    return encrypted;
  }

  private static final byte[] encryptChunked(byte[] bb, byte[] modulus, byte[] exponent) {
    byte[][] ba = ByteManager.split(bb);
    byte[][] bl = new byte[ba.length][];
    for (int i = 0; i < ba.length; i++)
      bl[i] = encryptBlock(ba[i], modulus, exponent);
    byte[] bx = ByteManager.concat(bl);
    return bx;
  }
}
