/*
 * Encrypts a PIN or short text for sending: CodeUtil builds an 8-byte card-bound PIN block or a
 * 24-byte ASCII block, pkcs1Pad wraps it in a 128-byte type-2 padded message, a raw modPow with
 * the key from the constructor encrypts it, and Base64 turns the 128 result bytes into text. The
 * key is held in static fields, so each construction replaces the key used by every instance. The
 * mode field only decides whether the last Base64 character is dropped.
 */
package com.lanberix.common.encrypt;

import android.text.TextUtils;
import android.util.Log;

import java.math.BigInteger;
import java.security.SecureRandom;

public class NewPwdEncTool {
	private static BigInteger modulus,exponent;
	int mode;

	// PKCS#1 v1.5 填充（类型2），数据过长时返回null
	private static byte[] pkcs1Pad(byte[] data, int length) {
		// Three bytes are reserved for the 00, 02 and 00 marker bytes.
		if (data.length > length - 3)
			return null;
		byte[] padded = new byte[length];

		SecureRandom sr = new SecureRandom();
		sr.nextBytes(padded);

		int index = 2;
		padded[0] = 0;
		padded[1] = 2;
		// With length 128 and 8 data bytes, indexes 2–118 get random bytes, index 119 is the 00
		// separator and the data fills 120–127.
		while (index < length - 1 - data.length) {
			// Zero random bytes are redrawn, since a zero here would be read as the separator.
			while (padded[index] == 0)
				padded[index] = (byte) sr.nextInt();
			index++;
		}
		padded[index++] = 0;
		System.arraycopy(data, 0, padded, index, data.length);

		return padded;
	}

	public NewPwdEncTool(int mode,String modulusText, String exponentText) {
		this.mode = mode;
		// Both strings are parsed as decimal integers.
		modulus = new BigInteger(modulusText);
		exponent = new BigInteger(exponentText);
	}

	// 加密 
	public String encrypt(String pin, String cardNo, String encType) {
		// Stays null when pin is empty, so an empty PIN returns null while an unknown encType
		// returns an empty string.
		String encData = null;
		if (!TextUtils.isEmpty(pin)) {
			CodeUtil codeUtil = new CodeUtil(this);
			byte[] pinBlock = null;
			if ("P".equals(encType)) {
				pinBlock = codeUtil.buildPinBlock(pin, cardNo);
			} else if ("I".equals(encType)) {
				pinBlock = codeUtil.buildAsciiBlock(pin);
			} else {
				Log.d("Test", "Error Encrypt Type!");
				return "";
			}
			byte[] content;
			int mLen = 128;
			content = pkcs1Pad(pinBlock, mLen);
			// The leading 00 from the padding keeps this value positive.
			BigInteger bi = new BigInteger(content);
			bi = bi.modPow(exponent, modulus);

			// toByteArray gives a minimal signed encoding, so the length varies; the branches
			// below force exactly 128 bytes, e.g. 129 bytes with a leading sign byte lose the
			// first byte, and 126 bytes get two leading zeros.
			byte[] result = bi.toByteArray();
			byte[] buffer;
			int resultLen = result.length;
			if (resultLen > mLen) {
				buffer = new byte[mLen];
				System.arraycopy(result, resultLen - mLen, buffer, 0, mLen);
			} else if (resultLen < mLen) {
				buffer = new byte[mLen];
				for (int j = 0; j < mLen - resultLen; j++) {
					buffer[j] = (byte) 0;
				}
				System.arraycopy(result, 0, buffer, mLen - resultLen, resultLen);
			} else {
				buffer = result;
			}
			encData = new Base64(this).encode(buffer);
			// 128 bytes encode to 172 Base64 characters ending in one '=', so mode 1 trims this to
			// 171.
			if(mode==1){
				if(encData.length()>2 && encData.length()%2==0){
					encData = encData.substring(0, encData.length()-1);
				}
			}
		}
		return encData;
	}

	static class Base64 {
	  final NewPwdEncTool tool;

	  Base64(NewPwdEncTool newPwdEncTool) {
	    this.tool = newPwdEncTool;
	  }

	  private char toBase64Char(byte b) {
	    char c;
	    if (b < 26) {
	      c = (char)('A' + b);
	    } else if (b < 52) {
	      c = (char)('a' + (b - 26));
	    } else if (b < 62) {
	      c = (char)('0' + (b - 52));
	    } else if (b == 62) {
	      c = '+';
	    } else if (b == 63) {
	      c = '/';
	    } else {
	      throw new IllegalArgumentException("Byte " + b + " is not a valid Base64 value");
	    }
	    return c;
	  }

