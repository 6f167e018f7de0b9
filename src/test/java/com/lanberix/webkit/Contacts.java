package com.lanberix.webkit;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/** The phone's address book for the tests: contact 1 has one number, contact 2 has two. */
public class Contacts extends ContentProvider {
    public static final Uri ONE = Uri.parse("content://com.android.contacts/contacts/1");
    public static final Uri TWO = Uri.parse("content://com.android.contacts/contacts/2");
    private static final String[][] PHONES = { { "138-0000-0001", "张三", "1" },
            { "139 0000 0002", "李四", "2" }, { "8613900000003", "李四", "2" } };

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        if (uri.getPath().startsWith("/data/phones")) {
            MatrixCursor phones = new MatrixCursor(new String[] { "data1", "display_name", "contact_id" });
            for (String[] phone : PHONES) {
                if (phone[2].equals(args[0])) {
                    phones.addRow(phone);
                }
            }
            return phones;
        }
        MatrixCursor contacts = new MatrixCursor(new String[] { "_id", "display_name", "has_phone_number" });
        String id = uri.getLastPathSegment();
        if (!"2".equals(id)) {
            contacts.addRow(new Object[] { "1", "张三", "1" });
        }
        if (!"1".equals(id)) {
            contacts.addRow(new Object[] { "2", "李四", "1" });
        }
        return contacts;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
