/*
 * Keeps name and value string pairs in one SQLite table built by onCreate, opened through the
 * readable and writable database calls of SQLiteOpenHelper. Names are not unique, so inserts can
 * add duplicates; reads return the first matching row, while updates and deletes act on all rows
 * with that name. The public static table and column names feed every query, so changing one at
 * runtime changes all of them.
 */
package com.zalnolia.tools.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBufferHelper extends SQLiteOpenHelper{
	public static String DATABASE_FILE = "database.sql";
	public static int DATABASE_VERSION = 1;
	public static String TABLE_NAME = "databuffer";
	public static String idColumn = "_id";
	public static String primaryKeyColumn = idColumn;
	public static String NAME_COLUMN = "name";
	public static String VALUE_COLUMN = "value";
	public DataBufferHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public String queryValue(String name){
		SQLiteDatabase dataBase = getReadableDatabase();
		String sql = "select "+VALUE_COLUMN+" from "+TABLE_NAME+" where "+NAME_COLUMN+" = ?";
		Cursor cur = dataBase.rawQuery(sql, new String[]{name});
		String value = null;
		// Returns null when no row matches; when names repeat, only the first row the cursor
		// yields is read.
		if(cur.moveToNext()){
			int columnIndex = cur.getColumnIndex(VALUE_COLUMN);
			value = cur.getString(columnIndex);
		}
		cur.close();
		return value;
	}
	
	/**
	 * Any argument that is not an SQLiteDatabase, including null, is ignored without error.
	 */
	public void execSql(Object db, String sql){
		if (db instanceof SQLiteDatabase) {
			SQLiteDatabase dataBase = (SQLiteDatabase) db;
			dataBase.execSQL(sql);
		}
	}
	
	public void insertValue(String name, String value){
		SQLiteDatabase dataBase = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(NAME_COLUMN, name);
		values.put(VALUE_COLUMN, value);
		dataBase.insert(TABLE_NAME, null, values);
	}
	
	public void insertRecord(String name, String value) {
		SQLiteDatabase dataBase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(NAME_COLUMN, name);
		values.put(VALUE_COLUMN, value);

		// Insert the new row, returning the primary key value of the new row

		dataBase.insert(TABLE_NAME, null, values);
	}
	
	public boolean deleteValue(String name){
		SQLiteDatabase dataBase = getWritableDatabase();
		String whereClause = NAME_COLUMN+" = ?";
		String[] whereArgs = new String[]{name};
		// Deletes every row with that name; the result is true when at least one row was removed,
		// so a missing name gives false.
		int res = dataBase.delete(TABLE_NAME, whereClause, whereArgs);
		if(res > 0){
			return true;
		}
		return false;
	}
	
	public void updateValue(String name, String value){
		SQLiteDatabase dataBase = getWritableDatabase();
		String whereClause = NAME_COLUMN+"=?";
		String[] whereArgs = new String[]{name};
		ContentValues values = new ContentValues();
		values.put(VALUE_COLUMN, value);
		// Changes every row with that name and inserts nothing when none match, so a missing name
		// stays missing.
		dataBase.update(TABLE_NAME, values, whereClause, whereArgs);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table "
				.concat(TABLE_NAME)
				.concat("(")
				.concat(primaryKeyColumn)
				.concat(" integer primary key autoincrement,")
				.concat(NAME_COLUMN)
				.concat(" varchar(20)")
				.concat(",")
				.concat(VALUE_COLUMN)
				.concat(" varchar(100))"));
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    // Dropping the table discards all stored pairs before onCreate rebuilds it empty.
	    StringBuffer dropSql=new StringBuffer();
	    dropSql.append("DROP TABLE IF EXISTS ").append(TABLE_NAME);
	    db.execSQL(dropSql.toString());
	    onCreate(db);
	}

	
}
