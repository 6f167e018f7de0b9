package com.zalnolia.tools.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.zalnolia.tools.crypto.AesCipher;
import com.zalnolia.tools.crypto.ChecksumHelper;
import com.zalnolia.tools.crypto.KeyDerivation;
import com.zalnolia.tools.data.HandshakeClient;
import com.zalnolia.tools.dialog.OfflineResourceManager;
import com.zalnolia.tools.http.HttpRequester;
import com.zalnolia.tools.widget.HtmlElement;
import com.zalnolia.tools.widget.HtmlLayoutView;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

public final class CommonUtil2
{
  public static float densityScale;
  public static int benchmarkWidth;
  public static int benchmarkHeight;
  public static float scaleWidth;
  public static float scaleHeight;
  private static int brNodeHeight;
  private static Activity currentActivity;
  private static boolean debugEnabled;
  private static HashMap configMap;
  // State of the gzip bit reader
  static int inputPos = 0;
  static int bitBuffer = 0;
  static int bitCount = 0;
  private static final int[] lengthExtraBits = { 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0 };
  private static final int[] lengthBase = { 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31, 35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258 };
  private static final int[] distanceExtraBits = { 0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13 };
  private static final int[] distanceBase = { 1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193, 257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577 };
  private static final int[] codeLengthOrder = { 16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15 };
  public static int globalIndex = 0;
  private static final char[] ellipsis = { '.', '.', '.' };
  
  public static final int scaleToWidth(final float n) {
    return (int)(CommonUtil2.scaleWidth * n);
  }
  
  public static final int getResourceId(final Context context, final String s, final String s2) {
    return context.getResources().getIdentifier(s, s2, context.getPackageName());
  }
  
  public static final int readInt(final byte[] array, final int n) {
    int n2 = 0;
    for (int i = 0; i < 4; ++i) {
      n2 += (array[i + n] & 0xFF) << (3 - i) * 8;
    }
    return n2;
  }
  
  // Walks the Huffman tree one input bit at a time until a leaf is reached
  private static final int decodeSymbol(final byte[] data, final int[] tree) {
    int node = tree[0];
    while (node >= 0) {
      if (CommonUtil2.bitCount == 0) {
        CommonUtil2.bitBuffer = (data[CommonUtil2.inputPos++] & 0xFF);
      }
      if ((CommonUtil2.bitBuffer & 1 << CommonUtil2.bitCount) == 0x0) {
        node = tree[node >> 16];
      }
      else {
        node = tree[node & 0xFFFF];
      }
      CommonUtil2.bitCount = (CommonUtil2.bitCount + 1 & 0x7);
    }
    return node & 0xFFFF;
  }
  
  public static final int findLineBreak(final char[] array, int index, final Paint paint, final int n, final int n2) {
    int n3 = 0;
    while (index < array.length) {
      if (array[index] == '\n') {
        return index;
      }
      n3 = (int)(n3 + paint.measureText(String.valueOf(array[index])));
      if (n3 + n2 > n) {
        if (n3 + (int)paint.measureText(array, index + 1, array.length - index - 1) <= n) {
          index = -1;
        }
        return index;
      }
      ++index;
    }
    return -1;
  }
  
  public static final Bitmap loadRawBitmap(final int n, final Activity activity) {
    final BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
    bitmapFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    bitmapFactoryOptions.inPurgeable = true;
    bitmapFactoryOptions.inInputShareable = true;
    final InputStream openRawResource = activity.getResources().openRawResource(n);
    final Bitmap decodeStream = BitmapFactory.decodeStream(openRawResource, null, bitmapFactoryOptions);
    try {
      openRawResource.close();
    }
    catch (IOException ex) {
      logException(ex);
    }
    return decodeStream;
  }
  
  public static final Bitmap loadBitmap(final Context context, String ensurePngSuffix) {
    Bitmap decodeByteArray = null;
    if (ensurePngSuffix != null) {
      ensurePngSuffix = ensurePngSuffix(ensurePngSuffix);
      final Object value = OfflineResourceManager.pluginDb.get(ensurePngSuffix);
      if (value != null && value instanceof byte[]) {
        final byte[] array = (byte[])value;
        decodeByteArray = BitmapFactory.decodeByteArray(array, 0, array.length);
      }
      else {
        final Object value2 = OfflineResourceManager.offlineDb.get(ensurePngSuffix);
        if (value2 != null && value2 instanceof byte[]) {
          final byte[] array2 = (byte[])value2;
          decodeByteArray = BitmapFactory.decodeByteArray(array2, 0, array2.length);
        }
        else {
          if (ensurePngSuffix.endsWith(".png")) {
            ensurePngSuffix = ensurePngSuffix.substring(0, ensurePngSuffix.lastIndexOf(".png"));
          }
          final String lowerCase = ensurePngSuffix.toLowerCase();
          final int resourceId = getResourceId(context, lowerCase, "drawable");
          if (resourceId != 0) {
            decodeByteArray = loadRawBitmap(resourceId, (Activity)context);
          }
        }
      }
    }
    return decodeByteArray;
  }
  
  public static final Bitmap toGrayscale(final Bitmap bitmap) {
    Bitmap bitmap3;
    if (bitmap == null) {
      bitmap3 = null;
    }
    else {
      final int height = bitmap.getHeight();
      bitmap3 = Bitmap.createBitmap(bitmap.getWidth(), height, Bitmap.Config.ARGB_8888);
      final Canvas canvas = new Canvas(bitmap3);
      final Paint paint = new Paint();
      final ColorMatrix colorMatrix = new ColorMatrix();
      colorMatrix.setSaturation(0.0f);
      paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
      canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
    }
    return bitmap3;
  }
  
  public static final File saveToFilesDir(final byte[] array, final String s) {
    File file = null;
    BufferedOutputStream bufferedOutputStream = null;
    final String string = currentActivity.getFilesDir().getPath().concat("/");
    try {
      file = new File(string.concat(s));
      file.createNewFile();
      bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
      bufferedOutputStream.write(array);
    }
    catch (Exception ex) {
      logException(ex);
    }
    finally {
      if (bufferedOutputStream != null) {
        try {
          bufferedOutputStream.close();
        }
        catch (IOException ex2) {
          logException(ex2);
        }
      }
    }
    return file;
  }
  
