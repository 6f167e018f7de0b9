/*
 * SAX handler that gathers script texts into a stack in document order. Inline script bodies are
 * pushed when the element ends; a src attribute is resolved at the start tag, downloaded from the
 * server when it begins with "/" and otherwise read from local data directories or app assets.
 * startDocument creates the stack, so scripts is null until a parse starts. Text is gathered
 * across characters calls, with textCount tracking chunks since the last start tag or reset.
 */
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
  
  public ScriptXmlHandler(Activity activity)
  {
    this.activity = activity;
  }
  
  /**
   * An exception while reading or unescaping the attribute is logged and null returned, which
   * makes startElement ignore the src.
   */
  private final String getAttribute(Attributes attributes, String name)
  {
    String value = null;
    try
    {
      value = CommonUtil2.replaceAmpersand(attributes.getValue(name), false);
    }
    catch (Exception e)
    {
      CommonUtil2.logException(e);
    }
    return value;
  }
  
  /**
   * Canonicalizes both paths and accepts the name only if it resolves under base, with a separator
   * appended so a sibling such as "write2" cannot match "write". For base "/d/write/" and name
   * "../x.lua" the canonical path "/d/x.lua" fails the check and null is returned. On success the
   * uncanonicalized base plus name is returned; an IOException also yields null.
   */
  private static String resolveInside(String base, String name)
  {
    try
    {
      String basePrefix = new File(base).getCanonicalPath() + File.separator;
      String canonicalPath = new File(base.concat(name)).getCanonicalPath();
      if (canonicalPath.startsWith(basePrefix)) {
        return base.concat(name);
      }
    }
    catch (IOException e)
    {
      CommonUtil2.logException(e);
    }
    return null;
  }
  
  private void loadScript(String src)
  {
    FileInputStream inputStream = null;
    try
    {
      byte[] scriptBytes = null;
      // The directories are tried in order and only a null result moves on, so an empty file found
      // first stops the search and, failing the length check below, falls through to the assets.
      String path = resolveInside(OfflineResourceManager.dataDir.concat("plug-in-resources/"), src);
      if (path != null) {
        scriptBytes = CommonUtil2.readEncryptedFile(path);
      }
      if (scriptBytes == null) {
        path = resolveInside(OfflineResourceManager.dataDir.concat("offline-resources/"), src);
        if (path != null) {
          scriptBytes = CommonUtil2.readEncryptedFile(path);
        }
      }
      if (scriptBytes == null) {
        path = resolveInside(OfflineResourceManager.dataDir.concat("write/"), src);
        if (path != null) {
          scriptBytes = CommonUtil2.readEncryptedFile(path);
        }
      }
      if ((scriptBytes != null) && (scriptBytes.length > 0))
      {
        String script = new String(scriptBytes, "UTF-8");
        scripts.add(script);
      }
      else
      {
        // Last fallback; a missing or empty asset adds nothing.
        String script = CommonUtil2.readAssetText(activity, src);
        if ((script != null) && (!"".equals(script))) {
          scripts.add(script);
        }
      }
    }
    catch (Exception e)
    {
      CommonUtil2.logException(e);
    }
    finally
    {
      if (inputStream != null) {
        try
        {
          inputStream.close();
        }
        catch (IOException e)
        {
          CommonUtil2.logException(e);
        }
      }
    }
  }
  
  /**
   * Uses the request's return value directly, so the parse waits for the download. Blank replies
   * are dropped.
   */
  private void downloadScript(String src)
  {
    String serverUri = CommonUtil2.getConfig(activity, "SERVER_URI");
    String url = serverUri.concat(src);
    CommonUtil2.debugLogLong("downloadLuaFromServer()------" + url);
    HttpRequester requester = new HttpRequester(activity);
    String script = (String)requester.requestSimple(url, null, null, null);
    if ((script == null) || (script.trim().equals(""))) {
      return;
    }
    scripts.add(script);
  }
  
  @Override
  public void characters(char[] ch, int start, int length)
  {
    // A text chunk after an end tag starts a new buffer only if longer than one character. After
    // "<script>abc</script>" the buffer is null and textCount is 1, so a following one-character
    // chunk is not reset and is dropped by the null check below.
    if ((state == stateEndElement) && (length > 1)) {
      textCount = 0;
    }
    try
    {
      state = stateCharacters;
      if (textCount == 0)
      {
        textBuffer = null;
        textBuffer = new StringBuffer(10);
      }
      if (textBuffer != null) {
        textBuffer.append(ch, start, length);
      }
      textCount += 1;
    }
    catch (Exception e)
    {
      CommonUtil2.logException(e);
    }
  }
  
  @Override
  public void endDocument()
  {
    state = stateEndDoc;
  }
  
  @Override
  public void endElement(String uri, String localName, String qName)
  {
    state = stateEndElement;
    String text = "";
    // Text is trimmed before unescaping, so whitespace-only bodies, like those of scripts loaded
    // by src, are never pushed.
    if (textBuffer != null) {
      text = CommonUtil2.replaceAmpersand(textBuffer.toString().trim(), false);
    }
    if (localName.equalsIgnoreCase("script"))
    {
      if ((text != null) && (!text.equals(""))) {
        scripts.add(text);
      }
      // The buffer is cleared after every end tag, so text never carries over into the next
      // element.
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
    state = stateStartDoc;
    scripts = new Stack();
  }
  
  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes)
  {
    state = stateStartElement;
    textCount = 0;
    if (localName.equalsIgnoreCase("script"))
    {
      String src = getAttribute(attributes, "src");
      if (src != null) {
        if (src.startsWith("/")) {
          downloadScript(src);
        } else {
          loadScript(src);
        }
      }
    }
  }
}
