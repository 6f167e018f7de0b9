/*
 * Routes menu codes and installed content items to screens. dispatch maps fixed codes to settings
 * activities, web pages or content launches. launchContent looks an item up among
 * ContentServiceProxy's local apps and, by its state, shows an install or upgrade dialog or calls
 * openPage. openPage chooses a web page, a film player, an external app to install or launch, or
 * the banking entry, based on the item's priority. Activities passed to register stay in a static
 * list until finishAll closes them.
 */
package com.lanberix.webkit;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.net.dradatro.contentpublish.ContentServiceProxy;
import cn.net.dradatro.contentpublish.content.Content;
import cn.net.dradatro.contentpublish.content.ContentState;
import cn.net.dradatro.contentpublish.sql.DatabaseUtil;

import com.lanberix.common.cons.UserInfo;
import com.lanberix.common.cp.ui.setup.SetUpAddressAdministrationActivity;
import com.lanberix.common.cp.ui.setup.SetUpPeopleAdministrationActivity;
import com.lanberix.common.ui.InstallDialog;
import com.lanberix.common.ui.setup.SetUpChangeCityActivity;
import com.lanberix.common.ui.setup.SetUpLifeCleanActivity;
import com.lanberix.common.util.InstallUtils;
import com.lanberix.common.util.ToastUtil;
import com.lanberix.hxbank.film.FilmActivity;
import com.lanberix.hxbank.life.ActivityHxLife;
import com.lanberix.session.SessionKeep;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityDispatch {
	/**
	 * Keeps strong references to every registered activity until finishAll clears the list.
	 */
	private static List<Activity> activities = new ArrayList<Activity>();

	/**
	 * Scans the local apps in order and returns the first with a matching id, or null when none
	 * matches.
	 */
	private static Content findContent(String id) {
		Content content = null;

		ContentServiceProxy proxy = ContentServiceProxy.getInstance();
		Iterator infoIterator = proxy.getLocalApps().iterator();
		while (infoIterator.hasNext()) {
			Content curContent = (Content) infoIterator.next();
			if (curContent.getId().equals(id)) {
				content = curContent;
				break;
			}
		}

		return content;
	}

	/**
	 * Skips activities that are already finishing, then empties the list so a later call starts
	 * from nothing.
	 */
	public static void finishAll() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	public static void register(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Codes 102, 103 and 105 open their screen only when SessionKeep.isLogin returns true. Codes
	 * 100 and 107 launch content by display name, and unknown codes do nothing.
	 */
	public static void dispatch(Context context, int code) {
		switch (code) {
		case 100:// 账户余额
			launchContent(context, "余额查询", true);
			break;
		case 101: {// 切换城市
			Intent intent = new Intent(context,
					SetUpChangeCityActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			context.startActivity(intent);
		}
			break;
		case 102:// 常用联系人管理
			if (SessionKeep.isLogin(context, SessionKeep.scb)) {
				Intent intent = new Intent(context,
						SetUpPeopleAdministrationActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				context.startActivity(intent);
			}
			break;
		case 103:// 地址
			if (SessionKeep.isLogin(context, SessionKeep.scb)) {
				Intent intent = new Intent(context,
						SetUpAddressAdministrationActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				context.startActivity(intent);
			}
			break;
		case 104: {
			Intent intent = new Intent(context,
					SetUpLifeCleanActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			context.startActivity(intent);
		}
			break;
		case 105:
			if (SessionKeep.isLogin(context, SessionKeep.scb)) {
				Intent intent = new Intent(context, WebViewKit.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.putExtra("pageGuide",
						"cardManager/page/managerCardlist.html");
				intent.putExtra("titleName", "常用卡号管理");
				intent.putExtra("leftBtnType", "1");
				intent.putExtra("rightBtnType", "1");
				intent.putExtra("appid", "");
				context.startActivity(intent);
			}
			break;
		case 107:
			launchContent(context, "信用卡还款", true);
			break;
		case 8000: {
			Intent intent = new Intent(context, ActivityHxLife.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			context.startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Passes the name straight through as the content id, so callers must supply an id, not a
	 * title.
	 */
	public static void startBusiness(Context context, String appName) {
		launchContent(context, appName, false);
	}

	private static void showInstallDialog(Context context, String des,
			String appid) {
		Intent intent = new Intent(context, InstallDialog.class);
		intent.putExtra("appid", appid);
		intent.putExtra("des", des);
		context.startActivity(intent);
	}

	/**
	 * Priorities 0, 1 and 6 open the app's index.html in WebViewKit and differ only in button
	 * types. Priority 2 switches to a FilmActivity intent for the resource path. Priorities 3, 4
	 * and 5 act here and return, and any other priority starts nothing.
	 */
	public static void openPage(Context context, String title, String appid,
			int priority, String ReourcePath) {

		Intent intent = new Intent(context, WebViewKit.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

		switch (priority) {
		case 0:
			intent.putExtra("pageGuide", "index.html");
			intent.putExtra("appid", appid);
			intent.putExtra("titleName", title);
			intent.putExtra("leftBtnType", "1");
			intent.putExtra("rightBtnType", "1");
			break;
		case 1:
			intent.putExtra("pageGuide", "index.html");
			intent.putExtra("appid", appid);
			intent.putExtra("titleName", title);
			intent.putExtra("leftBtnType", "2");
			intent.putExtra("rightBtnType", "2");
			break;
		case 2:
			// The new intent does not carry the NO_USER_ACTION flag added above.
			intent = new Intent(context, FilmActivity.class);
			intent.putExtra("url", ReourcePath);
			break;
		case 3: {
			boolean installed = InstallUtils.isAppInstalled(context,
					"com.lanberix.unipayquan");
			if (!installed) {
				// The package is not installed, so the APK bundled under this app's files for
				// appid is copied, then its install is started. A failed copy shows a message and
				// no install is attempted.
				String strPath = context.getFilesDir().getAbsolutePath()
						+ "/wwwT/app" + File.separator + appid
						+ File.separator + "unipayb.apk";
				String filePath = context.getFilesDir().getAbsolutePath()
						+ File.separator + "unipayb.apk";

				boolean copied = false;
				try {
					copied = InstallUtils.copyFile(context, strPath, "unipayb.apk");
				} catch (Exception e) {
				}
				if (!copied) {
					ToastUtil.showTextToast(context, "安装包复制失败", true);
					return;
				}

				InstallUtils.installApk(context, filePath);
			} else {
				boolean isLogin = SessionKeep.isLogin(context,
						SessionKeep.scb);
				if (!isLogin) {
					return;
				}

				// 登录成功 获取包名
				String packge = context.getPackageName();
				// Starts the external app's activity by explicit component, passing this app's
				// package name and a parameter string that holds the customer id.
				Intent CallIntent = new Intent();
				CallIntent.setComponent(new ComponentName(
						"com.lanberix.unipayquan",
						"com.polyvi.activity.LaunchActivity"));
				Bundle b = new Bundle();
				b.putString("PackageName", packge);
				b.putString(
						"Parameter",
						"{"
								+ "protocolVersion:'1.0',"
								+ "parameters: {"
								+ "invoker: {"
								+ "scheme: 'com.polyvi.xface',"
								+ "name: 'startApp'},"
								+ "user: {" + "id: '" + UserInfo.customerId
								+ "'}}" + "}");

				CallIntent.putExtras(b);
				context.startActivity(CallIntent);
				return;
			}

			return;
		}

		case 4: {
			boolean installed = InstallUtils.isAppInstalled(context,
					"com.android.dazhihui");
			// Uses the same copy-then-install path as priority 3, but an installed app is launched
			// without a login check or extras.
			if (!installed) {
				String strPath = context.getFilesDir().getAbsolutePath()
						+ "/wwwT/app" + File.separator + appid
						+ File.separator + "Dzh.apk";
				String filePath = context.getFilesDir().getAbsolutePath()
						+ File.separator + "Dzh.apk";

				boolean copied = false;
				try {
					copied = InstallUtils.copyFile(context, strPath, "Dzh.apk");
				} catch (Exception e) {
				}
				if (!copied) {
					ToastUtil.showTextToast(context, "安装包复制失败", true);
					return;
				}

				InstallUtils.installApk(context, filePath);
			} else {
				Intent CallIntent = new Intent();
				CallIntent.setComponent(new ComponentName(
						"com.android.dazhihui",
						"com.android.dazhihui.dzh.dzh"));
				context.startActivity(CallIntent);
			}
			return;
		}
		case 5: {
			SessionKeep.getUserInfo().openHxBanking(context, 1);
			return;
		}
		case 6: {
			intent.putExtra("pageGuide", "index.html");
			intent.putExtra("appid", appid);
			intent.putExtra("titleName", title);
			intent.putExtra("leftBtnType", "1");
			intent.putExtra("rightBtnType", "4");

		}
			break;
		default:
			return;
		}

		// Only the web page and film cases reach this launch.
		context.startActivity(intent);
	}

	/**
	 * With isXYK, the name is resolved to an id through the database, and an empty id stops with a
	 * toast; otherwise the name itself is the id. For example, code 107 looks up the id for its
	 * name, and that item must then also exist among the local apps.
	 */
	private static void launchContent(Context context, String contentName,
			boolean isXYK) {
		String contentId = contentName;

		if (isXYK) {
			contentId = DatabaseUtil.queryAppIdByName(context, contentName);
			if (contentId.equals("")) {
				ToastUtil.showTextToast(context, "请先安装该业务功能", true);
				return;
			}
		}

		Content content = findContent(contentId);
		if (content == null) {
			ToastUtil.showTextToast(context, "请先安装该业务功能", true);
			return;
		}

		// An item needing an update, or in any state other than installed, gets a dialog. An
		// installed removable item also needs a login, while a non-removable one opens without
		// that check.
		if (content.getState() == ContentState.WA_CS_UPDATE.getValue()) {
			showInstallDialog(context, "升级" + content.getTitle(),
					content.getId());
		} else if (content.getState() == ContentState.WA_CS_INSTALLED.getValue()) {
			if (content.isRemovable()) {

				if (SessionKeep.isLogin(context, SessionKeep.scb)) {
					ActivityDispatch.openPage(context, content.getTitle(),
							content.getId(), content.getPriority(),
							content.getResourcePath());
				}
			} else {
				ActivityDispatch.openPage(context, content.getTitle(),
						content.getId(), content.getPriority(),
						content.getResourcePath());
			}
		} else {
			showInstallDialog(context, "安装" + content.getTitle(),
					content.getId());
		}
	}
}
