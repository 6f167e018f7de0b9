package com.zalnolia.tools.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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
  
  public static final int scaleToWidth(final float size) {
    return (int)(CommonUtil2.scaleWidth * size);
  }
  
  public static final int getResourceId(final Context context, final String name, final String defType) {
    return context.getResources().getIdentifier(name, defType, context.getPackageName());
  }
  
  public static final int readInt(final byte[] data, final int offset) {
    int value = 0;
    for (int i = 0; i < 4; ++i) {
      value += (data[i + offset] & 0xFF) << (3 - i) * 8;
    }
    return value;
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
  
  public static final int findLineBreak(final char[] chars, int index, final Paint paint, final int maxWidth, final int suffixWidth) {
    int width = 0;
    while (index < chars.length) {
      if (chars[index] == '\n') {
        return index;
      }
      width = (int)(width + paint.measureText(String.valueOf(chars[index])));
      if (width + suffixWidth > maxWidth) {
        if (width + (int)paint.measureText(chars, index + 1, chars.length - index - 1) <= maxWidth) {
          index = -1;
        }
        return index;
      }
      ++index;
    }
    return -1;
  }
  
  public static final Bitmap loadRawBitmap(final int resId, final Activity activity) {
    final BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
    bitmapFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    bitmapFactoryOptions.inPurgeable = true;
    bitmapFactoryOptions.inInputShareable = true;
    final InputStream input = activity.getResources().openRawResource(resId);
    final Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapFactoryOptions);
    try {
      input.close();
    }
    catch (IOException ex) {
      logException(ex);
    }
    return bitmap;
  }
  
  public static final Bitmap loadBitmap(final Context context, String name) {
    Bitmap bitmap = null;
    if (name != null) {
      name = ensurePngSuffix(name);
      final Object pluginEntry = OfflineResourceManager.pluginDb.get(name);
      if (pluginEntry != null && pluginEntry instanceof byte[]) {
        final byte[] pluginBytes = (byte[])pluginEntry;
        bitmap = BitmapFactory.decodeByteArray(pluginBytes, 0, pluginBytes.length);
      }
      else {
        final Object offlineEntry = OfflineResourceManager.offlineDb.get(name);
        if (offlineEntry != null && offlineEntry instanceof byte[]) {
          final byte[] offlineBytes = (byte[])offlineEntry;
          bitmap = BitmapFactory.decodeByteArray(offlineBytes, 0, offlineBytes.length);
        }
        else {
          if (name.endsWith(".png")) {
            name = name.substring(0, name.lastIndexOf(".png"));
          }
          final String resourceName = name.toLowerCase();
          final int resourceId = getResourceId(context, resourceName, "drawable");
          if (resourceId != 0) {
            bitmap = loadRawBitmap(resourceId, (Activity)context);
          }
        }
      }
    }
    return bitmap;
  }
  
  public static final Bitmap toGrayscale(final Bitmap bitmap) {
    Bitmap grayBitmap;
    if (bitmap == null) {
      grayBitmap = null;
    }
    else {
      final int height = bitmap.getHeight();
      grayBitmap = Bitmap.createBitmap(bitmap.getWidth(), height, Bitmap.Config.ARGB_8888);
      final Canvas canvas = new Canvas(grayBitmap);
      final Paint paint = new Paint();
      final ColorMatrix colorMatrix = new ColorMatrix();
      colorMatrix.setSaturation(0.0f);
      paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
      canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
    }
    return grayBitmap;
  }
  
  public static final File saveToFilesDir(final byte[] data, final String fileName) {
    File file = null;
    BufferedOutputStream bufferedOutputStream = null;
    final String filesDir = currentActivity.getFilesDir().getPath().concat("/");
    try {
      file = new File(filesDir.concat(fileName));
      file.createNewFile();
      bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
      bufferedOutputStream.write(data);
    }
    catch (Exception ex) {
      logException(ex);
    }
    finally {
      if (bufferedOutputStream != null) {
        try {
          bufferedOutputStream.close();
        }
        catch (IOException ex) {
          logException(ex);
        }
      }
    }
    return file;
  }
  
  public static final String readAssetText(final Activity activity, final String fileName) {
    InputStream input = null;
    InputStreamReader inputStreamReader = null;
    BufferedReader bufferedReader = null;
    try {
      input = activity.getAssets().open(fileName);
      inputStreamReader = new InputStreamReader(input);
      bufferedReader = new BufferedReader(inputStreamReader, 8192);
      final StringBuilder stringBuilder = new StringBuilder();
      for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
        stringBuilder.append(line).append('\n');
      }
      return stringBuilder.toString();
    }
    catch (IOException ex) {
      logException(ex);
      return "";
    }
    finally {
      if (input != null) {
        try {
          input.close();
        }
        catch (IOException ex) {
          logException(ex);
        }
      }
      if (inputStreamReader != null) {
        try {
          inputStreamReader.close();
        }
        catch (IOException ex) {
          logException(ex);
        }
      }
      if (bufferedReader != null) {
        try {
          bufferedReader.close();
        }
        catch (IOException ex) {
          logException(ex);
        }
      }
    }
  }
  
  public static final String getMimeType(final File file) {
    final String name = file.getName();
    final String extension = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
    String type;
    if (extension.equals("m4a") || extension.equals("mp3") || extension.equals("mid") || extension.equals("xmf") || extension.equals("ogg") || extension.equals("wav")) {
      type = "audio";
    }
    else if (extension.equals("3gp") || extension.equals("mp4")) {
      type = "video";
    }
    else if (extension.equals("jpg") || extension.equals("gif") || extension.equals("png") || extension.equals("jpeg") || extension.equals("bmp")) {
      type = "image";
    }
    else if (extension.equals("apk")) {
      type = "application/vnd.android.package-archive";
    }
    else if (extension.equals("zip")) {
      type = "zip";
    }
    else if (extension.equals("apk")) {
      type = "";
    }
    else {
      type = "" + "/*";
    }
    return type;
  }
  
  public static final String ensurePngSuffix(final String name) {
    String pngName = name.trim();
    if (!pngName.endsWith(".png")) {
      if (pngName.indexOf(".") != -1) {
        pngName = pngName.substring(0, pngName.indexOf("."));
      }
      pngName += ".png";
    }
    return pngName;
  }
  
  public static final String ellipsize(final String text, final Paint paint, final int maxWidth) {
    String result = text;
    if (text == null) {
      result = "";
    }
    else if (paint.measureText(result) > maxWidth) {
      final char[] chars = result.toCharArray();
      final int breakIndex = findLineBreak(chars, 0, paint, maxWidth, (int)paint.measureText(CommonUtil2.ellipsis, 0, CommonUtil2.ellipsis.length));
      if (breakIndex != -1) {
        result = result.substring(0, breakIndex) + "...";
      }
    }
    return result;
  }
  
  public static final String substringBetween(final String text, final String marker, final int fromIndex, final char terminator) {
    String result = null;
    final int index = text.indexOf(marker, fromIndex);
    if (index >= 0) {
      final int start = index + marker.length();
      final int end = text.indexOf(terminator, start);
      if (end > start) {
        result = text.substring(start, end);
      }
    }
    return result;
  }
  
  public static final String replaceAmpersand(String text, final boolean escape) {
    if (text != null && !text.equalsIgnoreCase("")) {
      String[] targets = { "&" };
      String[] replacements = { "***###" };
      if (!escape) {
        final String[] swap = targets;
        targets = replacements;
        replacements = swap;
      }
      for (int length = targets.length, i = 0; i < length; ++i) {
        text = text.replace(targets[i], replacements[i]);
      }
    }
    return text;
  }
  
  private static final void setScale(final float scaleWidth, final float scaleHeight) {
    CommonUtil2.scaleWidth = scaleWidth;
    CommonUtil2.scaleHeight = scaleHeight;
  }
  
  public static final void initAppPath(final Activity activity) {
    HttpRequester.appId = getConfig(activity, "app");
  }
  
  public static void saveObject(final Activity activity, final Object object, final String fileName) {
    FileOutputStream fileOutput = null;
    ObjectOutputStream objectOutputStream = null;
    try {
      fileOutput = activity.openFileOutput(fileName, Context.MODE_PRIVATE);
      objectOutputStream = new ObjectOutputStream(fileOutput);
      objectOutputStream.writeObject(object);
    }
    catch (FileNotFoundException ex) {
      logException(ex);
    }
    catch (IOException ex) {
      logException(ex);
    }
    finally {
      try {
        if (fileOutput != null) {
          fileOutput.close();
        }
        if (objectOutputStream != null) {
          objectOutputStream.close();
        }
      }
      catch (Exception ex) {}
    }
  }
  
  public static final void logException(final Throwable ex) {
    if (CommonUtil2.debugEnabled) {
      ex.printStackTrace();
    }
  }
  
  public static final void debugPrint(final Object message) {
    if (CommonUtil2.debugEnabled) {
      if (message instanceof String) {
        debugLogLong((String)message);
      }
      else if (message instanceof byte[]) {
        dumpBytes((byte[])message);
      }
      else {
        System.out.println(message);
      }
    }
  }
  
  public static final void logError(final String tag, final String message, final Throwable throwable) {
    if (CommonUtil2.debugEnabled) {
      Log.e(tag, message, throwable);
    }
  }
  
  private static final void splitInto(final String text, final String separator, final Vector parts) {
    if (text.indexOf(separator) == -1) {
      parts.addElement(text);
    }
    else {
      parts.addElement(text.substring(0, text.indexOf(separator)));
      splitInto(text.substring(text.indexOf(separator) + separator.length()), separator, parts);
    }
  }
  
  public static void writeFile(final String path, final byte[] data) {
    if (path != null && !path.equals("")) {
      final String fullPath = OfflineResourceManager.dataDir + path;
      if (fullPath.endsWith("/")) {
        makeDirectory(fullPath);
      }
      else {
        writeEncryptedFile(fullPath, data);
      }
    }
  }
  
  public static final void setConfigMap(final HashMap configMap) {
    CommonUtil2.configMap = configMap;
  }
  
  public static final void dumpBytes(final byte[] data) {
    if (CommonUtil2.debugEnabled && data != null) {
      for (int i = 0; i < data.length; ++i) {
        System.out.print("[" + i + "] : \t");
        System.out.println(data[i]);
      }
    }
  }
  
  public static final byte[] currentTimeBytes() {
    final Date time = Calendar.getInstance().getTime();
    final int hours = time.getHours();
    final byte[] bytes = new byte[4];
    bytes[0] = (byte)((hours & 0xFF00) >> 8);
    bytes[1] = (byte)(hours & 0xFF);
    final int minutes = time.getMinutes();
    bytes[2] = (byte)((minutes & 0xFF00) >> 8);
    bytes[3] = (byte)(minutes & 0xFF);
    return bytes;
  }
  
  public static final byte[] intToBytes(final int value) {
    final byte[] bytes = new byte[4];
    for (int i = 0; i < 4; ++i) {
      bytes[i] = (byte)(value >>> 24 - i * 8);
    }
    return bytes;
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
  
  public static final byte[] concatBytes(final byte[]... parts) throws IOException {
    byte[] result;
    if (parts.length == 0) {
      result = null;
    }
    else {
      final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      for (final byte[] part : parts) {
        if (part != null) {
          byteArrayOutputStream.write(part);
        }
      }
      try {
        byteArrayOutputStream.flush();
      }
      catch (Exception ex) {
        logException(ex);
      }
      result = byteArrayOutputStream.toByteArray();
      try {
        byteArrayOutputStream.close();
      }
      catch (Exception ex) {
        logException(ex);
      }
    }
    return result;
  }
  
  public static final String[] splitString(final String text, final String separator) {
    String[] parts = null;
    try {
      final Vector vector = new Vector(5, 1);
      splitInto(text, separator, vector);
      vector.trimToSize();
      parts = new String[vector.size()];
      vector.copyInto(parts);
      vector.removeAllElements();
    }
    catch (Exception ex) {}
    return parts;
  }
  
  public static final int scaleHeightToPx(final float size) {
    return (int)(CommonUtil2.scaleHeight * size);
  }
  
  public static final int scaleByDensity(final int size) {
    return (int)(size * CommonUtil2.densityScale);
  }
  
  public static final int parseColor(final String text) {
    int color;
    try {
      final String hex = stripHash(text);
      if (hex.length() > 6) {
        color = (int)Long.parseLong(hex, 16);
      }
      else {
        color = 0xFF000000 | Integer.parseInt(hex, 16);
      }
    }
    catch (Exception ex) {
      logException(ex);
      color = -1;
    }
    return color;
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
  
  public static final String getConfig(final Activity activity, final String key) {
    String value = null;
    if (CommonUtil2.configMap != null) {
      value = (String)CommonUtil2.configMap.get(key);
    }
    String result;
    if (value == null) {
      result = "";
    }
    else {
      result = value;
    }
    return result;
  }
  
  public static final String ensureLeadingSlash(final Object path) {
    String result = path.toString().trim();
    if (!result.startsWith("/")) {
      result = "/" + result;
    }
    return result;
  }
  
  public static final void initPlatform(final Activity activity) {
    HttpRequester.signKey = getConfig(activity, "oPlatform");
  }
  
  public static final void logDebug(final String tag, final String message) {
    if (CommonUtil2.debugEnabled) {
      Log.d(tag, message);
    }
  }
  
  private static void writeEncryptedFile(final String path, final byte[] data) {
    FileOutputStream fileOutputStream = null;
    try {
      final File file = new File(path);
      if (!file.exists()) {
        file.createNewFile();
        fileOutputStream = new FileOutputStream(file);
        fileOutputStream.write(AesCipher.encrypt(data, AesCipher.key, AesCipher.iv));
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
        catch (IOException ex) {
          logException(ex);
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
      if (size < 0 || size > data.length * 1032L) {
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
  
  public static final String[] wrapText(String text, final Paint paint, final int maxWidth) {
    String[] lines = null;
    if (text != null && paint != null && maxWidth > 0) {
      if (text.equals("")) {
        lines = new String[] { "" };
      }
      else {
        final Vector vector = new Vector();
        try {
          while (!text.equals("")) {
            int index = text.indexOf("\n");
            boolean tooWide;
            if (index == -1) {
              index = text.length();
              tooWide = paint.measureText(text) > maxWidth;
            }
            else {
              tooWide = false;
            }
            if (index > 0 && paint.measureText(text.substring(0, index)) > maxWidth) {
              tooWide = true;
            }
            if (tooWide) {
              while (paint.measureText(text.substring(0, index)) > maxWidth) {
                --index;
              }
              // a line holds at least one character, even one wider than maxWidth
              index = Math.max(index, 1);
            }
            vector.addElement(text.substring(0, index));
            if (index == text.length()) {
              text = "";
            }
            else if (text.charAt(index) == '\n') {
              text = text.substring(index + 1);
            }
            else {
              text = text.substring(index);
            }
          }
          if (vector.size() > 0) {
            lines = new String[vector.size()];
            vector.copyInto(lines);
          }
          return lines;
        }
        catch (Exception ex) {
          debugLogLong("getSubsection:" + ex);
        }
      }
    }
    return lines;
  }
  
  public static Object loadObject(final Activity activity, final String fileName) {
    FileInputStream fileInput = null;
    ObjectInputStream objectInputStream = null;
    Object object = null;
    try {
      fileInput = activity.openFileInput(fileName);
      objectInputStream = new ObjectInputStream(fileInput);
      object = objectInputStream.readObject();
    }
    catch (StreamCorruptedException ex) {
      logException(ex);
    }
    catch (FileNotFoundException ex) {
      logException(ex);
    }
    catch (IOException ex) {
      logException(ex);
    }
    catch (ClassNotFoundException ex) {
      logException(ex);
    }
    finally {
      try {
        if (fileInput != null) {
          fileInput.close();
        }
        if (objectInputStream != null) {
          objectInputStream.close();
        }
      }
      catch (Exception ex) {}
    }
    return object;
  }
  
  public static final String getClientType(final Activity activity) {
    return getConfig(activity, "clientType");
  }
  
  public static final String stripHash(final String text) {
    String result;
    if (text.startsWith("#")) {
      result = text.substring(1);
    }
    else {
      result = text;
    }
    return result;
  }
  
  public static void initBrNodeHeight() {
    final String brHeightConfig = getConfig(getCurrentActivity(), "brHeight");
    String brHeight;
    if (brHeightConfig != null && !brHeightConfig.equals("")) {
      brHeight = brHeightConfig;
    }
    else {
      brHeight = "0";
    }
    CommonUtil2.brNodeHeight = scaleHeightToPx(Integer.parseInt(brHeight));
    debugLogLong("Config\u8bbe\u7f6e\u7684br\u8282\u70b9\u9ad8\u5ea6\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + CommonUtil2.brNodeHeight);
  }
  
  public static final void logErrorMessage(final String tag, final String message) {
    if (CommonUtil2.debugEnabled) {
      Log.e(tag, message);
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
  public static final String decodeHtmlEntities(final String text) {
    final char[] chars = text.toCharArray();
    final char[] out = new char[chars.length];
    int entityStart = -1;
    int outLength = 0;
    for (int i = 0; i < chars.length; ++i) {
      switch (chars[i]) {
        case '&': {
          while (entityStart > 0 && entityStart < i) {
            out[outLength] = chars[entityStart];
            ++outLength;
            ++entityStart;
          }
          entityStart = i;
          break;
        }
        case ';': {
          int code;
          if (entityStart >= 0) {
            if (chars[entityStart + 1] == '#') {
              code = 0;
              for (int digitPos = entityStart + 2; digitPos < i; ++digitPos) {
                if (chars[digitPos] < '0' || chars[digitPos] > '9') {
                  code = -1;
                  break;
                }
                code = code * 10 + (chars[digitPos] - 48);
              }
            }
            else {
              if (chars[entityStart + 1] == 'q' && chars[entityStart + 2] == 'u' && chars[entityStart + 3] == 'o' && chars[entityStart + 4] == 't' && entityStart + 5 == i) {
                code = 34;
              }
              else if (chars[entityStart + 1] == 'a' && chars[entityStart + 2] == 'm' && chars[entityStart + 3] == 'p' && entityStart + 4 == i) {
                code = 38;
              }
              else if (chars[entityStart + 1] == 'l' && chars[entityStart + 2] == 't' && entityStart + 3 == i) {
                code = 60;
              }
              else if (chars[entityStart + 1] == 'g' && chars[entityStart + 2] == 't' && entityStart + 3 == i) {
                code = 62;
              }
              else if (chars[entityStart + 1] == 'n' && chars[entityStart + 2] == 'b' && chars[entityStart + 3] == 's' && chars[entityStart + 4] == 'p' && entityStart + 5 == i) {
                code = 32;
              }
              else {
                code = -1;
              }
              if (code != -1) {
                out[outLength] = (char)code;
                entityStart = -1;
                ++outLength;
                break;
              }
            }
          }
          else {
            code = -1;
          }
          if (code >= 0) {
            int replacement;
            switch (code) {
              case 123: {
                replacement = '{';
                break;
              }
              case 125: {
                replacement = '}';
                break;
              }
              case 133: {
                for (int k = 0; k < 3; ++k) {
                  out[outLength] = '.';
                  ++outLength;
                }
                replacement = -1;
                break;
              }
              case 146: {
                replacement = '\'';
                break;
              }
              case 147:
              case 148: {
                replacement = '\"';
                break;
              }
              case 151: {
                replacement = '-';
                break;
              }
              default: {
                replacement = ' ';
                break;
              }
            }
            if (replacement != -1) {
              out[outLength] = (char)replacement;
              ++outLength;
            }
          }
          else if (entityStart >= 0) {
            while (entityStart <= i) {
              out[outLength] = chars[entityStart];
              ++entityStart;
              ++outLength;
            }
          }
          else {
            out[outLength] = chars[i];
            ++outLength;
          }
          entityStart = -1;
          break;
        }
        default: {
          if (entityStart < 0) {
            out[outLength] = chars[i];
            ++outLength;
            break;
          }
          if (entityStart > 0 && i - entityStart > 5) {
            while (entityStart <= i) {
              out[outLength] = chars[entityStart];
              ++entityStart;
              ++outLength;
            }
            entityStart = -1;
          }
          break;
        }
      }
    }
    return String.valueOf(out, 0, outLength);
  }
  
  public static final void initDebugMode(final Activity activity) {
    if (getConfig(activity, "isprintMessage").equalsIgnoreCase("true")) {
      CommonUtil2.debugEnabled = true;
    }
    setCurrentActivity(activity);
  }
  
  public static final void logWarning(final String tag, final String message) {
    if (CommonUtil2.debugEnabled) {
      Log.w(tag, message);
    }
  }
  
  public static final String getDeviceCode() {
    return Build.DEVICE.replace(" ", "").replace("-", "_").trim();
  }
  
  public static final String encodeUriComponent(final String text) {
    debugLogLong("escapeURIComponent  " + text);
    String returnString = null;
    if (text != null) {
      final StringBuffer sb = new StringBuffer();
      for (int length = text.length(), i = 0; i < length; ++i) {
        final char ch = text.charAt(i);
        if ('A' <= ch && ch <= 'Z') {
          sb.append(ch);
        }
        else if ('a' <= ch && ch <= 'z') {
          sb.append(ch);
        }
        else if ('0' <= ch && ch <= '9') {
          sb.append(ch);
        }
        else if (ch != '-' && ch != '_' && ch != '.' && ch != '!' && ch != '~' && ch != '*' && ch != '\'' && ch != '(' && ch != ')') {
          if (ch < '\u000f') {
            sb.append('%');
            sb.append('0');
            sb.append(Integer.toHexString(ch));
          }
          else if (ch < '\u007f') {
            sb.append('%');
            sb.append(Integer.toHexString(ch));
          }
          else if (ch <= '\u07ff') {
            sb.append('%');
            sb.append(Integer.toHexString(ch >> 6 | 0xC0));
            sb.append('%');
            sb.append(Integer.toHexString(ch & 0x3F | 0x80));
          }
          else {
            sb.append('%');
            sb.append(Integer.toHexString(ch >> 12 | 0xE0));
            sb.append('%');
            sb.append(Integer.toHexString(ch >> 6 & 0x3F | 0x80));
            sb.append('%');
            sb.append(Integer.toHexString(ch & 0x3F | 0x80));
          }
        }
        else {
          sb.append(ch);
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
  
  public static final String decodeUriComponent(final String text) {
    String returnString = null;
    if (text != null) {
      final StringBuffer sb = new StringBuffer();
      final int length = text.length();
      int remaining = -1;
      int code = 0;
      for (int i = 0; i < length; ++i) {
        final char ch = text.charAt(i);
        int octet;
        switch (ch) {
          case '%': {
            ++i;
            int high = text.charAt(i);
            if (Character.isDigit((char)high)) {
              high -= 48;
            }
            else {
              high = Character.toLowerCase((char)high) + 10 - 97;
            }
            final int highNibble = high & 0xF;
            ++i;
            int low = text.charAt(i);
            if (Character.isDigit((char)low)) {
              low -= 48;
            }
            else {
              low = Character.toLowerCase((char)low) + 10 - 97;
            }
            octet = low & 0xF | highNibble << 4;
            break;
          }
          default: {
            octet = ch;
            break;
          }
        }
        // Reassemble UTF-8 sequences into characters
        if ((octet & 0xC0) == 0x80) {
          code = code << 6 | octet & 0x3F;
          --remaining;
          if (remaining == 0) {
            sb.append((char)code);
          }
        }
        else if ((octet & 0x80) == 0x0) {
          sb.append((char)octet);
        }
        else if ((octet & 0xE0) == 0xC0) {
          code = octet & 0x1F;
          remaining = 1;
        }
        else if ((octet & 0xF0) == 0xE0) {
          code = octet & 0xF;
          remaining = 2;
        }
        else if ((octet & 0xF8) == 0xF0) {
          code = octet & 0x7;
          remaining = 3;
        }
        else if ((octet & 0xFC) == 0xF8) {
          code = octet & 0x3;
          remaining = 4;
        }
        else {
          code = octet & 0x1;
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
    final float widthRatio = displayMetrics.widthPixels / (float)CommonUtil2.benchmarkWidth;
    final float heightRatio = displayMetrics.heightPixels / (float)CommonUtil2.benchmarkHeight;
    float newScaleWidth = widthRatio;
    if (widthRatio > heightRatio) {
      newScaleWidth = heightRatio;
    }
    float newScaleHeight = heightRatio;
    if (newScaleWidth < heightRatio) {
      newScaleHeight = newScaleWidth;
    }
    setScale(newScaleWidth, newScaleHeight);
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
      versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
    }
    catch (PackageManager.NameNotFoundException ex) {
      logException(ex);
      versionName = "1.0";
    }
    return versionName;
  }
  
  public static final void debugLogLong(final String message) {
    if (CommonUtil2.debugEnabled) {
      final int length = message.length();
      if (length > 3000) {
        for (int i = 0; i < length; i += 3000) {
          int end = i + 3000;
          if (end > length) {
            end = length;
          }
          System.err.println("Debug = " + message.substring(i, end));
        }
      }
      else {
        System.err.println("Debug = " + message);
      }
    }
  }
  
  public static final String getModel() {
    return Build.MODEL;
  }
  
  public static final String getNetworkType(final Activity activity) {
    String networkType = null;
    try {
      final NetworkInfo activeNetworkInfo = ((ConnectivityManager)activity.getApplicationContext().getSystemService("connectivity")).getActiveNetworkInfo();
      if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
        networkType = activeNetworkInfo.getTypeName();
      }
      else {
        networkType = getConfig(getCurrentActivity(), "httpError");
      }
    }
    catch (Exception ex) {
      logException(ex);
      networkType = getConfig(getCurrentActivity(), "httpError");
    }
    return networkType;
  }
  
  public static final String compactDate(final String date) {
    String result = date;
    if (date.contains("-")) {
      final String year = date.substring(0, date.indexOf("-"));
      final String month = date.substring(date.indexOf("-") + 1, date.lastIndexOf("-"));
      final String day = date.substring(date.lastIndexOf("-") + 1);
      String paddedMonth;
      if (Integer.parseInt(month) < 10 && month.length() < 2) {
        paddedMonth = "0" + month;
      }
      else {
        paddedMonth = month;
      }
      String paddedDay;
      if (Integer.parseInt(day) < 10 && day.length() < 2) {
        paddedDay = "0" + day;
      }
      else {
        paddedDay = day;
      }
      result = year + paddedMonth + paddedDay;
      result = result.replace("-", "");
    }
    return result;
  }
  
  public static final String getBuildUser() {
    return Build.USER;
  }
  
  public static final String buildUserAgent(final String appVersion) {
    return new StringBuffer("LightPole/").append(appVersion).append("/").append("android1.5").toString();
  }
  
  public static void initTextColor(final Activity activity) {
    final String colorName = getConfig(activity, "textColor");
    HtmlElement.textColor = Color.BLACK;
    if (colorName != null && !colorName.equals("")) {
      if (colorName.equalsIgnoreCase("black")) {
        HtmlElement.textColor = Color.BLACK;
      }
      else if (colorName.equalsIgnoreCase("BLUE")) {
        HtmlElement.textColor = Color.BLUE;
      }
      else if (colorName.equalsIgnoreCase("CYAN")) {
        HtmlElement.textColor = Color.CYAN;
      }
      else if (colorName.equalsIgnoreCase("dkgray")) {
        HtmlElement.textColor = Color.DKGRAY;
      }
      else if (colorName.equalsIgnoreCase("white")) {
        HtmlElement.textColor = Color.WHITE;
      }
      else if (colorName.equalsIgnoreCase("gray")) {
        HtmlElement.textColor = Color.GRAY;
      }
      else if (colorName.equalsIgnoreCase("green")) {
        HtmlElement.textColor = Color.GREEN;
      }
      else if (colorName.equalsIgnoreCase("ltgray")) {
        HtmlElement.textColor = Color.LTGRAY;
      }
      else if (colorName.equalsIgnoreCase("magenta")) {
        HtmlElement.textColor = Color.MAGENTA;
      }
      else if (colorName.equalsIgnoreCase("red")) {
        HtmlElement.textColor = Color.RED;
      }
      else if (colorName.equalsIgnoreCase("transparent")) {
        HtmlElement.textColor = Color.TRANSPARENT;
      }
      else if (colorName.equalsIgnoreCase("yellow")) {
        HtmlElement.textColor = Color.YELLOW;
      }
    }
  }
  
  public static final String getDevice() {
    return Build.DEVICE;
  }
  
  public static final String addXmlHeader(final String xml) {
    String result;
    if (xml.indexOf("<?xml") == -1) {
      result = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + xml;
    }
    else {
      result = xml;
    }
    return result;
  }
  
  public static void initCryptoKeys(final Activity activity) {
    try {
      final String deviceId = ((TelephonyManager)activity.getSystemService("phone")).getDeviceId();
      final String device = Build.DEVICE;
      final String activityPackageName = activity.getPackageName();
      String packageName;
      if (activityPackageName == null) {
        packageName = "com.zalnolia.tools";
      }
      else {
        packageName = activityPackageName;
      }
      String deviceIdPart;
      if (deviceId != null) {
        deviceIdPart = deviceId;
      }
      else {
        deviceIdPart = "";
      }
      String devicePart;
      if (device != null) {
        devicePart = device;
      }
      else {
        devicePart = "";
      }
      final String seed = deviceIdPart.concat(devicePart).concat(packageName).concat("pubmodulus").concat("HmacMD5");
      final byte[] derivedKey = KeyDerivation.derive(seed.getBytes());
      final byte[] checksum = ChecksumHelper.checksum(seed.getBytes());
      final byte[] keyMaterial = new byte[derivedKey.length + checksum.length];
      System.arraycopy(derivedKey, 0, keyMaterial, 0, derivedKey.length);
      System.arraycopy(checksum, 0, keyMaterial, derivedKey.length, checksum.length);
      AesCipher.key = HandshakeClient.firstThirtyTwo(keyMaterial);
      AesCipher.iv = new byte[16];
      for (int i = 0; i < 16; ++i) {
        AesCipher.iv[i] = keyMaterial[keyMaterial.length - 1 - i];
      }
    }
    catch (Exception ex) {
      debugPrint(ex);
    }
  }
  
  public static final String getOsName() {
    return "Android";
  }
  
  public static final boolean runAsRoot(final String command) {
    Process process = null;
    DataOutputStream dataOutputStream = null;
    try {
      process = Runtime.getRuntime().exec("su");
      dataOutputStream = new DataOutputStream(process.getOutputStream());
      dataOutputStream.writeBytes(command + "\n");
      dataOutputStream.writeBytes("exit\n");
      dataOutputStream.flush();
      process.waitFor();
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
        process.destroy();
      }
      catch (Exception ex) {}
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
  
  public static final byte[] readEncryptedFile(final String path) {
    byte[] data = null;
    try {
      final File file = new File(path);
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
    catch (IOException ex) {
      logException(ex);
    }
    catch (Exception ex) {
      logException(ex);
    }
    return data;
  }
  
  private static void initLayoutMargins() {
    final String verticalMarginOfBConfig = getConfig(getCurrentActivity(), "verticalMarginOfB");
    String verticalMarginOfB;
    if (verticalMarginOfBConfig != null && !verticalMarginOfBConfig.equals("")) {
      verticalMarginOfB = verticalMarginOfBConfig;
    }
    else {
      verticalMarginOfB = "0";
    }
    HtmlLayoutView.bodyTopSpacing = scaleHeightToPx(Integer.parseInt(verticalMarginOfB));
    debugLogLong("Config\u8bbe\u7f6e\u7684body\u6846\u67b6\u7eb5\u5411\u8fb9\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.bodyTopSpacing);
    final String horizontalMarginOfBConfig = getConfig(getCurrentActivity(), "horizontalMarginOfB");
    String horizontalMarginOfB;
    if (horizontalMarginOfBConfig != null && !horizontalMarginOfBConfig.equals("")) {
      horizontalMarginOfB = horizontalMarginOfBConfig;
    }
    else {
      horizontalMarginOfB = "0";
    }
    HtmlLayoutView.bodyRightSpacing = scaleToWidth(Integer.parseInt(horizontalMarginOfB));
    debugLogLong("Config\u8bbe\u7f6ebody\u6846\u67b6\u6c34\u5e73\u8fb9\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.bodyRightSpacing);
    final String verticalGapOfBConfig = getConfig(getCurrentActivity(), "verticalGapOfB");
    String verticalGapOfB;
    if (verticalGapOfBConfig != null && !verticalGapOfBConfig.equals("")) {
      verticalGapOfB = verticalGapOfBConfig;
    }
    else {
      verticalGapOfB = "0";
    }
    HtmlLayoutView.bodyBottomSpacing = scaleHeightToPx(Integer.parseInt(verticalGapOfB));
    debugLogLong("Config\u8bbe\u7f6e\u7684body\u6846\u67b6\u5b50\u5143\u7d20\u7eb5\u5411\u95f4\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.bodyBottomSpacing);
    final String horizontalGapOfBConfig = getConfig(getCurrentActivity(), "horizontalGapOfB");
    String horizontalGapOfB;
    if (horizontalGapOfBConfig != null && !horizontalGapOfBConfig.equals("")) {
      horizontalGapOfB = horizontalGapOfBConfig;
    }
    else {
      horizontalGapOfB = "0";
    }
    HtmlLayoutView.bodyHorizontalSpacing = scaleToWidth(Integer.parseInt(horizontalGapOfB));
    debugLogLong("Config\u8bbe\u7f6e\u7684body\u6846\u67b6\u5b50\u5143\u7d20\u6a2a\u5411\u95f4\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.bodyHorizontalSpacing);
    final String verticalMarginOfFConfig = getConfig(getCurrentActivity(), "verticalMarginOfF");
    String verticalMarginOfF;
    if (verticalMarginOfFConfig != null && !verticalMarginOfFConfig.equals("")) {
      verticalMarginOfF = verticalMarginOfFConfig;
    }
    else {
      verticalMarginOfF = "0";
    }
    HtmlLayoutView.formTopSpacing = scaleHeightToPx(Integer.parseInt(verticalMarginOfF));
    debugLogLong("Config\u8bbe\u7f6e\u7684form\u6846\u67b6\u7eb5\u5411\u8fb9\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.formTopSpacing);
    final String horizontalMarginOfFConfig = getConfig(getCurrentActivity(), "horizontalMarginOfF");
    String horizontalMarginOfF;
    if (horizontalMarginOfFConfig != null && !horizontalMarginOfFConfig.equals("")) {
      horizontalMarginOfF = horizontalMarginOfFConfig;
    }
    else {
      horizontalMarginOfF = "0";
    }
    HtmlLayoutView.formRightSpacing = scaleToWidth(Integer.parseInt(horizontalMarginOfF));
    debugLogLong("Config\u8bbe\u7f6e\u7684form\u6846\u67b6\u6c34\u5e73\u8fb9\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.formRightSpacing);
    final String verticalGapOfFConfig = getConfig(getCurrentActivity(), "verticalGapOfF");
    String verticalGapOfF;
    if (verticalGapOfFConfig != null && !verticalGapOfFConfig.equals("")) {
      verticalGapOfF = verticalGapOfFConfig;
    }
    else {
      verticalGapOfF = "0";
    }
    HtmlLayoutView.formBottomSpacing = scaleHeightToPx(Integer.parseInt(verticalGapOfF));
    debugLogLong("Config\u8bbe\u7f6e\u7684form\u6846\u67b6\u5b50\u5143\u7d20\u7eb5\u5411\u95f4\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.formBottomSpacing);
    final String horizontalGapOfFConfig = getConfig(getCurrentActivity(), "horizontalGapOfF");
    String horizontalGapOfF;
    if (horizontalGapOfFConfig != null && !horizontalGapOfFConfig.equals("")) {
      horizontalGapOfF = horizontalGapOfFConfig;
    }
    else {
      horizontalGapOfF = "0";
    }
    HtmlLayoutView.formHorizontalSpacing = scaleToWidth(Integer.parseInt(horizontalGapOfF));
    debugLogLong("Config\u8bbe\u7f6e\u7684form\u6846\u67b6\u5b50\u5143\u7d20\u6a2a\u5411\u95f4\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.formHorizontalSpacing);
    final String verticalMarginOfDConfig = getConfig(getCurrentActivity(), "verticalMarginOfD");
    String verticalMarginOfD;
    if (verticalMarginOfDConfig != null && !verticalMarginOfDConfig.equals("")) {
      verticalMarginOfD = verticalMarginOfDConfig;
    }
    else {
      verticalMarginOfD = "0";
    }
    HtmlLayoutView.divTopSpacing = scaleHeightToPx(Integer.parseInt(verticalMarginOfD));
    debugLogLong("Config\u8bbe\u7f6e\u7684div\u6846\u67b6\u7eb5\u5411\u8fb9\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.divTopSpacing);
    final String horizontalMarginOfDConfig = getConfig(getCurrentActivity(), "horizontalMarginOfD");
    String horizontalMarginOfD;
    if (horizontalMarginOfDConfig != null && !horizontalMarginOfDConfig.equals("")) {
      horizontalMarginOfD = horizontalMarginOfDConfig;
    }
    else {
      horizontalMarginOfD = "0";
    }
    HtmlLayoutView.divRightSpacing = scaleToWidth(Integer.parseInt(horizontalMarginOfD));
    debugLogLong("Config\u8bbe\u7f6e\u7684div\u6846\u67b6\u6c34\u5e73\u8fb9\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.divRightSpacing);
    final String verticalGapOfDConfig = getConfig(getCurrentActivity(), "verticalGapOfD");
    String verticalGapOfD;
    if (verticalGapOfDConfig != null && !verticalGapOfDConfig.equals("")) {
      verticalGapOfD = verticalGapOfDConfig;
    }
    else {
      verticalGapOfD = "0";
    }
    HtmlLayoutView.divBottomSpacing = scaleHeightToPx(Integer.parseInt(verticalGapOfD));
    debugLogLong("Config\u8bbe\u7f6e\u7684div\u6846\u67b6\u5b50\u5143\u7d20\u7eb5\u5411\u95f4\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.divBottomSpacing);
    final String horizontalGapOfDConfig = getConfig(getCurrentActivity(), "horizontalGapOfD");
    String horizontalGapOfD;
    if (horizontalGapOfDConfig != null && !horizontalGapOfDConfig.equals("")) {
      horizontalGapOfD = horizontalGapOfDConfig;
    }
    else {
      horizontalGapOfD = "0";
    }
    HtmlLayoutView.divHorizontalSpacing = scaleToWidth(Integer.parseInt(horizontalGapOfD));
    debugLogLong("Config\u8bbe\u7f6e\u7684div\u6846\u67b6\u5b50\u5143\u7d20\u6a2a\u5411\u95f4\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.divHorizontalSpacing);
    final String verticalMarginOfTConfig = getConfig(getCurrentActivity(), "verticalMarginOfT");
    String verticalMarginOfT;
    if (verticalMarginOfTConfig != null && !verticalMarginOfTConfig.equals("")) {
      verticalMarginOfT = verticalMarginOfTConfig;
    }
    else {
      verticalMarginOfT = "0";
    }
    HtmlLayoutView.tdTopSpacing = scaleHeightToPx(Integer.parseInt(verticalMarginOfT));
    debugLogLong("Config\u8bbe\u7f6e\u7684td\u6846\u67b6\u7eb5\u5411\u8fb9\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.tdTopSpacing);
    final String horizontalMarginOfTConfig = getConfig(getCurrentActivity(), "horizontalMarginOfT");
    String horizontalMarginOfT;
    if (horizontalMarginOfTConfig != null && !horizontalMarginOfTConfig.equals("")) {
      horizontalMarginOfT = horizontalMarginOfTConfig;
    }
    else {
      horizontalMarginOfT = "0";
    }
    HtmlLayoutView.tdRightSpacing = scaleToWidth(Integer.parseInt(horizontalMarginOfT));
    debugLogLong("Config\u8bbe\u7f6e\u7684td\u6846\u67b6\u6c34\u5e73\u8fb9\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.tdRightSpacing);
    final String verticalGapOfTConfig = getConfig(getCurrentActivity(), "verticalGapOfT");
    String verticalGapOfT;
    if (verticalGapOfTConfig != null && !verticalGapOfTConfig.equals("")) {
      verticalGapOfT = verticalGapOfTConfig;
    }
    else {
      verticalGapOfT = "0";
    }
    HtmlLayoutView.tdBottomSpacing = scaleHeightToPx(Integer.parseInt(verticalGapOfT));
    debugLogLong("Config\u8bbe\u7f6e\u7684td\u6846\u67b6\u5b50\u5143\u7d20\u7eb5\u5411\u95f4\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.tdBottomSpacing);
    final String horizontalGapOfTConfig = getConfig(getCurrentActivity(), "horizontalGapOfT");
    String horizontalGapOfT;
    if (horizontalGapOfTConfig != null && !horizontalGapOfTConfig.equals("")) {
      horizontalGapOfT = horizontalGapOfTConfig;
    }
    else {
      horizontalGapOfT = "0";
    }
    HtmlLayoutView.tdHorizontalSpacing = scaleToWidth(Integer.parseInt(horizontalGapOfT));
    debugLogLong("Config\u8bbe\u7f6e\u7684td\u6846\u67b6\u5b50\u5143\u7d20\u6a2a\u5411\u95f4\u8ddd\u7ecf\u8fc7\u7f29\u653e\u540e\u4e3a\uff1a" + HtmlLayoutView.tdHorizontalSpacing);
  }
  
  public static void makeDirectory(final String pathname) {
    final File file = new File(pathname);
    if (!file.exists()) {
      file.mkdirs();
    }
  }
}
