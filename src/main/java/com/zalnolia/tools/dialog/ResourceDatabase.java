/*
 * Stores named values in one SQLite table per database file. Each name keeps at most one row,
 * because put deletes any existing row before inserting. Values are written as text or blobs, and
 * get decides how to read a value by whether its key contains ".png". Upgrading drops the table
 * and recreates it empty.
 */
package com.zalnolia.tools.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalnolia.tools.util.CommonUtil2;

/**
 * ResourceDatabase derives from SQLiteOpenHelper and stores named values
 * (text or binary) in a single table.
 */
public class ResourceDatabase extends SQLiteOpenHelper {

    /**
     * Raising this version makes SQLiteOpenHelper call onUpgrade, which discards every stored row.
     */
    private static int DB_VERSION = 1;
    public static String DB_NAME = "emp.db";	
    private static String tableName = "emp_table";
    private static String idColumn = "_id", nameColumn = "name", valueColumn = "value";

    public ResourceDatabase(Context context, String name) {
        super(context, name, null, DB_VERSION);
    }

    /**
     * Returns the row id from insert, or -1 if the insert fails; a value that is neither String
     * nor byte[] leaves the value column unset, so it is stored as NULL.
     */
    public long put(String key, Object value) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(nameColumn, key);

        if (value instanceof String) {
            String str = (String) value;
            cv.put(valueColumn, (str));
        } else if (value instanceof byte[]) {
            byte[] byResp = (byte[]) value;
            cv.put(valueColumn, (byResp));
        }
        // Deleting first means a repeated key replaces its value instead of adding a second row.
        db.delete(tableName, nameColumn + "=?", new String[]{key});
        return db.insert(tableName, null, cv);
    }

    public Object get(String key) {
        Object value = null;
        SQLiteDatabase db = getReadableDatabase();
        // The table and column names are written out here, so they must stay in step with
        // tableName and valueColumn.
        Cursor cursor = db.rawQuery("select value from emp_table where name = ?", new String[] {key});
                
        if (cursor.moveToNext()) {
        	
            // .png entries are read as blobs, all others as text
            try {
            	// A stored blob is only read back as bytes when its key contains ".png"; for
            	// example, "logo.png" yields byte[] while "client.desc" yields String.
            	value = (key.contains(".png")) ? cursor.getBlob(
            			cursor.getColumnIndex(valueColumn)) : cursor.getString
            			(cursor.getColumnIndex(valueColumn));

            	cursor.close();
            } catch (Exception e) {
            	CommonUtil2.logException(e);
            	cursor.close();
            }
        } else
            cursor.close();

        // Null when no row matches or reading the column threw.
        return value;
    }

	/**
	 * Returns the number of rows deleted, which is 0 when the key is absent.
	 */
	public int remove(String key) {
        SQLiteDatabase db = getWritableDatabase();
		String whereClause = nameColumn + "=?";
		return db.delete(tableName, whereClause, new String[]{key});
	}

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite does not enforce the declared varchar lengths, so longer names, text and blobs
        // are still stored.
        db.execSQL("create table ".concat(tableName).concat("(")
                .concat(idColumn).concat(" integer primary key autoincrement,")
                .concat(nameColumn).concat(" varchar(20),").concat(valueColumn)
                .concat(" varchar(100))"));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS ".concat(tableName));
        onCreate(db);
    }
}
