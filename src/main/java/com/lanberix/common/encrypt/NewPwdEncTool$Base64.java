package com.lanberix.common.encrypt;

class NewPwdEncTool$Base64 {
  final NewPwdEncTool tool;

  NewPwdEncTool$Base64(NewPwdEncTool newPwdEncTool) {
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
      throw new IllegalArgumentException("Byte " + new Integer(b) + " is not a valid Base64 value");
    }
    return c;
  }

  String encode(byte[] content)
  {
    return new NewPwdEncTool$Base64(this.tool).encodeBase64(content);
  }
  private int unsignedByte(byte b) {
    // Maps a signed byte to 0..255 so the shifts below don't sign-extend.
    return b >= 0 ? b : b + 256;
  }
  private String encodeBase64(byte[] data) {
    int len = data.length;
    int pos = 0;
    // The capacity allows for line breaks, but none are written.
    StringBuffer b64 = new StringBuffer((len * 4 / 3 + 4) * 77 / 76);

    // Each pass consumes 3 bytes and emits 4 characters. A 128-byte input gives 42 full groups and
    // 2 leftover bytes, which yield 3 characters plus "=", 172 characters in all.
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
    if (pos == len - 1) {
      int c = unsignedByte(data[(pos++)]);
      // One byte shifted left by 4 makes 12 bits, which give two 6-bit characters.
      int o1 = c << 4;

      b64.append(toBase64Char((byte)(o1 >> 6 & 0x3F)));
      b64.append(toBase64Char((byte)(o1 & 0x3F)));
      b64.append("==");
    }

    if (pos == len - 2) {
      int c0 = unsignedByte(data[(pos++)]);
      int c1 = unsignedByte(data[(pos++)]);
      // Two bytes shifted left by 2 make 18 bits, which give three characters.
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