  public static final String readAssetText(final Activity activity, final String s) {
    InputStream open = null;
    InputStreamReader inputStreamReader = null;
    BufferedReader bufferedReader = null;
    try {
      open = activity.getAssets().open(s);
      inputStreamReader = new InputStreamReader(open);
      bufferedReader = new BufferedReader(inputStreamReader, 8192);
      final StringBuilder stringBuilder = new StringBuilder();
      for (String s2 = bufferedReader.readLine(); s2 != null; s2 = bufferedReader.readLine()) {
        stringBuilder.append(s2).append('\n');
      }
      return stringBuilder.toString();
    }
    catch (IOException ex) {
      logException(ex);
      return "";
    }
    finally {
      if (open != null) {
        try {
          open.close();
        }
        catch (IOException ex2) {
          logException(ex2);
        }
      }
      if (inputStreamReader != null) {
        try {
          inputStreamReader.close();
        }
        catch (IOException ex3) {
          logException(ex3);
        }
      }
      if (bufferedReader != null) {
        try {
          bufferedReader.close();
        }
        catch (IOException ex4) {
          logException(ex4);
        }
      }
    }
  }
  
  public static final String getMimeType(final File file) {
    final String empty = "";
    final String name = file.getName();
    final String lowerCase = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
    String s;
    if (lowerCase.equals("m4a") || lowerCase.equals("mp3") || lowerCase.equals("mid") || lowerCase.equals("xmf") || lowerCase.equals("ogg") || lowerCase.equals("wav")) {
      s = "audio";
    }
    else if (lowerCase.equals("3gp") || lowerCase.equals("mp4")) {
      s = "video";
    }
    else if (lowerCase.equals("jpg") || lowerCase.equals("gif") || lowerCase.equals("png") || lowerCase.equals("jpeg") || lowerCase.equals("bmp")) {
      s = "image";
    }
    else if (lowerCase.equals("apk")) {
      s = "application/vnd.android.package-archive";
    }
    else if (lowerCase.equals("zip")) {
      s = "zip";
    }
    else if (lowerCase.equals("apk")) {
      s = empty;
    }
    else {
      s = "" + "/*";
    }
    return s;
  }
  
  public static final String ensurePngSuffix(final String s) {
    String substring = s.trim();
    if (!substring.endsWith(".png")) {
      if (substring.indexOf(".") != -1) {
        substring = substring.substring(0, substring.indexOf("."));
      }
      substring += ".png";
    }
    return substring;
  }
  
  public static final String ellipsize(final String string, final Paint paint, final int n) {
    String s = string;
    if (string == null) {
      s = "";
    }
    else if (paint.measureText(s) > n) {
      final char[] charArray = s.toCharArray();
      final int findLineBreak = findLineBreak(charArray, 0, paint, n, (int)paint.measureText(CommonUtil2.ellipsis, 0, CommonUtil2.ellipsis.length));
      if (findLineBreak != -1) {
        s = s.substring(0, findLineBreak) + "...";
      }
    }
    return s;
  }
  
  public static final String substringBetween(final String s, final String s2, final int n, final char c) {
    String substring = null;
    final int index = s.indexOf(s2, n);
    if (index >= 0) {
      final int start = index + s2.length();
      final int end = s.indexOf(c, start);
      if (end > start) {
        substring = s.substring(start, end);
      }
    }
    return substring;
  }
  
  public static final String replaceAmpersand(String s, final boolean b) {
    if (s != null && !s.equalsIgnoreCase("")) {
      String[] array = { "&" };
      String[] array2 = { "***###" };
      if (!b) {
        final String[] array3 = array;
        array = array2;
        array2 = array3;
      }
      for (int length = array.length, i = 0; i < length; ++i) {
        s = s.replace(array[i], array2[i]);
      }
    }
    return s;
  }
  
  private static final void setScale(final float scaleWidth, final float scaleHeight) {
    CommonUtil2.scaleWidth = scaleWidth;
    CommonUtil2.scaleHeight = scaleHeight;
  }
  
  public static final void initAppPath(final Activity activity) {
    HttpRequester.appId = getConfig(activity, "app");
  }
  
  public static void saveObject(final Activity activity, final Object o, final String s) {
    FileOutputStream openFileOutput = null;
    ObjectOutputStream objectOutputStream = null;
    try {
      openFileOutput = activity.openFileOutput(s, 0);
      objectOutputStream = new ObjectOutputStream(openFileOutput);
      objectOutputStream.writeObject(o);
    }
    catch (FileNotFoundException ex) {
      logException(ex);
    }
    catch (IOException ex2) {
      logException(ex2);
    }
    finally {
      try {
        if (openFileOutput != null) {
          openFileOutput.close();
        }
        if (objectOutputStream != null) {
          objectOutputStream.close();
        }
      }
      catch (Exception ex3) {}
    }
  }
  
  public static final void logException(final Throwable ex) {
    if (CommonUtil2.debugEnabled) {
      ex.printStackTrace();
    }
  }
  
  public static final void debugPrint(final Object o) {
    if (CommonUtil2.debugEnabled) {
      if (o instanceof String) {
        debugLogLong((String)o);
      }
      else if (o instanceof byte[]) {
        dumpBytes((byte[])o);
      }
      else {
        System.out.println(o);
      }
    }
  }
  
  public static final void logError(final String s, final String s2, final Throwable t) {
    if (CommonUtil2.debugEnabled) {
      Log.e(s, s2, t);
    }
  }
  
  private static final void splitInto(final String s, final String s2, final Vector vector) {
    if (s.indexOf(s2) == -1) {
      vector.addElement(s);
    }
    else {
      vector.addElement(s.substring(0, s.indexOf(s2)));
      splitInto(s.substring(s.indexOf(s2) + s2.length()), s2, vector);
    }
  }
  
  public static void writeFile(final String s, final byte[] array) {
    if (s != null && !s.equals("")) {
      final String string = OfflineResourceManager.dataDir + s;
      if (string.endsWith("/")) {
        makeDirectory(string);
      }
      else {
        writeEncryptedFile(string, array);
      }
    }
  }
  
  public static final void setConfigMap(final HashMap configMap) {
    CommonUtil2.configMap = configMap;
  }
  
  public static final void dumpBytes(final byte[] array) {
    if (CommonUtil2.debugEnabled && array != null) {
      for (int i = 0; i < array.length; ++i) {
        System.out.print("[" + i + "] : \t");
        System.out.println(array[i]);
      }
    }
  }
  
  public static final byte[] currentTimeBytes() {
    final Date time = Calendar.getInstance().getTime();
    final int hours = time.getHours();
    final byte[] array = new byte[4];
    array[0] = (byte)((hours & 0xFF00) >> 8);
    array[1] = (byte)(hours & 0xFF);
    final int minutes = time.getMinutes();
    array[2] = (byte)((minutes & 0xFF00) >> 8);
    array[3] = (byte)(minutes & 0xFF);
    return array;
  }
  
  public static final byte[] intToBytes(final int n) {
    final byte[] array = new byte[4];
    for (int i = 0; i < 4; ++i) {
      array[i] = (byte)(n >>> 24 - i * 8);
    }
    return array;
  }
  
