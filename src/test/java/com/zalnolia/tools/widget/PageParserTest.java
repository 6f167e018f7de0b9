/*
 * Parses small pages with Android's Xml.parse, using PageParser as the SAX handler, then idles the
 * main looper and reads HtmlElement.allElements, a static list in document order. The first page
 * checks each tag's element and view class, a class style applied to a label, an input's initial
 * value and that body holds the focus. The second checks that a style block inside body leaves the
 * nesting of later tags intact.
 */
package com.zalnolia.tools.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Xml;
import android.widget.TextView;

import com.zalnolia.app.bankhx.AppConfig;
import com.zalnolia.tools.util.CommonUtil2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** PageParser turns each tag (and input type) into its element and view. */
@RunWith(RobolectricTestRunner.class)
public class PageParserTest {

    @Test
    public void tagsBecomeTheirWidgets() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtil2.setConfigMap(AppConfig.buildDefaults());
        CommonUtil2.initScreenMetrics(activity);
        String page = "<content><head><style>.t{color:#FF0000;}</style></head><body>"
                + "<label class='t'>标题</label><br/>"
                + "<form action='login'><input type='text' name='user' value='u1'/>"
                + "<input type='password' name='pwd'/><input type='hidden' name='h' value='1'/>"
                + "<input type='checkbox' name='c' value='1'>记住</input>"
                + "<input type='submit' value='登录'/></form>"
                + "<a href='http://x'>链接</a></body></content>";
        Xml.parse(page, new PageParser(activity, 0));
        // Idles the main looper so any work queued during parsing has run before the elements are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        StringBuilder built = new StringBuilder();
        // content, head, style and br add no entries, so body is index 0, the label index 1 and
        // the text input index 3.
        for (Object o : HtmlElement.allElements) {
            HtmlElement e = (HtmlElement) o;
            built.append(e.getTagName()).append(':').append(e.getClass().getSimpleName())
                    .append('/').append(e.view.getClass().getSimpleName()).append(' ');
        }
        // The input type, not the tag, picks the class: text, password, hidden, checkbox and
        // submit each map to a different element and view.
        assertEquals("body:HtmlLayoutView/BodyLayout label:TextElement/TextElementView "
                + "form:HtmlLayoutView/BodyLayout input:InputElement2/EditTextView "
                + "input:InputElement/KeyboardEditText input:HiddenComponent/HiddenView "
                + "input:CheckBoxWidget/CheckBoxView input:TextWidget/TextWidgetView "
                + "a:LinkComponent/LinkTextView ", built.toString());
        HtmlElement label = (HtmlElement) HtmlElement.allElements.get(1);
        assertEquals("标题", ((TextView) label.view).getText().toString());
        // 0xFFFF0000 is the style's #FF0000 with full alpha added.
        assertEquals(0xFFFF0000, ((TextView) label.view).getCurrentTextColor());
        assertEquals("u1", ((TextView) ((HtmlElement) HtmlElement.allElements.get(3)).view).getText().toString());
        assertEquals(ComponentNode.focused, HtmlElement.allElements.get(0));

        // a style inside body: the closing tags after it still close their own elements
        Xml.parse("<content><body><label>a</label><style>.t{color:#FF0000;}</style>"
                + "<label>b</label></body></content>", new PageParser(activity, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Three entries, body and two labels, also shows the list starts over for each parse,
        // since the first page left eight.
        assertEquals(3, HtmlElement.allElements.size());
    }
}
