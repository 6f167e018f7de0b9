/*
 * Serves fixed address-book rows to ContentResolver queries, registered by WebViewKitTest under
 * the com.android.contacts authority. The query method picks the phone table for paths under
 * /data/phones and the contact table otherwise, keeps the rows that match, and copies them into a
 * MatrixCursor in the columns the caller asked for. The other provider methods change nothing and
 * return null or 0.
 */
package com.lanberix.webkit;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/** The phone's address book for the tests: contact 1 has one number, contact 2 has two. */
public class Contacts extends ContentProvider {
    public static final Uri ONE = Uri.parse("content://com.android.contacts/contacts/1");
    public static final Uri TWO = Uri.parse("content://com.android.contacts/contacts/2");
    /**
     * Each row is number, display name, contact id; contact 2 has two numbers written in different
     * formats.
     */
    private static final String[][] PHONES = { { "138-0000-0001", "张三", "1" },
            { "139 0000 0002", "李四", "2" }, { "8613900000003", "李四", "2" } };

    /**
     * Each row is id, display name, has_phone_number.
     */
    private static final String[][] CONTACTS = { { "1", "张三", "1" }, { "2", "李四", "1" } };

    /** The rows of the contact (all contacts for the list's URI), or its phones, in the columns asked for. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // Phone queries are told apart by path, so the contact id for them must come in the
        // selection arguments.
        boolean phones = uri.getPath().startsWith("/data/phones");
        List<String> columns = Arrays.asList(phones ? new String[] { "data1", "display_name", "contact_id" }
                : new String[] { "_id", "display_name", "has_phone_number" });
        // A null projection gives all three columns of the chosen table in their fixed order.
        MatrixCursor cursor = new MatrixCursor(projection == null ? columns.toArray(new String[0]) : projection);
        String id = uri.getLastPathSegment();
        for (String[] row : phones ? PHONES : CONTACTS) {
            // Phone rows match args[0], so args must hold at least one value; contact rows all
            // match when the last segment is not digits, else only the row with that id, so
            // contacts/2 gives the second row only.
            if (phones ? row[2].equals(args[0]) : !id.matches("\\d+") || id.equals(row[0])) {
                Object[] out = new Object[cursor.getColumnCount()];
                for (int i = 0; i < out.length; i++) {
                    // Each asked-for column is found by name in the fixed order; a name outside it
                    // gives index -1 and throws.
                    out[i] = row[columns.indexOf(cursor.getColumnName(i))];
                }
                cursor.addRow(out);
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are not kept: insert returns null and delete and update return 0.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
