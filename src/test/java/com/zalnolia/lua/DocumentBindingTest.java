/*
 * One Robolectric test shows bindings.xml and drives the document binding from Lua: it counts
 * elements found by tag, by property and by name, reads and writes attributes and styles, replaces
 * an element through setInnerHTML and opens and closes a loading dialog. After each step it checks
 * Lua globals and the Android views behind the named elements.
 */
package com.zalnolia.lua;

import static com.zalnolia.app.bankhx.Pages.global;
import static com.zalnolia.app.bankhx.Pages.idle;
import static com.zalnolia.app.bankhx.Pages.named;
import static com.zalnolia.app.bankhx.Pages.run;
import static com.zalnolia.app.bankhx.Pages.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.zalnolia.app.bankhx.Pages;
import com.zalnolia.tools.widget.LoadingDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** document: the page's script finds its elements and changes them. */
@RunWith(RobolectricTestRunner.class)
public class DocumentBindingTest {

    @After
    public void stop() throws Exception {
        Pages.stop();
    }

    @Test
    public void scriptsFindElementsAndChangeThem() throws Exception {
        show("bindings.xml");
        // the page's own script set this
        assertEquals("脚本已运行", ((TextView) named("status").view).getText().toString());

        // The Lua length operator counts each result table, and Lua numbers come back as Double,
        // hence 3.0; a property table with two keys matches only elements having both, so one.
        run("labels = #document:getElementsByTagName('label')"
                + "; notes = #document:getElementsByProperty({class = 'note'})"
                + "; pads = #document:getElementsByProperty({class = 'note', name = 'pad'})");
        assertEquals(3.0, global("labels"));
        assertEquals(3.0, global("notes"));
        assertEquals(1.0, global("pads"));

        run("local e = document:getElementsByName('inner')[1]"
                + "; e:setAttribute('title', '浮层标题'); title = e:getAttribute('title')"
                + "; e:setStyleByName('color', '#FF0000'); color = e:getStyleByName('color')"
                + "; parent = e:getParent():getPropertyByName('name')");
        assertEquals("浮层标题", global("title"));
        assertEquals("#FF0000", global("color"));
        assertEquals("panel", global("parent"));

        // the new markup takes the old element's place in the page
        run("document:getElementsByName('status')[1]:setInnerHTML('<label name=\"status\" class=\"note\">已更新</label>')");
        // The count is checked after idle: one 'status' element means the old one was replaced
        // rather than joined by the new one.
        idle();
        run("count = #document:getElementsByName('status')");
        assertEquals(1.0, global("count"));
        // named now finds the new element's view, with its new text.
        assertEquals("已更新", ((TextView) named("status").view).getText().toString());

        run("document:getElementsByName('pad')[1]:showLoading()");
        // The loading dialog is looked for only after idle has run the main looper.
        idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        assertTrue(loading.isShowing());
        // stopLoading closes the dialog with no idle needed.
        run("document:getElementsByName('pad')[1]:stopLoading()");
        assertFalse(loading.isShowing());
    }
}
