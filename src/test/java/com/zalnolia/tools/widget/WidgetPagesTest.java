package com.zalnolia.tools.widget;

import static com.zalnolia.app.bankhx.Pages.global;
import static com.zalnolia.app.bankhx.Pages.idle;
import static com.zalnolia.app.bankhx.Pages.named;
import static com.zalnolia.app.bankhx.Pages.serve;
import static com.zalnolia.app.bankhx.Pages.show;
import static com.zalnolia.app.bankhx.Pages.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalnolia.app.bankhx.EMPView;
import com.zalnolia.app.bankhx.Pages;
import com.zalnolia.tools.util.CommonUtil2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The widgets PageParser builds from each tag of a page, used as a user does. */
@RunWith(RobolectricTestRunner.class)
public class WidgetPagesTest {

    @After
    public void stop() throws Exception {
        Pages.stop();
    }

    @Test
    public void layoutFlowsTablesAndStylesAndFollowsAChange() throws Exception {
        show("layout.xml");
        HtmlLayoutView body = (HtmlLayoutView) ComponentNode.focused;
        // after the fixed header the rest of the page scrolls: llv inside a ScrollView
        assertTrue(body.getChildAt2(1) instanceof ScrollPanel);
        assertEquals(lp(body.getChildAt2(0)).height, lp(body.getChildAt2(1)).y);
        // each column of the table takes its widest cell; a cell aligns its content
        HtmlLayoutView table = (HtmlLayoutView) named("list");
        for (int col = 0; col < 2; col++) {
            assertEquals(lp(table.getChildAt2(0).getChildAt2(col)).width, lp(table.getChildAt2(1).getChildAt2(col)).width);
        }
        assertEquals(lp(table.getChildAt2(1).getChildAt2(0).getChildAt2(0)).width, lp(table.getChildAt2(0).getChildAt2(0)).width);
        HtmlElement cell = table.getChildAt2(1).getChildAt2(1);
        assertEquals((lp(cell).width - lp(cell.getChildAt2(0)).width) >> 1, lp(cell.getChildAt2(0)).x);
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void labelsWrapAndRunAndLinksOpen() throws Exception {
        EMPView view = show("text.xml");
        // a label wraps to its CSS width, a width under one glyph gives a glyph a line
        TextElement label = (TextElement) named("long");
        assertTrue(label.textLines.length > 1);
        assertEquals("一二三四五六七八九十", TextUtils.join("", label.textLines));
        for (String line : label.textLines) {
            assertTrue(((TextView) label.view).getPaint().measureText(line) <= label.widthPx);
        }
        assertArrayEquals(new String[] { "宽", "字" }, ((TextElement) named("thin")).textLines);
        // loop="true": the text moves on at each frame
        HtmlElement run = named("run");
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 30, Bitmap.Config.ARGB_8888));
        run.view.draw(canvas);
        int offset = run.getClipOffset();
        run.view.draw(canvas);
        assertEquals(offset + 1, run.getClipOffset());
        // lineNumber="1": one line that ends in "..."
        final List<String> drawn = new ArrayList<String>();
        named("cut").view.draw(new Canvas(Bitmap.createBitmap(100, 30, Bitmap.Config.ARGB_8888)) {
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertEquals(1, drawn.size());
        assertTrue(drawn.get(0).startsWith("一") && drawn.get(0).endsWith("..."));
        // a link opens its href as written; one with onclick runs its script instead
        tap(named("web").view, 1);
        Intent opened = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://www.example.com/a?b=c", opened.getDataString());
        tap(named("js").view, 1);
        assertEquals("点过了", ((TextView) run.view).getText().toString());
        assertNull(shadowOf(view).getNextStartedActivity());
        // an .apk is downloaded, then the installer is asked to install it
        HttpServer server = serve("/app.apk", "APK".getBytes());
        try {
            named("web").downloadApk("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk", view);
        } finally {
            server.stop(0);
        }
        Intent install = shadowOf(view).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(3, new File(install.getData().getPath()).length());
    }

    @Test
    public void imagesComeFromResourcesTheServerAndStyles() throws Exception {
        HttpServer server = serve("/p.png", Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png")));
        try {
            show("images.xml", "PORT", "" + server.getAddress().getPort());
            // local: and drawable names take the image's own size
            assertEquals(48, lp(named("local")).width);
            assertEquals(32, lp(named("named")).height);
            // background-image with a CSS width keeps the ratio
            assertEquals(CommonUtil2.scaleToWidth(24), lp(named("bg")).height);
            // http: downloaded by a job, then scaled to w and h
            HtmlElement web = named("web");
            for (int i = 0; i < 100 && !(web.view.getBackground() instanceof BitmapDrawable); i++) {
                Thread.sleep(50);
                idle();
            }
            Bitmap got = ((BitmapDrawable) web.view.getBackground()).getBitmap();
            assertEquals(CommonUtil2.scaleToWidth(20), got.getWidth());
            assertEquals(CommonUtil2.scaleToWidth(10), got.getHeight());
        } finally {
            server.stop(0);
        }
        // the loading animations: six frames running, the dots start a little later
        AnimationDrawable spin = (AnimationDrawable) named("spin").view.getBackground();
        assertEquals(6, spin.getNumberOfFrames());
        assertTrue(spin.isRunning());
        AnimationDrawable dots = (AnimationDrawable) named("dots").view.getBackground();
        assertFalse(dots.isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(dots.isRunning());
    }

    @Test
    public void textInputsTakeTheirFormatsAndDatesComeFromThePicker() throws Exception {
        show("fields.xml");
        // typed keys: 'n' takes digits only, 'phone' dial keys
        assertEquals("12", type("n", "1a2"));
        assertEquals("1*", type("phone", "1b*"));
        // money: shown grouped with two decimals once the field is left
        type("money", "1234.567");
        named("n").view.requestFocus();
        assertEquals("1,234.56", named("money").getText2());
        // account: groups of four as typed; the value keeps the digits only
        assertEquals("1234 5678 9", type("card", "123456789"));
        named("n").view.requestFocus();
        assertEquals("123456789", named("card").getPropertyByName("value"));

        // a date field opens the picker of three wheels at its date; a wheel moved sets the date
        HtmlElement day = named("day");
        assertEquals("2024-03-01", day.getText2());
        tap(day.view, 1);
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        DatePickerView picker = (DatePickerView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        assertEquals(2023, picker.yearWheel.getCurrentItem());
        int row = (int) (CommonUtil2.scaleToWidth(20f) * 2);
        drag(picker.monthWheel, -row);
        assertEquals("2024-04-01", day.getText2());
        assertEquals("20240401", day.getPropertyByName("value"));
        assertEquals(30, picker.dayWheel.getAdapter().getCount());
        drag(picker.dayWheel, -row);
        assertEquals("2024-04-02", day.getText2());
        drag(picker.yearWheel, -row);
        assertEquals("2025-04-02", day.getText2());
        assertEquals("20250402", day.getPropertyByName("value"));
    }

    /** Focuses the field and presses a key for each character. */
    private static String type(String name, String keys) {
        TextView field = (TextView) named(name).view;
        field.requestFocus();
        KeyCharacterMap map = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
        for (KeyEvent key : map.getEvents(keys.toCharArray())) {
            field.dispatchKeyEvent(key);
        }
        return field.getText().toString();
    }

    private static void drag(View wheel, float dy) {
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 100, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 5, 100 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, 100 + dy, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void passwordIsTypedOnTheShuffledKeypad() throws Exception {
        show("password.xml");
        InputElement pwd = (InputElement) named("pwd");
        tap(pwd.view, 1);
        assertTrue(pwd.keyboard.isShowing());
        // the digit keys as drawn on the screen, in their shuffled order
        View pad = pwd.keyboard.getContentView();
        pad.draw(new Canvas(Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888)));
        StringBuilder typed = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            CenteredDrawableView key = (CenteredDrawableView) ((ViewGroup) ((ViewGroup) pad.findViewById(
                    com.zalnolia.app.bankhx.R.id.keyboard)).getChildAt(0)).getChildAt(i);
            key.performClick();
            typed.append(key.getDrawable().text);
        }
        // the field shows stars only; the element holds the digits
        assertEquals("***", ((TextView) pwd.view).getText().toString());
        assertEquals(typed.toString(), pwd.getText2());
        assertEquals(typed.toString(), pwd.getPropertyByName("value"));
        assertTrue(typed.toString().matches("[0-9]{3}"));
    }

    @Test
    public void choicesFollowTheTaps() throws Exception {
        show("choices.xml");
        // radios of one name: one checked at a time, the group's value is the checked one's
        List<RadioItem> radios = all(RadioItem.class);
        tap(radios.get(1).view, 1);
        assertFalse(radios.get(0).isChecked());
        assertEquals("f", radios.get(0).getPropertyByName("value"));
        CheckBoxWidget agree = (CheckBoxWidget) named("agree");
        tap(agree.view, 1);
        assertTrue(agree.isChecked());
        // a switch's halves share the width, side by side; the tapped one is on
        List<RadioGroupElement> halves = all(RadioGroupElement.class);
        assertEquals(lp(halves.get(0)).width, lp(halves.get(1)).x);
        assertEquals("on", halves.get(1).getPropertyByName("value"));
        tap(halves.get(1).view, 1);
        assertEquals("off", halves.get(0).getPropertyByName("value"));
        // segments: the tapped one is checked
        List<SegmentItem> segments = all(SegmentItem.class);
        tap(segments.get(1).radio, 1);
        assertEquals("false", segments.get(0).getPropertyByName("checked"));
        assertEquals("true", segments.get(1).getPropertyByName("checked"));
        // the pie starts on its selected slice and turns to the slice dragged to the pointer
        PieChart pie = all(PieChart.class).get(0);
        assertEquals("b", pie.getPropertyByName("value"));
        assertEquals("a", all(PieItem.class).get(0).getPropertyByName("value"));
        long t = SystemClock.uptimeMillis();
        int r = pie.radius / 2;
        pie.view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pie.centerX + r, pie.centerY, 0));
        for (int deg = 30; deg <= 180; deg += 30) {
            double a = Math.toRadians(deg);
            pie.view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
                    pie.centerX + (float) (r * Math.cos(a)), pie.centerY + (float) (r * Math.sin(a)), 0));
        }
        pie.view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, pie.centerX - r, pie.centerY, 0));
        assertEquals("a", pie.getPropertyByName("value"));
    }

    @Test
    public void elevatorCountdownAndReset() throws Exception {
        EMPView view = show("controls.xml");
        // the elevator steps a day forward on its right half, back on its left half
        HtmlElement el = named("el");
        tap(el.view, el.view.getWidth() - 1);
        assertEquals("2099-03-01", el.getText2());
        tap(el.view, 1);
        assertEquals("2099-02-28", el.getText2());
        // the code button runs its script, then counts down 60 s before it can be used again
        TextView code = (TextView) named("code").view;
        tap(code, 1);
        assertEquals(1.0, global("pressed"));
        assertEquals("60秒", code.getText().toString());
        assertFalse(code.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒", code.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(code.isEnabled());
        // hidden: no view shown, its value kept
        assertEquals(View.GONE, named("h").view.getVisibility());
        assertEquals("x", named("h").getPropertyByName("value"));
        // reset runs its script (a tap on submit sending the form: ServerJobsTest)
        tap(named("again").view, 1);
        assertEquals(1.0, global("cleared"));
    }

    /** The page's elements of a kind, in page order. */
    private static <T> List<T> all(Class<T> kind) {
        List<T> found = new ArrayList<T>();
        for (Object o : HtmlElement.allElements) {
            if (kind.isInstance(o)) {
                found.add(kind.cast(o));
            }
        }
        return found;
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
