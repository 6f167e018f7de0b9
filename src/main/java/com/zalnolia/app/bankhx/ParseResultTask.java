/*
 * Runs on the UI thread after a RequestTask2 finishes: it resets the screen height, SAX-parses the
 * decrypted reply into a component tree and shows the focused component's view. A parse error is
 * logged and setContentView is skipped, leaving the current screen in place.
 */
package com.zalnolia.app.bankhx;

import android.util.Xml;

import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.ComponentNode;
import com.zalnolia.tools.widget.PageParser;

import org.xml.sax.SAXException;

class ParseResultTask
  implements Runnable
{
  final RequestTask2 owner;
  
  ParseResultTask(RequestTask2 paramRequestTask2)
  {
    owner = paramRequestTask2;
  }
  
  @Override
  public void run()
  {
    try
    {
      EMPView.initScreenHeight();
      PageParser localPageParser = new PageParser(owner.view, 0);
      Xml.parse(owner.result, localPageParser);
      owner.view.setContentView(ComponentNode.focused.getView());
    }
    catch (SAXException localSAXException)
    {
      CommonUtil2.logException(localSAXException);
    }
  }
}