  // Reads count code lengths, expanding the repeat codes 16, 17 and 18
  private static final byte[] readCodeLengths(final byte[] data, final int[] tree, final int count) {
    final byte[] lengths = new byte[count];
    int i = 0;
    byte last = 0;
    while (i < count) {
      final int symbol = decodeSymbol(data, tree);
      int repeat;
      if (symbol == 16) {
        repeat = readBits(data, 2) + 3;
      }
      else if (symbol == 17) {
        repeat = readBits(data, 3) + 3;
        last = 0;
      }
      else if (symbol == 18) {
        repeat = readBits(data, 7) + 11;
        last = 0;
      }
      else {
        last = (byte)symbol;
        lengths[i] = (byte)symbol;
        ++i;
        repeat = 0;
      }
      for (int j = 0; j < repeat; ++j) {
        lengths[i] = last;
        ++i;
      }
    }
    return lengths;
  }
  
  public static final byte[] concatBytes(final byte[]... array) throws IOException {
    byte[] toByteArray;
    if (array.length == 0) {
      toByteArray = null;
    }
    else {
      final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      for (final byte[] array2 : array) {
        if (array2 != null) {
          byteArrayOutputStream.write(array2);
        }
      }
      try {
        byteArrayOutputStream.flush();
      }
      catch (Exception ex) {
        logException(ex);
      }
      toByteArray = byteArrayOutputStream.toByteArray();
      try {
        byteArrayOutputStream.close();
      }
      catch (Exception ex2) {
        logException(ex2);
      }
    }
    return toByteArray;
  }
  
  public static final String[] splitString(final String s, final String s2) {
    String[] array = null;
    try {
      final Vector vector = new Vector(5, 1);
      splitInto(s, s2, vector);
      vector.trimToSize();
      array = new String[vector.size()];
      vector.copyInto(array);
      vector.removeAllElements();
    }
    catch (Exception ex) {}
    return array;
  }
  
  public static final int scaleHeightToPx(final float n) {
    return (int)(CommonUtil2.scaleHeight * n);
  }
  
  public static final int scaleByDensity(final int n) {
    return (int)(n * CommonUtil2.densityScale);
  }
  
  public static final int parseColor(final String s) {
    int n;
    try {
      final String stripHash = stripHash(s);
      if (stripHash.length() > 6) {
        n = (int)Long.parseLong(stripHash, 16);
      }
      else {
        n = 0xFF000000 | Integer.parseInt(stripHash, 16);
      }
    }
    catch (Exception ex) {
      logException(ex);
      n = -1;
    }
    return n;
  }
  
  // Reads count bits, least significant first, continuing from the current bit position
  private static final int readBits(final byte[] data, final int count) {
    int i = 0;
    int bits;
    if (CommonUtil2.bitCount != 0) {
      i = 8 - CommonUtil2.bitCount;
      bits = CommonUtil2.bitBuffer >> CommonUtil2.bitCount;
    }
    else {
      bits = 0;
    }
    for (; i < count; i += 8) {
      CommonUtil2.bitBuffer = (data[CommonUtil2.inputPos++] & 0xFF);
      bits |= CommonUtil2.bitBuffer << i;
    }
    CommonUtil2.bitCount = (CommonUtil2.bitCount + count & 0x7);
    return -1 >>> 32 - count & bits;
  }
  
  public static final Activity getCurrentActivity() {
    return CommonUtil2.currentActivity;
  }
  
  public static final String getConfig(final Activity activity, final String s) {
    String s2 = null;
    if (CommonUtil2.configMap != null) {
      s2 = (String)CommonUtil2.configMap.get(s);
    }
    String s3;
    if (s2 == null) {
      s3 = "";
    }
    else {
      s3 = s2;
    }
    return s3;
  }
  
  public static final String ensureLeadingSlash(final Object o) {
    String trim = o.toString().trim();
    if (!trim.startsWith("/")) {
      trim = "/" + trim;
    }
    return trim;
  }
  
  public static final void initPlatform(final Activity activity) {
    HttpRequester.signKey = getConfig(activity, "oPlatform");
  }
  
  public static final void logDebug(final String s, final String s2) {
    if (CommonUtil2.debugEnabled) {
      Log.d(s, s2);
    }
  }
  
  private static void writeEncryptedFile(final String s, final byte[] array) {
    FileOutputStream fileOutputStream = null;
    try {
      final File file = new File(s);
      if (!file.exists()) {
        file.createNewFile();
        fileOutputStream = new FileOutputStream(file);
        fileOutputStream.write(AesCipher.encrypt(array, AesCipher.key, AesCipher.iv));
      }
    }
    catch (Exception ex) {
      logException(ex);
    }
    finally {
      if (fileOutputStream != null) {
        try {
          fileOutputStream.close();
        }
        catch (IOException ex2) {
          logException(ex2);
        }
      }
    }
  }
  
