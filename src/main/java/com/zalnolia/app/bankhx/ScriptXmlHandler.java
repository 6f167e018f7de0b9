package com.zalnolia.app.bankhx;

import android.app.Activity;

import com.zalnolia.tools.dialog.OfflineResourceManager;
import com.zalnolia.tools.http.HttpRequester;
import com.zalnolia.tools.util.CommonUtil2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds scripts in document order from three sources: script elements with inline text, local
 * files named by src, and downloads for a src that starts with "/".
 */
public class ScriptXmlHandler
  extends DefaultHandler
{
  public Stack scripts;
  int state;
  private Activity activity;
  int textCount;
  final int stateStartDoc = 0;
  final int stateEndDoc = 1;
  final int stateStartElement = 2;
  final int stateEndElement = 3;
  final int stateCharacters = 4;
  StringBuffer textBuffer = new StringBuffer(10);
  
  public ScriptXmlHandler(Activity paramActivity)
  {
    activity = paramActivity;
  }
  
  /**
   * Returns null when reading or converting the attribute throws, and the error is logged.
   */
  private final String getAttribute(Attributes paramAttributes, String paramString)
  {
    String str = null;
    try
    {
      str = CommonUtil2.replaceAmpersand(paramAttributes.getValue(paramString), false);
    }
    catch (Exception localException)
    {
      CommonUtil2.logException(localException);
    }
    return str;
  }
  
  /**
   * Returns base+name only when its canonical path stays under base. For example, "../x" resolves
   * outside and gives null. The appended separator keeps a sibling such as "write2" from passing
   * the prefix test.
   */
  private static String resolveInside(String paramBase, String paramName)
  {
    try
    {
      String str1 = new File(paramBase).getCanonicalPath() + File.separator;
      String str2 = new File(paramBase.concat(paramName)).getCanonicalPath();
      if (str2.startsWith(str1)) {
        return paramBase.concat(paramName);
      }
    }
    catch (IOException localIOException)
    {
      CommonUtil2.logException(localIOException);
    }
    return null;
  }
  
  /**
   * The search order is plug-in-resources, offline-resources, write, then assets. A directory is
   * skipped only when it yields null, so an empty array from the first one stops the search there
   * and falls through to assets.
   */
  private void loadScript(String paramString)
  {
    FileInputStream localFileInputStream = null;
    try
    {
      byte[] arrayOfByte = null;
      String localPath = resolveInside(OfflineResourceManager.dataDir.concat("plug-in-resources/"), paramString);
      if (localPath != null) {
        arrayOfByte = CommonUtil2.readEncryptedFile(localPath);
      }
      if (arrayOfByte == null) {
        localPath = resolveInside(OfflineResourceManager.dataDir.concat("offline-resources/"), paramString);
        if (localPath != null) {
          arrayOfByte = CommonUtil2.readEncryptedFile(localPath);
        }
      }
      if (arrayOfByte == null) {
        localPath = resolveInside(OfflineResourceManager.dataDir.concat("write/"), paramString);
        if (localPath != null) {
          arrayOfByte = CommonUtil2.readEncryptedFile(localPath);
        }
      }
      if ((arrayOfByte != null) && (arrayOfByte.length > 0))
      {
        // File bytes are decoded as UTF-8.
        String str = new String(arrayOfByte, "UTF-8");
        scripts.add(str);
      }
      else
      {
        String str = CommonUtil2.readAssetText(activity, paramString);
        if ((str != null) && (!"".equals(str))) {
          scripts.add(str);
        }
      }
    }
    catch (Exception localException1)
    {
      CommonUtil2.logException(localException1);
    }
    finally
    {
      if (localFileInputStream != null) {
        try
        {
          localFileInputStream.close();
        }
        catch (IOException localIOException3)
        {
          CommonUtil2.logException(localIOException3);
        }
      }
    }
  }
  
  /**
   * A src such as "/a.lua" is appended to SERVER_URI. A null or blank reply adds nothing.
   */
  private void downloadScript(String paramString)
  {
    String str1 = CommonUtil2.getConfig(activity, "SERVER_URI");
    String str2 = str1.concat(paramString);
    CommonUtil2.debugLogLong("downloadLuaFromServer()------" + str2);
    HttpRequester localHttpRequester = new HttpRequester(activity);
    String str3 = (String)localHttpRequester.requestSimple(str2, null, null, null);
    if ((str3 == null) || (str3.trim().equals(""))) {
      return;
    }
    scripts.add(str3);
  }
  
  /**
   * SAX may split one text run across several calls. When textCount is 0 a fresh buffer is
   * started, and later calls append to it.
   */
  @Override
  public void characters(char[] paramArrayOfChar, int paramInt1, int paramInt2)
  {
    // Text longer than one char that follows an end tag restarts the count, so a new buffer is
    // made below.
    if ((state == 3) && (paramInt2 > 1)) {
      textCount = 0;
    }
    try
    {
      state = 4;
      if (textCount == 0)
      {
        textBuffer = null;
        textBuffer = new StringBuffer(10);
      }
      // endElement leaves the buffer null, so text reaching here without a new buffer is dropped.
      if (textBuffer != null) {
        textBuffer.append(paramArrayOfChar, paramInt1, paramInt2);
      }
      textCount += 1;
    }
    catch (Exception localException)
    {
      CommonUtil2.logException(localException);
    }
  }
  
  @Override
  public void endDocument()
  {
    state = 1;
  }
  
  /**
   * The buffer is cleared after every element, so text never carries into the next one. Only
   * non-empty trimmed script bodies are pushed.
   */
  @Override
  public void endElement(String paramString1, String paramString2, String paramString3)
  {
    state = 3;
    String str = "";
    if (textBuffer != null) {
      str = CommonUtil2.replaceAmpersand(textBuffer.toString().trim(), false);
    }
    if (paramString2.equalsIgnoreCase("script"))
    {
      if ((str != null) && (!str.equals(""))) {
        scripts.add(str);
      }
      textBuffer = null;
    }
    else
    {
      textBuffer = null;
    }
  }
  
  @Override
  public void startDocument()
  {
    state = 0;
    // A new stack per document means a reused handler discards earlier scripts.
    scripts = new Stack();
  }
  
  @Override
  public void startElement(String paramString1, String paramString2, String paramString3, Attributes paramAttributes)
  {
    state = 2;
    textCount = 0;
    // A script with src is loaded at its start tag, before any inline text, which is pushed at the
    // end tag.
    if (paramString2.equalsIgnoreCase("script"))
    {
      String str = getAttribute(paramAttributes, "src");
      if (str != null) {
        if (str.startsWith("/")) {
          downloadScript(str);
        } else {
          loadScript(str);
        }
      }
    }
  }
}
