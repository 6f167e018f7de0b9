package cn.net.dradatro.contentpublish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.net.dradatro.contentpublish.content.Content;
import cn.net.dradatro.contentpublish.content.ContentState;
import cn.net.dradatro.contentpublish.sql.DatabaseUtil;

import com.lanberix.hxbank.life.task.InitTask;

import java.io.File;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The content jobs, from the home screen's first-run set-up (InitTask) on. */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void firstRunUnpacksTheBundledAppsIntoTheLocalList() {
		new InitTask(ctx, 1).initData();
		assertTrue(new File(ctx.getFilesDir(), "wwwT/app/1001/index.html").isFile());
		assertFalse(new File(ctx.getFilesDir(), "wwwT.zip").exists());

		Collection apps = ContentServiceProxy.getInstance().getLocalApps();
		assertEquals(1, apps.size());
		Content app = (Content) apps.iterator().next();
		assertEquals("余额查询", app.getTitle());
		assertEquals(ContentState.WA_CS_INSTALLED.getValue(), app.getState());
		assertEquals("1001", DatabaseUtil.queryAppIdByName(ctx, "余额查询"));
	}

	@Test
	public void uninstallRemovesTheFolderAndTellsTheObserver() {
		new InitTask(ctx, 1).initData();
		Content app = (Content) ContentServiceProxy.getInstance().getLocalApps().iterator().next();
		Recorder recorder = new Recorder();
		ContentServiceProxy.getInstance().uninstall(app, recorder);
		recorder.await("updated 1001");
		assertFalse(new File(ctx.getFilesDir(), "wwwT/app/1001").exists());
		assertEquals(ContentState.WA_CS_UNINSTALLED.getValue(), app.getState());
		assertEquals(ContentState.WA_CS_UNINSTALLED.getValue(), ((Content) DatabaseUtil.getAppList(ctx).get(0)).getState());
	}
}