	  String encode(byte[] content)
	  {
	    return new Base64(this.tool).encodeBase64(content);
	  }
	  private int unsignedByte(byte b) {
	    return b >= 0 ? b : b + 256;
	  }
	  private String encodeBase64(byte[] data) {
	    int len = data.length;
	    int pos = 0;
	    StringBuffer b64 = new StringBuffer((len * 4 / 3 + 4) * 77 / 76);

	    // Each pass packs three bytes into 24 bits and emits four 6-bit characters.
	    while (pos < len - 2) {
	      int c0 = unsignedByte(data[(pos++)]);
	      int c1 = unsignedByte(data[(pos++)]);
	      int c = unsignedByte(data[pos]);
	      int o3 = (c0 << 8 | c1) << 8 | c;
	      int o2 = o3 >> 6;
	      int o1 = o2 >> 6;
	      int o0 = o1 >> 6;

	      b64.append(toBase64Char((byte)(o0 & 0x3F)));
	      b64.append(toBase64Char((byte)(o1 & 0x3F)));
	      b64.append(toBase64Char((byte)(o2 & 0x3F)));
	      b64.append(toBase64Char((byte)(o3 & 0x3F)));
	      pos++;
	    }
	    // One leftover byte shifted left by 4 gives 12 bits, two characters and "=="; pos then
	    // equals len, so the two-byte branch below cannot also run.
	    if (pos == len - 1) {
	      int c = unsignedByte(data[(pos++)]);
	      int o1 = c << 4;

	      b64.append(toBase64Char((byte)(o1 >> 6 & 0x3F)));
	      b64.append(toBase64Char((byte)(o1 & 0x3F)));
	      b64.append("==");
	    }

	    // Two leftover bytes shifted left by 2 give 18 bits, three characters and "=".
	    if (pos == len - 2) {
	      int c0 = unsignedByte(data[(pos++)]);
	      int c1 = unsignedByte(data[(pos++)]);
	      int o2 = (c0 << 8 | c1) << 2;
	      int o1 = o2 >> 6;

	      b64.append(toBase64Char((byte)(o1 >> 6 & 0x3F)));
	      b64.append(toBase64Char((byte)(o1 & 0x3F)));
	      b64.append(toBase64Char((byte)(o2 & 0x3F)));
	      b64.append("=");
	    }
	    return b64.toString();
	  }
	}

	static class CodeUtil {
	  final NewPwdEncTool tool;

	  CodeUtil(NewPwdEncTool newPwdEncTool) {
	    this.tool = newPwdEncTool;
	  }

	  /**
	   * Byte 0 holds the digit count, digits are packed two per byte read as hex, an odd last
	   * digit is paired with F, and unused bytes become 0xFF: "123456" gives 06 12 34 56 FF FF FF
	   * FF, "12345" gives 05 12 34 5F FF FF FF FF. A parse failure returns the bytes filled so
	   * far.
	   */
	  private byte[] parsePin(String pin) {
	    int len = pin.length();
	    byte[] b = new byte[8];
	    try {
	      b[0] = (byte) len;

	      String digitPair;
	      int index = 1;
	      int i;
	      if (0 == len % 2) {
	        for (i = 0; i < len; i += 2) {
	          digitPair = pin.substring(i, i + 2);

	          b[index] = (byte) Integer.parseInt(digitPair, 16);
	          if ((i == len - 2) && (index < 7)) {
	            for (int j = index + 1; j < 8; j++) {
	              b[j] = -1;
	            }
	          }
	          index++;
	        }

	      } else {
	        for (i = 0; i < len - 1; i += 2) {
	          digitPair = pin.substring(i, i + 2);
	          b[index] = (byte) Integer.parseInt(digitPair, 16);
	          if (i == len - 3) {
	            String lastPair = pin.substring(len - 1) + "F";
	            b[(index + 1)] = (byte) Integer.parseInt(lastPair, 16);
	            if (index + 1 < 7) {
	              for (int j = index + 2; j < 8; j++) {
	                b[j] = -1;
	              }
	            }
	          }
	          index++;
	        }
	      }

	    }
	    catch (Exception e)
	    {
	      return b;
	    }
	    return b;
	  }

	  private byte[] parseTrailingBytes(String cardNo) {
	    int len = cardNo.length();
	    byte[] b = new byte[8];
	    // Reads the twelve characters ending just before the last one into bytes 2–7; for a
	    // 16-digit number start is 3, covering characters 3–14.
	    int start = len - 13;
	    try {
	      b[0] = 0;
	      b[1] = 0;
	      for (int i = 2; i < 8; i++) {
	        b[i] = (byte)Integer.parseInt(cardNo.substring(start, start + 2), 16);

	        start += 2;
	      }
	    }
	    catch (Exception e) {
	      return b;
	    }
	    return b;
	  }

	  final byte[] buildPinBlock(String pin, String cardNo) {
	    byte[] pinField = parsePin(pin);
	    // Short numbers get leading zeros up to 13 characters so start in parseTrailingBytes is
	    // not negative.
	    if (11 == cardNo.length())
	      cardNo = "00" + cardNo;
	    else if (12 == cardNo.length()) {
	      cardNo = "0" + cardNo;
	    }
	    byte[] cardField = parseTrailingBytes(cardNo);
	    byte[] pinBlock = new byte[8];
	    for (int i = 0; i < 8; i++) {
	      pinBlock[i] = (byte)(pinField[i] ^ cardField[i]);
	    }
	    return pinBlock;
	  }

	  /**
	   * Two ASCII decimal digits of the length, then the characters as bytes, then 0xFF fill:
	   * "abc" gives '0','3','a','b','c' and nineteen 0xFF bytes. Lengths 21 and 22 leave the first
	   * two bytes zero; longer text stops when a write past byte 23 throws and the partial block
	   * is returned.
	   */
	  final synchronized byte[] buildAsciiBlock(String text) {
	    int len = text.length();
	    byte[] b = new byte[24];
	    try {
	      if (len < 10) {
	        b[0] = 48;
	        b[1] = (byte)(48 + len);
	      } else if (len < 20) {
	        b[0] = 49;
	        b[1] = (byte)(48 + len - 10);
	      } else if (len == 20) {
	        b[0] = 50;
	        b[1] = 48;
	      }

	      int index = 2;
	      for (int i = 0; i < len; i++)
	      {
	        b[index] = (byte) text.charAt(i);

	        if ((i == len - 1) && (index < 23)) {
	          for (int j = len + 2; j < 24; j++) {
	            b[j] = -1;
	          }
	        }
	        index++;
	      }
	    }
	    catch (Exception e)
	    {
	      return b;
	    }
	    return b;
	  }
	}
}