  // Inflates gzip data
  public static final byte[] gunzip(final byte[] data) throws IOException {
    if (data.length < 18 || data[0] != 31 || data[1] != -117) {
      throw new IOException("\u538b\u7f29\u6570\u636e\u683c\u5f0f\u9519\u8bef!");
    }
    if (data[2] != 8) {
      throw new IOException("\u538b\u7f29\u6570\u636e\u65b9\u6cd5\u9519\u8bef!");
    }
    try {
      final byte flags = data[3];
      CommonUtil2.inputPos = 10;
      CommonUtil2.bitCount = 0;
      CommonUtil2.bitBuffer = 0;
      if ((flags & 0x4) != 0x0) {
        CommonUtil2.inputPos += readBits(data, 16);
      }
      if ((flags & 0x8) != 0x0) {
        while (data[CommonUtil2.inputPos++] != 0) {}
      }
      if ((flags & 0x10) != 0x0) {
        while (data[CommonUtil2.inputPos++] != 0) {}
      }
      if ((flags & 0x2) != 0x0) {
        CommonUtil2.inputPos += 2;
      }
      final int dataStart = CommonUtil2.inputPos;
      // The uncompressed size is stored in the last four bytes
      CommonUtil2.inputPos = data.length - 4;
      final int size = readBits(data, 16) | readBits(data, 16) << 16;
      // Deflate cannot expand its input by more than a factor of 1032
      if (size < 0 || size > (long)data.length * 1032L) {
        throw new IOException("\u538b\u7f29\u6570\u636e\u683c\u5f0f\u9519\u8bef!");
      }
      final byte[] output = new byte[size];
      CommonUtil2.inputPos = dataStart;
      int outPos = 0;
      CommonUtil2.bitCount = 0;
      CommonUtil2.bitBuffer = 0;
      int lastBlock = 0;
      while (lastBlock == 0) {
        lastBlock = readBits(data, 1);
        final int blockType = readBits(data, 2);
        if (blockType == 0) {
          CommonUtil2.bitCount = 0;
          final int storedLength = readBits(data, 16);
          CommonUtil2.inputPos += 2;
          System.arraycopy(data, CommonUtil2.inputPos, output, outPos, storedLength);
          CommonUtil2.inputPos += storedLength;
          outPos += storedLength;
          continue;
        }
        byte[] literalLengths;
        byte[] distanceLengths;
        if (blockType == 1) {
          literalLengths = new byte[288];
          for (int symbol = 0; symbol < 288; ++symbol) {
            if (symbol >= 144 && symbol <= 279) {
              if (symbol < 256) {
                literalLengths[symbol] = 9;
              }
              else {
                literalLengths[symbol] = 7;
              }
            }
            else {
              literalLengths[symbol] = 8;
            }
          }
          distanceLengths = new byte[32];
          for (int j = 0; j < distanceLengths.length; ++j) {
            distanceLengths[j] = 5;
          }
        }
        else if (blockType == 2) {
          final int literalCount = readBits(data, 5) + 257;
          final int distanceCount = readBits(data, 5) + 1;
          final int codeLengthCount = readBits(data, 4) + 4;
          final byte[] codeLengthLengths = new byte[19];
          for (int k = 0; k < codeLengthCount; ++k) {
            codeLengthLengths[CommonUtil2.codeLengthOrder[k]] = (byte)readBits(data, 3);
          }
          final int[] codeLengthTree = buildHuffmanTable(codeLengthLengths);
          literalLengths = readCodeLengths(data, codeLengthTree, literalCount);
          distanceLengths = readCodeLengths(data, codeLengthTree, distanceCount);
        }
        else {
          throw new IOException("\u4e0d\u80fd\u6b63\u786e\u89e3\u538b\u6570\u636e.");
        }
        final int[] literalTree = buildHuffmanTable(literalLengths);
        final int[] distanceTree = buildHuffmanTable(distanceLengths);
        int symbol;
        while ((symbol = decodeSymbol(data, literalTree)) != 256) {
          if (symbol < 256) {
            output[outPos] = (byte)symbol;
            ++outPos;
          }
          else {
            final int lengthCode = symbol - 257;
            int length = CommonUtil2.lengthBase[lengthCode];
            if (CommonUtil2.lengthExtraBits[lengthCode] > 0) {
              length += readBits(data, CommonUtil2.lengthExtraBits[lengthCode]);
            }
            final int distanceCode = decodeSymbol(data, distanceTree);
            int distance = CommonUtil2.distanceBase[distanceCode];
            if (CommonUtil2.distanceExtraBits[distanceCode] > 0) {
              distance += readBits(data, CommonUtil2.distanceExtraBits[distanceCode]);
            }
            for (; distance < length; length -= distance) {
              System.arraycopy(output, outPos - distance, output, outPos, distance);
              outPos += distance;
            }
            System.arraycopy(output, outPos - distance, output, outPos, length);
            outPos += length;
          }
        }
      }
      return output;
    }
    catch (IndexOutOfBoundsException ex) {
      throw new IOException("\u4e0d\u80fd\u6b63\u786e\u89e3\u538b\u6570\u636e.");
    }
  }
  
  public static final String[] wrapText(String s, final Paint paint, final int n) {
    String[] array = null;
    if (s != null && paint != null && n > 0) {
      if (s.equals("")) {
        array = new String[] { "" };
      }
      else {
        final Vector vector = new Vector();
        try {
          while (!s.equals("")) {
            int index = s.indexOf("\n");
            boolean tooWide;
            if (index == -1) {
              index = s.length();
              tooWide = paint.measureText(s) > n;
            }
            else {
              tooWide = false;
            }
            if (index > 0 && paint.measureText(s.substring(0, index)) > n) {
              tooWide = true;
            }
            if (tooWide) {
              while (paint.measureText(s.substring(0, index)) > n) {
                --index;
              }
              // a line holds at least one character, even one wider than n
              index = Math.max(index, 1);
            }
            vector.addElement(s.substring(0, index));
            if (index == s.length()) {
              s = "";
            }
            else if (s.charAt(index) == '\n') {
              s = s.substring(index + 1);
            }
            else {
              s = s.substring(index);
            }
          }
          if (vector.size() > 0) {
            array = new String[vector.size()];
            vector.copyInto(array);
          }
          return array;
        }
        catch (Exception ex) {
          debugLogLong("getSubsection:" + ex);
        }
      }
    }
    return array;
  }
  
  public static Object loadObject(final Activity activity, final String s) {
    FileInputStream openFileInput = null;
    ObjectInputStream objectInputStream = null;
    Object o = null;
    try {
      openFileInput = activity.openFileInput(s);
      objectInputStream = new ObjectInputStream(openFileInput);
      o = objectInputStream.readObject();
    }
    catch (StreamCorruptedException ex) {
      logException(ex);
    }
    catch (FileNotFoundException ex2) {
      logException(ex2);
    }
    catch (IOException ex3) {
      logException(ex3);
    }
    catch (ClassNotFoundException ex4) {
      logException(ex4);
    }
    finally {
      try {
        if (openFileInput != null) {
          openFileInput.close();
        }
        if (objectInputStream != null) {
          objectInputStream.close();
        }
      }
      catch (Exception ex5) {}
    }
    return o;
  }
  
  public static final String getClientType(final Activity activity) {
    return getConfig(activity, "clientType");
  }
  
  public static final String stripHash(final String s) {
    String substring;
    if (s.startsWith("#")) {
      substring = s.substring(1);
    }
    else {
      substring = s;
    }
    return substring;
  }
  
