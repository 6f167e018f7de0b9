package com.lanberix.common.encrypt;

class NewPwdEncTool$CodeUtil {
  final NewPwdEncTool tool;

  NewPwdEncTool$CodeUtil(NewPwdEncTool newPwdEncTool) {
    this.tool = newPwdEncTool;
  }

  /**
   * Byte 0 is the length as a plain byte. Digits are packed two per byte, an odd final digit is
   * padded with F, and unused bytes are 0xFF. For example, "123" gives 03 12 3F FF FF FF FF FF. A
   * non-hex digit or more than 14 digits ends parsing and returns the bytes filled so far.
   */
  private byte[] parsePan(String pan) {
    int len = pan.length();
    byte[] b = new byte[8];
    try {
      String _len = new Integer(len).toString();
      b[0] = (byte) Integer.parseInt(_len, 10);

      String element;
      int index = 1;
      int i;
      if (0 == len % 2) {
        for (i = 0; i < len; i += 2) {
          element = pan.substring(i, i + 2);

          b[index] = (byte) Integer.parseInt(element, 16);
          if ((i == len - 2) && (index < 7)) {
            for (int j = index + 1; j < 8; j++) {
              b[j] = -1;
            }
          }
          index++;
        }

      } else {
        for (i = 0; i < len - 1; i += 2) {
          element = pan.substring(i, i + 2);
          b[index] = (byte) Integer.parseInt(element, 16);
          if (i == len - 3) {
            String element_new = pan.substring(len - 1) + "F";
            b[(index + 1)] = (byte) Integer.parseInt(element_new, 16);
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

  /**
   * Bytes 0 and 1 are zero. Bytes 2..7 come from the 12 hex digits that precede the last
   * character. Strings shorter than 13 fail the substring and leave the remaining bytes zero.
   */
  private byte[] parseTrailingBytes(String pwd) {
    int len = pwd.length();
    byte[] b = new byte[8];
    int start = len - 13;
    try {
      b[0] = 0;
      b[1] = 0;
      for (int i = 2; i < 8; i++) {
        b[i] = (byte)Integer.parseInt(pwd.substring(start, start + 2), 16);

        start += 2;
      }
    }
    catch (Exception e) {
      return b;
    }
    return b;
  }

  final byte[] buildPinBlock(String pan, String pwd) {
    byte[] o1 = parsePan(pan);
    // Pads 11- or 12-character input to the 13 characters that parseTrailingBytes expects.
    if (11 == pwd.length())
      pwd = "00" + pwd;
    else if (12 == pwd.length()) {
      pwd = "0" + pwd;
    }
    byte[] o2 = parseTrailingBytes(pwd);
    byte[] pin = new byte[8];
    for (int i = 0; i < 8; i++) {
      pin[i] = (byte)(o1[i] ^ o2[i]);
    }
    return pin;
  }

  /**
   * The first two bytes are the length as ASCII digits "00".."20". Then each character's low byte
   * follows, and 0xFF fills the rest. An empty string leaves bytes 2..23 zero.
   */
  final synchronized byte[] buildAsciiBlock(String pan) {
    int len = pan.length();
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
        b[index] = (byte)new Character(pan.charAt(i)).hashCode();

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
