package com.zalnolia.app.bankhx;

import static com.zalnolia.app.bankhx.Pages.named;
import static com.zalnolia.app.bankhx.Pages.show;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zalnolia.tools.crypto.CipherUtil;
import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.HtmlLayoutView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What a form sends (EMPView.appendFields): its shown fields' names and current values, in order. */
@RunWith(RobolectricTestRunner.class)
public class FormFieldsTest {

    @After
    public void stop() throws Exception {
        Pages.stop();
    }

    @Test
    public void formSendsItsFieldsCurrentValues() throws Exception {
        EMPView view = show("form.xml");
        ((TextView) named("user").view).append("x");
        HtmlLayoutView form = named("user").getParentForm();

        String sent = view.appendFields(form, new StringBuffer(), null, null).toString();
        // text input as typed, a multiline label, the checked box and radio, the chosen option's
        // value, a field inside nested divs with its encryptMode; not the hidden-by-style input,
        // a plain label or the unchecked box
        assertEquals("user=u1x&memo=" + CommonUtil2.encodeUriComponent("备注 a&b") + "&agree=1&sex=f&city=sh&inner="
                + CipherUtil.encodeFirstPart("深") + "&", sent);
    }
}
