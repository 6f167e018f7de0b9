package cn.net.dradatro.contentpublish.impl;

import android.content.Context;

import cn.net.dradatro.contentpublish.content.Content;
import cn.net.dradatro.contentpublish.content.ContentState;
import cn.net.dradatro.contentpublish.impl.request.DownloadContentResponse;
import cn.net.dradatro.contentpublish.impl.request.RetrieveContentListResponse;
import cn.net.dradatro.contentpublish.net.download.DownloadPackage;
import cn.net.dradatro.contentpublish.sql.DatabaseUtil;
import cn.net.dradatro.contentpublish.util.AppCommon;
import cn.net.dradatro.contentpublish.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the known apps, in memory and in the local database, and their folders under
 * files/wwwT/app/<id>.
 */
public class AndAppsManager {
	private Context context;
	private Vector apps = new Vector();

	public AndAppsManager(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public Collection getApps() {
		return apps;
	}

	private File getAppFolder(Content content) {
		return new File(context.getFilesDir(), "wwwT/app/" + content.getId());
	}

	private void setState(Content content, ContentState state) {
		((AppContent) content).setState(state.getValue());
		DatabaseUtil.saveContent(context, content);
	}

	public void onDownloadComplete(Content content, DownloadContentResponse response) {
		setState(content, ContentState.WA_CS_NOTINSTALL);
	}

	public void markNotDownloaded(Content content) {
		setState(content, ContentState.WA_CS_NOTDOWNLOADED);
	}

	public void markUninstalled(Content content) {
		setState(content, ContentState.WA_CS_UNINSTALLED);
	}

	/**
	 * Unpacks the downloaded package into the app's folder. A failed unpack leaves the state as it
	 * was.
	 */
	public void installApp(Content content) {
		File pkg = DownloadPackage.getPackageFile(context, content);
		try {
			AppCommon.unzipFile(pkg, getAppFolder(content).getAbsolutePath());
			pkg.delete();
			setState(content, ContentState.WA_CS_INSTALLED);
		} catch (IOException e) {
			Logger.log("install of " + content.getId() + " failed: " + e);
		}
	}

	/**
	 * Replaces the stored list with the server's. An app the server offers whose folder is here is
	 * installed, or to be updated when the stored version is lower or an update was pending.
	 */
	public void saveContentList(RetrieveContentListResponse response) {
		Map stored = new HashMap();
		for (Object o : DatabaseUtil.getAppList(context)) {
			stored.put(((Content) o).getId(), o);
		}
		DatabaseUtil.clearAppTable(context);
		for (Object o : response.getApps()) {
			AppContent app = (AppContent) o;
			if (app.getState() == ContentState.WA_CS_NOTDOWNLOADED.getValue()
					&& getAppFolder(app).isDirectory()) {
				Content old = (Content) stored.get(app.getId());
				boolean update = old != null
						&& (old.getState() == ContentState.WA_CS_UPDATE.getValue() || old.getVersion() != null
								&& AppCommon.isVersionLower(old.getVersion(), app.getVersion()));
				app.setState((update ? ContentState.WA_CS_UPDATE : ContentState.WA_CS_INSTALLED).getValue());
			}
			DatabaseUtil.saveContent(context, app);
		}
		apps = new Vector(response.getApps());
	}

	/**
	 * With no apps known, reads the stored list, or else the app folders unpacked here (the bundled
	 * apps), titled by their index.html, and stores them.
	 */
	public void scanIfEmpty() {
		if (!apps.isEmpty()) {
			return;
		}
		apps = DatabaseUtil.getAppList(context);
		File[] folders = new File(context.getFilesDir(), "wwwT/app").listFiles();
		if (!apps.isEmpty() || folders == null) {
			return;
		}
		Arrays.sort(folders);
		for (File folder : folders) {
			File index = new File(folder, "index.html");
			if (index.isFile()) {
				AppContent app = new AppContent();
				app.setId(folder.getName());
				app.setTitle(readTitle(index, folder.getName()));
				app.setState(ContentState.WA_CS_INSTALLED.getValue());
				app.setDownloadProgress(apps.size());
				DatabaseUtil.saveContent(context, app);
				apps.add(app);
			}
		}
	}

	private static String readTitle(File index, String fallback) {
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(index), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				text.append(line);
			}
			reader.close();
		} catch (IOException e) {
			return fallback;
		}
		Matcher m = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE).matcher(text);
		return m.find() ? m.group(1).trim() : fallback;
	}
}
