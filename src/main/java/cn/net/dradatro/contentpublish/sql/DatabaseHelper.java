/*
 * Opens the SQLite database and builds its schema of three tables: zhx_table for app records keyed
 * by appid, and curr_city and curr_city_org keyed by phone. Every constructor call fixes the
 * schema version at 5. The platform therefore calls onCreate for a new database file and onUpgrade
 * when a stored file has a lower version.
 */
package cn.net.dradatro.contentpublish.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.net.dradatro.contentpublish.util.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * The version argument is not used: any value passed here still opens schema version 5, with
	 * the default cursor factory.
	 */
	public DatabaseHelper(Context context, String name, int version) {
		this(context, name, null, 5);
	}

	private DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, 5);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.log("create a database");
		// SQLite does not enforce varchar(n) lengths, so longer text is still stored in these
		// columns.
		db.execSQL("create table zhx_table(" + 
				"appid varchar(50) PRIMARY KEY," +
				"page INTEGER default 0," + 
				"author varchar(20)," + 
				"biz_code varchar(20)," + 
				"biz_description varchar(20)," + 
				"biz_name varchar(20)," + 
				"category varchar(20)," + 
				"description varchar(20)," + 
				"name varchar(20)," + 
				"pkg_sign varchar(100)," + 
				"pkg_uri varchar(100)," + 
				"status varchar(50)," + 
				"revision INTEGER," + 
				"version varchar(10)," + 
				"px INTEGER," + 
				"timestamp varchar(20))");

		// phone is the primary key, so curr_city holds one city per phone, and a later replace for
		// the same phone overwrites it.
		db.execSQL("create table curr_city (" + 
				"phone varchar(50) PRIMARY KEY," + 
				"city_id varchar(20)," + 
				"city_name varchar(20))");
		// curr_city_org likewise keeps at most one org_id per phone.
		db.execSQL("create table curr_city_org (" + 
				"phone varchar(50) PRIMARY KEY," + 
				"org_id varchar(20))");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion<newVersion){
			// An upgrade discards every stored app row, and zhx_table is recreated empty. The city
			// tables are kept, or created when missing.
			db.execSQL("drop table zhx_table");
			db.execSQL("create table zhx_table(" + 
					"appid varchar(50) PRIMARY KEY," +
					"page INTEGER default 0," + 
					"author varchar(20)," + 
					"biz_code varchar(20)," + 
					"biz_description varchar(20)," + 
					"biz_name varchar(20)," + 
					"category varchar(20)," + 
					"description varchar(20)," + 
					"name varchar(20)," + 
					"pkg_sign varchar(100)," + 
					"pkg_uri varchar(100)," + 
					"status varchar(50)," + 
					"revision INTEGER," + 
					"version varchar(10)," + 
					"px INTEGER," + 
					"timestamp varchar(20))");

			db.execSQL("create table if not exists curr_city (" + 
					"phone varchar(50) PRIMARY KEY," + 
					"city_id varchar(20)," + 
					"city_name varchar(20))");
			db.execSQL("create table if not exists curr_city_org (" + 
					"phone varchar(50) PRIMARY KEY," + 
					"org_id varchar(20))");			
		}
		Logger.log("upgrade a database");
	}
}
