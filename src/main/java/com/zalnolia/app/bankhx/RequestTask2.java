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

/**
 * Collects the visible fields under rootNode into a form body, encrypts it, posts it to the server
 * base plus path, and keeps the decrypted reply in result.
 */
class RequestTask2
  extends Job
{
  final EMPView view;
  private final HtmlLayoutView rootNode;
  private final String path;
  String result = "";
  
  RequestTask2(EMPView paramEMPView, int paramInt, HtmlLayoutView paramHtmlLayoutView, String paramString)
  {
    super(paramInt);
    view = paramEMPView;
    rootNode = paramHtmlLayoutView;
    path = paramString;
  }
  
  @Override
  public void execute(ProgressTask paramProgressTask)
    throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    int i = rootNode.getSubCount();
    Object localObject1 = new StringBuffer(10);
    HtmlElement localHtmlElement1 = null;
    String str1;
    for (int j = 0; j < i; j++)
    {
      localHtmlElement1 = rootNode.getSubAt(j);
      // Only children with visibility state 0 are sent. Layout children are walked through
      // appendFields and other elements through appendField.
      if (localHtmlElement1.getVisibilityState() == 0) {
        if ((localHtmlElement1 instanceof HtmlLayoutView))
        {
          HtmlLayoutView localHtmlLayoutView = (HtmlLayoutView)localHtmlElement1;
          localObject1 = view.appendFields(localHtmlLayoutView, (StringBuffer)localObject1, path, this);
        }
        else
        {
          localObject1 = view.appendField(localHtmlElement1, (StringBuffer)localObject1, path, this);
        }
      }
    }
    HtmlElement localHtmlElement2 = localHtmlElement1;
    // Only the visible submit button (a TextWidget, which appendField skips) is added here.
    String str2 = localHtmlElement2 instanceof TextWidget && localHtmlElement2.getVisibilityState() == 0 ? localHtmlElement2.getPropertyByName("name") : null;
    if (str2 != null)
    {
      ((StringBuffer)localObject1).append(str2);
      ((StringBuffer)localObject1).append("=");
      try {
        str1 = view.encryptField(localHtmlElement2.getPropertyByName("encryptMode"), localHtmlElement2.getPropertyByName("value"), this);
      } catch (Exception e) {
        // as HtmlElement.decodeByMode does: the job records the original exception
        throw HtmlElement.<RuntimeException>sneakyThrow(e);
      }
      ((StringBuffer)localObject1).append(CommonUtil2.encodeUriComponent(str1));
      ((StringBuffer)localObject1).append("&");
    }
    // Each field is added as name=encodedValue&, so the body ends with a trailing "&".
    str1 = ((StringBuffer)localObject1).toString();
    CommonUtil2.debugLogLong(str1);
    ((StringBuffer)localObject1).delete(0, ((StringBuffer)localObject1).length());
    // sessionId holds the SERVER_URI config value that AppState.init sets, so the request URL is
    // that base with path appended.
    String str3 = AppConstants.sessionId.concat(path);
    CommonUtil2.debugLogLong("host --->  " + str3);
    // The request body is encrypted with the request key and IV, and the reply is decrypted with
    // the separate response key and IV.
    String str4 = AesCipher.encryptString(str1, AesCipher.clientKey, AesCipher.clientIv);
    CommonUtil2.debugLogLong("body --->  " + str4);
    HttpRequester localHttpRequester = new HttpRequester(view);
    result = (String)localHttpRequester.sendRequest(str3, str4, this, null, null);
    result = AesCipher.decryptString(result, AesCipher.serverKey, AesCipher.serverIv);
    // Entity decoding and ampersand replacement run after decryption, because they need the
    // plaintext.
    result = CommonUtil2.decodeHtmlEntities(result);
    result = CommonUtil2.replaceAmpersand(result, true);
    CommonUtil2.debugLogLong("reply --->  " + result);
  }
  
  /**
   * The reply is parsed on the UI thread, because parsing builds views and sets the content view.
   */
  @Override
  public void onComplete(ProgressTask paramProgressTask)
  {
    super.onComplete(paramProgressTask);
    view.runOnUiThread(new ParseResultTask(this));
  }
}
