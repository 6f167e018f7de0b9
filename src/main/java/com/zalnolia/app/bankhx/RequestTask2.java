/*
 * Background job that submits a form. It walks the visible children of a layout node, letting the
 * view append each field as URL-encoded pairs, then adds the submit button's pair. The body is
 * AES-encrypted with the client key and IV, posted to the server base URL plus path, and the reply
 * is decrypted with the server key and IV and unescaped. onComplete then posts ParseResultTask to
 * the UI thread, which reads result to build the next screen.
 */
package com.zalnolia.app.bankhx;

import com.zalnolia.tools.crypto.AesCipher;
import com.zalnolia.tools.http.HttpRequester;
import com.zalnolia.tools.http.Job;
import com.zalnolia.tools.http.ProgressTask;
import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.HtmlElement;
import com.zalnolia.tools.widget.HtmlLayoutView;
import com.zalnolia.tools.widget.TextWidget;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class RequestTask2
  extends Job
{
  final EMPView view;
  private final HtmlLayoutView rootNode;
  private final String path;
  /**
   * Empty until execute finishes; ParseResultTask reads it afterwards.
   */
  String result = "";
  
  RequestTask2(EMPView view, int priority, HtmlLayoutView rootNode, String path)
  {
    super(priority);
    this.view = view;
    this.rootNode = rootNode;
    this.path = path;
  }
  
  @Override
  public void execute(ProgressTask task)
    throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    int count = rootNode.getSubCount();
    StringBuffer body = new StringBuffer(10);
    // Declared outside the loop so that after it child holds the last child; the submit check
    // below looks only at that one. For children [input, button] the button is checked; with no
    // children child stays null and no submit pair is added.
    HtmlElement child = null;
    String text;
    for (int j = 0; j < count; j++)
    {
      child = rootNode.getSubAt(j);
      // Visibility state 0 marks a child to be sent; other children are skipped. Nested layouts go
      // through appendFields, leaves through appendField, and each returns the buffer to keep
      // appending to.
      if (child.getVisibilityState() == 0) {
        if ((child instanceof HtmlLayoutView))
        {
          body = view.appendFields((HtmlLayoutView)child, body, path, this);
        }
        else
        {
          body = view.appendField(child, body, path, this);
        }
      }
    }
    // Only the visible submit button (a TextWidget, which appendField skips) is added here.
    String submitName = child instanceof TextWidget && child.getVisibilityState() == 0 ? child.getPropertyByName("name") : null;
    if (submitName != null)
    {
      body.append(submitName);
      body.append("=");
      try {
        text = view.encryptField(child.getPropertyByName("encryptMode"), child.getPropertyByName("value"), this);
      } catch (Exception e) {
        // as HtmlElement.decodeByMode does: the job records the original exception
        throw HtmlElement.<RuntimeException>sneakyThrow(e);
      }
      // Each pair ends in "&", so a form with field a=1 and button go=x yields "a=1&go=x&",
      // trailing ampersand included.
      body.append(CommonUtil2.encodeUriComponent(text));
      body.append("&");
    }
    text = body.toString();
    CommonUtil2.debugLogLong(text);
    // The buffer is emptied only after its contents were copied into text.
    body.delete(0, body.length());
    String url = AppConstants.sessionId.concat(path);
    CommonUtil2.debugLogLong("host --->  " + url);
    // Only the body is encrypted; the URL and path go out as plain text.
    String encryptedBody = AesCipher.encryptString(text, AesCipher.clientKey, AesCipher.clientIv);
    CommonUtil2.debugLogLong("body --->  " + encryptedBody);
    HttpRequester requester = new HttpRequester(view);
    result = (String)requester.sendRequest(url, encryptedBody, this, null, null);
    // The reply must be decrypted before entity decoding, since the entities are in the plaintext;
    // the ampersand replacement runs last.
    result = AesCipher.decryptString(result, AesCipher.serverKey, AesCipher.serverIv);
    result = CommonUtil2.decodeHtmlEntities(result);
    result = CommonUtil2.replaceAmpersand(result, true);
    CommonUtil2.debugLogLong("reply --->  " + result);
  }
  
  @Override
  public void onComplete(ProgressTask task)
  {
    // The parsed result builds views, which Android requires on the UI thread, so the work is
    // posted rather than run here.
    super.onComplete(task);
    view.runOnUiThread(new ParseResultTask(this));
  }
}