  public static void initBrNodeHeight() {
    final String config = getConfig(getCurrentActivity(), "brHeight");
    String s;
    if (config != null && !config.equals("")) {
      s = config;
    }
    else {
      s = "0";
    }
    CommonUtil2.brNodeHeight = scaleHeightToPx((float)Integer.parseInt(s));
    debugLogLong("Config\u8bbe\u7f6e\u7684br\u8282\u70b9\u9ad8\u5ea6\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + CommonUtil2.brNodeHeight);
  }
  
  public static final void logErrorMessage(final String s, final String s2) {
    if (CommonUtil2.debugEnabled) {
      Log.e(s, s2);
    }
  }
  
  // Builds a Huffman decoding tree from code lengths: inner nodes hold the 0-branch in the
  // high 16 bits and the 1-branch in the low 16 bits, leaves hold the sign bit and the symbol
  private static final int[] buildHuffmanTable(final byte[] lengths) {
    final int[] lengthCounts = new int[17];
    for (int i = 0; i < lengths.length; ++i) {
      ++lengthCounts[lengths[i]];
    }
    lengthCounts[0] = 0;
    final int[] nextCode = new int[17];
    int code = 0;
    for (int j = 1; j <= 16; ++j) {
      code = code + lengthCounts[j - 1] << 1;
      nextCode[j] = code;
    }
    final int[] tree = new int[16 + (lengths.length - 1 << 1)];
    int nextNode = 1;
    for (int symbol = 0; symbol < lengths.length; ++symbol) {
      final int length = lengths[symbol];
      if (length != 0) {
        final int symbolCode = nextCode[length]++;
        int node = 0;
        for (int bit = length - 1; bit >= 0; --bit) {
          int next;
          if ((1 << bit & symbolCode) == 0x0) {
            final int zeroChild = tree[node] >> 16;
            if (zeroChild == 0) {
              tree[node] |= nextNode << 16;
              next = nextNode;
              ++nextNode;
            }
            else {
              next = zeroChild;
            }
          }
          else {
            final int oneChild = tree[node] & 0xFFFF;
            if (oneChild == 0) {
              tree[node] |= nextNode;
              next = nextNode;
              ++nextNode;
            }
            else {
              next = oneChild;
            }
          }
          node = next;
        }
        tree[node] = (0x80000000 | symbol);
      }
    }
    return tree;
  }
  
  public static int getBrNodeHeight() {
    return CommonUtil2.brNodeHeight;
  }
  
  // Replaces character references such as &amp; or &#39; with the characters they stand for
  public static final String decodeHtmlEntities(final String s) {
    final char[] charArray = s.toCharArray();
    final char[] array = new char[charArray.length];
    int n = -1;
    int j = 0;
    for (int i = 0; i < charArray.length; ++i) {
      switch (charArray[i]) {
        case '&': {
          while (n > 0 && n < i) {
            array[j] = charArray[n];
            ++j;
            ++n;
          }
          n = i;
          break;
        }
        case ';': {
          int index;
          if (n >= 0) {
            if (charArray[n + 1] == '#') {
              index = 0;
              for (int n2 = n + 2; n2 < i; ++n2) {
                if (charArray[n2] < '0' || charArray[n2] > '9') {
                  index = -1;
                  break;
                }
                index = index * 10 + (charArray[n2] - 48);
              }
            }
            else {
              if (charArray[n + 1] == 'q' && charArray[n + 2] == 'u' && charArray[n + 3] == 'o' && charArray[n + 4] == 't' && n + 5 == i) {
                index = 34;
              }
              else if (charArray[n + 1] == 'a' && charArray[n + 2] == 'm' && charArray[n + 3] == 'p' && n + 4 == i) {
                index = 38;
              }
              else if (charArray[n + 1] == 'l' && charArray[n + 2] == 't' && n + 3 == i) {
                index = 60;
              }
              else if (charArray[n + 1] == 'g' && charArray[n + 2] == 't' && n + 3 == i) {
                index = 62;
              }
              else if (charArray[n + 1] == 'n' && charArray[n + 2] == 'b' && charArray[n + 3] == 's' && charArray[n + 4] == 'p' && n + 5 == i) {
                index = 32;
              }
              else {
                index = -1;
              }
              if (index != -1) {
                array[j] = (char)index;
                n = -1;
                ++j;
                break;
              }
            }
          }
          else {
            index = -1;
          }
          if (index >= 0) {
            int c;
            switch (index) {
              case 123: {
                c = '{';
                break;
              }
              case 125: {
                c = '}';
                break;
              }
              case 133: {
                for (int k = 0; k < 3; ++k) {
                  array[j] = '.';
                  ++j;
                }
                c = -1;
                break;
              }
              case 146: {
                c = '\'';
                break;
              }
              case 147:
              case 148: {
                c = '\"';
                break;
              }
              case 151: {
                c = '-';
                break;
              }
              default: {
                c = ' ';
                break;
              }
            }
            if (c != -1) {
              array[j] = (char)c;
              ++j;
            }
          }
          else if (n >= 0) {
            while (n <= i) {
              array[j] = charArray[n];
              ++n;
              ++j;
            }
          }
          else {
            array[j] = charArray[i];
            ++j;
          }
          n = -1;
          break;
        }
        default: {
          if (n < 0) {
            array[j] = charArray[i];
            ++j;
            break;
          }
          if (n > 0 && i - n > 5) {
            while (n <= i) {
              array[j] = charArray[n];
              ++n;
              ++j;
            }
            n = -1;
          }
          break;
        }
      }
    }
    return String.valueOf(array, 0, j);
  }
  
  public static final void initDebugMode(final Activity activity) {
    if (getConfig(activity, "isprintMessage").equalsIgnoreCase("true")) {
      CommonUtil2.debugEnabled = true;
    }
    setCurrentActivity(activity);
  }
  
  public static final void logWarning(final String s, final String s2) {
    if (CommonUtil2.debugEnabled) {
      Log.w(s, s2);
    }
  }
  
  public static final String getDeviceCode() {
    return Build.DEVICE.replace(" ", "").replace("-", "_").trim();
  }
  
  public static final String encodeUriComponent(final String s) {
    debugLogLong("escapeURIComponent  " + s);
    String returnString = null;
    if (s != null) {
      final StringBuffer sb = new StringBuffer();
      for (int length = s.length(), i = 0; i < length; ++i) {
        final char char1 = s.charAt(i);
        if ('A' <= char1 && char1 <= 'Z') {
          sb.append((char)char1);
        }
        else if ('a' <= char1 && char1 <= 'z') {
          sb.append((char)char1);
        }
        else if ('0' <= char1 && char1 <= '9') {
          sb.append((char)char1);
        }
        else if (char1 != '-' && char1 != '_' && char1 != '.' && char1 != '!' && char1 != '~' && char1 != '*' && char1 != '\'' && char1 != '(' && char1 != ')') {
          if (char1 < '\u000f') {
            sb.append('%');
            sb.append('0');
            sb.append(Integer.toHexString(char1));
          }
          else if (char1 < '\u007f') {
            sb.append('%');
            sb.append(Integer.toHexString(char1));
          }
          else if (char1 <= '\u07ff') {
            sb.append('%');
            sb.append(Integer.toHexString(char1 >> 6 | 0xC0));
            sb.append('%');
            sb.append(Integer.toHexString(char1 & 0x3F | 0x80));
          }
          else {
            sb.append('%');
            sb.append(Integer.toHexString(char1 >> 12 | 0xE0));
            sb.append('%');
            sb.append(Integer.toHexString(char1 >> 6 & 0x3F | 0x80));
            sb.append('%');
            sb.append(Integer.toHexString(char1 & 0x3F | 0x80));
          }
        }
        else {
          sb.append((char)char1);
        }
      }
      returnString = sb.toString();
    }
    return returnString;
  }
  
  public static final void setCurrentActivity(final Activity currentActivity) {
    CommonUtil2.currentActivity = currentActivity;
  }
  
  public static final String getBuildId() {
    return Build.ID.replace(" ", "").replace("-", "_").trim();
  }
  
  public static final String decodeUriComponent(final String s) {
    String returnString = null;
    if (s != null) {
      final StringBuffer sb = new StringBuffer();
      final int length = s.length();
      int remaining = -1;
      int code = 0;
      for (int i = 0; i < length; ++i) {
        final char char1 = s.charAt(i);
        int n3;
        switch (char1) {
          case '%': {
            ++i;
            int high = s.charAt(i);
            if (Character.isDigit((char)high)) {
              high -= 48;
            }
            else {
              high = Character.toLowerCase((char)high) + 10 - 97;
            }
            final int n4 = high & 0xF;
            ++i;
            int low = s.charAt(i);
            if (Character.isDigit((char)low)) {
              low -= 48;
            }
            else {
              low = Character.toLowerCase((char)low) + 10 - 97;
            }
            n3 = low & 0xF | n4 << 4;
            break;
          }
          default: {
            n3 = char1;
            break;
          }
        }
        // Reassemble UTF-8 sequences into characters
        if ((n3 & 0xC0) == 0x80) {
          code = code << 6 | n3 & 0x3F;
          --remaining;
          if (remaining == 0) {
            sb.append((char)code);
          }
        }
        else if ((n3 & 0x80) == 0x0) {
          sb.append((char)n3);
        }
        else if ((n3 & 0xE0) == 0xC0) {
          code = n3 & 0x1F;
          remaining = 1;
        }
        else if ((n3 & 0xF0) == 0xE0) {
          code = n3 & 0xF;
          remaining = 2;
        }
        else if ((n3 & 0xF8) == 0xF0) {
          code = n3 & 0x7;
          remaining = 3;
        }
        else if ((n3 & 0xFC) == 0xF8) {
          code = n3 & 0x3;
          remaining = 4;
        }
        else {
          code = n3 & 0x1;
          remaining = 5;
        }
      }
      returnString = sb.toString();
    }
    return returnString;
  }
  
  public static final void initScreenMetrics(final Activity activity) {
    CommonUtil2.benchmarkWidth = Integer.parseInt(getConfig(activity, "BenchmarkresolutionW"));
    CommonUtil2.benchmarkHeight = Integer.parseInt(getConfig(activity, "BenchmarkresolutionH"));
    final DisplayMetrics displayMetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    HtmlElement.bodyWidth = displayMetrics.widthPixels;
    final float n = displayMetrics.widthPixels / (float)CommonUtil2.benchmarkWidth;
    final float n2 = displayMetrics.heightPixels / (float)CommonUtil2.benchmarkHeight;
    float setScale = n;
    if (n > n2) {
      setScale = n2;
    }
    float n3 = n2;
    if (setScale < n2) {
      n3 = setScale;
    }
    setScale(setScale, n3);
    initBrNodeHeight();
    initLayoutMargins();
    CommonUtil2.densityScale = 1.0f;
    final int widthPixels = displayMetrics.widthPixels;
    final int heightPixels = displayMetrics.heightPixels;
    final float scaledDensity = displayMetrics.scaledDensity;
    if (widthPixels <= 240 && heightPixels <= 320) {
      if (scaledDensity != 0.75f) {
        CommonUtil2.densityScale = 0.75f / scaledDensity;
      }
    }
    else if (widthPixels <= 320 && heightPixels <= 500) {
      if (scaledDensity != 1.0f) {
        CommonUtil2.densityScale = 1.0f / scaledDensity;
      }
    }
    else if (widthPixels <= 480 && heightPixels <= 900) {
      if (scaledDensity != 1.5f) {
        CommonUtil2.densityScale = 1.5f / scaledDensity;
      }
    }
    else if (widthPixels <= 600 && scaledDensity != 2.0f) {
      CommonUtil2.densityScale = 2.0f / scaledDensity;
    }
  }
  
  public static final String getOsVersion() {
    return Build.VERSION.RELEASE;
  }
  
  public static final String getAppVersion(final Activity activity) {
    String versionName;
    try {
      versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 1).versionName;
    }
    catch (PackageManager.NameNotFoundException ex) {
      logException(ex);
      versionName = "1.0";
    }
    return versionName;
  }
  
