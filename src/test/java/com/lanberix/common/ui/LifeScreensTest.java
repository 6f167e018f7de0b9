/*
 * Drives the life module's own screens under Robolectric, each opened the way the program opens
 * it: the calendar from a web page's navigate call, the train-city picker from an intent with its
 * result extras, the film page, a calendar subclass that checks its layout, and the set-up menu
 * reached through the user info. Each test builds the activity from the intent that another screen
 * started, acts on its views, and then reads the result code and intent, or the next started
 * activity, from the shadows. Every test runs with a fresh TestUserInfo in SessionKeep.
 */
package com.lanberix.common.ui;

import static com.lanberix.common.cp.ui.setup.SetUpDataScreensTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberix.common.cp.ui.setup.SetUpAddressAdministrationActivity;
import com.lanberix.common.cp.ui.setup.SetUpPeopleAdministrationActivity;
import com.lanberix.common.ui.assistant.CalendarActivity;
import com.lanberix.common.ui.setup.SetUpActivity;
import com.lanberix.common.ui.setup.SetUpChangeCityActivity;
import com.lanberix.common.ui.setup.SetUpLifeCleanActivity;
import com.lanberix.common.ui.setup.TrainCityListActivity;
import com.lanberix.hxbank.film.FilmActivity;
import com.lanberix.hxlife.R;
import com.lanberix.session.SessionKeep;
import com.lanberix.session.TestUserInfo;
import com.lanberix.webkit.WebViewKit;
import com.lanberix.webkit.WebViewKitTest;
import com.zalnolia.app.bankhx.Pages;

import java.time.Duration;
import java.util.Calendar;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The life module's own screens, each from the way the program opens it. */
@RunWith(RobolectricTestRunner.class)
public class LifeScreensTest {

    @Before
    public void setUp() {
        // Installed before every test; setUpMenuOpensItsScreens reaches the set-up screen through
        // SessionKeep.getUserInfo(), so it depends on this object.
        SessionKeep.setUserInfo(new TestUserInfo());
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, failed ones included, because JUnit calls @After methods whatever
        // the test's outcome.
        Pages.stop();
    }

    @Test
    public void calendarReturnsTheDayToThePage() {
        // The calendar is never built directly but from the intent that this card manager page
        // starts for a result.
        WebViewKit kit = WebViewKitTest.open("cardManager/index.html", "1", "1", null, null);
        // A type 3 navigate makes the page start the calendar for a result; setDate is the
        // JavaScript function the picked date is handed to at the end.
        WebViewKitTest.navigate(kit, "{\"type\":\"3\",\"pageCode\":\"001503\",\"receiveFun\":\"setDate\"}", "{}");
        // The request intent is kept so that it both builds the calendar and matches the result in
        // receiveResult below.
        Intent request = shadowOf(kit).getNextStartedActivityForResult().intent;
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, request).setup().get();
        // a tap before the pager is set up (100 ms after the start) changes nothing
        calendar.findViewById(R.id.btn_pre_month).performClick();
        calendar.findViewById(R.id.btn_next_month).performClick();
        // Moves the main looper 200 ms forward, past the delayed pager setup, so the early taps
        // above were ignored and the pager now sits on page 50.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ViewPager pager = (ViewPager) calendar.findViewById(R.id.ViewPager1);
        TextView top = (TextView) calendar.findViewById(R.id.top_date);
        assertEquals(50, pager.getCurrentItem());

        // The expected title after one next tap is the month after now; Calendar.MONTH is 0-based,
        // so 1 is added, and in December add rolls the year, giving next year and 1月.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        calendar.findViewById(R.id.btn_next_month).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(next.get(Calendar.YEAR) + "年" + (next.get(Calendar.MONTH) + 1) + "月", top.getText().toString());
        calendar.findViewById(R.id.btn_pre_month).performClick();
        // Stepping back from 51 returns to page 50, the current month.
        assertEquals(50, pager.getCurrentItem());
        // next works on every page but the last, also where the index equals the pager's child count
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        // On page 3 only three child views are attached, so the index equals the child count, and
        // the next tap must still move to 4.
        assertEquals(3, pager.getChildCount());
        calendar.findViewById(R.id.btn_next_month).performClick();
        assertEquals(4, pager.getCurrentItem());
        // Page 99 is the last one, so next leaves the index at 99.
        pager.setCurrentItem(99, false);
        calendar.findViewById(R.id.btn_next_month).performClick();
        assertEquals(99, pager.getCurrentItem());

