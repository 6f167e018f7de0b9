/*
 * Robolectric tests of the content-app jobs, each starting from InitTask.initData. They cover
 * unpacking the bundled app, uninstalling it, fetching the server's list for the logged-in
 * customer's city, and downloading and installing an app. Results are read from the
 * ContentServiceProxy singleton, DatabaseUtil queries and files under the context's files
 * directory. For the asynchronous jobs, a Recorder receives the callbacks, and each test awaits a
 * named event before asserting.
 */
package cn.net.dradatro.contentpublish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.net.dradatro.contentpublish.content.Content;
import cn.net.dradatro.contentpublish.content.ContentState;
import cn.net.dradatro.contentpublish.sql.DatabaseUtil;

import com.lanberix.hxbank.life.task.InitTask;
import com.lanberix.plug.net.LoginUser;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The content jobs, from the home screen's first-run set-up (InitTask) on. */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {
	/**
	 * Every file path below is relative to this context's files directory.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void firstRunUnpacksTheBundledAppsIntoTheLocalList() {
		new InitTask(ctx, 1).initData();
		// initData is expected to have finished by the time it returns: the bundled archive is
		// unpacked and then deleted.
		assertTrue(new File(ctx.getFilesDir(), "wwwT/app/1001/index.html").isFile());
		assertFalse(new File(ctx.getFilesDir(), "wwwT.zip").exists());

		Collection apps = ContentServiceProxy.getInstance().getLocalApps();
		// Only app 1001 is bundled, so exactly one local app exists after the first run.
		assertEquals(1, apps.size());
		Content app = (Content) apps.iterator().next();
		assertEquals("余额查询", app.getTitle());
		assertEquals(ContentState.WA_CS_INSTALLED.getValue(), app.getState());
		// The name-to-id lookup goes through the stored row, so this also proves the app was
		// written to the database.
		assertEquals("1001", DatabaseUtil.queryAppIdByName(ctx, "余额查询"));
	}

	@Test
	public void uninstallRemovesTheFolderAndTellsTheObserver() {
		new InitTask(ctx, 1).initData();
		Content app = (Content) ContentServiceProxy.getInstance().getLocalApps().iterator().next();
		Recorder recorder = new Recorder();
		ContentServiceProxy.getInstance().uninstall(app, recorder);
		// Waiting for the observer's update first means the file and state checks see the finished
		// uninstall.
		recorder.await("updated 1001");
		assertFalse(new File(ctx.getFilesDir(), "wwwT/app/1001").exists());
		assertEquals(ContentState.WA_CS_UNINSTALLED.getValue(), app.getState());
		// Both the in-memory Content and its stored row must show the new state.
		assertEquals(ContentState.WA_CS_UNINSTALLED.getValue(), ((Content) DatabaseUtil.getAppList(ctx).get(0)).getState());
	}

	/** The customer 13800000000 logs in; the home screen's first run, then the server's list. */
	private Map<String, Content> retrieveList(Recorder recorder) throws Exception {
		// Logging in first makes the list request for that customer. initData runs again so 1001
		// is installed before the list arrives.
		LoginUser.logIn();
		new InitTask(ctx, 1).initData();
		ContentServiceProxy.getInstance().retrieveContentList(recorder);
		recorder.await("list");
		Map<String, Content> apps = new HashMap<String, Content>();
		// Keyed by id so tests can pick single apps out of the list.
		for (Object o : recorder.list) {
			apps.put(((Content) o).getId(), (Content) o);
		}
		return apps;
	}

	@Test
	public void theListIsThatOfTheCustomersCityAndIsStored() throws Exception {
		Map<String, Content> apps = retrieveList(new Recorder());
		// City id and name are stored under the customer's phone number.
		assertEquals("2900", DatabaseUtil.getCityId(ctx, "13800000000"));
		assertEquals("上海市", DatabaseUtil.getCityName(ctx, "13800000000"));
		// 1003 is offered in 上海市 only; 1001 came bundled and is installed
		assertEquals(3, apps.size());
		assertEquals(ContentState.WA_CS_INSTALLED.getValue(), apps.get("1001").getState());
		assertEquals(ContentState.WA_CS_NOTDOWNLOADED.getValue(), apps.get("1002").getState());
		assertEquals("水电煤缴费", apps.get("1003").getTitle());
		// All three listed apps are stored, and the local list matches the server list in size.
		assertEquals(3, DatabaseUtil.getAppList(ctx).size());
		assertEquals(apps.values().size(), ContentServiceProxy.getInstance().getLocalApps().size());
	}

	@Test
	public void downloadWithProgressThenInstall() throws Exception {
		Recorder recorder = new Recorder();
		Content app = retrieveList(recorder).get("1002");
		app.download(recorder);
		recorder.await("size 1/1");
		// The event before the final one must be a completed progress report: "size 20480/20480"
		// matches through the backreference, "size 100/20480" does not, and "size 1/1" itself is
		// excluded.
		String progress = recorder.events.get(recorder.events.size() - 2);
		assertTrue(progress, progress.matches("size (\\d+)/\\1") && !progress.equals("size 1/1"));
		// The download records its end in a preferences file named by the id, under "isFinish"
		// plus the id. The state becomes downloaded-but-not-installed.
		assertTrue(ctx.getSharedPreferences("1002", 0).getBoolean("isFinish1002", false));
		assertEquals(ContentState.WA_CS_NOTINSTALL.getValue(), app.getState());

		ContentServiceProxy.getInstance().install(app, recorder);
		recorder.await("result 1002 true");
		assertTrue(new File(ctx.getFilesDir(), "wwwT/app/1002/index.html").isFile());
		// The unpacked archive carries the icon as well as the page.
		assertTrue(new File(ctx.getFilesDir(), "wwwT/app/1002/icon/android/icon-48-mdpi.png").isFile());
		assertEquals(ContentState.WA_CS_INSTALLED.getValue(), app.getState());
		assertEquals("1002", DatabaseUtil.queryAppIdByName(ctx, "信用卡还款"));
		// The stored list puts 1002 second, after the bundled 1001.
		Content stored = (Content) DatabaseUtil.getAppList(ctx).get(1);
		assertEquals("1002", stored.getId());
		assertEquals(ContentState.WA_CS_INSTALLED.getValue(), stored.getState());
	}
}
