/*
 * Static helpers that read and write the app and city tables through DatabaseHelper. Each method
 * opens its own helper and connection, runs one query or write, and closes both before returning,
 * so calls share no connection. App rows are written by saveContent and read back in px order by
 * getAppList. City rows are keyed by phone: saveCurrCity writes them, and getCityId and
 * getCityName read them.
 */
package cn.net.dradatro.contentpublish.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.net.dradatro.contentpublish.content.Content;
import cn.net.dradatro.contentpublish.impl.AppContent;
import cn.net.dradatro.contentpublish.util.Logger;

import java.util.Vector;

public class DatabaseUtil {
	
	// 根据名称获得相应的appId
	public static String queryAppIdByName(Context context, String name) {
		Cursor cs = null;
		DatabaseHelper helper = new DatabaseHelper(context, "zhx_database_db", 1);
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// Names are not unique in the table, so zero or several matching rows give the empty
			// string, and so does any exception.
			cs = db.query("zhx_table", new String[] { "appid" }, "name = ? ",
					new String[] { name }, null, null, null);
			if (cs.getCount() == 1) {
				cs.moveToNext();
				return cs.getString(cs.getColumnIndex("appid"));
			}
			return "";

		} catch (Exception e) {
			return "";
		} finally {
			cs.close();
			db.close();
			helper.close();
		}

	}

	public static void clearAppTable(Context context) {
		DatabaseHelper helper =new DatabaseHelper(context,"zhx_database_db",1);
		SQLiteDatabase db =helper.getWritableDatabase();
		// A null where clause deletes every row, and the returned count is how many were removed.
		int andWhereArgs = db.delete("zhx_table", null, null);
		Logger.log("delete count "+andWhereArgs);
		db.close();
		helper.close();
	}

	public static boolean saveContent(Context mContext, Content mContent) {
		Logger.log("appid:===" + mContent.getId());
		Logger.log("name:===" + mContent.getTitle());
		Logger.log("revision:===" + mContent.getCategory());
		
		Logger.log("url:===" + mContent.getHomePage());
		Logger.log("index:===" + mContent.getDownloadProgress());
		ContentValues values =new ContentValues();
		// Content fields map onto columns: the category goes to revision, the provider to
		// pkg_sign, and the download progress to px, which getAppList sorts by.
		values.put("appid", mContent.getId());
		values.put("name", mContent.getTitle());
		values.put("pkg_sign", mContent.getProvider());
		values.put("pkg_uri", mContent.getHomePage());
		values.put("version", mContent.getVersion());
		
		values.put("revision", mContent.getCategory());
		values.put("status", mContent.getState());
		values.put("px", mContent.getDownloadProgress());
		
		DatabaseHelper helper =new DatabaseHelper(mContext,"zhx_database_db",1);
		SQLiteDatabase db =helper.getWritableDatabase();
		// replace inserts the row, or deletes and re-inserts a row with the same appid. Columns
		// not set here then return to null or their default, such as page 0.
		db.replace("zhx_table", null, values);
		db.close();
		helper.close();
		return true;
	}

	public static boolean saveCurrCity(Context mContext, String phone, String cityId, String cityName) {
		ContentValues values =new ContentValues();
		values.put("phone", phone);
		values.put("city_id", cityId);
		values.put("city_name", cityName);
		DatabaseHelper helper =new DatabaseHelper(mContext,"zhx_database_db",1);
		SQLiteDatabase db =helper.getWritableDatabase();
		db.replace("curr_city", null, values);
		db.close();
		helper.close();
		return true;
	}

	public static String getCityId(Context context,String phone) {
		DatabaseHelper mdbHelper = new DatabaseHelper(context,"zhx_database_db", 1);
		SQLiteDatabase db = mdbHelper.getReadableDatabase();
		Cursor mCursor = db.query("curr_city",
				new String[] { "city_id" },
				" phone = ? ", new String[] { phone }, null,
				null, null);
		// Because phone is the primary key, at most one row matches. No row, or a null city_id,
		// gives the empty string.
		if (mCursor.getCount() > 0) {
			while (mCursor.moveToNext()) {
				String cityId = mCursor.getString(mCursor.getColumnIndex("city_id"));
				if (cityId != null) {
					mCursor.close();
					db.close();
					mdbHelper.close();
					return cityId;
				}
			}
		}
		mCursor.close();
		db.close();
		mdbHelper.close();
		return "";
	}

	public static Vector getAppList(Context context) {
		Vector appList = new Vector();
		DatabaseHelper helper =new DatabaseHelper(context,"zhx_database_db",1);
		SQLiteDatabase db =helper.getReadableDatabase();
		// A null column list reads every column, and the rows are sorted by px in ascending order.
		Cursor mCur_app_list = db.query("zhx_table", null, null,
				null, null, null,"px");
		// An exception while reading rows is swallowed, and the list built up to that row is still
		// returned.
		try{
			if(mCur_app_list.getCount()>0){
				while(mCur_app_list.moveToNext()){
					AppContent appContent = new AppContent();
					appContent.setId(mCur_app_list.getString(mCur_app_list.getColumnIndex("appid")));
					appContent.setTitle(mCur_app_list.getString(mCur_app_list.getColumnIndex("name")));
					appContent.setVersion(mCur_app_list.getString(mCur_app_list.getColumnIndex("version")));
					appContent.setCategory(mCur_app_list.getInt(mCur_app_list.getColumnIndex("revision")));
					appContent.setHomePage(mCur_app_list.getString(mCur_app_list.getColumnIndex("pkg_uri")));
					appContent.setState(mCur_app_list.getInt(mCur_app_list.getColumnIndex("status")));
					appList.add(appContent);
				}
			}
		}catch (Exception e){
		}finally {
			mCur_app_list.close();
			db.close();
			helper.close();
		}
		return appList;
	}

	public static boolean saveCityInfo(Context applicationContext, String phone, String deviceId, String city_id) {
		// Forwards to saveCurrCity, with deviceId stored as city_id and city_id stored as
		// city_name.
		return saveCurrCity(applicationContext,phone,deviceId, city_id);
	}

	public static String getCityName(Context context, String phone) {
		DatabaseHelper mdbHelper = new DatabaseHelper(context,"zhx_database_db", 1);
		SQLiteDatabase db = mdbHelper.getReadableDatabase();
		// Every row is read, so one pass can find both the row for this phone and a row with an
		// empty phone.
		Cursor mCursor = db.query("curr_city",
				new String[] { "phone", "city_name" },
				null, null, null, null, null);
		String result = "";
		String def = "";
		if (mCursor.getCount() > 0) {

			while (mCursor.moveToNext()) {
				String cityId = mCursor.getString(mCursor
						.getColumnIndex("city_name"));
				String phone_local = mCursor
						.getString(mCursor
								.getColumnIndex("phone"));

				if (phone_local.equals(phone)) {
					result = cityId;
					continue;
				}

				if (phone_local.equals("")) {
					def = cityId;
				}

			}
		}
		mCursor.close();
		db.close();
		mdbHelper.close();
		// The city_name for this phone wins, then the empty-phone row's, else "". Example: with
		// rows ("138","A") and ("","B"), phone "138" gives A and phone "139" gives B.
		if (!result.equals("")) {
			return result;
		} else {
			return def;
		}
	}
}