        // a day of the month shown on page 50 (the third row is always inside the month)
        pager.setCurrentItem(50, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Pages are tagged with their index, so findViewWithTag(50) finds the current month's page
        // and its list of week rows.
        ListView days = (ListView) pager.findViewWithTag(50).findViewById(R.id.listView1);
        // Builds row index 2 fresh from the adapter; as the comment above says, every day in it
        // belongs to the shown month, so its text is a day of this month.
        android.view.View week = days.getAdapter().getView(2, null, days);
        String day = ((TextView) week.findViewById(R.id.textView1)).getText().toString();
        // Tapping a day sets the calendar's result and finishes it.
        week.findViewById(R.id.linearLayout1).performClick();
        assertTrue(calendar.isFinishing());
        Calendar now = Calendar.getInstance();
        // Builds the expected date from today's year and month and the tapped day, zero-padded; a
        // day text of 7 ends the string in -07.
        String date = String.format("%04d-%02d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, Integer.parseInt(day));
        // Hands the calendar's result code and intent back to the kit, as onActivityResult would,
        // so the kit calls the receiveFun with the date.
        shadowOf(kit).receiveResult(request, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        assertEquals("javascript:setDate('" + date + "')", shadowOf(kit.webView).getLastLoadedUrl());
    }

    @Test
    public void trainCitiesByLetterAndBySearch() throws Exception {
        // The extras give the callback name, the key echoed back in resultData, and the result
        // code that the picker sets when it finishes (1000 here).
        Intent request = new Intent(RuntimeEnvironment.getApplication(), TrainCityListActivity.class)
                .putExtra("receiveFun", "setCity").putExtra("key", "from").putExtra("resultCode", 1000);
        final TrainCityListActivity cities = Robolectric.buildActivity(TrainCityListActivity.class, request).setup().get();
        final ExpandableListView list = (ExpandableListView) cities.findViewById(R.id.common_city_list);
        // The adapter is set only after the city file has been read, so the test waits for it
        // before counting groups.
        waitUntil(() -> list.getExpandableListAdapter() != null);
        // groups by letter from assets/trainchinesecity.xml, "#" shown as 热点
        assertEquals(10, list.getExpandableListAdapter().getGroupCount());
        TextView hot = (TextView) list.getExpandableListAdapter().getGroupView(0, true, null, list);
        assertEquals("热点", hot.getText().toString());
        // Child 0 of group 6 is 上海; performItemClick takes a flat list position, so the packed
        // group and child position is converted first.
        int shanghai = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(6, 0));
        list.performItemClick(null, shanghai, 0);
        assertEquals(1000, shadowOf(cities).getResultCode());
        assertEquals("setCity", shadowOf(cities).getResultIntent().getStringExtra("functionName"));
        // resultData is a JSON object holding the request's key and the chosen city's name.
        assertEquals("{\"key\":\"from\",\"name\":\"上海\"}", shadowOf(cities).getResultIntent().getStringExtra("resultData"));

        // search by part of the name, or free text when nothing matches
        TrainCityListActivity search = Robolectric.buildActivity(TrainCityListActivity.class, request).setup().get();
        // A fresh picker is built for each case, and each one again waits for its list to load.
        waitUntil(() -> ((ExpandableListView) search.findViewById(R.id.common_city_list)).getExpandableListAdapter() != null);
        EditText et = (EditText) search.findViewById(R.id.et);
        ListView results = (ListView) search.findViewById(R.id.search_result_list);
        // Setting the text filters the results as the user types; 州 matches two cities in the
        // file.
        et.setText("州");
        assertEquals(2, results.getAdapter().getCount());
        // 杭 narrows the results so that 杭州 is row 0, which is then picked.
        et.setText("杭");
        results.performItemClick(null, 0, 0);
        assertEquals("杭州", new JSONObject(shadowOf(search).getResultIntent().getStringExtra("resultData")).getString("name"));
        TrainCityListActivity free = Robolectric.buildActivity(TrainCityListActivity.class, request).setup().get();
        waitUntil(() -> ((ExpandableListView) free.findViewById(R.id.common_city_list)).getExpandableListAdapter() != null);
        ((EditText) free.findViewById(R.id.et)).setText("拉萨");
        // 拉萨 matches no city, so the search button returns the typed text itself as the name.
        free.findViewById(R.id.search_btn).performClick();
        assertEquals("拉萨", new JSONObject(shadowOf(free).getResultIntent().getStringExtra("resultData")).getString("name"));
    }

    @Test
    public void filmShowsItsUrl() {
        // The url extra is all the film screen needs; it loads it into its web view.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilmActivity.class).putExtra("url", "http://film.example/");
        FilmActivity film = Robolectric.buildActivity(FilmActivity.class, intent).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) film.findViewById(R.id.lanberix_layout_film_web_webview);
        assertEquals("http://film.example/", shadowOf(web).getLastLoadedUrl());
        assertEquals("电影票", ((TextView) film.findViewById(R.id.title_middle_text)).getText().toString());
        // The title bar's left button closes the screen.
        film.findViewById(R.id.title_left_button).performClick();
        assertTrue(film.isFinishing());
    }