  public static final void debugLogLong(final String s) {
    if (CommonUtil2.debugEnabled) {
      final int length = s.length();
      if (length > 3000) {
        for (int i = 0; i < length; i += 3000) {
          int n = i + 3000;
          if (n > length) {
            n = length;
          }
          System.err.println("Debug = " + s.substring(i, n));
        }
      }
      else {
        System.err.println("Debug = " + s);
      }
    }
  }
  
  public static final String getModel() {
    return Build.MODEL;
  }
  
  public static final String getNetworkType(final Activity activity) {
    String s = null;
    try {
      final NetworkInfo activeNetworkInfo = ((ConnectivityManager)activity.getApplicationContext().getSystemService("connectivity")).getActiveNetworkInfo();
      if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
        s = activeNetworkInfo.getTypeName();
      }
      else {
        s = getConfig(getCurrentActivity(), "httpError");
      }
    }
    catch (Exception ex) {
      logException(ex);
      s = getConfig(getCurrentActivity(), "httpError");
    }
    return s;
  }
  
  public static final String compactDate(final String s) {
    String string = s;
    if (s.contains("-")) {
      final String substring = s.substring(0, s.indexOf("-"));
      final String substring2 = s.substring(s.indexOf("-") + 1, s.lastIndexOf("-"));
      final String substring3 = s.substring(s.lastIndexOf("-") + 1);
      String string2;
      if (Integer.parseInt(substring2) < 10 && substring2.length() < 2) {
        string2 = "0" + substring2;
      }
      else {
        string2 = substring2;
      }
      String string3;
      if (Integer.parseInt(substring3) < 10 && substring3.length() < 2) {
        string3 = "0" + substring3;
      }
      else {
        string3 = substring3;
      }
      string = substring + string2 + string3;
      string = string.replace("-", "");
    }
    return string;
  }
  
  public static final String getBuildUser() {
    return Build.USER;
  }
  
  public static final String buildUserAgent(final String s) {
    return new StringBuffer("LightPole/").append(s).append("/").append("android1.5").toString();
  }
  
  public static void initTextColor(final Activity activity) {
    final String config = getConfig(activity, "textColor");
    HtmlElement.textColor = -16777216;
    if (config != null && !config.equals("")) {
      if (config.equalsIgnoreCase("black")) {
        HtmlElement.textColor = -16777216;
      }
      else if (config.equalsIgnoreCase("BLUE")) {
        HtmlElement.textColor = -16776961;
      }
      else if (config.equalsIgnoreCase("CYAN")) {
        HtmlElement.textColor = -16711681;
      }
      else if (config.equalsIgnoreCase("dkgray")) {
        HtmlElement.textColor = -12303292;
      }
      else if (config.equalsIgnoreCase("white")) {
        HtmlElement.textColor = -1;
      }
      else if (config.equalsIgnoreCase("gray")) {
        HtmlElement.textColor = -7829368;
      }
      else if (config.equalsIgnoreCase("green")) {
        HtmlElement.textColor = -16711936;
      }
      else if (config.equalsIgnoreCase("ltgray")) {
        HtmlElement.textColor = -3355444;
      }
      else if (config.equalsIgnoreCase("magenta")) {
        HtmlElement.textColor = -65281;
      }
      else if (config.equalsIgnoreCase("red")) {
        HtmlElement.textColor = -65536;
      }
      else if (config.equalsIgnoreCase("transparent")) {
        HtmlElement.textColor = 0;
      }
      else if (config.equalsIgnoreCase("yellow")) {
        HtmlElement.textColor = -256;
      }
    }
  }
  
  public static final String getDevice() {
    return Build.DEVICE;
  }
  
  public static final String addXmlHeader(final String s) {
    String string;
    if (s.indexOf("<?xml") == -1) {
      string = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + s;
    }
    else {
      string = s;
    }
    return string;
  }
  
  public static void initCryptoKeys(final Activity activity) {
    try {
      final String deviceId = ((TelephonyManager)activity.getSystemService("phone")).getDeviceId();
      final String device = Build.DEVICE;
      final String s = activity.getPackageName();
      String packageName;
      if (s == null) {
        packageName = "com.zalnolia.tools";
      }
      else {
        packageName = s;
      }
      String s2;
      if (deviceId != null) {
        s2 = deviceId;
      }
      else {
        s2 = "";
      }
      String s3;
      if (device != null) {
        s3 = device;
      }
      else {
        s3 = "";
      }
      final String seed = s2.concat(s3).concat(packageName).concat("pubmodulus").concat("HmacMD5");
      final byte[] derive = KeyDerivation.derive(seed.getBytes());
      final byte[] checksum = ChecksumHelper.checksum(seed.getBytes());
      final byte[] array = new byte[derive.length + checksum.length];
      System.arraycopy(derive, 0, array, 0, derive.length);
      System.arraycopy(checksum, 0, array, derive.length, checksum.length);
      AesCipher.key = HandshakeClient.firstThirtyTwo(array);
      AesCipher.iv = new byte[16];
      for (int i = 0; i < 16; ++i) {
        AesCipher.iv[i] = array[array.length - 1 - i];
      }
    }
    catch (Exception ex) {
      debugPrint(ex);
    }
  }
  
  public static final String getOsName() {
    return "Android";
  }
  
  public static final boolean runAsRoot(final String s) {
    Process exec = null;
    DataOutputStream dataOutputStream = null;
    try {
      exec = Runtime.getRuntime().exec("su");
      dataOutputStream = new DataOutputStream(exec.getOutputStream());
      dataOutputStream.writeBytes(s + "\n");
      dataOutputStream.writeBytes("exit\n");
      dataOutputStream.flush();
      exec.waitFor();
    }
    catch (Exception ex) {
      logException(ex);
      return false;
    }
    finally {
      try {
        if (dataOutputStream != null) {
          dataOutputStream.close();
        }
        exec.destroy();
      }
      catch (Exception ex2) {}
    }
    return true;
  }
  
  public static final String getDeviceUuid() {
    final TelephonyManager telephonyManager = (TelephonyManager)CommonUtil2.currentActivity.getBaseContext().getSystemService("phone");
    final String deviceId = "" + telephonyManager.getDeviceId();
    final String simSerial = "" + telephonyManager.getSimSerialNumber();
    final String androidId = "" + Settings.Secure.getString(CommonUtil2.currentActivity.getContentResolver(), "android_id");
    return new UUID(androidId.hashCode(), (long)deviceId.hashCode() << 32 | simSerial.hashCode()).toString();
  }
  
  public static final byte[] readEncryptedFile(final String s) {
    byte[] data = null;
    try {
      final File file = new File(s);
      if (!file.exists()) {
        return null;
      }
      final FileInputStream fileInputStream = new FileInputStream(file);
      data = new byte[fileInputStream.available()];
      fileInputStream.read(data);
      fileInputStream.close();
      data = AesCipher.decrypt(data, AesCipher.key, AesCipher.iv);
    }
    catch (FileNotFoundException ex) {
      logException(ex);
    }
    catch (IOException ex2) {
      logException(ex2);
    }
    catch (Exception ex3) {
      logException(ex3);
    }
    return data;
  }
  
  private static void initLayoutMargins() {
    final String config = getConfig(getCurrentActivity(), "verticalMarginOfB");
    String s;
    if (config != null && !config.equals("")) {
      s = config;
    }
    else {
      s = "0";
    }
    HtmlLayoutView.bodyTopSpacing = scaleHeightToPx((float)Integer.parseInt(s));
    debugLogLong("Config\u8bbe\u7f6e\u7684body\u6846\u67b6\u7eb5\u5411\u8fb9\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.bodyTopSpacing);
    final String config2 = getConfig(getCurrentActivity(), "horizontalMarginOfB");
    String s2;
    if (config2 != null && !config2.equals("")) {
      s2 = config2;
    }
    else {
      s2 = "0";
    }
    HtmlLayoutView.bodyRightSpacing = scaleToWidth((float)Integer.parseInt(s2));
    debugLogLong("Config\u8bbe\u7f6ebody\u6846\u67b6\u6c34\u5e73\u8fb9\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.bodyRightSpacing);
    final String config3 = getConfig(getCurrentActivity(), "verticalGapOfB");
    String s3;
    if (config3 != null && !config3.equals("")) {
      s3 = config3;
    }
    else {
      s3 = "0";
    }
    HtmlLayoutView.bodyBottomSpacing = scaleHeightToPx((float)Integer.parseInt(s3));
    debugLogLong("Config\u8bbe\u7f6e\u7684body\u6846\u67b6\u5b50\u5143\u7d20\u7eb5\u5411\u95f4\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.bodyBottomSpacing);
    final String config4 = getConfig(getCurrentActivity(), "horizontalGapOfB");
    String s4;
    if (config4 != null && !config4.equals("")) {
      s4 = config4;
    }
    else {
      s4 = "0";
    }
    HtmlLayoutView.bodyHorizontalSpacing = scaleToWidth((float)Integer.parseInt(s4));
    debugLogLong("Config\u8bbe\u7f6e\u7684body\u6846\u67b6\u5b50\u5143\u7d20\u6a2a\u5411\u95f4\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.bodyHorizontalSpacing);
    final String config5 = getConfig(getCurrentActivity(), "verticalMarginOfF");
    String s5;
    if (config5 != null && !config5.equals("")) {
      s5 = config5;
    }
    else {
      s5 = "0";
    }
    HtmlLayoutView.formTopSpacing = scaleHeightToPx((float)Integer.parseInt(s5));
    debugLogLong("Config\u8bbe\u7f6e\u7684form\u6846\u67b6\u7eb5\u5411\u8fb9\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.formTopSpacing);
    final String config6 = getConfig(getCurrentActivity(), "horizontalMarginOfF");
    String s6;
    if (config6 != null && !config6.equals("")) {
      s6 = config6;
    }
    else {
      s6 = "0";
    }
    HtmlLayoutView.formRightSpacing = scaleToWidth((float)Integer.parseInt(s6));
    debugLogLong("Config\u8bbe\u7f6e\u7684form\u6846\u67b6\u6c34\u5e73\u8fb9\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.formRightSpacing);
    final String config7 = getConfig(getCurrentActivity(), "verticalGapOfF");
    String s7;
    if (config7 != null && !config7.equals("")) {
      s7 = config7;
    }
    else {
      s7 = "0";
    }
    HtmlLayoutView.formBottomSpacing = scaleHeightToPx((float)Integer.parseInt(s7));
    debugLogLong("Config\u8bbe\u7f6e\u7684form\u6846\u67b6\u5b50\u5143\u7d20\u7eb5\u5411\u95f4\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.formBottomSpacing);
    final String config8 = getConfig(getCurrentActivity(), "horizontalGapOfF");
    String s8;
    if (config8 != null && !config8.equals("")) {
      s8 = config8;
    }
    else {
      s8 = "0";
    }
    HtmlLayoutView.formHorizontalSpacing = scaleToWidth((float)Integer.parseInt(s8));
    debugLogLong("Config\u8bbe\u7f6e\u7684form\u6846\u67b6\u5b50\u5143\u7d20\u6a2a\u5411\u95f4\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.formHorizontalSpacing);
    final String config9 = getConfig(getCurrentActivity(), "verticalMarginOfD");
    String s9;
    if (config9 != null && !config9.equals("")) {
      s9 = config9;
    }
    else {
      s9 = "0";
    }
    HtmlLayoutView.divTopSpacing = scaleHeightToPx((float)Integer.parseInt(s9));
    debugLogLong("Config\u8bbe\u7f6e\u7684div\u6846\u67b6\u7eb5\u5411\u8fb9\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.divTopSpacing);
    final String config10 = getConfig(getCurrentActivity(), "horizontalMarginOfD");
    String s10;
    if (config10 != null && !config10.equals("")) {
      s10 = config10;
    }
    else {
      s10 = "0";
    }
    HtmlLayoutView.divRightSpacing = scaleToWidth((float)Integer.parseInt(s10));
    debugLogLong("Config\u8bbe\u7f6e\u7684div\u6846\u67b6\u6c34\u5e73\u8fb9\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.divRightSpacing);
    final String config11 = getConfig(getCurrentActivity(), "verticalGapOfD");
    String s11;
    if (config11 != null && !config11.equals("")) {
      s11 = config11;
    }
    else {
      s11 = "0";
    }
    HtmlLayoutView.divBottomSpacing = scaleHeightToPx((float)Integer.parseInt(s11));
    debugLogLong("Config\u8bbe\u7f6e\u7684div\u6846\u67b6\u5b50\u5143\u7d20\u7eb5\u5411\u95f4\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.divBottomSpacing);
    final String config12 = getConfig(getCurrentActivity(), "horizontalGapOfD");
    String s12;
    if (config12 != null && !config12.equals("")) {
      s12 = config12;
    }
    else {
      s12 = "0";
    }
    HtmlLayoutView.divHorizontalSpacing = scaleToWidth((float)Integer.parseInt(s12));
    debugLogLong("Config\u8bbe\u7f6e\u7684div\u6846\u67b6\u5b50\u5143\u7d20\u6a2a\u5411\u95f4\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.divHorizontalSpacing);
    final String config13 = getConfig(getCurrentActivity(), "verticalMarginOfT");
    String s13;
    if (config13 != null && !config13.equals("")) {
      s13 = config13;
    }
    else {
      s13 = "0";
    }
    HtmlLayoutView.tdTopSpacing = scaleHeightToPx((float)Integer.parseInt(s13));
    debugLogLong("Config\u8bbe\u7f6e\u7684td\u6846\u67b6\u7eb5\u5411\u8fb9\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.tdTopSpacing);
    final String config14 = getConfig(getCurrentActivity(), "horizontalMarginOfT");
    String s14;
    if (config14 != null && !config14.equals("")) {
      s14 = config14;
    }
    else {
      s14 = "0";
    }
    HtmlLayoutView.tdRightSpacing = scaleToWidth((float)Integer.parseInt(s14));
    debugLogLong("Config\u8bbe\u7f6e\u7684td\u6846\u67b6\u6c34\u5e73\u8fb9\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.tdRightSpacing);
    final String config15 = getConfig(getCurrentActivity(), "verticalGapOfT");
    String s15;
    if (config15 != null && !config15.equals("")) {
      s15 = config15;
    }
    else {
      s15 = "0";
    }
    HtmlLayoutView.tdBottomSpacing = scaleHeightToPx((float)Integer.parseInt(s15));
    debugLogLong("Config\u8bbe\u7f6e\u7684td\u6846\u67b6\u5b50\u5143\u7d20\u7eb5\u5411\u95f4\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.tdBottomSpacing);
    final String config16 = getConfig(getCurrentActivity(), "horizontalGapOfT");
    String s16;
    if (config16 != null && !config16.equals("")) {
      s16 = config16;
    }
    else {
      s16 = "0";
    }
    HtmlLayoutView.tdHorizontalSpacing = scaleToWidth((float)Integer.parseInt(s16));
    debugLogLong("Config\u8bbe\u7f6e\u7684td\u6846\u67b6\u5b50\u5143\u7d20\u6a2a\u5411\u95f4\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.tdHorizontalSpacing);
  }
  
  public static void makeDirectory(final String pathname) {
    final File file = new File(pathname);
    if (!file.exists()) {
      file.mkdirs();
    }
  }
}
