/*
 * Checks, under Robolectric on the application context, the rules the content-publishing code
 * relies on. These are version ordering in AppCommon.isVersionLower, zip extraction held inside
 * its target folder, and a version-4 database read through DatabaseUtil keeping its stored city.
 * They also cover a token request built and answered without a device id, list merges that keep
 * installed apps and mark newer versions as updates, and a download that cannot connect. The
 * private helpers list, app and assertStates build a three-app list reply from JSON and compare
 * each app's state in the order getApps yields them. The token and download tests report through a
 * Recorder that collects observer calls as strings.
 */
package cn.net.dradatro.contentpublish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import cn.net.dradatro.contentpublish.content.Content;
import cn.net.dradatro.contentpublish.content.ContentObserver;
import cn.net.dradatro.contentpublish.content.ContentState;
import cn.net.dradatro.contentpublish.impl.AndAppsManager;
import cn.net.dradatro.contentpublish.impl.AppContent;
import cn.net.dradatro.contentpublish.impl.request.DownloadContentRequest;
import cn.net.dradatro.contentpublish.impl.request.DownloadContentResponse;
import cn.net.dradatro.contentpublish.impl.request.RetrieveContentListResponse;
import cn.net.dradatro.contentpublish.impl.request.RetrieveTokenRequest;
import cn.net.dradatro.contentpublish.sql.DatabaseUtil;
import cn.net.dradatro.contentpublish.util.AppCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the content jobs rest on, and the faults mended on their paths. */
@RunWith(RobolectricTestRunner.class)
public class ContentRulesTest {
	/**
	 * The Robolectric application; its files folder and database path are where the code under
	 * test looks, so each fixture is written there.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void versionsCompareMajorFirst() {
		// Parts are compared from the left: 1.2.0 against 1.1.5 is settled at the second part (2 >
		// 1), so the result is false even though the third part has 0 < 5.
		assertFalse(AppCommon.isVersionLower("1.2.0", "1.1.5"));
		assertTrue(AppCommon.isVersionLower("1.1.5", "1.2.0"));
		assertFalse(AppCommon.isVersionLower("2.0.0", "1.9.9"));
		assertTrue(AppCommon.isVersionLower("1.0.0", "1.0.1"));
		assertFalse(AppCommon.isVersionLower("1.0.1", "1.0.1"));
		// A shorter version whose parts all match the longer one's leading parts is not counted
		// lower: 1.0 against 1.0.1 gives false.
		assertFalse(AppCommon.isVersionLower("1.0", "1.0.1"));
	}

	@Test
	public void unzipKeepsEntriesInsideTheTarget() throws Exception {
		File zip = new File(ctx.getFilesDir(), "p.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// One entry climbs out of the target with ../ and the other stays inside; each gets a
		// single byte.
		for (String name : new String[] { "../evil.txt", "ok/a.txt" }) {
			out.putNextEntry(new ZipEntry(name));
			out.write(1);
		}
		out.close();
		// Extracting into files/t: the ok entry must land at t/ok/a.txt, and the ../ entry must
		// not resolve to files/evil.txt, one level above t.
		AppCommon.unzipFile(zip, new File(ctx.getFilesDir(), "t").getPath());
		assertTrue(new File(ctx.getFilesDir(), "t/ok/a.txt").isFile());
		assertFalse(new File(ctx.getFilesDir(), "evil.txt").exists());
	}

	@Test
	public void upgradeKeepsTheStoredCity() {
		// Builds a database file at version 4, under the name DatabaseUtil opens, with one city
		// row stored under an empty phone.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(ctx.getDatabasePath("zhx_database_db"), null);
		db.execSQL("create table zhx_table(appid varchar(50) PRIMARY KEY)");
		db.execSQL("create table curr_city (phone varchar(50) PRIMARY KEY, city_id varchar(20), city_name varchar(20))");
		db.execSQL("create table curr_city_org (phone varchar(50) PRIMARY KEY, org_id varchar(20))");
		db.execSQL("insert into curr_city values ('', '2000', '上海市')");
		db.setVersion(4);
		db.close();
		// Read through DatabaseUtil, the row written at version 4 must still give city id 2000,
		// and the app list must come back with no entries.
		assertEquals("2000", DatabaseUtil.getCityId(ctx, ""));
		assertEquals(0, DatabaseUtil.getAppList(ctx).size());
	}

	@Test
	public void tokenRequestWorksWithoutDeviceIdAndReportsThroughTheBaseSetter() throws Exception {
		// Denies READ_PHONE_STATE on the shadow telephony manager, so the request has no device id
		// to read.
		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		RetrieveTokenRequest request = new RetrieveTokenRequest();
		request.setAppsManager(new AndAppsManager(ctx));
		// The payload is JSON carrying the GET_TOKEN message id and no device_uuid key.
		JSONObject payload = new JSONObject(request.getPayload());
		assertEquals("ADP.GET_TOKEN", payload.getString("messageID"));
		assertFalse(payload.has("device_uuid"));

		Recorder recorder = new Recorder();
		// Recorder implements both ContentObserver and TokenObserver; the cast passes it as a
		// ContentObserver, yet the token callbacks must still reach it.
		request.setObserver((ContentObserver) recorder);
		// A success reply with token t1 is reported as "token t1", and a null body afterwards as a
		// null token, so each call yields exactly one event, in order.
		request.onResponse("{\"messageID\":\"ADP.GET_TOKEN\",\"resCode\":\"0\",\"head\":{\"resMsg\":\"\"},\"message\":{\"token\":\"t1\"}}".getBytes("UTF-8"));
		request.onResponse(null);
		assertEquals("[token t1, token null]", recorder.events.toString());
	}

	@Test
	public void listKeepsInstalledAppsAndMarksUpdates() throws Exception {
		AndAppsManager manager = new AndAppsManager(ctx);
		// Install folders exist for 1001 and 1002 under wwwT/app but not for 1003, so only the
		// first two are expected to count as installed.
		new File(ctx.getFilesDir(), "wwwT/app/1001").mkdirs();
		new File(ctx.getFilesDir(), "wwwT/app/1002").mkdirs();
		manager.saveContentList(list("1.0.0", "1.0.0"));
		assertStates(manager, ContentState.WA_CS_INSTALLED, ContentState.WA_CS_INSTALLED, ContentState.WA_CS_NOTDOWNLOADED);
		// 1001 is now offered at 1.1.0, above its 1.0.0, so it becomes an update; 1002 is
		// unchanged.
		manager.saveContentList(list("1.1.0", "1.0.0"));
		assertStates(manager, ContentState.WA_CS_UPDATE, ContentState.WA_CS_INSTALLED, ContentState.WA_CS_NOTDOWNLOADED);
		// the update stays pending until it is installed
		manager.saveContentList(list("1.1.0", "1.0.0"));
		assertStates(manager, ContentState.WA_CS_UPDATE, ContentState.WA_CS_INSTALLED, ContentState.WA_CS_NOTDOWNLOADED);
		// The update state reaches the database too: the first row of the stored app list holds
		// WA_CS_UPDATE.
		assertEquals(ContentState.WA_CS_UPDATE.getValue(), ((Content) DatabaseUtil.getAppList(ctx).get(0)).getState());
	}

	@Test
	public void failedDownloadReportsNothingArrived() {
		AppContent app = new AppContent();
		app.setId("1009");
		// Nothing is expected to listen on port 1 of the loopback address, so the download fails
		// at connect.
		app.setHomePage("http://127.0.0.1:1/content/pkg/1009.zip");
		app.setState(ContentState.WA_CS_NOTDOWNLOADED.getValue());
		DownloadContentRequest request = new DownloadContentRequest();
		request.setContent(app);
		request.setAppsManager(new AndAppsManager(ctx));
		Recorder recorder = new Recorder();
		request.setObserver(recorder);
		// getResponse returns a DownloadContentResponse at once, while the transfer reports later
		// through the observer.
		assertTrue(request.getResponse() instanceof DownloadContentResponse);
		// A failed download reports size 0/0.
		recorder.await("size 0/0");
		// The default given is true, so this passes only if isFinish1009 was stored as false in
		// the preferences file named by the app id.
		assertFalse(ctx.getSharedPreferences("1009", 0).getBoolean("isFinish1009", true));
		// The app stays not downloaded rather than being moved on to another state.
		assertEquals(ContentState.WA_CS_NOTDOWNLOADED.getValue(), app.getState());
	}

	/**
	 * Parses a GET_APP_LIST reply of three apps in the order 1001, 1002, 1003, with 1003 fixed at
	 * 1.0.0; assertStates expects that order back.
	 */
	private static RetrieveContentListResponse list(String v1001, String v1002) throws Exception {
		RetrieveContentListResponse response = new RetrieveContentListResponse();
		response.parse(new JSONObject("{\"messageID\":\"ADP.GET_APP_LIST\",\"resCode\":\"0\",\"head\":{\"resMsg\":\"\"},"
				+ "\"seq\":\"1\",\"key\":\"\",\"sign\":\"\",\"message\":{\"total_rows\":\"3\",\"app_list\":["
				+ app("1001", v1001) + "," + app("1002", v1002) + "," + app("1003", "1.0.0") + "]}}"));
		return response;
	}

	private static String app(String id, String version) {
		return "{\"appid\":\"" + id + "\",\"name\":\"a" + id + "\",\"pkg_sign\":\"\",\"pkg_uri\":\"http://h/" + id
				+ ".zip\",\"version\":\"" + version + "\",\"revision\":1,\"status\":1}";
	}

	/**
	 * Checks each app's state against the next expected one, using the app id as the failure
	 * message; the final count check makes a shorter list fail, and a longer one runs past the
	 * array.
	 */
	private static void assertStates(AndAppsManager manager, ContentState... states) {
		int i = 0;
		for (Object o : manager.getApps()) {
			assertEquals(((Content) o).getId(), states[i++].getValue(), ((Content) o).getState());
		}
		assertEquals(states.length, i);
	}
}
