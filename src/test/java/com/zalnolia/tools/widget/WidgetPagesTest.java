package com.zalnolia.tools.widget;

import static com.zalnolia.app.bankhx.Pages.idle;
import static com.zalnolia.app.bankhx.Pages.named;
import static com.zalnolia.app.bankhx.Pages.show;
import static com.zalnolia.app.bankhx.Pages.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnolia.tools.util.CommonUtil2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The widgets PageParser builds from each tag of a page, used as a user does. */
@RunWith(RobolectricTestRunner.class)
public class WidgetPagesTest {

    @Test
    public void layoutFlowsTablesAndStylesAndFollowsAChange() throws Exception {
        show("layout.xml");
        HtmlLayoutView body = (HtmlLayoutView) ComponentNode.focused;
        // after the fixed header the rest of the page scrolls: llv inside a ScrollView
        assertTrue(body.getChildAt2(1) instanceof ScrollPanel);
        assertEquals(lp(body.getChildAt2(0)).height, lp(body.getChildAt2(1)).y);
        // each column of the table takes its widest cell
        HtmlLayoutView table = (HtmlLayoutView) named("list");
        for (int col = 0; col < 2; col++) {
            assertEquals(lp(table.getChildAt2(0).getChildAt2(col)).width, lp(table.getChildAt2(1).getChildAt2(col)).width);
        }
        assertEquals(lp(table.getChildAt2(1).getChildAt2(0).getChildAt2(0)).width, lp(table.getChildAt2(0).getChildAt2(0)).width);
        // nextUrl adds the "load more" row at the table's end, inside it
        HtmlElement more = table.getChildAt2(2);
        assertEquals("显示更多结果...", more.getText2());
        assertEquals(lp(table).height, lp(more).y + lp(more).height);
        // the page's script hid "two": "three" moved up into its place; "two" kept its CSS left
        HtmlElement one = named("one"), two = named("two"), three = named("three");
        assertEquals(View.GONE, two.view.getVisibility());
        assertEquals(lp(one).y + lp(one).height, lp(three).y);
        assertEquals(CommonUtil2.scaleToWidth(200), lp(two).x);
        // #AARRGGBB colours and the filter gradient
        assertEquals(0x80FF0000, ((TextView) one.view).getCurrentTextColor());
        GradientDrawable g = (GradientDrawable) named("g").view.getBackground();
        assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, g.getOrientation());
        assertArrayEquals(new int[] { 0xFFFF0000, 0x800000FF }, g.getColors());
    }

    private static AbsoluteLayout.LayoutParams lp(HtmlElement e) {
        return (AbsoluteLayout.LayoutParams) e.view.getLayoutParams();
    }

    @Test
    public void selectShowsItsOptionsAndTakesTheChosenOne() throws Exception {
        show("select.xml");
        SelectItem select = (SelectItem) named("city");
        // the option marked selected is shown at load, with its value
        assertEquals("上海", ((TextView) select.view).getText().toString());
        assertEquals("sh", select.getPropertyByName("value"));
        assertTrue(select.view.getLayoutParams().height < 100);

        tap(select.view, 5);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(com.zalnolia.app.bankhx.R.id.ListView01);
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(list).performItemClick(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("广州", ((TextView) select.view).getText().toString());
        assertEquals("gz", select.getPropertyByName("value"));
        assertEquals(2, select.selectedIndex);
    }
}