    /** A screen that names its layout is opened only when the layout in the package has the CRC it expects. */
    public static class CheckedCalendar extends CalendarActivity {
        /**
         * Static because Robolectric creates the activity itself with no arguments; the test sets
         * it before each build.
         */
        static long crc;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Both fields are set before super.onCreate, where the calendar compares the packaged
            // layout's CRC with layoutHash.
            layoutPath = "res/layout/lanberix_layout_calendar_main.xml";
            layoutHash = crc;
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void layoutCheckRejectsAChangedLayout() throws Exception {
        // Opens the APK that Robolectric runs from, so the expected CRC is that of the layout
        // entry actually packaged.
        ZipFile apk = new ZipFile(RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir);
        CheckedCalendar.crc = apk.getEntry("res/layout/lanberix_layout_calendar_main.xml").getCrc();
        assertFalse(Robolectric.buildActivity(CheckedCalendar.class).setup().get().isFinishing());
        // Adding 1 makes the hash differ from the real CRC, so the check fails and the screen is
        // already finishing after setup.
        CheckedCalendar.crc++;
        assertTrue(Robolectric.buildActivity(CheckedCalendar.class).setup().get().isFinishing());
    }

    @Test
    public void setUpMenuOpensItsScreens() {
        // A plain activity to start from; openHxBanking with 4 starts the set-up screen from it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SessionKeep.getUserInfo().openHxBanking(host, 4);
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ListView menu = (ListView) setUp.findViewById(R.id.lv);
        // Menu rows in order: clicking row i must start screens[i].
        Class[] screens = { SetUpChangeCityActivity.class, SetUpLifeCleanActivity.class, SetUpPeopleAdministrationActivity.class,
                SetUpAddressAdministrationActivity.class, WebViewKit.class };
        Intent opened = null;
        for (int i = 0; i < screens.length; i++) {
            menu.performItemClick(null, i, 0);
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // intent that its own click started.
            opened = shadowOf(setUp).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
        // After the loop, opened holds the last row's intent, the card manager page in a
        // WebViewKit.
        assertEquals("cardManager/index.html", opened.getStringExtra("pageGuide"));
        setUp.findViewById(R.id.title_left_button).performClick();
        assertTrue(setUp.isFinishing());
    }
}
